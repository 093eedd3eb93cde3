/*
 * Binds each row of a person list to an item view, showing price, name and photo, and sets per-row
 * "isuse" and "selected" flags from CustomerID and AAStatus. Those flags are written back into the
 * row, so the data set records who can be chosen. The bind button's tag carries the position so
 * the adapter's shared click listener can find the row.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class AAPayPersonAdapter extends BaseAdapter {
	/**
	 * When true, the checkbox and status are hidden after all other binding, overriding what the
	 * branches set.
	 */
	public boolean isSelf = false;

	public AAPayPersonAdapter(Context context, MyData data) {
		super(context, R.layout.item_aapay_person, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.person_price,
				U.getSimplePrice(row.getString("Price")));
		ViewHelper.setEText(v, R.id.person_name, row.getString("Name"));
		ViewHelper.setImageRound(v, R.id.profile_photo, row.getString("ImgUrl"));
		int CustomerID = row.getInt("CustomerID");
		CheckBox person_selected = (CheckBox) v
				.findViewById(R.id.person_selected);
		if (CustomerID == 0) {// 未绑定用户
			ViewHelper.invisible(person_selected);
			row.put("isuse", 0);// 不可用
			row.put("selected", 0);// 不选中
			person_selected.setChecked(false);
			ViewHelper.setEText(v, R.id.person_status, R.string.aapay_status9);
			ViewHelper.hide(v, R.id.person_status);// 隐藏一开始的状态
			ViewHelper.show(v, R.id.btn_friend_bind);
			
		}
		else {
			ViewHelper.show(v, R.id.person_status);
			ViewHelper.hide(v, R.id.btn_friend_bind);
			int AAStatus = row.getInt("AAStatus");
			if (AAStatus == 0) {
				ViewHelper.show(person_selected);
				row.put("isuse", 1);// 可用
				// Only AAStatus 0 restores the checkbox from the stored selected flag; values
				// other than 0, 1 or 2 change neither the flags nor the checkbox.
				if (row.getInt("selected") == 1)
					person_selected.setChecked(true);
				else
					person_selected.setChecked(false);

				ViewHelper.setEText(v, R.id.person_status, R.string.aapay_status0);
			} else if (AAStatus == 1) {
				ViewHelper.invisible(person_selected);
				row.put("isuse", 0);// 不可用
				row.put("selected", 0);// 不选中
				person_selected.setChecked(false);
				ViewHelper.setEText(v, R.id.person_status, R.string.aapay_status1);

			} else if (AAStatus == 2) {
				ViewHelper.invisible(person_selected);
				row.put("isuse", 0);// 不可用
				row.put("selected", 0);// 不选中
				person_selected.setChecked(false);
				ViewHelper.setEText(v, R.id.person_status, R.string.aapay_status2);

			}
		}
		Button btn_friend_bind = (Button) v.findViewById(R.id.btn_friend_bind);
		// The tag holds the position so the click handler can look up the row.
		btn_friend_bind.setTag(position);
		btn_friend_bind.setOnClickListener(AAPayPersonAdapter.this);
		if (isSelf) {
			ViewHelper.hide(person_selected);
			ViewHelper.hide(v, R.id.person_status);
		}
	}

}
