/*
 * Holds a match order's fields; remark and contact strings default to empty, while matchid starts
 * null and the int prices and counts start at zero.
 */
package com.obnofen.model.in;

public class MatchOrderInfo {
	private static final long serialVersionUID = 1L;
	public String remark = "";
	public String usergroup = "";
	public String contacts = "";
	public String mobleno = "";
	public String matchid;
	public int GuestPrice;
	public int LimitNumber;
	public int MemberPrice;
	public int PlayerNumber;
	public int TotalAmount;
}
