/*
 * Binds each wallet bill record to a list item, showing its remark and amount and splitting
 * CreateTime into a date part and a time part. When the row's "rn" field is "1", it also shows a
 * month header for that record.
 */
package com.obnofen.module.mywallet;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyWalletBillAdapter extends BaseAdapter {
	public MyWalletBillAdapter(Context context, MyData data) {
		super(context, R.layout.item_mywallet_bill, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.notify_title, row.getString("Remark"));

		// The slices assume a "yyyy-MM-dd HH:mm…" layout: indexes 0–9 give the date and 11–15 give
		// hour and minute, because TextUtils.substring excludes its end index.
		String dt = row.getString("CreateTime");
		ViewHelper.setEText(v, R.id.notify_date, TextUtils.substring(dt, 0, 10));
		ViewHelper.setEText(v, R.id.notify_date2,
				TextUtils.substring(dt, 11, 16));

		ViewHelper.setEText(v, R.id.balance_wallet,
				row.getString("Amount"));
		View notify_group = v.findViewById(R.id.notify_group);
		// 每月第一条记录显示月份分组
		if (row.getString("rn").equals("1")) {
			ViewHelper.show(notify_group);
			// Indexes 5–6 of CreateTime are the month digits, which are followed by the localized
			// month suffix.
			String month = row.getString("CreateTime").substring(5, 7)
					+ getString(R.string.month);
			ViewHelper.setEText(v, R.id.notify_month, month);
		} else {
			// List item views are reused for other rows, so the header has to be hidden here, or a
			// reused view would keep a previous row's month.
			ViewHelper.invisible(notify_group);
			ViewHelper.hide(notify_group);
		}
	}
}
