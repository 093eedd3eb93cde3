/*
 * Match order holder; string fields except matchid start as empty strings, not null.
 */
package com.obnofen.domain;

public class MatchOrderInfo {

	private static final long serialVersionUID = 1L;
	public String matchid,remark = "",usergroup = "",contacts = "";
	public int PlayerNumber,TotalAmount,MemberPrice,GuestPrice,LimitNumber;
	public String mobleno = "";
}
