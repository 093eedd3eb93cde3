/*
 * Fills each item_home_payment row with the club name and picture from its data row, and makes its
 * remove image clickable.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class HomePaymentAdapter extends BaseAdapter {
	public HomePaymentAdapter(Context context, MyData data) {
		super(context, R.layout.item_home_payment, data);
	}
	
	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.home_club_name, row.getString("ClubName"));
		ViewHelper.setImage(v, R.id.home_image, row.getString("Picture"));
		
		View remove_image = v.findViewById(R.id.remove_image);
		// The tag carries the row position, so this adapter's click handler can tell which item's
		// remove image was tapped.
		remove_image.setTag(position);
		remove_image.setOnClickListener(this);
	}
}
