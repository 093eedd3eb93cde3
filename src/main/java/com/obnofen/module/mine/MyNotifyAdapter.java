/*
 * Binds each notification row to the item_mynotify layout. Each row gets a title, a formatted
 * creation time, an optional month header, a dot driven by Status, and an action button whose
 * visibility depends on Type and IsFinish.
 */
package com.obnofen.module.mine;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MyNotifyAdapter extends BaseAdapter {

	public MyNotifyAdapter(Context context, MyData data) {
		super(context, R.layout.item_mynotify, data);
	}

	@Override
	protected void display(int position, View view, MyRow row) {
		super.display(position, view, row);
		ViewHelper.setEText(view, R.id.notify_title, row.getString("Title"));
		ViewHelper.setEText(view, R.id.notify_date, U.getDateString(row.getString("CreateTime")));
		View notify_group = view.findViewById(R.id.notify_group);
		// Only rows whose rn is "1" show the month header. Characters 5 and 6 of CreateTime, such
		// as "03" from a value shaped "YYYY-MM-...", are joined with the month label.
		if(row.getString("rn").equals("1")){
			ViewHelper.show(notify_group);
			String month=row.getString("CreateTime").substring(5, 7)+getString(R.string.month);
			ViewHelper.setEText(view, R.id.notify_month, month);
		}else{
			ViewHelper.invisible(notify_group);
			ViewHelper.hide(notify_group);
		}
		View red_dot = view.findViewById(R.id.red_dot);
		if (row.getString("Status").equals("0")) {
			ViewHelper.show(red_dot);
		} else {
			ViewHelper.invisible(red_dot);
		}
		int type=row.getInt("Type");
		int IsFinish=row.getInt("IsFinish");
		Button btn_do_what=(Button) view.findViewById(R.id.btn_do_what);
		// The position tag lets the shared click listener set below tell which row's button was
		// pressed.
		btn_do_what.setTag(position);
		// Only type 2 with IsFinish other than 1 shows the button; every other case hides it.
		switch (type) {
		case 2:
			if(IsFinish!=1){
				btn_do_what.setText(R.string.notify_type2);
				ViewHelper.show(btn_do_what);
			}else{
				ViewHelper.hide(btn_do_what);
			}
			break;
		default:
			ViewHelper.hide(btn_do_what);
			break;
		}
		btn_do_what.setOnClickListener(this);
	}
}
