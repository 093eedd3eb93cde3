/*
 * Payment request holder; ordertype starts at 1, and remark and paypassword carry preset text.
 */
package com.obnofen.domain;

public class PayInfo {
	private static final long serialVersionUID = 1L;
	public int ordertype = 1, payamount, totalamount;
	public String orderid, remark = "备注", paypassword = "123456",ordername,paydetailjson = "";

}
