/*
 * Shows each club row's name and picture, using the item_home_payment layout, and wires a remove
 * icon whose clicks go to this adapter as the listener.
 */
package com.obnofen.module.self;

import android.content.Context;
import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class HomePaymentAdapter extends BaseAdapter {

	public HomePaymentAdapter(Context context, MyData data) {
		super(context, R.layout.item_home_payment, data);
	}
	
	@Override
	protected void display(int position, View v, MyRow r) {
		super.display(position, v, r);
		ViewHelper.setEText(v, R.id.home_club_name, r.getString("ClubName"));
		ViewHelper.setImage(v, R.id.home_image, r.getString("Picture"));
		View remove_image = v.findViewById(R.id.remove_image);
		// The tag holds the row position so the click handler can tell which row's remove icon was
		// tapped.
		remove_image.setTag(position);
		remove_image.setOnClickListener(this);
	}
	
}
