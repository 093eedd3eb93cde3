package com.obnofen.model.in;

public class SearchClubPara extends GolfCriteria {
	/**
	 * 距离
	 */
	public String distance = "0";

	/**
	 * 所在城市
	 */
	public String cityname = "";

	/**
	 * 关键字
	 */
	public String seoname = "";

	/**
	 * 类型(省,直辖市:0 市:1 区:2)
	 */
	public int seotype = 0;

	/**
	 * 热门:0 首字母:1
	 */
	public int seosort = 0;

	/**
	 * 类型(附近:0 省:1 省时:2)
	 */
	public int type = 0;

	/**
	 * 纬度
	 */
	public double Latitude;

	/**
	 * 经度
	 */
	public double Longitude;
}
