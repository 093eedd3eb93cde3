/*
 * Fills one match list item from a data row: the name, organizer and player counts, the guest and
 * member prices per person, the attendance date range, the match time and a poster image.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;

import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MatchAdapter extends BaseAdapter {

	public MatchAdapter(Context context, MyData data) {
		// Each row is shown with the item_match layout.
		super(context, R.layout.item_match, data);
	}

	protected void display(int position, View v, MyRow row) {
		// The base class handles the row first; the match-specific fields are set after it.
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.item_name, row.getString("MatchName"));
		ViewHelper
				.setEText(v, R.id.match_organizer, row.getString("Organization"));
		ViewHelper.setEText(v, R.id.player_left, row.getString("MatchPlayer"));
		ViewHelper.setEText(v, R.id.player_total, row.getString("PlanNumber"));

		String Price = U.getSimplePrice(row.getString("GuestPrice"));
		// Each price is first reduced by U.getSimplePrice, then placed into the money_person
		// format string.
		Price = String.format(getString(R.string.money_person), Price);
		ViewHelper.setEText(v, R.id.guest_price, Price);
		Price = U.getSimplePrice(row.getString("MemberPrice"));
		Price = String.format(getString(R.string.money_person), Price);
		ViewHelper.setEText(v, R.id.member_price, Price);

		// The attendance start and end dates are joined with a tilde.
		String dates = U.getDateString(row.getString("AttendStart")) + "~"
				+ U.getDateString(row.getString("AttendEnd"));
		ViewHelper.setEText(v, R.id.match_sign_time, dates);

		String str = U.getDateTimeString(row.getString("MatchTime"));
		ViewHelper.setEText(v, R.id.match_time, str);

		ViewHelper
				.setImage(v, R.id.booking_imageView, row.getString("MatchPoster"));
	}

}
