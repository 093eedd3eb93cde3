/*
 * Binds monthly bill rows into the item_bill_monthly layout: charge description, transaction date
 * and debit amount, the last two formatted by U; unlike BillAdapter it shows no guest or checkout
 * status.
 */
package com.obnofen.module.bill;

import android.content.Context;
import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class BillMonthlyAdapter extends BaseAdapter {

	public BillMonthlyAdapter(Context context, MyData collection) {
		super(context, R.layout.item_bill_monthly, collection);
	}

	@Override
	protected void display(int position, View v, MyRow m) {
		super.display(position, v, m);
		String TotalPayable;
		// As in BillAdapter, an exception at any step stops the rest of this row from being
		// filled.
		try {
			// 单位名称
			ViewHelper.setEText(v, R.id.remaker, m.getString("ChargeDesp"));
			// 日期
			ViewHelper.setEText(v, R.id.date,
					U.getDateString(m.getString("TransDate")));
			// 金额
			TotalPayable = U.getSimplePrice(m.getString("DebitAmount"));
			ViewHelper.setEText(v, R.id.money, TotalPayable);
		} catch (Exception e) {
		}
	}
}
