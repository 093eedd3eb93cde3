/*
 * Renders one player row for check-in: price, card number, name with nickname, round photo and a
 * checkbox. ClubStatus 0 shows the checkbox mirroring the row's "selected" flag; any other status
 * hides it and resets the flag to 0 on the row, so a settled player never counts as chosen.
 */
package com.obnofen.module.self;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class SelfCheckinAdapter extends BaseAdapter {

	public SelfCheckinAdapter(Context context, MyData data) {
		super(context, R.layout.item_self_checkin, data);
	}

	@Override
	protected void display(int position, View view, MyRow row) {
		super.display(position, view, row);
		// 价格
		ViewHelper.setEText(view, R.id.person_price, U.getSimplePrice(row.getString("Price")));
		// 卡号
		ViewHelper.setEText(view, R.id.person_card, row.getString("ClubCardNo"));
		// 姓名
		String guestName = row.getString("GustName");
		String nickName = row.getString("Name");
		// Example: guest "Li" with name "Tiger" shows "Li(Tiger)"; an empty Name leaves the guest
		// name alone.
		if (!nickName.isEmpty()) {
			guestName = String.format("%1s(%2s)", guestName, nickName);
		}
		ViewHelper.setEText(view, R.id.person_name, guestName);
		// 头像
		ViewHelper.setImageRound(view, R.id.profile_photo, row.getString("ImgUrl"));
		// 是否已结账
		int ClubStatus = row.getInt("ClubStatus");
		CheckBox person_selected = (CheckBox) view.findViewById(R.id.person_selected);
		if (ClubStatus == 0) {
			// 未结账
			ViewHelper.show(person_selected);
			if (row.getInt("selected") == 0) {
				person_selected.setChecked(false);
			} else {
				person_selected.setChecked(true);
			}
		} else {
			// 已结账,不显示选择框,默认为没有选中
			ViewHelper.invisible(person_selected);
			row.put("selected", 0);
		}

	}

}
