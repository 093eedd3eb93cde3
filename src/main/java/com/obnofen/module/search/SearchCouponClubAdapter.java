/*
 * Reuses BaseAdapter's item_search row and its default display step, then writes each row's
 * ClubName into the search_name view.
 */
package com.obnofen.module.search;

import android.content.Context;
import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

// 优惠券可用的球会
public class SearchCouponClubAdapter extends BaseAdapter {

	public SearchCouponClubAdapter(Context context, MyData data) {
		super(context, R.layout.item_search, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.search_name, row.getString("ClubName"));
	}
}
