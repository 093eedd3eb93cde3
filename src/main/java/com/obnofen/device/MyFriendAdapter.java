/*
 * Fills each friend row with its Number, Name and Mobile values and wires the row's edit and
 * delete buttons to this adapter as click listener. Each button is tagged with its row position so
 * the click can be traced back to the row, and isBooking decides whether the buttons appear.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyFriendAdapter extends BaseAdapter {

	public MyFriendAdapter(Context context, MyData data) {
		super(context, R.layout.item_myfriend, data);
	}

	/**
	 * Read on every display call, so a change only shows in rows drawn afterwards.
	 */
	public boolean isBooking = false;

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.tv_friend_no,
				row.getString("Number"));
		ViewHelper.setEText(v, R.id.tv_friend_name,
				row.getString("Name"));
		ViewHelper.setEText(v, R.id.tv_friend_mobile,
				row.getString("Mobile"));

		Button btn_friend_edit = (Button) v
				.findViewById(R.id.btn_friend_edit);
		Button btn_friend_delete = (Button) v
				.findViewById(R.id.btn_friend_delete);

		// The tag is reset on each display, so a button always carries the position of the row it
		// currently shows.
		btn_friend_edit.setTag(position);
		btn_friend_delete.setTag(position);

		btn_friend_edit.setOnClickListener(this);
		btn_friend_delete.setOnClickListener(this);
		// Both branches set visibility explicitly, so a row view drawn earlier never keeps its old
		// button state.
		if (isBooking) {
			ViewHelper.hide(v, R.id.btn_friend_edit);
			ViewHelper.hide(v, R.id.btn_friend_delete);
		} else {
			ViewHelper.show(v, R.id.btn_friend_edit);
			ViewHelper.show(v, R.id.btn_friend_delete);
		}
	}

}
