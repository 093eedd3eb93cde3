/*
 * Binds guest consumption data to an expandable list. Each group row shows a guest's name, total,
 * paid and unpaid amounts, plus a checkbox that flips a "selected" flag stored in that guest's
 * row. Each child row shows one bill's shop, code, date, type and payable amount. The constructor
 * only picks the two item layouts that the base class inflates.
 */
package com.obnofen.module.self;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.obnofen.device.BaseExpandableAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class ConsumeAdapter extends BaseExpandableAdapter {

	public ConsumeAdapter(Context context) {
		super(context);
		layout_group = R.layout.item_consume_group;
		layout_child = R.layout.item_consume;
	}

	@Override
	protected void displayGroup(View v, int groupPosition, boolean isExpanded) {
		MyRow row = (MyRow) getGroup(groupPosition);
		ViewHelper.setEText(v, R.id.guest_name, row.getString("GuestName"));
		ViewHelper.setEText(v, R.id.total_pay,
				U.getSimplePrice(row.getString("TotalPay")));
		ViewHelper.setEText(v, R.id.total_paid,
				U.getSimplePrice(row.getString("PayPrice")));
		ViewHelper.setEText(v, R.id.total_unpay,
				U.getSimplePrice(row.getString("NoPayPrice")));

		CheckBox guest_selected = (CheckBox) v
				.findViewById(R.id.guest_selected);

		// The tag carries the group position so the click listener can find the matching row. A
		// recycled view may show a different group on each call.
		guest_selected.setTag(groupPosition);
		guest_selected.setChecked(row.getBoolean("selected"));
		// A checked-out guest gets no checkbox, and pay_type shows the checkout-paid label.
		if (row.getBoolean("IsCheckout")) {
			ViewHelper.invisible(guest_selected);
			ViewHelper.setEText(v, R.id.pay_type,
					ViewHelper.getString(sContext, R.string.checkout_paid));
		}

		if (guest_selected != null) {
			guest_selected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = Integer.valueOf(v.getTag().toString());
					MyRow row = (MyRow) getGroup(position);
					// Only the data row is toggled. The next displayGroup call reads it back
					// through setChecked.
					if (row.getBoolean("selected")) {
						row.put("selected", false);
					} else {
						row.put("selected", true);
					}
				}
			});
		}

	}

	/**
	 * Fills one bill line from the child row at this group and child position.
	 */
	@Override
	protected void displayChild(View v, int groupPosition, int childPosition) {
		MyRow row = (MyRow) getChild(groupPosition, childPosition);
		ViewHelper.setEText(v, R.id.clubname, row.getString("BillShopName"));
		ViewHelper.setEText(v, R.id.order_no, row.getString("BillCode"));
		ViewHelper.setEText(v, R.id.dates, U.getDateTimeString(row.getString("BillDate")));
		ViewHelper.setEText(v, R.id.pay_type, row.getString("BillType"));
		ViewHelper.setEText(v, R.id.price,
				U.getSimplePrice(row.getString("TotalPayable")));
	}

}
