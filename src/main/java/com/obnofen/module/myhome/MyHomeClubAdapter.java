/*
 * Renders one bound club per row with four action views, each tagged with the row's position and
 * given the adapter as its click listener.
 */
package com.obnofen.module.myhome;

import android.content.Context;
import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyHomeClubAdapter extends BaseAdapter {

	public MyHomeClubAdapter(Context context, MyData data) {
		super(context, R.layout.item_myhome_club, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.home_club_name,
				row.getString("ClubName"));
		ViewHelper.setImage(v, R.id.home_image,
				row.getString("Picture"));
		View default_image=v.findViewById(R.id.default_image);
		View remove_image=v.findViewById(R.id.remove_image);
		View sale_bills=v.findViewById(R.id.sale_bills);
		View account_bills=v.findViewById(R.id.account_bills);
		// Tags carry the position as an Integer; the activity casts them back to index clubData,
		// so they must stay Integer.
		default_image.setTag(Integer.valueOf(position));
		remove_image.setTag(Integer.valueOf(position));
		sale_bills.setTag(Integer.valueOf(position));
		account_bills.setTag(Integer.valueOf(position));
		default_image.setOnClickListener(this);
		remove_image.setOnClickListener(this);
		sale_bills.setOnClickListener(this);
		account_bills.setOnClickListener(this);
		 // IsDefault picks the icon background. Both branches set it, so the view never keeps a
		 // background from an earlier row it showed.
		 if(row.getBoolean("IsDefault")){
        	ViewHelper.setBgResource(v, R.id.default_image, R.drawable.homedef);
        }else{
        	 ViewHelper.setBgResource(v, R.id.default_image, R.drawable.homenormal);
        }
	}
}
