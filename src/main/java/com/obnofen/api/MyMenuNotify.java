/*
 * Fetches the counts of unread notifications, current orders and AA items and stores them as
 * session counters that the menu can show.
 */
package com.obnofen.api;

import android.content.Context;

import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.MyRow;

/**
 * 未读提醒消息和订单的数量
 */
public class MyMenuNotify extends OPBase {

	public MyMenuNotify(Context context) {
		super(context);
	}

	@Override
	public Result execute(Object...params) throws Exception {
		MyRow para = new MyRow();
		Result result = operate("MyMenuNotify",para);
		if(result.code==RT.SUCCESS){
			try{
				// Only the first row is read. If that row or any count cannot be read, all three
				// counters drop to 0 together.
				MyRow data = result.data.get(0);
				C.session.UnreadMsg = data.getInt("NotifyTotal");
				C.session.CurOrderNum = data.getInt("OrderTotal");
				C.session.AATotal = data.getInt("AATotal");
			}catch(Exception e){
				C.session.UnreadMsg = 0;
				C.session.CurOrderNum = 0;
				C.session.AATotal = 0;
			}
		}
		return result;
	}

}
