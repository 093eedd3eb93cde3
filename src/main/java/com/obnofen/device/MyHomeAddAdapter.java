/*
 * Fills one list row per club with its name, its picture and a toggle button whose label and
 * background depend on whether the club is already bound. The button reports clicks to the adapter
 * itself, which gets the row data from the button's tag.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;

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
		
		ViewHelper.setEText(v, R.id.near_club_name, row.getString("ClubName"));
		ViewHelper.setImage(v, R.id.near_imageView, row.getString("Picture"));
		
		// 0 按钮文字："添加到我的会所"
		// 1 按钮文字："从我的会所删除"
		View myhome_add = v.findViewById(R.id.myhome_add);
		
		// Only the exact string "1" counts as bound and gives the delete label; any other value
		// shows the add label.
		if(row.getString("IsBind").equals("1")){
			ViewHelper.setEText(v, R.id.myhome_add, getString(R.string.myhome_delete));
			ViewHelper.setBgResource(v, R.id.myhome_add, R.drawable.selector_orangered_rec);
		}else {
			ViewHelper.setEText(v, R.id.myhome_add, getString(R.string.myhome_add2));
			ViewHelper.setBgResource(v, R.id.myhome_add, R.drawable.selector_yellow_rec);
		}
		
		// The whole row, not the position, is stored as the tag, so the click handler can read the
		// club's data directly.
		myhome_add.setTag(row);
		
		myhome_add.setOnClickListener(this);
	}
}
