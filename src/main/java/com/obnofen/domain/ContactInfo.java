/*
 * Plain holder for one contact's name, mobile phone and phone number.
 */
package com.obnofen.domain;

public class ContactInfo {
	public String name,mobilePhone,phoneNumber;
}
