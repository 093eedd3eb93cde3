/*
 * Shows the detail of one booking order named by the "orderid" extra, and offers pay, AA pay,
 * share, cancel and order-list actions on it. refreshData hides the detail layout and starts a
 * MyOrderDetail request; onPostExecute sends each result by its request class, and initData fills
 * the fields, keeps the row in orderRow and shows or hides buttons by pay status, main-order flag
 * and AllowCancel. payOrder, shareOrder and the AA-pay button read orderRow, so they need a detail
 * result to have arrived first. Cancelling goes through a custom dialog whose inflated view is
 * kept in view until processDialogOK reads the reasons from it.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obnofen.api.GetAAPayOrderDetail;
import com.obnofen.api.GetContentUrl;
import com.obnofen.api.GettingOrderCoupons;
import com.obnofen.api.GolfOrderCancel;
import com.obnofen.api.MyOrderDetail;
import com.obnofen.api.UpdateAAPayNotifyStatus;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import tpl.views.BadgeView;

public class MyOrderDetailActivity extends BaseActivity {
	private String orderid;
	/**
	 * Last detail row from initData; payOrder may add an "IsAAPay" flag to it, which payOrder
	 * reads back later.
	 */
	private MyRow orderRow;
	/**
	 * Badge over tv_is_main; initData shows it for non-main paid orders and hides it for main
	 * ones.
	 */
	private BadgeView badge;
	/**
	 * Inflated cancel dialog layout, kept so processDialogOK can read its text fields after OK.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		orderid = getIntent().getExtras().getString("orderid");
		View target = this.findViewById(R.id.tv_is_main);
		badge = new BadgeView(this, target);
		initView();
	}

	private void initView() {
		refreshData();
	}

	@Override
	public void refreshData() {
		// The detail layout stays invisible until initData shows it at its end, so stale or
		// half-filled fields are not seen during a reload.
		super.refreshData();
		ViewHelper.invisible(this, R.id.layout_detail);
		new MyAsyncTask(this, MyOrderDetail.class).execute(orderid);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		// Branches by the request class each MyAsyncTask was started with; a class not listed here
		// falls through with nothing done.
		super.onPostExecute(op, result);
		if (op == MyOrderDetail.class) {
			if (result.code == RT.SUCCESS) {
				initData(result.data);
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		} else if (op == GolfOrderCancel.class) {
			if (result.code == RT.SUCCESS) {
				// A successful cancel reloads the whole detail, so buttons and status follow the
				// server's new state.
				refreshData();
				return;
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		} else if (op == GetContentUrl.class) {
			if (result.code == RT.SUCCESS) {
				// The share URL is read from the "data" column of the first result row.
				shareOrder(result.data.get(0).getString("data"));
				return;
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		}
		// 查询AA支付订单
		else if (op == GetAAPayOrderDetail.class) {
			if (result.code == RT.SUCCESS) {
				payTeeOrderAA(result.data);
				return;
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		} else if (op == GettingOrderCoupons.class) {
			if (result.code == RT.SUCCESS) {
				// A failed coupon request shows nothing here.
				DialogHelper.showInfo(this, R.string.coupon_msg_receive);
			}
		}
	}

	public void initData(MyData data) {
		// Only the first row is used; an empty result would fail at this get.
		MyRow row = data.get(0);
		orderRow = row;
		ViewHelper.hide(this, R.id.layout_aa_pay);
		ViewHelper.setEText(this, R.id.ttime_name, row.getString("ClubName"));
		ViewHelper.setEText(this, R.id.order_no, row.getString("OrderID"));
		// "%1s" is a minimum width of 1, not an argument index, so the result is the date string,
		// a space, then the weekday in brackets.
		String dates = String.format("%1s (%2s)",
				U.getDateTimeString(row.getString("TtimeDate")),
				U.getWeekday(row.getString("TtimeDate")));
		ViewHelper.setEText(this, R.id.play_time, dates);
		ViewHelper.setEText(this, R.id.player_num, row.getString("PlayerCount"));
		ViewHelper.setEText(this, R.id.contect_name, row.getString("Contacts"));
		ViewHelper.setEText(this, R.id.golfers_name,
				row.getString("PlayerName"));
		ViewHelper
				.setEText(this, R.id.club_address, row.getString("ClubAddress"));
		ViewHelper.setEText(this, R.id.order_time,
				U.getDateTimeString(row.getString("CreateTime")));
		String Price = U.getSimplePrice(row.getString("TotalPayable"));
		ViewHelper.setEText(this, R.id.order_price, Price);
		ViewHelper.setEText(this, R.id.order_paymethod,
				row.getString("PayType"));
		ViewHelper.setEText(this, R.id.remarks, row.getString("Remarks"));
		ViewHelper.setEText(this, R.id.order_state,
				row.getString("OrderStatus"));

		int isMain = row.getInt("IsMain");
		int AAStatus = row.getInt("AAStatus");
		int order_status = row.getInt("PayStatue");
		// Each status branch only hides controls, so anything not hidden keeps its layout default;
		// cancel visibility is decided later by AllowCancel whatever the branch.
		if (order_status == 0) { // 0：未支付
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.order_aapay);
			ViewHelper.hide(this, R.id.order_share);
		} else if (order_status == 1) { // 1：预定成功
			ViewHelper.hide(this, R.id.order_pay);
			if (isMain == 0) { // 此订单是否是主单 0为非主单
				ViewHelper.hide(this, R.id.order_aapay);
				// For a non-main order with AAStatus above zero, the pay button is shown again
				// with AA text and the row is marked IsAAPay, which turns payOrder onto the AA
				// request.
				if (AAStatus > 0) {
					row.put("IsAAPay", 1);
					ViewHelper.show(this, R.id.order_pay);
					ViewHelper.setEText(this, R.id.order_pay,
							R.string.pay_immediate_aa);
				}
				String aaPrice = U.getSimplePrice(row.getString("AAPrice"));
				ViewHelper.setEText(this, R.id.aa_order_price, aaPrice);
				ViewHelper.show(this, R.id.layout_aa_pay);
				badge.setText(R.string.badge_is_main);
				badge.setBadgePosition(BadgeView.POSITION_CENTER);
				badge.show();
				// The false argument is passed through to MyAsyncTask; this call's result has no
				// branch in onPostExecute.
				new MyAsyncTask(this, UpdateAAPayNotifyStatus.class, false)
						.execute(orderid);
			} else {
				badge.hide();
				new MyAsyncTask(this, GettingOrderCoupons.class).execute(
						orderid, 1);
			}
		} else if (order_status == 2) { // 2：已退订
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.order_aapay);
			ViewHelper.hide(this, R.id.order_share);
			ViewHelper.hide(this, R.id.order_pay);
			ViewHelper.hide(this, R.id.order_cancel);
		} else if (order_status == 4) { // 4：确认中
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.order_aapay);
			ViewHelper.hide(this, R.id.order_share);
			ViewHelper.hide(this, R.id.order_pay);
		} else if (order_status == 5) { // 5：交易关闭
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.order_aapay);
			ViewHelper.hide(this, R.id.order_share);
		} else if (order_status == 8 || order_status == 9) { // 8：清场，9：取消
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.order_aapay);
			ViewHelper.hide(this, R.id.order_share);
			ViewHelper.hide(this, R.id.order_pay);
			ViewHelper.hide(this, R.id.order_cancel);
		} else if (order_status == 10) { // 10：无效
			ViewHelper.hide(this, R.id.layout_order_paymethod);
			ViewHelper.hide(this, R.id.order_aapay);
			ViewHelper.hide(this, R.id.order_share);
			ViewHelper.hide(this, R.id.order_pay);
			ViewHelper.hide(this, R.id.order_cancel);
		}
		// Runs after the status branches and overrides them, e.g. status 2 hides cancel but
		// AllowCancel 1 shows it again.
		if (row.getInt("AllowCancel") == 1) {
			ViewHelper.show(this, R.id.order_cancel);
		} else {
			ViewHelper.hide(this, R.id.order_cancel);
		}
		ViewHelper.show(this, R.id.layout_detail);
	}

	/**
	 * Click handler for the action buttons; ids not listed are ignored.
	 */
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.order_pay:
			payOrder();
			break;
		case R.id.order_share:
			// The argument 5 is passed as is to GetContentUrl; its reply arrives in onPostExecute
			// and goes to shareOrder.
			new MyAsyncTask(this, GetContentUrl.class).execute(5);
			break;
		case R.id.order_cancel:
			cancelOrder();
			break;
		case R.id.order_list:
			listOrder();
			break;
		case R.id.order_aapay:
			Bundle bundle = new Bundle();
			bundle.putString("orderid", orderid);
			bundle.putString("clubname", orderRow.getString("ClubName"));
			openIntent(AAPayPersonActivity.class, bundle);
			break;
		}
	}

	private void payOrder() {
		// getInt on a row that never got the flag must return something other than 1 for the
		// direct payment path to be taken.
		if (orderRow.getInt("IsAAPay") == 1) {
			new MyAsyncTask(this, GetAAPayOrderDetail.class).execute(orderRow
					.getString("OrderID"));
		} else {
			MyRow order = new MyRow();
			order.put("orderName", orderRow.getString("ClubName"));
			order.put("TotalAmount", orderRow.getString("TotalPayable"));
			order.put("orderNo", orderRow.getString("OrderID"));
			// payCallback is forwarded to PayActivity inside the row; the AA path sends 7 instead.
			order.put("payCallback", 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("row", order);
			openIntent(PayActivity.class, "", bundle);
		}
	}

	// 调用AA支付
	private void payTeeOrderAA(MyData data) {
		// Builds the payment row from the AA order reply, using its own Name, TotalPayable and ID,
		// not orderRow.
		MyRow row = data.get(0);
		MyRow order = new MyRow();
		order.put("orderName", row.getString("Name"));
		order.put("TotalAmount", row.getString("TotalPayable"));
		order.put("orderNo", row.getString("ID"));
		order.put("payCallback", 7);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);
		openIntent(PayActivity.class, "", bundle);
	}

	// 分享
	private void shareOrder(String url) {
		String title = getString(R.string.share_ttime_title);
		String content = String.format("%1s,%2s",
				orderRow.getString("ClubName"),
				U.getDateTimeString(orderRow.getString("TtimeDate")));
		String imageurl = "http://golf.example/logo.png";
		// The order id is appended as a query parameter, e.g. url "u" and OrderID "A12" give
		// "u?orderid=A12".
		String open_url = String.format("%1s?orderid=%2s", url,
				orderRow.getString("OrderID"));
		biz.shareShow(title, content, imageurl, open_url);
	}

	private void cancelOrder() {
		view = LayoutInflater.from(this).inflate(
				R.layout.cancel_booking_dialog, null);
		// The type 4 passed here comes back in processDialogOK, which is how the OK press is
		// matched to this dialog.
		DialogHelper.showOKCustomDialog(this, view, 4, 0);
	}

	private void listOrder() {
		Bundle bundle = new Bundle();
		bundle.putInt("search_type", 1);
		openIntent(MyOrderActivity.class, R.string.my_order, bundle);
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// Reads the reason fields from the kept dialog view, not from the activity layout.
		if (type == 4) {
			String input_reason = ViewHelper.getEText(view, R.id.input_reason);
			String reason1 = ViewHelper.getEText(view, R.id.reason1);
			String reason2 = ViewHelper.getEText(view, R.id.reason2);
			String reason3 = ViewHelper.getEText(view, R.id.reason3);
			String reason4 = ViewHelper.getEText(view, R.id.reason4);
			// The free text and the four reason texts are joined with no separator, e.g. "late",
			// "", "rain", "", "" give "laterain".
			new MyAsyncTask(this, GolfOrderCancel.class).execute(orderid,
					input_reason + reason1 + reason2 + reason3 + reason4);
		}
	}

}
