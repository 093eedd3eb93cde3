/*
 * Binds one nearby-club row from MyData into the item layout, filling name, ground style, price,
 * distance and a small image, with price and distance both passed through U.getSimplePrice. The
 * navigation button routes its clicks to the adapter itself.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class NearClubListAdapter extends BaseAdapter {
	public NearClubListAdapter(Context context, MyData data) {
		super(context, R.layout.activity_near_club_item, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.near_club_name, row.getString("ClubName"));
		ViewHelper.setEText(v, R.id.near_ground_style,
				row.getString("GroundStyle"));
		ViewHelper.setEText(v, R.id.price,
				U.getSimplePrice(row.getString("Price")));
		ViewHelper.setEText(v, R.id.near_distance,
				U.getSimplePrice(row.getString("Distance")));
		ViewHelper.setImage(v, R.id.near_imageView, row.getString("SmallImg"));
		View btn_navi = v.findViewById(R.id.btn_navi);
		// The position tag lets the click handler look the matching row up again.
		btn_navi.setTag(position);
		btn_navi.setOnClickListener(this);
	}
}
