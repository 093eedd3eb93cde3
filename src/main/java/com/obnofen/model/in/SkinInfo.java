/*
 * Holds a skin's settings as public string fields that are written and read directly, without
 * accessors. The existing markers split them into shared navigation and bottom-toolbar entries,
 * home-page entries and club-page entries; the doc comments describe names containing color as
 * colours and names ending in img as images or image paths. Every field starts null, so code
 * reading a skin must allow for entries it does not carry. Unlike SkinColor, it mixes images with
 * colours, is not Serializable, and has a navigation selected-text colour where SkinColor has
 * bottom-toolbar text colours.
 */
package com.obnofen.model.in;

public class SkinInfo {
	/**
	 * Sits before the shared section's start marker; SkinColor has a field of the same name,
	 * documented there as the status bar colour.
	 */
	public String system_status_bcolor;
	// --------公共----start------//
	/**
	 * 导航条背景色
	 */
	public String system_nav_bcolor;
	/**
	 * 导航条字体颜色
	 */
	public String system_nav_fcolor;
	/**
	 * 导航条搜索字体颜色
	 */
	public String system_nav_search_fcolor;
	/**
	 * 导航条搜索背景色
	 */
	public String system_nav_search_bcolor;
	public String system_nav_search_img;
	/**
	 * 底部工具条背景颜色
	 */
	public String system_btm_bcolor;
	/**
	 * 导航栏选中字体颜色
	 */
	public String system_nav_select_fcolor;
	/**
	 * 导航栏首页按钮图片
	 */
	public String system_nav_main_img;
	/**
	 * 导航栏首页按钮图片选中状态
	 */
	public String system_nav_main_select_img;
	/**
	 * 导航栏订场按钮图片
	 */
	public String system_nav_news_img;
	/**
	 * 导航栏订场按钮图片选中状态
	 */
	public String system_nav_news_select_img;
	/**
	 * 导航栏我的按钮图片
	 */
	public String system_nav_self_img;
	/**
	 * 导航栏我的按钮图片选中状态
	 */
	public String system_nav_self_select_img;
	/**
	 * 背景图片
	 */
	public String system_nav_bimg;
	/**
	 * 底部工具栏背景
	 */
	public String system_btm_bimg;
	/**
	 * 导航向左折叠图片
	 */
	public String system_nav_arrow_left_img;
	/**
	 * 导航向下折叠图片
	 */
	public String system_nav_arrow_down_img;
	/**
	 * 导航扫描按钮
	 */
	public String system_nav_qrcode_img;

	// --------公共----end--------//

	// --------首页获取----start------//
	/**
	 * 首页背景图片
	 */
	public String main_biz_bimg;
	/**
	 * 首页高炉动画页面-订场图片路径
	 */
	public String main_biz_booking_img;
	/**
	 * 首页高炉动画页面-打吧图片路径
	 */
	public String main_biz_match_img;
	/**
	 * 首页高炉动画页面-首页图片路径
	 */
	public String main_biz_home_img;
	/**
	 * 首页高炉动画页面-旅游图片路径
	 */
	public String main_biz_travel_img;
	/**
	 * 首页字体颜色
	 */
	public String main_biz_fcolor;

	// --------首页获取----end--------//

	// --------球会application获取----start--------//
	/**
	 * 球会首页首次图片
	 */
	public String club_biz_home_img;
	/**
	 * 球会首页第二张图片
	 */
	public String club_biz_home2_img;
	/**
	 * 球会首页搜索后图片
	 */
	public String club_biz_favorite2_img;
	/**
	 * 首页收藏之前图片
	 */
	public String club_biz_favorite_img;
	/**
	 * 首页生活图片
	 */
	public String club_biz_self_img;
	/**
	 * 旅游图片
	 */
	public String club_biz_travel_img;
	/**
	 * 赛事图片
	 */
	public String club_biz_news_img;
	/**
	 * 场地指南图片
	 */
	public String club_biz_guide_img;
	/**
	 * 球会介绍图片
	 */
	public String club_biz_intro_img;
	/**
	 * 球会界面字体颜色
	 */
	public String club_biz_fcolor;
	// --------球会application获取----end--------//
}
