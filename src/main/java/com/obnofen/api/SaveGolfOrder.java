/*
 * Creates a golf booking by copying the fields of an OrderInfo into a parameter row and calling
 * operate with action SaveGolfOrder.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.OrderInfo;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

public class SaveGolfOrder extends OPBase {

	public SaveGolfOrder(Context context) {
		super(context);
	}

	/**
	 * 创建订单
	 * Clubid,Teedate,Teetime,ZoneCode,NextZoneCode,NextTeetime,Remark,UserGroup,Contacts,Mobleno
	 */
	@Override
	public Result execute(Object... params) throws Exception {
		// Key names differ from field names: teedate comes from PlayDate and teetime from
		// startteetime, so renaming either field needs this mapping checked.
		MyRow para = new MyRow();
		OrderInfo order = (OrderInfo) params[0];
		para.put("clubid", order.clubid);
		para.put("teedate", order.PlayDate);
		para.put("teetime", order.startteetime);
		para.put("zonecode", order.zonecode);
		para.put("nextzonecode", order.nextzonecode);
		para.put("nextteetime", order.nextteetime);
		para.put("remark", order.remark);
		para.put("usergroup", order.usergroup);
		para.put("contacts", order.contacts);
		para.put("mobleno", order.mobleno);
		Result result = operate("SaveGolfOrder", para);
		return result;
	}

}
