/*
 * Holds the club, date, time and zone of a tee-time query; searchtimes starts as the text 0.
 */
package com.obnofen.model.in;

public class QueryTeetime {
	public String clubid;
	public String date;
	public String time;
	public String zone;
	public String searchtimes = "0";
}
