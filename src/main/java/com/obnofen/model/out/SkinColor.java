/*
 * Holds a skin's colours as private strings reached only through getter and setter pairs, which
 * store and return the value as given, with no parsing, defaults or checks, so a null or malformed
 * colour reaches whatever reads it. It covers the status bar, navigation bar and its search box,
 * bottom toolbar, inner pages and the club detail page, and holds no images. It implements
 * Serializable, so an instance can go through Java serialization as a whole.
 */
package com.obnofen.model.out;

import java.io.Serializable;

/**
 * 皮肤颜色类
 *
 */
public class SkinColor implements Serializable {

	/**
	 * 状态栏颜色
	 */
	private String system_status_bcolor;
	/**
	 * 通用导航栏背景色
	 */
	private String system_nav_bcolor;
	/**
	 * 通用导航栏字体颜色
	 */
	private String system_nav_fcolor;
	/**
	 * 通用导航栏搜索框字体颜色
	 */
	private String system_nav_search_fcolor;
	/**
	 * 通用导航栏搜索框背景颜色
	 */
	private String system_nav_search_bcolor;
	/**
	 * 底部工具条背景颜色
	 */
	private String system_btm_bcolor;
	/**
	 * 底部工具条未选中字体颜色
	 */
	private String system_btm_fcolor;
	/**
	 * 底部工具条选中字体颜色
	 */
	private String system_btm_select_fcolor;
	/**
	 * 内页主要字体颜色
	 */
	private String main_biz_fcolor;
	/**
	 * 内页主要背景色
	 */
	private String main_biz_bcolor;
	/**
	 * 俱乐部详情页面字体颜色
	 */
	private String club_biz_fcolor;

	/**
	 * Every accessor pair below follows this shape: the setter keeps the reference unchanged, null
	 * included, and the getter hands back exactly that reference.
	 */
	public void setSystem_status_bcolor(String system_status_bcolor) {
		this.system_status_bcolor = system_status_bcolor;
	}

	public String getSystem_status_bcolor() {
		return system_status_bcolor;
	}

	public void setSystem_nav_bcolor(String system_nav_bcolor) {
		this.system_nav_bcolor = system_nav_bcolor;
	}

	public String getSystem_nav_bcolor() {
		return system_nav_bcolor;
	}

	public void setSystem_nav_fcolor(String system_nav_fcolor) {
		this.system_nav_fcolor = system_nav_fcolor;
	}

	public String getSystem_nav_fcolor() {
		return system_nav_fcolor;
	}

	public void setSystem_nav_search_fcolor(String system_nav_search_fcolor) {
		this.system_nav_search_fcolor = system_nav_search_fcolor;
	}

	public String getSystem_nav_search_fcolor() {
		return system_nav_search_fcolor;
	}

	public void setSystem_nav_search_bcolor(String system_nav_search_bcolor) {
		this.system_nav_search_bcolor = system_nav_search_bcolor;
	}

	public String getSystem_nav_search_bcolor() {
		return system_nav_search_bcolor;
	}

	public void setSystem_btm_bcolor(String system_btm_bcolor) {
		this.system_btm_bcolor = system_btm_bcolor;
	}

	public String getSystem_btm_bcolor() {
		return system_btm_bcolor;
	}

	/**
	 * This field and the selected-text colour below have no same-named field in SkinInfo, which
	 * keeps system_nav_select_fcolor instead.
	 */
	public void setSystem_btm_fcolor(String system_btm_fcolor) {
		this.system_btm_fcolor = system_btm_fcolor;
	}

	public String getSystem_btm_fcolor() {
		return system_btm_fcolor;
	}

	public void setSystem_btm_select_fcolor(String system_btm_select_fcolor) {
		this.system_btm_select_fcolor = system_btm_select_fcolor;
	}

	public String getSystem_btm_select_fcolor() {
		return system_btm_select_fcolor;
	}

	public void setMain_biz_fcolor(String main_biz_fcolor) {
		this.main_biz_fcolor = main_biz_fcolor;
	}

	public String getMain_biz_fcolor() {
		return main_biz_fcolor;
	}

	/**
	 * main_biz_bcolor also exists only here; SkinInfo describes the main page background as an
	 * image, main_biz_bimg.
	 */
	public void setMain_biz_bcolor(String main_biz_bcolor) {
		this.main_biz_bcolor = main_biz_bcolor;
	}

	public String getMain_biz_bcolor() {
		return main_biz_bcolor;
	}

	public void setClub_biz_fcolor(String club_biz_fcolor) {
		this.club_biz_fcolor = club_biz_fcolor;
	}

	public String getClub_biz_fcolor() {
		return club_biz_fcolor;
	}

}
