/*
 * Builds notification rows: a title, a formatted date, a month header shown only when a row is
 * flagged with rn "1", an unread dot, and an action button. The button appears only for unfinished
 * type 2 entries. It carries its position as a tag and reports clicks to the adapter.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MyNotifyAdapter extends BaseAdapter {

	public MyNotifyAdapter(Context ctx,MyData data) {
		super(ctx, R.layout.item_mynotify, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);

		ViewHelper.setEText(v, R.id.notify_title, row.getString("Title"));
		ViewHelper.setEText(v, R.id.notify_date,
				U.getDateString(row.getString("CreateTime")));

		// 按月份分组
		View notify_group = v.findViewById(R.id.notify_group);
		// The header shows only when rn is exactly "1". Every other row hides it, so the data must
		// set rn on the first row of each month.
		if (row.getString("rn").equals("1")) {
			ViewHelper.show(notify_group);
			// Characters 5 and 6 of CreateTime are taken as the month. For a yyyy-MM-dd style
			// value this gives MM plus the month suffix. CreateTime needs at least 7 characters
			// here.
			String month = row.getString("CreateTime").substring(5, 7)
					+ getString(R.string.month);
			ViewHelper.setEText(v, R.id.notify_month, month);
		} else {
			ViewHelper.invisible(notify_group);
			ViewHelper.hide(notify_group);
		}

		View red_dot = v.findViewById(R.id.red_dot);
		// Status "0" shows the unread dot; any other status makes it invisible.
		if (row.getString("Status").equals("0")) {
			ViewHelper.show(red_dot);
		} else {
			ViewHelper.invisible(red_dot);
		}

		// Type (1.通知 2.拼球)
		// IsFinish (是否完成 1.完成 0.未完成)
		int type = row.getInt("Type");
		int IsFinish = row.getInt("IsFinish");
		// 按钮设置
		Button btn_do_what = (Button)v.findViewById(R.id.btn_do_what);
		btn_do_what.setTag(position);
		// Only type 2 can show the button, and only while IsFinish is not 1. Every other type
		// hides it.
		switch (type) {
		case 2:// 待加入第n人球友...
			// 已完成时隐藏按钮
			if (IsFinish == 1) {
				ViewHelper.hide(btn_do_what);
			}else{
				
				btn_do_what.setText(R.string.notify_type2);
				ViewHelper.show(btn_do_what);
			}
			break;
		default:
			ViewHelper.hide(btn_do_what);
			break;
		}
		btn_do_what.setOnClickListener(this);
	}
	
}
