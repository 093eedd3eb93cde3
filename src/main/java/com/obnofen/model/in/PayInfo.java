/*
 * Holds a payment request's fields; ordertype starts at 1, remark and paydetailjson start empty,
 * and both amounts start at zero.
 */
package com.obnofen.model.in;

public class PayInfo {
	private static final long serialVersionUID = 1L;
	public int totalamount;
	public int payamount;
	public int ordertype = 1;
	public String remark = "";
	public String paypassword = "123456";
	public String orderid;
	public String ordername;
	public String paydetailjson = "";
}
