/*
 * Expandable list adapter for booking rows: each group shows club, order number, player count and
 * tee date with check-in, check-out and friend-binding buttons, and its single child shows a code
 * for the booking both as text and as a QR image built at size 500.
 */
package com.obnofen.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obnofen.domain.C;
import com.obnofen.hole19.R;
import com.obnofen.util.EncodingHandler;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.google.zxing.WriterException;

public class SelfAdapter extends BaseExpandableAdapter {

	public SelfAdapter(Context context) {
		super(context);
		layout_group = R.layout.item_self;
		layout_child = R.layout.item_self_code;
	}

	@Override
	protected void displayGroup(View v, int groupPosition, boolean isExpanded) {
		try {
			MyRow row = (MyRow) getGroup(groupPosition);
			ViewHelper.setEText(v, R.id.clubname, row.getString("ClubName"));
			ViewHelper.setEText(v, R.id.order_no, row.getString("OrderNo"));
			ViewHelper.setEText(v, R.id.booking_mum, row.getString("PlayerCount"));
			String date = U.getDateTimeString(row.getString("TtimeDate"));
			ViewHelper.setEText(v, R.id.date, date);
			View checkout = v.findViewById(R.id.checkout);
			View checkin = v.findViewById(R.id.checkin);
			View friend_bind = v.findViewById(R.id.friend_bind);
			// Each button carries its group position as a tag and uses this adapter as listener,
			// so a click can be mapped back to its row.
			checkout.setTag(groupPosition);
			checkin.setTag(groupPosition);
			friend_bind.setTag(groupPosition);
			checkout.setOnClickListener(this);
			checkin.setOnClickListener(this);
			friend_bind.setOnClickListener(this);
			
			// Friend binding is shown only on rows whose CustomerID equals C.session.m.Id.
			if(row.getString("CustomerID").equals(C.session.m.Id))
				ViewHelper.show(v, R.id.friend_bind);
			else
				ViewHelper.hide(v, R.id.friend_bind);
		} catch (Exception ex) {
			// Any failure is only logged, leaving the row partly filled.
			LogHelper.d(ex.getMessage());
		}
	}

	@Override
	protected void displayChild(View v, int groupPosition, int childPosition) {
		try {
			MyRow row = (MyRow) getGroup(groupPosition);
			int clubStatus = row.getInt("ClubStatus");
			String orderCode;
			// With ClubStatus 0 the code is the order number; otherwise the club card number, with
			// the locker number in parentheses when present, e.g. card C100 and locker 8 give
			// C100(8).
			if (clubStatus == 0)
				orderCode = row.getString("OrderNo");
			else {
				orderCode = row.getString("ClubCardNo");
				String lockerNo = row.getString("ClubLockerNo");
				if (!TextUtils.isEmpty(lockerNo))
					orderCode = String.format("%1s(%2s)", orderCode, lockerNo);
			}
			ViewHelper.setEText(v, R.id.clubname, row.getString("ClubName"));
			ViewHelper.setEText(v, R.id.order_code, orderCode);
			ViewHelper.setEText(v, R.id.tee_time,
					U.getDateTimeString(row.getString("TtimeDate")).substring(10));
			try {
				ImageView scan = (ImageView) v.findViewById(R.id.scan);
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
						orderCode, 500);
				scan.setImageBitmap(qrCodeBitmap);
				scan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageView img = (ImageView) v;
						img.setDrawingCacheEnabled(true);
						Bitmap bitmap = Bitmap
								.createBitmap(img.getDrawingCache());
						img.setDrawingCacheEnabled(false);
						Bundle b = new Bundle();
						b.putParcelable("bitmap", bitmap);
					}
				});
			} catch (WriterException e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			LogHelper.d(ex.getMessage());
		}
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the code view.
		return 1;
	}
}
