/*
 * Carries the fields of a club checkout request; checkoutjson starts empty rather than null.
 */
package com.obnofen.model.in;

public class ClubCheckoutInfo {
	private static final long serialVersionUID = 1L;
	public String checkoutjson = "";
	public String clubid;
	public String checkinids;
	public String bookingid;
	public int totalamount;
}
