/*
 * Club search parameters extending Criteria with distance, coordinates, city and SEO fields, all
 * defaulted.
 */
package com.obnofen.domain;

public class SearchClubPara extends Criteria{
	public String distance = "0";
	public double Longitude, Latitude;
	public String cityname = "",seoname = "";
	public int type = 0, seotype = 0,seosort = 0;
}
