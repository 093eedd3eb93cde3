/*
 * Fills one row of an order list from a MyRow, with three layouts chosen by the row's search_type
 * (1, 2 or 3), each reading its own field names for name, number, time, price and status. The
 * shared "pay_immediate" button has the adapter as its click listener and carries the row as its
 * tag, so whoever handles the click reads the same row object the adapter just adjusted. For type
 * 1 the adapter also writes an "IsAAPay" flag into that row and toggles the tv_is_main label.
 */
package com.obnofen.module.myorder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MyOrderAdapter extends BaseAdapter {
    public MyOrderAdapter(Context context, MyData dataSource) {
        super(context, R.layout.order_item, dataSource);
    }

    static final class ViewHolder {
        TextView tv_is_main;
    }

    @Override
    protected void display(int position, View layout, MyRow row) {
        super.display(position, layout, row);
        int search_type = row.getInt("search_type");
        Button pay_immediate = (Button) layout.findViewById(R.id.pay_immediate);
        // Registered on every display, so a recycled row view always reports clicks to this
        // adapter.
        pay_immediate.setOnClickListener(this);
        String Price;
        if (search_type == 1) {

            ViewHelper.setEText(layout, R.id.item_name, row.getString("ClubName"));
            ViewHelper.setEText(layout, R.id.order_no, row.getString("OrderID"));


            Price = U.getSimplePrice(row.getString("TotalPayable"));
            ViewHelper.setEText(layout, R.id.order_price, Price);

            String time = U.getDateTimeString(row.getString("TtimeDate"));
            ViewHelper.setEText(layout, R.id.order_time, time);
            ViewHelper.setEText(layout, R.id.tv_order_time, R.string.play_time2);
            ViewHelper.setEText(layout, R.id.pay_state, row.getString("OrderStatus"));
            ViewHelper.setEText(layout, R.id.pay_immediate, R.string.pay_immediate);

            // Reset on every display before the checks below, so a flag of 1 left from an earlier
            // pass does not survive once the status no longer qualifies.
            row.put("IsAAPay", 0);
            // The tag is the row object itself, so the later put of "IsAAPay" is still seen
            // through the tag.
            pay_immediate.setTag(row);

            int isMain = row.getInt("IsMain");
            int AAStatus = row.getInt("AAStatus");
            int order_status = row.getInt("PayStatue");
            // PayStatue 0 or 5 shows the normal pay button.
            if (order_status == 0 || order_status == 5) {
                ViewHelper.show(pay_immediate);
            } else {
                ViewHelper.invisible(pay_immediate);
                // Status 1, IsMain 0 and AAStatus above zero relabels the button as the AA pay
                // action and flags the row, e.g. 1, 0, 2 gives the AA button with IsAAPay 1.
                if (order_status == 1 && isMain == 0 && AAStatus > 0) {
                    ViewHelper.setEText(layout, R.id.pay_immediate, R.string.pay_immediate_aa);
                    row.put("IsAAPay", 1);
                    ViewHelper.show(pay_immediate);
                }
            }
            // IsMain 0 shows the tv_is_main label; any other value hides it.
            if (isMain == 0) {
                ViewHelper.show(layout, R.id.tv_is_main);

            } else {
                ViewHelper.hide(layout, R.id.tv_is_main);
            }
        } else if (search_type == 2) {
            ViewHelper.setEText(layout, R.id.item_name, row.getString("ProName"));
            ViewHelper.setEText(layout, R.id.order_no, row.getString("Sid"));

            String time = U.getDateTimeString(row.getString("CreateTime"));
            ViewHelper.setEText(layout, R.id.order_time, time);
            ViewHelper.setEText(layout, R.id.tv_order_time, R.string.order_time);

            Price = U.getSimplePrice(row.getString("Price"));
            ViewHelper.setEText(layout, R.id.order_price, Price);

            ViewHelper.setEText(layout, R.id.pay_state, row.getString("OrderStatusStr"));

            pay_immediate.setTag(row);

            // Only status 0 offers payment; 1, 2 and 3 make the button invisible.
            int order_status = row.getInt("OrderStatus");
            if (order_status == 0) {
                ViewHelper.show(pay_immediate);
            } else if (order_status == 1) {
                ViewHelper.invisible(pay_immediate);
            } else if (order_status == 2) {
                ViewHelper.invisible(pay_immediate);
            } else if (order_status == 3) {
                ViewHelper.invisible(pay_immediate);
            }

        } else if (search_type == 3) {

            ViewHelper.setEText(layout, R.id.item_name, row.getString("MatchName"));
            ViewHelper.setEText(layout, R.id.order_no, row.getString("ID"));

            String time = U.getDateTimeString(row.getString("CreateTime"));
            ViewHelper.setEText(layout, R.id.order_time, time);
            ViewHelper.setEText(layout, R.id.tv_order_time, R.string.order_time);

            Price = U.getSimplePrice(row.getString("Amount"));
            ViewHelper.setEText(layout, R.id.order_price, Price);

            ViewHelper.setEText(layout, R.id.pay_state, row.getString("PayStatusName"));
            pay_immediate.setTag(row);
            // Any PayStatus other than 0 makes the button invisible.
            int order_status = row.getInt("PayStatus");
            if (order_status == 0) {
                ViewHelper.show(pay_immediate);
            } else {
                ViewHelper.invisible(pay_immediate);
            }
        }
    }
}
