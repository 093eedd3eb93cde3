/*
 * Serializable record of a golf club membership: member name, number, kind, mobile, identity code
 * and club.
 */
package com.obnofen.model.out;

import java.io.Serializable;

public class GolfMemberInfo implements Serializable {
	public String MemName;
	public String ClubName;
	public String Kind;
	public String MemNo;
	public String MemMobileNo;
	public String IdentityCode;
	public String ClubId;
}
