/*
 * Adds keyword, club and product filters to golf criteria, each defaulting to empty.
 */
package com.obnofen.model.in;

public class ProductListPara extends GolfCriteria {
	public String Keyword = "";
	public String ClubID = "";
	public String Productid = "";
}
