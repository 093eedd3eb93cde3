/*
 * Fills each contact row of the item_myfriend_contact layout with its number, name and mobile,
 * then sets the add button's label and enabled state from the row's AllowMake value.
 */
package com.obnofen.module.myfriend;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyFriendContactAdapter extends BaseAdapter {

	public MyFriendContactAdapter(Context context, MyData data) {
		super(context, R.layout.item_myfriend_contact, data);
	}

	@Override
	protected void display(int position, View vg, MyRow row) {
		super.display(position, vg, row);
		ViewHelper.setEText(vg, R.id.tv_friend_no, row.getString("Number"));
		ViewHelper.setEText(vg, R.id.tv_friend_name, row.getString("Name"));
		ViewHelper.setEText(vg, R.id.tv_friend_mobile, row.getString("Mobile"));
		Button btn_friend_add = (Button) vg.findViewById(R.id.btn_friend_add);
		// The row position is stored on the button so a click handler can read back which row was
		// pressed; this adapter is registered as the click listener.
		btn_friend_add.setTag(Integer.valueOf(position));
		btn_friend_add.setOnClickListener(this);
		// Only value 1 enables the button. Values 0, 2 and 3 show their own label with the button
		// disabled, and any other value leaves the button unchanged.
		int AllowMake = row.getInt("AllowMake");
		if (AllowMake == 0) {
			btn_friend_add.setText(getString(R.string.myfriend_add_nouser));
			btn_friend_add.setEnabled(false);
		} else if (AllowMake == 2) {
			btn_friend_add.setText(getString(R.string.myfriend_add_exist));
			btn_friend_add.setEnabled(false);
		} else if (AllowMake == 1) {
			btn_friend_add.setText(getString(R.string.myfriend_add));
			btn_friend_add.setEnabled(true);
		} else if (AllowMake == 3) {
			btn_friend_add.setText(getString(R.string.myfriend_add_send));
			btn_friend_add.setEnabled(false);
		}
	}
}
