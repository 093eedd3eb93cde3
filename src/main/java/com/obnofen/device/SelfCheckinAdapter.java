/*
 * Binds each person row in the self check-in selection list: price, club card, name and photo,
 * plus a selection checkbox that appears only for rows whose ClubStatus is 0. The checkbox mirrors
 * the row's "selected" value, and rows that cannot be chosen have that value forced to 0.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

/**
 * 自助服务入场时选择人员 list适配器
 * 
 */
public class SelfCheckinAdapter extends BaseAdapter {

	public SelfCheckinAdapter(Context context, MyData data) {
		super(context, R.layout.item_self_checkin, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.person_price, U.getSimplePrice(row.getString("Price")));
		ViewHelper.setEText(v, R.id.person_card, row.getString("ClubCardNo"));

		String guestName = row.getString("GustName");
		String nickName = row.getString("Name");

		// When Name is non-empty it is appended in parentheses, e.g. GustName "Li" and Name "Bob"
		// display as "Li(Bob)".
		if (!nickName.isEmpty()) {
			guestName = String.format("%1s(%2s)", guestName, nickName);
		}
		ViewHelper.setEText(v, R.id.person_name, guestName);
		ViewHelper.setImageRound(v, R.id.profile_photo, row.getString("ImgUrl"));

		int ClubStatus = row.getInt("ClubStatus");

		CheckBox person_selected = (CheckBox) v.findViewById(R.id.person_selected);
		if (ClubStatus == 0) {
			ViewHelper.show(person_selected);
			if (row.getInt("selected") == 0) {
				person_selected.setChecked(false);
			} else {
				person_selected.setChecked(true);
			}
		} else {
			ViewHelper.invisible(person_selected);
			row.put("selected", 0);
		}

	}
}
