/*
 * Serializable user profile with name, contact and birth details, small and large avatar image
 * URLs, member number and a signature.
 */
package com.obnofen.model.out;

import java.io.Serializable;

public class MemberInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String GuestBirth;
	public String GuestSex;
	public String Email;
	public String SmallImgUrl;
	public String Mobile;
	public String LargeImgUrl;
	public String Name;
	public String Id;
	public String MemNo;
	public String Signature;

}
