/*
 * Binds bill rows from a MyData collection into the item_bill layout: shop name, guest name, date
 * and total, the last two formatted by U, plus a status label coloured blue with freeze_true when
 * IsCheckout is set and orange with freeze_false otherwise.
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

public class BillAdapter extends BaseAdapter {

	public BillAdapter(Context context, MyData collection) {
		super(context, R.layout.item_bill, collection);
	}

	@Override
	protected void display(int position, View v, MyRow m) {
		super.display(position, v, m);
		String TotalPayable;
		// All steps share one try, so an exception in any lookup or formatter stops the remaining
		// fields of this row from being set.
		try {
			// 单位名称
			ViewHelper.setEText(v, R.id.remaker, m.getString("BillShopName"));
			// 客人姓名
			ViewHelper.setEText(v, R.id.guest, m.getString("GuestName"));
			// 日期
			ViewHelper.setEText(v, R.id.date,
					U.getDateString(m.getString("BillDate")));
			// 金额
			TotalPayable = U.getSimplePrice(m.getString("TotalPayable"));
			ViewHelper.setEText(v, R.id.money, TotalPayable);
			// 是否冻结
			if (m.getBoolean("IsCheckout")) {
				ViewHelper.setEColor(v, R.id.isfreeze, R.color.blue_1);
				ViewHelper.setEText(v, R.id.isfreeze, R.string.freeze_true);
			} else {
				ViewHelper.setEColor(v, R.id.isfreeze, R.color.orange);
				ViewHelper.setEText(v, R.id.isfreeze, R.string.freeze_false);
			}

		} catch (Exception e) {
		}
	}
}
