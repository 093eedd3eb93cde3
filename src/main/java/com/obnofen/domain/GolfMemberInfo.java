/*
 * Serializable holder of a golf member's club, identity, kind, name and number.
 */
package com.obnofen.domain;

import java.io.Serializable;

public class GolfMemberInfo implements Serializable {
	public String ClubId, ClubName, IdentityCode, Kind, MemMobileNo, MemName,
			MemNo;
}
