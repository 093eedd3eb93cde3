/*
 * Renders one bindable club per row: its name, its picture, and a button whose label depends on
 * IsBind.
 */
package com.obnofen.module.myhome;

import android.content.Context;
import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MyHomeAddAdapter extends BaseAdapter {

	public MyHomeAddAdapter(Context context, MyData data) {
		super(context, R.layout.item_myhome_add, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		ViewHelper.setEText(v, R.id.near_club_name,
				row.getString("ClubName"));
		ViewHelper.setImage(v, R.id.near_imageView,
				row.getString("Picture"));
		View myhome_add=v.findViewById(R.id.myhome_add);
		
		// "1" marks a bound club, shown as a remove button with a different background; any other
		// value shows the add label.
		if(row.getString("IsBind").equals("1")){
    		 ViewHelper.setEText(v, R.id.myhome_add,R.string.myhome_delete);
    		 ViewHelper.setBgResource(v, R.id.myhome_add, R.drawable.selector_orangered_rec);

    	 }else{
    	  ViewHelper.setEText(v, R.id.myhome_add,R.string.myhome_add2);
    	 }
		// The row itself is the tag, so the click handler gets the full MyRow rather than a
		// position.
		myhome_add.setTag(row);
		myhome_add.setOnClickListener(this);
	}
}
