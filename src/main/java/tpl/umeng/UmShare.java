/*
 * Wraps the Umeng social SDK to share one ShareData item from an Activity. setShareData stores the
 * data and at once registers platform handlers, pulling the WeChat app id and secret from the
 * data's keys, so it must run before shareShow. shareShow reads the same data to build WeChat
 * friends, WeChat Moments and generic share content, then opens the share panel. setShareScope
 * limits which platforms the panel offers and can be called on its own.
 */
package tpl.umeng;

import android.app.Activity;

import com.obnofen.domain.ShareData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmShare {
	/**
	 * Shared SDK controller looked up by its descriptor string; all configuration and content pass
	 * through it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	

	private Activity ba;
	private ShareData sd;

	public UmShare(Activity activity) {
		ba = activity;
	}

	public void setShareData(ShareData data) {
		this.sd = data;
		// Handlers are registered again each time data is set, using the keys carried by that
		// data.
		configPlatforms();
	}

	public void setShareScope(SHARE_MEDIA... target) {
		mController.getConfig().setPlatforms(target);
	}

	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// 添加微信、微信朋友圈平台
		addWXPlatform();
		// 添加短信
		addSMS();
	}

	private void addWXPlatform() {
		String appId = sd.getKey("SHARE_KEY_WEIXIN");
		String appSecret = sd.getKey("SHARE_KEY_WEIXIN_SECRET");
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(ba, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(ba, appId, appSecret);
		// The second handler, marked with setToCircle(true), registers WeChat Moments apart from
		// WeChat friends though both use the same id and secret.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	private void addQQQZonePlatform() {
		String appId = sd.getKey("SHARE_KEY_QQ");
		String appKey = sd.getKey("SHARE_KEY_QQ");
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ba, appId,
				appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(ba,
				appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	public void shareShow() {
		// Requires setShareData first, since sd is null until then; the same image is attached to
		// both WeChat variants.
		UMImage urlImage = new UMImage(ba, sd.imageUrl);
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(sd.content);
		weixinContent.setTitle(sd.title);
		weixinContent.setTargetUrl(sd.url);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(sd.content);
		circleMedia.setTitle(sd.title);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(sd.url);
		mController.setShareMedia(circleMedia);
		// Generic content for the other platforms, such as SMS, joins text and URL with no
		// separator: "Hi" and "x" give "Hix".
		mController.setShareContent(sd.content + sd.url);
		mController.openShare(ba, false);
	}
}
