/*
 * Public-field holder for a club checkout: booking, club, check-ins, total and JSON.
 */
package com.obnofen.domain;

public class ClubCheckoutInfo {

	private static final long serialVersionUID = 1L;
	public String bookingid;
	public String clubid;
	public String checkinids;
	public int totalamount;
	public String checkoutjson = "";
	
}
