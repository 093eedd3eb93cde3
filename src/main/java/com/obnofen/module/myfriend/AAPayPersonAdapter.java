/*
 * Binds each row of a person list to an item view with its price, name and round photo, then sets
 * the checkbox and status text from CustomerID and AAStatus. It writes "isuse" and "selected" back
 * into the row, so the row's selection flags match what is shown. The bind button's clicks go to
 * the adapter itself.
 */
package com.obnofen.module.myfriend;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

//格局列表选择人员
public class AAPayPersonAdapter extends BaseAdapter {
	/**
	 * When true, the checkbox and status are hidden for every row, but only after the status
	 * branches have already updated the row flags.
	 */
	public boolean isSelf = false;
	public AAPayPersonAdapter(Context context, MyData data) {
		super(context, R.layout.item_aapay_person, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		int status;
		ViewHelper.setEText(v, R.id.person_price, U.getSimplePrice(row.getString("Price")));
		ViewHelper.setEText(v, R.id.person_name, row.getString("Name"));
		ViewHelper.setImageRound(v, R.id.profile_photo, row.getString("ImgUrl"));
		int CustomerID = row.getInt("CustomerID");
		CheckBox person_selected = (CheckBox) v.findViewById(R.id.person_selected);
		// A CustomerID of 0 makes the row unselectable and clears its selection, and only the bind
		// button is shown.
		if (CustomerID == 0) {
			ViewHelper.invisible(person_selected);
			row.put("isuse", 0);
			row.put("selected", 0);
			person_selected.setChecked(false);
			ViewHelper.setEText(v, R.id.person_status, R.string.aapay_status9);
			ViewHelper.hide(v, R.id.person_status);
			ViewHelper.show(v, R.id.btn_friend_bind);
		} else {
			ViewHelper.show(v, R.id.person_status);
			ViewHelper.hide(v, R.id.btn_friend_bind);
			status = row.getInt("AAStatus");
			// Only AAStatus 0 makes a row selectable and keeps its earlier "selected" value.
			// Statuses 1 and 2 force it to 0, and other values change neither the flags nor the
			// checkbox.
			if (status == 0) {
				ViewHelper.show(person_selected);
				row.put("isuse", 1);// 0不可选，1可选
				if (row.getInt("selected") == 1) {
					person_selected.setChecked(true);
				} else {
					person_selected.setChecked(false);
				}
				ViewHelper.setEText(v, R.id.person_status, R.string.aapay_status0);
			} else if (status == 1) {
				ViewHelper.invisible(person_selected);
				row.put("isuse", 0);// 0不可选，1可选
				row.put("selected", 0);
				person_selected.setChecked(false);
				ViewHelper.setEText(v, R.id.person_status, R.string.aapay_status1);
			} else if (status == 2) {
				ViewHelper.invisible(person_selected);
				row.put("isuse", 0);// 0不可选，1可选
				row.put("selected", 0);
				person_selected.setChecked(false);
				ViewHelper.setEText(v, R.id.person_status, R.string.aapay_status2);
			}
		}

		Button btn_friend_bind = (Button) v.findViewById(R.id.btn_friend_bind);
		// The tag stores the position, so the shared click handler can tell which row's button was
		// pressed.
		btn_friend_bind.setTag(position);
		btn_friend_bind.setOnClickListener(this);

		if (isSelf) {
			ViewHelper.hide(person_selected);
			ViewHelper.hide(v, R.id.person_status);
		} 
	}
}
