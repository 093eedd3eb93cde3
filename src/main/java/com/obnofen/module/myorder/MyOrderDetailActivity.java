/*
 * Shows one tee-time order fetched by the "orderid" extra and offers the actions its state allows:
 * pay, AA pay, cancel, share, rebook and open the order list. refreshData hides the detail layout,
 * loads the order and hands the first row to initData, which fills the fields, picks visible
 * buttons from PayStatue, IsMain and AAStatus, and shows the layout again. initData stores that
 * row in orderRow and may set its "IsAAPay" flag, which payOrder later reads to choose between
 * normal and AA payment. Cancel goes in two steps: cancelOrder opens a dialog from an inflated
 * view kept in a field, and processDialogOK for type 4 reads the reasons from that view and calls
 * the cancel API before reloading.
 */
package com.obnofen.module.myorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obnofen.api.BookingApi;
import com.obnofen.api.ClubApi;
import com.obnofen.api.PayApi;
import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.myfriend.AAPayPersonActivity;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

import tpl.views.BadgeView;

public class MyOrderDetailActivity extends BaseActivity {
    private String orderid;
    private MyRow orderRow;
    private View view;
    private BadgeView badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_detail);

        // Read once; every later API call in this screen uses this id.
        orderid = getIntent().getExtras().getString("orderid");

        View target = findViewById(R.id.tv_is_main);
        // The badge is anchored to tv_is_main and only shown or hidden later by initData.
        badge = new BadgeView(this, target);

        initView();
    }

	private void initView() {
        refreshData();
	}

    @Override
    public void refreshData() {
        super.refreshData();

        // The detail block stays invisible until initData finishes, so fields from a previous load
        // or the empty layout are not shown during the request.
        ViewHelper.invisible(this, R.id.layout_detail);

        Observable.Transformer<Result, Result> networkingIndicator =
                RxNetworking.<Result>bindConnecting(new WaitingDialog(this));
        // The request is tied to the activity lifecycle and shows a waiting dialog while it runs;
        // a non-success code shows the server message, a thrown error shows its text as a toast.
        BookingApi.getInstance(this).MyOrderDetail(orderid).compose(this.<Result>bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        if (result.code == RT.SUCCESS) {
                            initData(result.data);
                        } else {
                            DialogHelper.showInfo(sContext, result.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DialogHelper.showToast(sContext, throwable.getMessage());
                    }
                });
    }

    /**
     * Only the first row of the result is used, and it becomes orderRow for every later button
     * action.
     */
    public void initData(MyData data) {
        MyRow row = data.get(0);
        orderRow = row;

        // Hidden by default; only the non-main case of status 1 shows it again.
        ViewHelper.hide(this, R.id.layout_aa_pay);

        ViewHelper.setEText(this, R.id.ttime_name, row.getString("ClubName"));
        ViewHelper.setEText(this, R.id.order_no, row.getString("OrderID"));

        // Gives "date (weekday)", both taken from TtimeDate.
        String dates = String.format("%1s (%2s)",
                U.getDateTimeString(row.getString("TtimeDate")),
                U.getWeekday(row.getString("TtimeDate")));
        ViewHelper.setEText(this, R.id.play_time, dates);
        ViewHelper.setEText(this, R.id.player_num, row.getString("PlayerCount"));
        ViewHelper.setEText(this, R.id.contect_name, row.getString("Contacts"));
        ViewHelper.setEText(this, R.id.golfers_name, row.getString("PlayerName"));
        ViewHelper.setEText(this, R.id.club_address, row.getString("ClubAddress"));
        ViewHelper.setEText(this, R.id.order_time, U.getDateTimeString(row.getString("CreateTime")));

        String price = U.getSimplePrice(row.getString("TotalPayable"));
        ViewHelper.setEText(this, R.id.order_price, price);
        ViewHelper.setEText(this, R.id.order_paymethod, row.getString("PayType"));
        ViewHelper.setEText(this, R.id.remarks, row.getString("Remarks"));
        ViewHelper.setEText(this, R.id.order_state, row.getString("OrderStatus"));


        int isMain = row.getInt("IsMain");
        int AAStatus = row.getInt("AAStatus");
        // Each PayStatue value hides its own set of buttons; values outside 0, 1, 2, 4, 5, 8, 9,
        // 10 and 11 leave the layout's defaults apart from the cancel rule below.
        int order_status = row.getInt("PayStatue");
        if (order_status == 0) {
            ViewHelper.hide(this, R.id.One_more_one);
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_aapay);
            ViewHelper.hide(this, R.id.order_share);

        } else if (order_status == 1) {
            // For status 1 the pay button is hidden first and comes back only as the AA pay
            // button.
            ViewHelper.hide(this, R.id.order_pay);

            if (isMain == 0) {
                ViewHelper.hide(this, R.id.order_aapay);

                if (AAStatus > 0) {
                    // Sets the flag payOrder checks, so the pay button then opens the AA payment
                    // flow.
                    row.put("IsAAPay", 1);
                    ViewHelper.show(this, R.id.order_pay);
                    ViewHelper.setEText(this, R.id.order_pay, R.string.pay_immediate_aa);
                }

                String Price = U.getSimplePrice(row.getString("AAPrice"));
                ViewHelper.setEText(this, R.id.aa_order_price, Price);
                ViewHelper.show(this, R.id.layout_aa_pay);
                // Non-main participants see the badge text centred on tv_is_main plus their AA
                // share from AAPrice.
                badge.setText(R.string.badge_is_main);
                badge.setBadgePosition(BadgeView.POSITION_CENTER);
                badge.show();

                // The outcome is ignored; the call only reports to the server.
                UpdateAAPayNotifyStatus();
            } else {
                badge.hide();
                // The main booker instead triggers the coupon request, which tells the user only
                // when coupons were granted.
                GettingOrderCoupons();
            }

        } else if (order_status == 2) {
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_aapay);
            ViewHelper.hide(this, R.id.order_share);
            ViewHelper.hide(this, R.id.order_pay);
            ViewHelper.hide(this, R.id.order_cancel);
        } else if (order_status == 4) {
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_aapay);
            ViewHelper.hide(this, R.id.order_share);
            ViewHelper.hide(this, R.id.order_pay);

        } else if (order_status == 5) {
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_aapay);
            ViewHelper.hide(this, R.id.order_share);
        } else if (order_status == 8 || order_status == 9) {
            ViewHelper.show(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_aapay);
            ViewHelper.hide(this, R.id.order_share);
            ViewHelper.hide(this, R.id.order_pay);
            ViewHelper.hide(this, R.id.order_cancel);

        } else if (order_status == 10) {
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_aapay);
            ViewHelper.hide(this, R.id.order_share);
            ViewHelper.hide(this, R.id.order_pay);
            ViewHelper.hide(this, R.id.order_cancel);

        } else if (order_status == 11) {

            ViewHelper.hide(this, R.id.order_pay);
            ViewHelper.hide(this, R.id.order_aapay);
            ViewHelper.hide(this, R.id.layout_order_paymethod);
        }

        // Checked after the status branches, so AllowCancel decides the cancel button every time,
        // even where a branch above hid it.
        if (row.getInt("AllowCancel") == 1) {
            ViewHelper.show(this, R.id.order_cancel);
        } else {
            ViewHelper.hide(this, R.id.order_cancel);
        }
        // Revealed only after every field and button has been set.
        ViewHelper.show(this, R.id.layout_detail);
    }

    private void GettingOrderCoupons() {
        Observable.Transformer<Result, Result> networkingIndicator =
                RxNetworking.<Result>bindConnecting(new WaitingDialog(this));
        UserApi.getInstance(this).GettingOrderCoupons(orderid, 1).compose(this.<Result>bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {

                        // Any non-success code is silent; only thrown errors reach the user.
                        if (result.code == RT.SUCCESS) {
                            DialogHelper.showInfo(sContext, R.string.coupon_msg_receive);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DialogHelper.showToast(sContext, throwable.getMessage());
                    }
                });
    }

    private void UpdateAAPayNotifyStatus() {
        Observable.Transformer<Result, Result> networkingIndicator =
                RxNetworking.<Result>bindConnecting(new WaitingDialog(this));
        // Both callbacks are empty, so neither success nor failure changes the screen.
        PayApi.getInstance(sContext).UpdateAAPayNotifyStatus(orderid)
                .compose(this.<Result>bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

	/**
	 * Click dispatcher for the detail buttons; the branches that read orderRow need initData to
	 * have run first.
	 */
	public void doWork(View v) {
		switch (v.getId()) {

            case R.id.order_aapay:
                Bundle bundle2 = new Bundle();
                bundle2.putString("orderid", orderid);
                bundle2.putString("clubname", orderRow.getString("ClubName"));
                openIntent(AAPayPersonActivity.class, bundle2);
                break;

            case R.id.order_pay:
                payOrder();
                break;

            case R.id.order_cancel:
                cancelOrder();
                break;

            case R.id.One_more_one:
                Bundle bundle1 = new Bundle();
                bundle1.putString("clubid", orderRow.getString("ClubID"));
                openIntent(ClubDetailActivity.class, orderRow.getString("ClubName"), bundle1);
                break;

            case R.id.order_list:
                listOrder();
                break;

            case R.id.order_share:
                // Fetches the share base address with content type 5, then builds the order link
                // from it.
                ClubApi.getInstance(this).GetContentUrlApi(5).compose(this.<Result>bindToLifecycle())
                        .subscribe(new Action1<Result>() {
                            @Override
                            public void call(Result result) {

                                if (result.code == RT.SUCCESS) {
                                    String shareurl = result.data.get(0).getString("data");
                                    shareOrder(shareurl);
                                } else {
                                    DialogHelper.showInfo(sContext, result.msg);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                DialogHelper.showToast(sContext, throwable.getMessage());
                            }
                        });
                break;

		}
	}

    private void payOrder() {
        // IsAAPay is only 1 when initData saw status 1, IsMain 0 and AAStatus above zero;
        // otherwise the order is paid in full.
        if (orderRow.getInt("IsAAPay") == 1) {
            //AA
            GetAAPayOrderDetail();
        } else {
            //普通
            MyRow row = new MyRow();

            row.put("orderName", orderRow.getString("ClubName"));
            row.put("TotalAmount", orderRow.getString("TotalPayable"));
            row.put("orderNo", orderRow.getString("OrderID"));
            // payCallback 1 marks a normal order payment for PayActivity, against 7 in the AA
            // flow.
            row.put("payCallback", 1);

            Bundle bundle = new Bundle();
            bundle.putSerializable("row", row);
            openIntent(PayActivity.class, "", bundle);
        }
    }

    private void GetAAPayOrderDetail() {
        Observable.Transformer<Result, Result> networkingIndicator =
                RxNetworking.<Result>bindConnecting(new WaitingDialog(this));
        // The AA share needs its own payment record, so it is fetched first and payment opens only
        // on success.
        PayApi.getInstance(sContext).GetAAPayOrderDetail(orderid).compose(this.<Result>bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        if (result.code == RT.SUCCESS) {
                            payTeeOrderAA(result.data);
                        } else {
                            DialogHelper.showInfo(sContext, result.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DialogHelper.showToast(sContext, throwable.getMessage());
                    }
                });
    }

    private void payTeeOrderAA(MyData data) {
        // Uses the AA record's Name, TotalPayable and ID, not the tee-time order fields.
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

    private void shareOrder(String url) {

        String title = getString(R.string.share_ttime_title);
        // Content is "club name,date", e.g. a club and its TtimeDate joined by a comma.
        String content = String.format("%1s,%2s",
                orderRow.getString("ClubName"),
                U.getDateTimeString(orderRow.getString("TtimeDate")));
        String imageurl = "http://app.example/logo.png";
        // Appends the order id as a query parameter, e.g. base "u" and order "X" give
        // "u?orderid=X"; "%1s" and "%2s" act as plain "%s" with minimum width 1.
        String shareUrl = String.format("%1s?orderid=%2s", url, orderRow.getString("OrderID"));

        biz.shareShow(title, content, imageurl, shareUrl);

    }

    private void cancelOrder() {

        // Kept in a field because processDialogOK reads the reason inputs from this view after the
        // user confirms.
        view = LayoutInflater.from(this).inflate(R.layout.cancel_booking_dialog, null);

        // Type 4 is the value processDialogOK matches to run the cancel request.
        DialogHelper.showOKCustomDialog(this, view, 4, 0);
    }

    private void listOrder() {
        Bundle bundle = new Bundle();

        // Opens the order list with search_type 1.
        bundle.putInt("search_type", 1);
        openIntent(MyOrderActivity.class, R.string.my_order, bundle);
    }

    @Override
    public void processDialogOK(int type, Object obj) {
        super.processDialogOK(type, obj);

        // Reacts only to the cancel dialog opened with type 4.
        if (type == 4) {

            StringBuilder sb = new StringBuilder();
            // The typed reason comes first, then each checked option's text is appended.
            sb.append(ViewHelper.getEText(view, R.id.input_reason));

            if (ViewHelper.getCheck(view, R.id.reason1).isChecked()) {
                // A full-width comma is added only when something is already there, e.g. empty
                // input with reason1 and reason3 checked gives "reason1，reason3".
                sb.append(sb.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason1));
            }

            if (ViewHelper.getCheck(view, R.id.reason2).isChecked()) {
                sb.append(sb.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason2));
            }

            if (ViewHelper.getCheck(view, R.id.reason3).isChecked()) {
                sb.append(sb.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason3));
            }

            if (ViewHelper.getCheck(view, R.id.reason4).isChecked()) {
                sb.append(sb.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason4));
            }

            Observable.Transformer<Result, Result> networkingIndicator =
                    RxNetworking.<Result>bindConnecting(new WaitingDialog(this));
            BookingApi.getInstance(this).GolfOrderCancel(orderid, sb.toString())
                    .compose(this.<Result>bindToLifecycle())
                    .compose(networkingIndicator)
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(Result result) {
                            if (result.code == RT.SUCCESS) {
                                // Reloads the order so the screen shows its state after
                                // cancelling.
                                refreshData();
                            } else {
                                DialogHelper.showInfo(sContext, result.msg);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DialogHelper.showToast(sContext, throwable.getMessage());
                        }
                    });
        }
    }

}
