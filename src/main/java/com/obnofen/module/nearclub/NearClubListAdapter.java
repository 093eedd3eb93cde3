/*
 * Fills a nearby-club list item from one row: the text fields, the image, and promotion badges
 * parsed from TagName. The navigation and booking buttons share the adapter itself as their click
 * listener and carry their row position as a tag.
 */
package com.obnofen.module.nearclub;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class NearClubListAdapter extends BaseAdapter {


    public NearClubListAdapter(Context context, MyData data) {
        super(context, R.layout.activity_near_club_item, data);
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);
        ViewHelper.setEText(v, R.id.near_club_name, row.getString("ClubName"));
        ViewHelper.setEText(v, R.id.near_ground_style, row.getString("GroundStyle"));
        ViewHelper.setEText(v, R.id.price, U.getSimplePrice(row.getString("Price")));
        ViewHelper.setEText(v, R.id.cityName, row.getString("CityName"));
        ViewHelper.setEText(v, R.id.near_distance, U.getSimplePrice(row.getString("Distance")));
        ViewHelper.setImage(v, R.id.near_imageView, row.getString("SmallImg"));
        View btn_navi = v.findViewById(R.id.btn_navi);
        // The position tag lets the one shared listener tell which row's button was pressed.
        btn_navi.setTag(position);
        btn_navi.setOnClickListener(this);   
  	  
        Button teetime = (Button) v.findViewById(R.id.booking_ttime);
        teetime.setTag(position);
        teetime.setOnClickListener(this);
        
        getTagName(v, row);
    }
    
    private void getTagName(View v, MyRow row){
    	// 0赠，1减，2免，3送
        String[] TagName = row.getString("TagName").split("\\,");
        // All four badges are hidden first, so any early return below leaves the row with none
        // shown.
        ViewHelper.hide(v, R.id.give2);     
        ViewHelper.hide(v, R.id.derate2);
        ViewHelper.hide(v, R.id.remission2);
        ViewHelper.hide(v, R.id.free2);

        if(TagName == null)             
        	return;
        
        // Fewer than four comma-separated parts, or a blank first part, show no badges.
        if(TagName.length<4)
        	return;
        
        if(TagName[0].trim().length()==0)
        	return;

        // Each part is a count, and a badge shows when its count is above zero; for example
        // "1,0,0,2" shows give2 and free2 only.
        if(Integer.parseInt(TagName[0].trim())>0)
        	ViewHelper.show(v, R.id.give2);     
        if(Integer.parseInt(TagName[1].trim())>0)
        	ViewHelper.show(v, R.id.derate2);
        if(Integer.parseInt(TagName[2].trim())>0)
        	ViewHelper.show(v, R.id.remission2);
        if(Integer.parseInt(TagName[3].trim())>0)
        	ViewHelper.show(v, R.id.free2);
    }

}
