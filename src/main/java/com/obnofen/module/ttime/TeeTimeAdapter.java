/*
 * Draws one tee-time row. The static member flag picks the member-and-guest price layout or the
 * single price layout. Two rating bars show the spots: the filled bar shows the taken places, 4
 * minus LeftTee, and the empty bar offers the free ones. A user's non-zero choice on the empty bar
 * calls teetimeClick on the hosting TeeTimeActivity with the row position, which records the count
 * and redraws.
 */
package com.obnofen.module.ttime;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class TeeTimeAdapter extends BaseAdapter {
	/**
	 * Set by TeeTimeActivity from the GetMemberMsg result and shared by every instance.
	 */
	public static boolean IsMember;
	public TeeTimeAdapter(Context context, MyData data) {
		super(context, R.layout.item_teetime, data);
	}

	@Override
	protected void display(final int position, View v, MyRow o) {
		if(IsMember){
			ViewHelper.show(v, R.id.member_price_layout);
			ViewHelper.hide(v, R.id.price_layout);
			ViewHelper.setEText(v, R.id.member_price, getString(R.string.money_tip)
					+ U.getSimplePrice(o.getString("Price")) + getString(R.string.unit));
			ViewHelper.setEText(v, R.id.guest_price, getString(R.string.money_tip)
					+ U.getSimplePrice(o.getString("GuestPrice")) + getString(R.string.unit));
		}else{
			ViewHelper.hide(v, R.id.member_price_layout);
			ViewHelper.show(v, R.id.price_layout);
			ViewHelper.setEText(v, R.id.price, getString(R.string.money_tip)
					+ U.getSimplePrice(o.getString("Price")) + getString(R.string.unit));
		}
		
		ViewHelper.setEText(v, com.obnofen.common.R.id.time, o.getString("TeeTime"));
		final RatingBar rat_workoff = (RatingBar) v
				.findViewById(R.id.ratingBar_filled);
		final RatingBar rat_empty = (RatingBar) v
				.findViewById(R.id.ratingBar_empty);
		// 先去掉旧的监听, 以免代码设置星数时误触发选择
		rat_empty.setOnRatingBarChangeListener(null);
		// A step of 1 allows only whole player counts.
		rat_empty.setStepSize(1);
		// Recycled views get a new position on each display, so the listener reads the position
		// from the tag instead of capturing it.
		rat_empty.setTag(position);
		// Each slot holds 4 players. Example: LeftTee 3 gives 1 filled star and 3 selectable ones.
		// LeftTee 0 gives 4 filled and no selection. LeftTee 4 gives 4 selectable. Above 4, the
		// result is negative and falls to the all-selectable branch.
		int workoff = 4 - o.getInt("LeftTee");
		double	PlayerNumber=o.getDouble("PlayerNumber");
		if(workoff>0){
			if(workoff<4){
				ViewHelper.show(v, R.id.ratingBar_filled);
				ViewHelper.show(v, R.id.ratingBar_empty);
				rat_workoff.setNumStars(workoff);
				rat_empty.setNumStars(4-workoff);
				rat_empty.setRating((float) PlayerNumber);
			}else{
				ViewHelper.show(v, R.id.ratingBar_filled);
				ViewHelper.hide(v, R.id.ratingBar_empty);
				rat_workoff.setNumStars(4);
			}
		}else{
			ViewHelper.hide(v, R.id.ratingBar_filled);
			ViewHelper.show(v, R.id.ratingBar_empty);
			rat_empty.setNumStars(4);
			rat_empty.setRating((float) PlayerNumber);
		}
		
		// Attached only after the rating is set, so redrawing the row cannot count as a user
		// choice.
		rat_empty.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// A zero rating is ignored. sContext must be a TeeTimeActivity for the cast to
				// work.
				if(rating!=0){
					((TeeTimeActivity)sContext).teetimeClick((Integer)ratingBar.getTag(),rating);
				}
			}
		});
	}
}
