/*
 * Tee-time order holder; usergroup defaults to the text "[]", several strings to empty, and
 * clubid, ClubName, PlayDate, PlayTime, nextteetime to null.
 */
package com.obnofen.domain;

public class OrderInfo {

	private static final long serialVersionUID = 1L;
	public String OrderNo = "",clubid,ClubName,PlayDate,PlayTime,nextteetime,
	teetime = "",startteetime = "",nextzonecode = "",zonecode = "",remark = "",	usergroup = "[]",contacts = "";
	public int PlayerNumber,TotalAmount,MemberPrice,GuestPrice,Price,GuestNum;
	public String mobleno = "";
}
