/*
 * Fills one order list item for three order kinds chosen by search_type: 1 for tee-time games, 2
 * for packages and 3 for matches. Each kind reads its own field names into the same name, number,
 * time, price and status views. The pay button gets this adapter as its click listener and the row
 * as its tag, so a click can recover the order. Whether the button shows depends on each kind's
 * own status field. Any other search_type leaves only the base display and the listener applied.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MyOrderAdapter extends BaseAdapter {

	public MyOrderAdapter(Context context, MyData data) {
		super(context, R.layout.order_item, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);

		// Selects which set of row fields fills the shared views below.
		int search_type = row.getInt("search_type");
		Button pay_immediate = (Button) v.findViewById(R.id.pay_immediate);
		// The adapter itself handles the click; each branch sets the tag to its row.
		pay_immediate.setOnClickListener(this);

		switch (search_type) {
		case 1:// Ttime牌局
			// 会所名称
			ViewHelper.setEText(v, R.id.item_name, row.getString("ClubName"));
			// 订单号
			ViewHelper.setEText(v, R.id.order_no, row.getString("OrderID"));
			// 订单金额
			String teePrice = U.getSimplePrice(row.getString("TotalPayable"));
			ViewHelper.setEText(v, R.id.order_price, teePrice);
			// 订单时间
			String playTime = U.getDateTimeString(row.getString("TtimeDate"));
			ViewHelper.setEText(v, R.id.order_time, playTime);
			ViewHelper.setEText(v, R.id.tv_order_time,
					getString(R.string.play_time2));
			// 订单状态
			ViewHelper.setEText(v, R.id.pay_state, row.getString("OrderStatus"));
			// 立即支付按钮状态
			ViewHelper.setEText(v, R.id.pay_immediate,
					R.string.pay_immediate);
			// IsAAPay在同步狀態時使用，0表示是一般付款，1表示是AA付款
			row.put("IsAAPay", 0);
			// The tag is the row itself, so the IsAAPay flag written just above, default 0,
			// travels with it to the click.
			pay_immediate.setTag(row);

			int isMain = row.getInt("IsMain");// IsMain==0：预约人
			int AAStatus = row.getInt("AAStatus");
			int order_status = row.getInt("PayStatue");// 0.预付款 1.全款 5.已支付
			
			// PayStatue 0 or 5 shows the normal pay button. With PayStatue 1, IsMain 0 and
			// AAStatus 2, the AA label is used and IsAAPay becomes 1. With PayStatue 1 and IsMain
			// 1, the button is made invisible.
			if (order_status == 0 || order_status == 5) {// 0.预付款 1.全款 5.已支付
				ViewHelper.show(pay_immediate);
			} else if (order_status == 1 && isMain == 0 && AAStatus > 0) {
				ViewHelper.setEText(v, R.id.pay_immediate,
						R.string.pay_immediate_aa);
				row.put("IsAAPay", 1);
				ViewHelper.show(pay_immediate);
			} else {
				ViewHelper.invisible(pay_immediate);
			}
			// 预约人标注
			if (isMain == 0) {
				// The booker marker is shown only when IsMain is 0.
				ViewHelper.show(v, R.id.tv_is_main);
			} else {
				ViewHelper.hide(v, R.id.tv_is_main);
			}
			break;
		case 2:// Ttime套餐
			ViewHelper.setEText(v, R.id.item_name, row.getString("ProName"));
			ViewHelper.setEText(v, R.id.order_no, row.getString("Sid"));
			String packageOrderTime = U.getDateTimeString(row.getString("CreateTime"));
			ViewHelper.setEText(v, R.id.order_time, packageOrderTime);
			ViewHelper.setEText(v, R.id.tv_order_time,
					getString(R.string.order_time));
			String packagePrice = U.getSimplePrice(row.getString("Price"));
			ViewHelper.setEText(v, R.id.order_price, packagePrice);
			ViewHelper.setEText(v, R.id.pay_state,
					row.getString("OrderStatusStr"));

			pay_immediate.setTag(row);
			// 0.未审核 1.不通过 2.已通过 3.删除
			int order_status2 = row.getInt("OrderStatus");
			// Only OrderStatus 0 shows the pay button; values 1, 2 and 3 make it invisible.
			if (order_status2 == 0) {
				ViewHelper.show(pay_immediate);
			} else if (order_status2 == 1) {
				ViewHelper.invisible(pay_immediate);
			} else if (order_status2 == 2) {
				ViewHelper.invisible(pay_immediate);
			} else if (order_status2 == 3) {
				ViewHelper.invisible(pay_immediate);
			}
			break;
		case 3:// Ttime赛事
			ViewHelper.setEText(v, R.id.item_name, row.getString("MatchName"));
			ViewHelper.setEText(v, R.id.order_no, row.getString("ID"));
			String matchOrderTime = U.getDateTimeString(row.getString("CreateTime"));
			ViewHelper.setEText(v, R.id.order_time, matchOrderTime);
			ViewHelper.setEText(v, R.id.tv_order_time,
					getString(R.string.order_time));
			String matchPrice = U.getSimplePrice(row.getString("Amount"));
			ViewHelper.setEText(v, R.id.order_price, matchPrice);
			ViewHelper.setEText(v, R.id.pay_state,
					row.getString("PayStatusName"));
			pay_immediate.setTag(row);
			// 0.未交款 1.部分交款 2.已交款
			int order_status3 = row.getInt("PayStatus");
			// Only PayStatus 0 shows the pay button; partial or full payment makes it invisible.
			if (order_status3 == 0) {
				ViewHelper.show(pay_immediate);
			}else {
				ViewHelper.invisible(pay_immediate);
			}
			break;
		}
	}

	/**
	 * Holds the text view for the booker marker.
	 */
	static final class ViewHolder {
		TextView tv_is_main;// "预约人"标注
	}
}
