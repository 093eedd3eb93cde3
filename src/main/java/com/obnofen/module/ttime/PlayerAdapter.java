/*
 * Builds each player row in code rather than from a layout, which is why the base gets layout id
 * 0. A row holds a weighted name view; for types other than 3 it also holds a price view and a
 * button whose clicks go to this adapter. The button is tagged with the row position.
 */
package com.obnofen.module.ttime;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;

/**
 * 预订球员列表(type: 1 开球时间预订, 2 球会预订, 3 赛事报名)
 * 每行: 球员姓名、价格、绑定/解绑球友按钮(赛事只列姓名)
 */
public class PlayerAdapter extends BaseAdapter {
	private int type;

	public PlayerAdapter(Context context, MyData data, int type) {
		super(context, 0, data);
		this.type = type;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			LinearLayout layout = new LinearLayout(sContext);
			int pad = U.getPixel(sContext, 10);
			layout.setPadding(pad, pad, pad, pad);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.addView(new TextView(sContext), new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// type is fixed for the adapter, so recycled rows always have the children this branch
			// created.
			if (type != 3) {
				layout.addView(new TextView(sContext));
				Button btn = new Button(sContext);
				btn.setOnClickListener(this);
				layout.addView(btn);
			}
			v = layout;
		}
		MyRow row = getItem(position);
		ViewGroup layout = (ViewGroup) v;
		((TextView) layout.getChildAt(0)).setText(row.getString("PlayerName"));
		if (type != 3) {
			((TextView) layout.getChildAt(1)).setText(getString(R.string.money_tip)
					+ U.getSimplePrice(row.getString("Price")));
			// 未绑定球友时选球友,已绑定时解绑
			Button btn = (Button) layout.getChildAt(2);
			// An empty CustomerID shows the bind label, and any other value shows the delete
			// label.
			btn.setText(row.getString("CustomerID").isEmpty() ? R.string.friend_order_bind : R.string.myhome_delete);
			// The position tag lets the shared click handler find the row.
			btn.setTag(position);
		}
		return v;
	}
}
