/*
 * Fills each club row of a MyData set into the item_main_booking_clubs layout and sets up its
 * tee-time button, whose clicks go to the adapter itself with the row position as the tag.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.View;
import android.widget.Button;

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
        ViewHelper.setEText(v, R.id.digs, "18");
        ViewHelper.setImage(v, R.id.booking_imageView, row.getString("BigImg"));
        // Each branch sets visibility explicitly, so a row with OpenGuest "0" shows the
        // members-only block and any other value hides it.
        if (row.getString("OpenGuest").equals("0")) {
            ViewHelper.show(v, R.id.layout_booking_only_member);
        } else {
            ViewHelper.hide(v, R.id.layout_booking_only_member);
        }
        Button teetime = (Button) v.findViewById(R.id.see_ttime);
        // An IsClosure of 1 disables the button and labels it as closed; any other value enables
        // it again with the tee-time label.
        if (row.getInt("IsClosure") == 1) {
            teetime.setEnabled(false);
            teetime.setText(getString(R.string.club_closure));
        } else {
            teetime.setEnabled(true);
            teetime.setText(getString(R.string.booking_ttime));
        }

        teetime.setTag(position);
        teetime.setOnClickListener(this);
    }
}
