/*
 * Fills one row of an item_bill_monthly list item with the charge description, formatted
 * transaction date and formatted debit amount, after the base adapter's own display step.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class BillMonthlyAdapter extends BaseAdapter {

	public BillMonthlyAdapter(Context context, MyData data) {
		super(context, R.layout.item_bill_monthly, data);
	}
	
	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		// Any exception is swallowed, so a failure partway leaves the earlier fields set and the
		// later ones unchanged.
		try {
			ViewHelper.setEText(v, R.id.remaker, row.getString("ChargeDesp"));
			ViewHelper.setEText(v, R.id.date, U.getDateString(row.getString("TransDate")));
			String TotalPayable = U.getSimplePrice(row.getString("DebitAmount"));
			ViewHelper.setEText(v, R.id.money, TotalPayable);
	
		} catch (Exception err) {}
	}
}
