/*
 * Renders one row of the user's club list with four clickable views, each tagged with its list
 * position and all reporting to the adapter itself. The shared click handler must therefore tell
 * the views apart by id and look up the row from the position tag. The default icon switches
 * drawable according to IsDefault.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

// 包含多个按钮场合，需要分别设置监听器.
public class MyHomeClubAdapter extends BaseAdapter {

	public MyHomeClubAdapter(Context context, MyData data) {
		super(context, R.layout.item_myhome_club, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);

		ViewHelper.setEText(v, R.id.home_club_name, row.getString("ClubName"));
		ViewHelper.setImage(v, R.id.home_image, row.getString("Picture"));

		View default_image = v.findViewById(R.id.default_image);
		View remove_image = v.findViewById(R.id.remove_image);
		View sale_bills = v.findViewById(R.id.sale_bills);
		View account_bills = v.findViewById(R.id.account_bills);

		// These tags hold the position, unlike the add list, which stores the row, so the handler
		// resolves the row from the current data at click time.
		default_image.setTag(position);
		remove_image.setTag(position);
		sale_bills.setTag(position);
		account_bills.setTag(position);

		default_image.setOnClickListener(this);
		remove_image.setOnClickListener(this);
		sale_bills.setOnClickListener(this);
		account_bills.setOnClickListener(this);

		// 0 图标:"非默认会所时显示"
		// 1 图标:"默认会所"
		if (row.getBoolean("IsDefault")) {
			ViewHelper.setBgResource(v, R.id.default_image, R.drawable.homedef);
		} else {
			ViewHelper.setBgResource(v, R.id.default_image, R.drawable.homenormal);
		}
	}
}
