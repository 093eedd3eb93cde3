/*
 * Binds one trade record row to item_myself_bill, filling the title, a split date and time, the
 * formatted amount, the refund text and a round logo.
 */
package com.obnofen.device;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MySelfBillAdapter extends BaseAdapter {

	public MySelfBillAdapter(Context context, MyData data) {
		super(context, R.layout.item_myself_bill, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		String title = row.getString("TitleStr");
		ViewHelper.setEText(v, R.id.notify_title, title);
		String dt = row.getString("TradeTime");//yyyy-MM-dd HH:mm
		// In the layout noted above, characters 0–9 are the date and 11–15 the hour and minute,
		// skipping the space at index 10; TextUtils.substring throws if the string is shorter than
		// 16 characters.
		ViewHelper.setEText(v, R.id.notify_date, TextUtils.substring(dt, 0, 10));//yyyy-MM-dd
		ViewHelper.setEText(v, R.id.notify_date2,TextUtils.substring(dt, 11, 16));//HH:mm
		
		String amount = U.getSimplePrice(row.getString("TotalAmount"));
		ViewHelper.setEText(v, R.id.balance_amount, amount);

		ViewHelper.setEText(v, R.id.tv_Refund, row.getString("Refund"));

		ViewHelper.setImageRound(v, R.id.profile_photo,
				row.getString("LogoUrl"));
	}

}
