package com.obnofen.umenglib;

public final class R {
	public static final class anim {
		public static final int umeng_socialize_fade_in=2130968590;
		public static final int umeng_socialize_fade_out=2130968591;
		public static final int umeng_socialize_shareboard_animation_in=2130968592;
		public static final int umeng_socialize_shareboard_animation_out=2130968593;
		public static final int umeng_socialize_slide_in_from_bottom=2130968594;
		public static final int umeng_socialize_slide_out_from_bottom=2130968595;
	}
	public static final class color {
		public static final int umeng_socialize_color_group=2131492995;
		public static final int umeng_socialize_comments_bg=2131492996;
		public static final int umeng_socialize_divider=2131492997;
		public static final int umeng_socialize_edit_bg=2131492998;
		public static final int umeng_socialize_grid_divider_line=2131492999;
		public static final int umeng_socialize_list_item_bgcolor=2131493000;
		public static final int umeng_socialize_list_item_textcolor=2131493001;
		public static final int umeng_socialize_text_friends_list=2131493002;
		public static final int umeng_socialize_text_share_content=2131493003;
		public static final int umeng_socialize_text_time=2131493004;
		public static final int umeng_socialize_text_title=2131493005;
		public static final int umeng_socialize_text_ucenter=2131493006;
		public static final int umeng_socialize_ucenter_bg=2131493007;
	}
	public static final class drawable {
		public static final int umeng_socialize_fav=2130837799;
		public static final int umeng_socialize_more=2130837800;
		public static final int umeng_socialize_share_music=2130837801;
		public static final int umeng_socialize_share_pic=2130837802;
		public static final int umeng_socialize_share_video=2130837803;
		public static final int umeng_socialize_shareboard_item_background=2130837804;
		public static final int umeng_socialize_sina=2130837805;
		public static final int umeng_socialize_sms=2130837806;
		public static final int umeng_socialize_title_back_bt=2130837807;
		public static final int umeng_socialize_title_back_bt_normal=2130837808;
		public static final int umeng_socialize_title_back_bt_selected=2130837809;
		public static final int umeng_socialize_title_right_bt=2130837810;
		public static final int umeng_socialize_title_right_bt_normal=2130837811;
		public static final int umeng_socialize_title_right_bt_selected=2130837812;
		public static final int umeng_socialize_wechat=2130837813;
		public static final int umeng_socialize_window_shadow_pad=2130837814;
		public static final int umeng_socialize_wxcircle=2130837815;
		public static final int umeng_socialize_x_button=2130837816;
	}
	public static final class dimen {
		public static final int alphabet_size=2131230812;
		public static final int umeng_socialize_pad_window_height=2131230871;
		public static final int umeng_socialize_pad_window_width=2131230872;
	}
	public static final class id {
		public static final int progress_bar_parent=2131559140;
		public static final int umeng_socialize_follow=2131559138;
		public static final int umeng_socialize_follow_check=2131559139;
		public static final int umeng_socialize_follow_layout=2131559144;
		public static final int umeng_socialize_location_ic=2131559146;
		public static final int umeng_socialize_location_progressbar=2131559147;
		public static final int umeng_socialize_share_at=2131559148;
		public static final int umeng_socialize_share_bottom_area=2131559143;
		public static final int umeng_socialize_share_edittext=2131559153;
		public static final int umeng_socialize_share_image=2131559149;
		public static final int umeng_socialize_share_location=2131559145;
		public static final int umeng_socialize_share_previewImg=2131559150;
		public static final int umeng_socialize_share_previewImg_progressbar=2131559152;
		public static final int umeng_socialize_share_previewImg_remove=2131559151;
		public static final int umeng_socialize_share_root=2131559141;
		public static final int umeng_socialize_share_titlebar=2131559142;
		public static final int umeng_socialize_share_word_num=2131559154;
		public static final int umeng_socialize_shareboard_image=2131559155;
		public static final int umeng_socialize_shareboard_pltform_name=2131559156;
		public static final int umeng_socialize_title_bar_leftBt=2131559157;
		public static final int umeng_socialize_title_bar_middleTv=2131559158;
		public static final int umeng_socialize_title_bar_middle_tab=2131559159;
		public static final int umeng_socialize_title_bar_rightBt=2131559162;
		public static final int umeng_socialize_title_bar_rightBt_progress=2131559163;
		public static final int umeng_socialize_title_middle_left=2131559160;
		public static final int umeng_socialize_title_middle_right=2131559161;
		public static final int umeng_socialize_titlebar=2131559137;
		public static final int webView=2131558843;
	}
	public static final class layout {
		public static final int umeng_socialize_oauth_dialog=2130903243;
		public static final int umeng_socialize_post_share=2130903244;
		public static final int umeng_socialize_shareboard_item=2130903245;
		public static final int umeng_socialize_titile_bar=2130903246;
	}
	public static final class string {
		public static final int pull_to_refresh_pull_label=2131100220;
		public static final int pull_to_refresh_refreshing_label=2131100221;
		public static final int pull_to_refresh_release_label=2131100222;
		public static final int pull_to_refresh_tap_label=2131100223;
		public static final int umeng_example_home_btn_plus=2131100224;
		public static final int umeng_share_cancel=2131100225;
		public static final int umeng_share_fail=2131100226;
		public static final int umeng_share_success=2131100227;
		public static final int umeng_socialize_back=2131100228;
		public static final int umeng_socialize_cancel_btn_str=2131100229;
		public static final int umeng_socialize_comment=2131100230;
		public static final int umeng_socialize_comment_detail=2131100231;
		public static final int umeng_socialize_content_hint=2131100232;
		public static final int umeng_socialize_friends=2131100233;
		public static final int umeng_socialize_img_des=2131100234;
		public static final int umeng_socialize_login=2131100235;
		public static final int umeng_socialize_login_qq=2131100236;
		public static final int umeng_socialize_mail=2131100237;
		public static final int umeng_socialize_msg_hor=2131100238;
		public static final int umeng_socialize_msg_min=2131100239;
		public static final int umeng_socialize_msg_sec=2131100240;
		public static final int umeng_socialize_near_At=2131100241;
		public static final int umeng_socialize_network_break_alert=2131100242;
		public static final int umeng_socialize_send=2131100243;
		public static final int umeng_socialize_send_btn_str=2131100244;
		public static final int umeng_socialize_share=2131100245;
		public static final int umeng_socialize_share_content=2131100246;
		public static final int umeng_socialize_sina=2131100247;
		public static final int umeng_socialize_sms=2131100248;
		public static final int umeng_socialize_text_add_custom_platform=2131100249;
		public static final int umeng_socialize_text_alipay_key=2131100250;
		public static final int umeng_socialize_text_authorize=2131100251;
		public static final int umeng_socialize_text_choose_account=2131100252;
		public static final int umeng_socialize_text_comment_hint=2131100253;
		public static final int umeng_socialize_text_douban_key=2131100254;
		public static final int umeng_socialize_text_evernote_key=2131100255;
		public static final int umeng_socialize_text_facebook_key=2131100256;
		public static final int umeng_socialize_text_flickr_key=2131100257;
		public static final int umeng_socialize_text_foursquare_key=2131100258;
		public static final int umeng_socialize_text_friend_list=2131100259;
		public static final int umeng_socialize_text_googleplus_key=2131100260;
		public static final int umeng_socialize_text_instagram_key=2131100261;
		public static final int umeng_socialize_text_kakao_key=2131100262;
		public static final int umeng_socialize_text_laiwangdynamic_key=2131100263;
		public static final int umeng_socialize_text_line_key=2131100264;
		public static final int umeng_socialize_text_linkedin_key=2131100265;
		public static final int umeng_socialize_text_loading_message=2131100266;
		public static final int umeng_socialize_text_login_fail=2131100267;
		public static final int umeng_socialize_text_more_key=2131100268;
		public static final int umeng_socialize_text_pinterest_key=2131100269;
		public static final int umeng_socialize_text_pocket_key=2131100270;
		public static final int umeng_socialize_text_qq_key=2131100271;
		public static final int umeng_socialize_text_qq_zone_key=2131100272;
		public static final int umeng_socialize_text_renren_key=2131100273;
		public static final int umeng_socialize_text_sina_key=2131100274;
		public static final int umeng_socialize_text_tencent_key=2131100275;
		public static final int umeng_socialize_text_tencent_no_connection=2131100276;
		public static final int umeng_socialize_text_tencent_no_install=2131100277;
		public static final int umeng_socialize_text_tencent_oauth_login_fail=2131100278;
		public static final int umeng_socialize_text_tencent_version_no_match=2131100279;
		public static final int umeng_socialize_text_tumblr_key=2131100280;
		public static final int umeng_socialize_text_twitter_key=2131100281;
		public static final int umeng_socialize_text_ucenter=2131100282;
		public static final int umeng_socialize_text_unauthorize=2131100283;
		public static final int umeng_socialize_text_visitor=2131100284;
		public static final int umeng_socialize_text_waitting=2131100285;
		public static final int umeng_socialize_text_waitting_message=2131100286;
		public static final int umeng_socialize_text_waitting_qq=2131100287;
		public static final int umeng_socialize_text_waitting_qzone=2131100288;
		public static final int umeng_socialize_text_waitting_redirect=2131100289;
		public static final int umeng_socialize_text_waitting_share=2131100290;
		public static final int umeng_socialize_text_waitting_weixin=2131100291;
		public static final int umeng_socialize_text_waitting_weixin_circle=2131100292;
		public static final int umeng_socialize_text_waitting_yixin=2131100293;
		public static final int umeng_socialize_text_waitting_yixin_circle=2131100294;
		public static final int umeng_socialize_text_weixin_circle_key=2131100295;
		public static final int umeng_socialize_text_weixin_fav_key=2131100296;
		public static final int umeng_socialize_text_weixin_key=2131100297;
		public static final int umeng_socialize_text_wenxin_fav=2131100298;
		public static final int umeng_socialize_text_whatsapp_key=2131100299;
		public static final int umeng_socialize_text_ydnote_key=2131100300;
		public static final int umeng_socialize_text_yixin_key=2131100301;
		public static final int umeng_socialize_text_yixincircle_key=2131100302;
		public static final int umeng_socialize_tip_blacklist=2131100303;
		public static final int umeng_socialize_tip_loginfailed=2131100304;
		public static final int umeng_socialize_ucenter_login_title_guide=2131100305;
		public static final int umeng_socialize_ucenter_login_title_platform=2131100306;
	}
	public static final class style {
		public static final int ACPLDialog=2131361955;
		public static final int Theme_UMDefault=2131362112;
		public static final int Theme_UMDialog=2131362113;
		public static final int umeng_socialize_action_bar_item_im=2131362208;
		public static final int umeng_socialize_action_bar_item_tv=2131362209;
		public static final int umeng_socialize_action_bar_itemlayout=2131362210;
		public static final int umeng_socialize_dialog_anim_fade=2131362211;
		public static final int umeng_socialize_dialog_animations=2131362212;
		public static final int umeng_socialize_divider=2131362213;
		public static final int umeng_socialize_edit_padding=2131362214;
		public static final int umeng_socialize_list_item=2131362215;
		public static final int umeng_socialize_popup_dialog=2131362216;
		public static final int umeng_socialize_popup_dialog_anim=2131362217;
		public static final int umeng_socialize_shareboard_animation=2131362218;
	}
}
