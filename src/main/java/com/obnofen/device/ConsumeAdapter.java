/*
 * Binds guest consumption data to an expandable list. Each group row shows one guest's name,
 * total, paid and unpaid amounts, plus a selection checkbox, and each child row shows one bill for
 * that guest. The constructor picks the two layouts, and the base adapter calls displayGroup and
 * displayChild to fill them. The checkbox writes its state back into the group's MyRow under
 * "selected", so the selection is kept in the data, not in the view.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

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
	protected void displayGroup(View view, int groupPosition,
			boolean isExpanded) {
		MyRow group = (MyRow) getGroup(groupPosition);
		ViewHelper.setEText(view,R.id.guest_name,group.getString("GuestName"));
		ViewHelper.setEText(view,R.id.total_pay,U.getSimplePrice(group.getString("TotalPay")));
		ViewHelper.setEText(view,R.id.total_paid,U.getSimplePrice(group.getString("PayPrice")));
        ViewHelper.setEText(view,R.id.total_unpay,U.getSimplePrice(group.getString("NoPayPrice")));
		CheckBox guest_selected = (CheckBox)view.findViewById(R.id.guest_selected);
		// The group position is stored on the checkbox so the shared click listener can find the
		// row it belongs to.
		guest_selected.setTag(groupPosition);
		// The checked state is restored from the row data on every bind, so a view reused for
		// another group shows that group's selection.
		guest_selected.setChecked(group.getBoolean("selected"));
		
		if(group.getBoolean("IsCheckout")){
			ViewHelper.invisible(guest_selected);
			ViewHelper.setEText(view,R.id.pay_type,ViewHelper.getString(sContext, R.string.checkout_paid));
		}
	
		if(guest_selected != null){
			guest_selected.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Reads the tag back to flip "selected" on the clicked row, e.g. a tag of 2
					// toggles group 2.
					int groupPosition = Integer.valueOf(v.getTag().toString());
					MyRow row = (MyRow) getGroup(groupPosition);
					if(row.getBoolean("selected")){
						row.put("selected", false);
					}else{
						row.put("selected", true);
					}
				}
			});
		}
	}

	@Override
	protected void displayChild(View view, int groupPosition, int childPosition) {
		MyRow row = (MyRow) getChild(groupPosition, childPosition);
		
		ViewHelper.setEText(view,R.id.clubname,row.getString("BillShopName"));
		ViewHelper.setEText(view,R.id.order_no,row.getString("BillCode"));
		ViewHelper.setEText(view,R.id.dates,U.getDateTimeString(row.getString("BillDate")));

		ViewHelper.setEText(view,R.id.pay_type,row.getString("BillType"));
		ViewHelper.setEText(view,R.id.price,U.getSimplePrice(row.getString("TotalPayable")));
	}

}
