/*
 * Binds one travel-package row to the item_travel_package layout. It clears the area field, shows
 * ProName as the name, formats Price and ProCur with U.getSimplePrice, and loads LargePic into the
 * booking image view.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class TravelPackageAdapter extends BaseAdapter {

	public TravelPackageAdapter(Context context, MyData data) {
		super(context, R.layout.item_travel_package, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.package_area, "");
		ViewHelper.setEText(v, R.id.package_name, row.getString("ProName"));
		String Price = U.getSimplePrice(row.getString("Price"));
		ViewHelper.setEText(v, R.id.package_price, Price);
		// The remaining count in ProCur goes through the same formatting helper as the price
		// before it is displayed.
		String count = U.getSimplePrice(row.getString("ProCur"));
		ViewHelper.setEText(v, R.id.package_left, count);
		ViewHelper.setImage(v, R.id.booking_imageView,
				row.getString("LargePic"));
	}
}
