/*
 * Holds a tee-time booking order's fields; most strings default to empty, while ids, names, dates
 * and nextteetime start null and every int amount or count starts at zero.
 */
package com.obnofen.model.in;

public class OrderInfo {
	private static final long serialVersionUID = 1L;
	public String OrderNo = "";
	public String clubid;
	public String ClubName;
	public String PlayDate;
	public String PlayTime;
	public String teetime = "";
	public String startteetime = "";
	public String nextteetime;
	public String zonecode = "";
	public String nextzonecode = "";
	public String remark = "";
	/**
	 * Defaults to the two-character text [] rather than empty, unlike the other strings here.
	 */
	public String usergroup = "[]";
	public String contacts = "";
	public String mobleno = "";
	public int PlayerNumber;
	public int GuestNum;
	public int Price;
	public int GuestPrice;
	public int MemberPrice;
	public int TotalAmount;
	public String isspecial;
}
