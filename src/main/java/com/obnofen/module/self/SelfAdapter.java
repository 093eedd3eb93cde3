/*
 * Binds an expandable list in which each group row is one order and each group has exactly one
 * child, a panel with a QR code for that order. displayGroup fills the order's club name, order
 * number, player count and time, and wires four action views back to the adapter itself as click
 * listener, each tagged with its group position. ClubStatus decides both parts: status 2 greys out
 * and disables three actions and leaves the child panel unfilled, status 0 encodes OrderNo and
 * status 1 encodes ClubCardNo. The friend-bind action shows only when the order's CustomerID
 * matches the session member's Id.
 */
package com.obnofen.module.self;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obnofen.device.BaseExpandableAdapter;
import com.obnofen.domain.C;
import com.obnofen.hole19.R;
import com.obnofen.util.EncodingHandler;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.google.zxing.WriterException;

public class SelfAdapter extends BaseExpandableAdapter {

	/**
	 * The two layout ids set here are what the base class inflates for group rows and child rows.
	 */
	public SelfAdapter(Context context) {
		super(context);
		layout_group = R.layout.item_self;
		layout_child = R.layout.item_self_code;
	}

	@Override
	protected void displayGroup(View view, int position, boolean isexpand) {
		try {
			MyRow row = (MyRow) getGroup(position);
			// 球场名称
			ViewHelper.setEText(view, R.id.clubname, row.getString("ClubName"));
			// 订单号
			ViewHelper.setEText(view, R.id.order_no, row.getString("OrderNo"));
			// 订单人数
			ViewHelper.setEText(view, R.id.booking_mum, row.getString("PlayerCount"));
			// 订单时间
			String date = U.getDateTimeString(row.getString("TtimeDate"));
			ViewHelper.setEText(view, R.id.date, date);
			View checkout = view.findViewById(R.id.checkout);
			View checkin = view.findViewById(R.id.checkin);
			View friend_bind = view.findViewById(R.id.friend_bind);
			View pay = view.findViewById(R.id.pay_for_another);
			// 设置tag
			checkout.setTag(position);
			checkin.setTag(position);
			friend_bind.setTag(position);
			pay.setTag(position);
			checkout.setOnClickListener(this);
			checkin.setOnClickListener(this);
			friend_bind.setOnClickListener(this);
			pay.setOnClickListener(this);
			// Both branches set enabled state and colour on all three actions and their icons, so
			// the result never depends on what the view showed before.
			if (row.getInt("ClubStatus") == 2) {
				// 暂存单不能点击
				friend_bind.setEnabled(false);
				checkin.setEnabled(false);
				checkout.setEnabled(false);
				view.findViewById(R.id.img_friend_bind).setEnabled(false);
				view.findViewById(R.id.img_checkin).setEnabled(false);
				view.findViewById(R.id.img_checkout).setEnabled(false);
				ViewHelper.setEColor(view, R.id.txt_friend_bind, R.color.gray);
				ViewHelper.setEColor(view, R.id.txt_checkin, R.color.gray);
				ViewHelper.setEColor(view, R.id.txt_checkout, R.color.gray);
			} else {
				friend_bind.setEnabled(true);
				checkin.setEnabled(true);
				checkout.setEnabled(true);
				view.findViewById(R.id.img_friend_bind).setEnabled(true);
				view.findViewById(R.id.img_checkin).setEnabled(true);
				view.findViewById(R.id.img_checkout).setEnabled(true);
				ViewHelper.setEColor(view, R.id.txt_friend_bind, R.color.friend_bind);
				ViewHelper.setEColor(view, R.id.txt_checkin, R.color.orangered);
				ViewHelper.setEColor(view, R.id.txt_checkout, R.color.yellow_10);
			}
			// Only the order's booker sees the friend-bind action; for anyone else it is hidden.
			if (row.getString("CustomerID").equals(C.session.m.Id)) {
				// 我是预约人
				ViewHelper.show(view, R.id.friend_bind);
			} else {
				ViewHelper.hide(view, R.id.friend_bind);
			}
		} catch (Exception ex) {
			LogHelper.d(ex.getMessage());
		}
	}

	@Override
	protected void displayChild(View view, int gposition, int position) {
		try {

			// The child reads its data from the group row, since each group has a single child.
			MyRow row = (MyRow) getGroup(gposition);
			// The encoded code depends on status; a status other than 0, 1 or 2 leaves it empty.
			String orderCode = "";
			int status = row.getInt("ClubStatus");
			if (status == 0) {
				// 未结账的用订单号
				orderCode = row.getString("OrderNo");
			} else if (status == 1) {
				// 已结账的用卡号
				orderCode = row.getString("ClubCardNo");
			} else if (status == 2) {
				// 暂存单不显示二维码
				return;
			}
			// 球场名称
			ViewHelper.setEText(view, R.id.clubname, row.getString("ClubName"));
			// 订单号
			ViewHelper.setEText(view, R.id.order_code, orderCode);
			// 储物柜号
			String lockerNo = row.getString("ClubLockerNo");
			// The locker number is only appended to the displayed text, e.g. order "A123" with
			// locker "56" shows "A123(56)", while the QR code still encodes "A123" alone.
			if (!TextUtils.isEmpty(lockerNo)) {
				ViewHelper.setEText(view, R.id.order_code, String.format("%1s(%2s)", orderCode, lockerNo));
			}
			// 开球时间
			ViewHelper.setEText(view, R.id.tee_time, U.getDateTimeString(row.getString("TtimeDate")).substring(10));
			try {
				ImageView iv = (ImageView) view.findViewById(R.id.scan);
				// A WriterException from encoding is printed here, while any other exception goes
				// to the outer handler.
				Bitmap bmp = EncodingHandler.createQRCode(orderCode, 500);
				iv.setImageBitmap(bmp);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ImageView img = (ImageView) v;
						img.setDrawingCacheEnabled(true);
						// The drawing cache is copied into a new bitmap before caching is switched
						// off again, and the copy is placed in a Bundle under "bitmap".
						Bitmap cbap = Bitmap.createBitmap(img.getDrawingCache());
						img.setDrawingCacheEnabled(false);
						Bundle bund = new Bundle();
						bund.putParcelable("bitmap", cbap);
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
		// One child per group even for status 2, where displayChild returns early and leaves the
		// panel unfilled.
		return 1;
	}

}
