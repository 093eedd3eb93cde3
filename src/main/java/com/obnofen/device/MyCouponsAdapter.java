/*
 * A list adapter that fills each coupon item from a MyRow and picks the ticket background and
 * selection checkbox by the type given at construction. For type 1 (unused), the ticket is pink
 * when UseStatusDiff is 1; otherwise it is red for a positive UseRange and blue for zero or less.
 * Type 2 (used) is always gray, and any other type uses the red/blue rule. Only type 3 shows the
 * checkbox, and it is checked for the item whose position equals selected.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MyCouponsAdapter extends BaseAdapter {
	private int type;
	/**
	 * Position of the chosen coupon in type 3 mode. The default -1 matches no position, so no item
	 * starts checked.
	 */
	public int selected = -1;

	public MyCouponsAdapter(Context context, MyData data, int type) {
		super(context, R.layout.item_mycoupons, data);
		this.type = type;
	}

	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.coupon_price, U.getSimplePrice(row.getString("Amount")));
		ViewHelper.setEText(v, R.id.coupon_name, row.getString("UseRangeStr"));
		ViewHelper.setEText(v, R.id.coupon_range, row.getString("ClubRange"));
		// Validity is shown as the two formatted dates joined by "~".
		String dates = U.getDateString(row.getString("ValidFrom")) + "~" + U.getDateString(row.getString("ValidTo"));
		ViewHelper.setEText(v, R.id.coupon_date, dates);
		ViewHelper.setEText(v, R.id.coupon_status, row.getString("UseStatusStr"));
		int UseRange = row.getInt("UseRange");//优惠券使用范围
		int UseStatus = row.getInt("UseStatus");//优惠券使用状态
		int UseStatusDiff = row.getInt("UseStatusDiff");
		// Example: type 1 with UseStatusDiff 0 and UseRange 3 gets ticket_red; the same coupon
		// with UseRange 0 gets ticket_blue.
		if (type==1) {//未使用
			if (UseStatusDiff==1) {
				ViewHelper.setBgResource(v, R.id.layout_coupon_bg, R.drawable.ticket_pink);
			}
			else{
				if (UseRange>0) {
					ViewHelper.setBgResource(v, R.id.layout_coupon_bg, R.drawable.ticket_red);
				}
				else{
					ViewHelper.setBgResource(v, R.id.layout_coupon_bg, R.drawable.ticket_blue);
				}
			}
			
		}
		else if (type==2) {//使用过的
			ViewHelper.setBgResource(v, R.id.layout_coupon_bg, R.drawable.ticket_gray);
		}
		else{//选择新建的支付订单时使用优惠券
			if (UseRange>0) {
				ViewHelper.setBgResource(v, R.id.layout_coupon_bg, R.drawable.ticket_red);
			}
			else{
				ViewHelper.setBgResource(v, R.id.layout_coupon_bg, R.drawable.ticket_blue);
			}
			
		}
		
		// Types 1 and 2 hide the selection layout entirely, while type 3 shows it and sets the
		// checkbox.
		if (type==3) {//选择新建的支付订单时使用优惠券
			CheckBox coupon_selected = (CheckBox)v.findViewById(R.id.coupon_selected);
			// Setting the checkbox in both branches keeps a reused item view from showing an old
			// check mark.
			if (selected==position) {
				coupon_selected.setChecked(true);
			}
			else{
				coupon_selected.setChecked(false);
			}
		}
		else{
			ViewHelper.hide(v, R.id.layout_selected);
		}
	}
}
