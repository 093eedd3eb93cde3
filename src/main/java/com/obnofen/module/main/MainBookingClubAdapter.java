/*
 * Binds each booking-club row to one list item, showing name, price, image and ground style. It
 * shows a members-only badge when OpenGuest is "0". The tee-time button is disabled and relabelled
 * when IsClosure is 1. The button is tagged with its position and clicks go to the adapter itself.
 * Four promotion badges are reset and then shown from the comma-separated counts in TagName.
 */
package com.obnofen.module.main;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MainBookingClubAdapter extends BaseAdapter {
	public MainBookingClubAdapter(Context context, MyData data) {
		super(context, R.layout.item_main_booking_clubs, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		String Price = row.getString("Price");
		ViewHelper.setEText(v, R.id.name, row.getString("ClubName"));
		ViewHelper.setEText(v, R.id.price, U.getSimplePrice(Price));
		// The digs field always shows the fixed text 18, never a value from the row.
		ViewHelper.setEText(v, R.id.digs, "18");
		ViewHelper.setImage(v, R.id.booking_imageView, row.getString("ListImg"));
		ViewHelper.setEText(v, R.id.near_ground_style, row.getString("GroundStyle"));

		// Only the exact value "0" shows the members-only layout; any other value hides it.
		if(row.getString("OpenGuest").equals("0")){
			ViewHelper.show(v,R.id.layout_booking_only_member);
		}else{
			ViewHelper.hide(v,R.id.layout_booking_only_member);
		}

		Button teetime=(Button) v.findViewById(R.id.see_ttime);
		if(row.getInt("IsClosure") == 1){
			teetime.setEnabled(false);
			teetime.setText(getString(R.string.club_closure));
		}else{
			teetime.setEnabled(true);
			teetime.setText(getString(R.string.package_booking));
		}
		// The position tag lets the adapter, as the shared listener, tell which row's button was
		// pressed.
		teetime.setTag(position);
		teetime.setOnClickListener(this);
		getTagName(v, row);
	}
	private void getTagName(View v, MyRow row){
		String [] TagName = row.getString("TagName").split("\\,");
		// All four badges are hidden first so that a recycled item view keeps no badge from an
		// earlier row.
		ViewHelper.hide(v, R.id.give1);
		ViewHelper.hide(v, R.id.derate1);
		ViewHelper.hide(v, R.id.remission1);
		ViewHelper.hide(v, R.id.free1);
		// At least four fields are needed, e.g. "2,0,1,0" shows give1 and remission1; a blank
		// first field leaves every badge hidden.
		if(TagName != null && TagName.length >= 4){
			if(TagName[0].trim().length() != 0){
				if(Integer.parseInt(TagName[0].trim()) > 0){
					ViewHelper.show(v, R.id.give1);
				}
				if(Integer.parseInt(TagName[1].trim()) > 0){
					ViewHelper.show(v, R.id.derate1);
				}
				if(Integer.parseInt(TagName[2].trim()) > 0){
					ViewHelper.show(v, R.id.remission1);
				}
				if(Integer.parseInt(TagName[3].trim()) > 0){
					ViewHelper.show(v, R.id.free1);
				}
			}
		}

	}
}
