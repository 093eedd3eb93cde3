/*
 * Binds one club row to its list item: the name, plus one label for each facility type found in
 * the Type string.
 */
package com.obnofen.module.nearclub;

import android.content.Context;
import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class MultiPlayClubListAdapter extends BaseAdapter {


    public MultiPlayClubListAdapter(Context context, MyData data) {
        super(context, R.layout.activity_multiplay_club_item, data);
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);
        ViewHelper.setEText(v, R.id.club_name, row.getString("ClubName"));
        /**
         * 0：外场；1：内场；2：云室
         */
        String Type = row.getString("Type");
        // Type is matched by substring, so a value such as "0,2" shows the first and third labels
        // and hides the second; each label is set shown or hidden on every call, so it reflects
        // only this row.
        if(Type.contains("0"))
            ViewHelper.show(v, R.id.tv_type1);
        else ViewHelper.hide(v, R.id.tv_type1);
        if(Type.contains("1"))
            ViewHelper.show(v, R.id.tv_type2);
        else ViewHelper.hide(v, R.id.tv_type2);
        if(Type.contains("2"))
            ViewHelper.show(v, R.id.tv_type3);
        else ViewHelper.hide(v, R.id.tv_type3);


    }

}
