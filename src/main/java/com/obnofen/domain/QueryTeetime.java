/*
 * Tee-time query for a club, date, time and zone; searchtimes defaults to "0".
 */
package com.obnofen.domain;

public class QueryTeetime {
	public String clubid;
	public String date;
	public String time,searchtimes = "0",zone;
}
