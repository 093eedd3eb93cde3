/*
 * Serializable member record that extends com.obnofen.model.out.MemberInfo with identity, image,
 * contact and guest fields.
 */
package com.obnofen.domain;

import java.io.Serializable;

public class MemberInfo extends com.obnofen.model.out.MemberInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Id, MemNo, Name,LargeImgUrl,SmallImgUrl,Email,Mobile,Signature,GuestBirth,GuestSex;
}
