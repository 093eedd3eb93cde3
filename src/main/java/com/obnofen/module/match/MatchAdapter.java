/*
 * Fills one match list row from a data record, putting its name, organizer, player counts,
 * address, guest and member prices, sign-up window and match time into text views, and loading its
 * poster image.
 */
package com.obnofen.module.match;

import android.content.Context;
import android.view.View;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MatchAdapter extends BaseAdapter {

    /**
     * Gives the base adapter the item_match layout and the rows it will display.
     */
    public MatchAdapter(Context context, MyData data) {
        super(context, R.layout.item_match, data);
    }

    @Override
    protected void display(int position, View v, MyRow row) {
        super.display(position, v, row);
        // 名称
        ViewHelper.setEText(v, R.id.item_name, row.getString("MatchName"));
        // 主办单位
        ViewHelper.setEText(v, R.id.match_organizer,
                row.getString("Organization"));
        // 参赛球员
        ViewHelper.setEText(v, R.id.player_left, row.getString("MatchPlayer"));
        // 招募球员
        ViewHelper
                .setEText(v, R.id.player_total, row.getString("PlanNumber"));
        // 地址
        ViewHelper.setEText(v, R.id.match_address, row.getString("Address"));
        // 客人价格
        String Price = U.getSimplePrice(row.getString("GuestPrice"));
        // The simplified guest price is put into the money_person format string, giving the
        // per-person text.
        Price = String.format(getString(R.string.money_person), Price);
        ViewHelper.setEText(v, R.id.guest_price, Price);
        // 会员价格
        Price = U.getSimplePrice(row.getString("MemberPrice"));
        // The member price is formatted the same way, so both prices use the same wording.
        Price = String.format(getString(R.string.money_person), Price);
        ViewHelper.setEText(v, R.id.member_price, Price);
        // 报名时间
        String dates = U.getDateString(row.getString("AttendStart")) + "~"
                + U.getDateString(row.getString("AttendEnd"));
        // The sign-up dates are joined by "~" as start~end.
        ViewHelper.setEText(v, R.id.match_sign_time, dates);
        // 赛事时间
        String str = U.getDateTimeString(row.getString("MatchTime"));
        // The match time uses getDateTimeString, while the sign-up dates use getDateString.
        ViewHelper.setEText(v, R.id.match_time, str);

        // 加载图片
        ViewHelper.setImage(v, R.id.booking_imageView,
                row.getString("MatchPoster"));
    }
}
