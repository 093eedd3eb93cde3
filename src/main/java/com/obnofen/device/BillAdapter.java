/*
 * Fills a bill list item with shop name, guest, formatted date, simplified total and a checkout
 * label whose text and color follow IsCheckout.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class BillAdapter extends BaseAdapter {

	public BillAdapter(Context context, MyData data) {
		super(context, R.layout.item_bill, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		// Any exception here is swallowed, so a failing field stops binding of the rest of that
		// item without an error.
		try {
			ViewHelper.setEText(v, R.id.remaker, row.getString("BillShopName"));
			ViewHelper.setEText(v, R.id.guest, row.getString("GuestName"));
			ViewHelper.setEText(v, R.id.date, U.getDateString(row.getString("BillDate")));
			String TotalPayable = U.getSimplePrice(row.getString("TotalPayable"));
			ViewHelper.setEText(v, R.id.money, TotalPayable);

			// When IsCheckout is true, the label shows freeze_true in blue; otherwise it shows
			// freeze_false in the orange from the common resource package.
			if (row.getBoolean("IsCheckout")) {
				ViewHelper.setEColor(v, R.id.isfreeze, R.color.blue_cb);
				ViewHelper.setEText(v, R.id.isfreeze, getString(R.string.freeze_true));
			} else {
				ViewHelper.setEColor(v, R.id.isfreeze, com.obnofen.common.R.color.orange);
				ViewHelper.setEText(v, R.id.isfreeze, getString(R.string.freeze_false));
			}
		} catch (Exception e) {

		}
	}
}
