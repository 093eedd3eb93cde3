/*
 * Shows one match order, fetched by the id passed in the launching intent, and lets the user pay
 * for, cancel or share it, or open the order list. refreshData loads the detail through MatchApi
 * and hands the response to initData. initData fills the labels, stores the first row in orderRow
 * and picks which action buttons are visible. doWork dispatches button taps; pay and share read
 * orderRow, so they need a completed load. Cancelling inflates a reason dialog into the view
 * field, and processDialogOK reads that same view on confirmation, sends the cancel request and
 * reloads the detail when it succeeds.
 */
package com.obnofen.module.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obnofen.api.ClubApi;
import com.obnofen.api.MatchApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.myorder.MyOrderActivity;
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

public class MatchOrderDetailActivity extends BaseActivity {

    /**
     * Read from the intent extra "orderid" in onCreate; the detail request and the cancel request
     * both send it, so it must be set before refreshData runs.
     */
    private String orderid;
    /**
     * First row of the last successful detail response; null until initData runs, and read by
     * payOrder and shareOrder.
     */
    private MyRow orderRow;
    /**
     * Dialog view inflated by cancelOrder; processDialogOK reads the reason inputs from it, so a
     * cancel dialog must have been shown before response code 4 is handled.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_order_detail);
        orderid = getIntent().getExtras().getString("orderid");
        initView();
    }

    private void initView() {
        refreshData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Made invisible so stale detail is not shown during the request; only initData shows it
        // again, so a response with a non-success code leaves the detail hidden.
        ViewHelper.invisible(this, R.id.layout_detail);
        Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
                .bindConnecting(new WaitingDialog(this));
        // The subscription is bound to this activity's lifecycle and wrapped with a WaitingDialog
        // indicator; a failed call only toasts the error message and leaves the detail hidden.
        MatchApi.getInstance(this).GetMatchOrderDetail(orderid)
                .compose(this.<Result>bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        if (result.code == RT.SUCCESS) {
                            initData(result.data);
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
     * Expects data to hold at least one row and uses only the first one.
     */
    public void initData(MyData data) {
        MyRow row = data.get(0);
        orderRow = row;
        ViewHelper.setEText(this, R.id.ttime_name, row.getString("MatchName"));
        ViewHelper.setEText(this, R.id.order_no, row.getString("ID"));
        ViewHelper.setEText(this, R.id.match_place, row.getString("ClubName"));
        ViewHelper.setEText(this, R.id.match_address, row.getString("Address"));
        // Puts the date-time string first and the weekday after it in parentheses; both come from
        // the same MatchTime value.
        String strTime = String.format("%1s (%2s)", U.getDateTimeString(row.getString("MatchTime")), U.getWeekday(row.getString("MatchTime")));
        ViewHelper.setEText(this, R.id.match_time2, strTime);
        String Price = U.getSimplePrice(row.getString("Amount"));
        ViewHelper.setEText(this, R.id.order_price, Price);
        ViewHelper.setEText(this, R.id.match_username, row.getString("UserName"));
        ViewHelper.setEText(this, R.id.contact_phone2, row.getString("Telephone"));
        ViewHelper.setEText(this, R.id.remarks, row.getString("Remarks"));
        ViewHelper.setEText(this, R.id.order_time, U.getDateTimeString(row.getString("CreateTime")));
        ViewHelper.setEText(this, R.id.order_paymethod, row.getString("PayTypeName"));
        ViewHelper.setEText(this, R.id.order_state, row.getString("PayStatusName"));

        // Status 0 hides the pay method and share; 1 hides only pay; 2 and 3 hide the pay method,
        // share, pay and cancel; any other value hides nothing here.
        int order_status = row.getInt("PayStatus");
        if (order_status == 0) {
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_share);
        } else if (order_status == 1) {
            ViewHelper.hide(this, R.id.order_pay);
        } else if (order_status == 2) {
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_share);
            ViewHelper.hide(this, R.id.order_pay);
            ViewHelper.hide(this, R.id.order_cancel);
        } else if (order_status == 3) {
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.order_share);
            ViewHelper.hide(this, R.id.order_pay);
            ViewHelper.hide(this, R.id.order_cancel);
        }
        // This runs after the status branch, so AllowCancel alone decides the cancel button: a
        // value of 1 shows it again even for status 2 or 3.
        if (row.getInt("AllowCancel") == 1) {
            ViewHelper.show(this, R.id.order_cancel);
        } else {
            ViewHelper.hide(this, R.id.order_cancel);
        }
        ViewHelper.show(this, R.id.layout_detail);
    }

    /**
     * Click handler for the action buttons, chosen by view id; ids not listed do nothing.
     */
    public void doWork(View view) {
        switch (view.getId()) {
            case R.id.order_pay:
                payOrder();
                break;
            case R.id.order_cancel:
                cancelOrder();
                break;
            case R.id.order_share:
                Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
                        .bindConnecting(new WaitingDialog(this));
                // Content url id 7 supplies the base share link; on success the "data" field of
                // its first row goes to shareOrder, otherwise the server message is shown.
                ClubApi.getInstance(this)
                        .GetContentUrlApi(7)//赛事分享链接
                        .compose(this.<Result>bindToLifecycle())
                        .compose(networkingIndicator)
                        .subscribe(new Action1<Result>() {
                            @Override
                            public void call(Result result) {
                                if (result.code == RT.SUCCESS) {
                                    shareOrder(result.data.get(0).getString("data"));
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
            case R.id.order_list:
                listOrder();
                break;
        }
    }

    /**
     * Copies the name, amount and id from the loaded order into a new row and passes it serialized
     * under "row" to PayActivity, with payCallback set to 5.
     */
    private void payOrder() {
        MyRow order = new MyRow();
        order.put("orderName", orderRow.getString("MatchName"));
        order.put("TotalAmount", orderRow.getString("Amount"));
        order.put("orderNo", orderRow.getString("ID"));
        order.put("payCallback", 5);
        Bundle bundle = new Bundle();
        bundle.putSerializable("row", order);
        openIntent(PayActivity.class, "", bundle);
    }

    private void shareOrder(String url) {
        String title = getString(R.string.share_match_title);
        String content = orderRow.getString("MatchName");
        String imageurl = "http://images.example/logo.png";
        // Appends the order id as a query parameter; for example, base url u and id 88 give
        // u?orderid=88.
        String shareUrl = String.format("%1s?orderid=%2s", url, orderRow.getString("ID"));
        biz.shareShow(title,
                content,
                imageurl,
                shareUrl);
    }

    private void cancelOrder() {
        view = LayoutInflater.from(this).inflate(R.layout.cancel_booking_dialog, null);
        // Response code 4 is the value processDialogOK checks before it runs the cancellation.
        DialogHelper.showOKCustomDialog(this, view, 4, 0);
    }

    private void listOrder() {
        Bundle bundle = new Bundle();
        // Opens the order list with search_type 3, titled with the my-order string.
        bundle.putInt("search_type", 3);
        openIntent(MyOrderActivity.class, R.string.my_order, bundle);
    }

    @Override
    public void processDialogOK(int responseCode, Object object) {

        super.processDialogOK(responseCode, object);
        // Only code 4, the code cancelOrder uses for its dialog, triggers the cancel request; the
        // superclass handling runs first for every code.
        if (responseCode == 4) {
            StringBuilder reasonOfAbandonOrder = new StringBuilder();
            // Starts with the free-text reason, then appends the text of each checked preset,
            // adding a full-width comma only if something precedes it; for example, empty text
            // with reason1 and reason3 checked gives the reason1 text, a comma, then the reason3
            // text.
            reasonOfAbandonOrder.append(ViewHelper.getEText(view, R.id.input_reason));
            if (ViewHelper.getCheck(view, R.id.reason1).isChecked()) {
                reasonOfAbandonOrder.append(reasonOfAbandonOrder.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason1));
            }
            if (ViewHelper.getCheck(view, R.id.reason2).isChecked()) {
                reasonOfAbandonOrder.append(reasonOfAbandonOrder.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason2));
            }
            if (ViewHelper.getCheck(view, R.id.reason3).isChecked()) {
                reasonOfAbandonOrder.append(reasonOfAbandonOrder.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason3));
            }
            if (ViewHelper.getCheck(view, R.id.reason4).isChecked()) {
                reasonOfAbandonOrder.append(reasonOfAbandonOrder.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason4));
            }
            Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
                    .bindConnecting(new WaitingDialog(this));
            MatchApi.getInstance(this).CancelMatchOrder(orderid, reasonOfAbandonOrder.toString())
                    .compose(this.<Result>bindToLifecycle())
                    .compose(networkingIndicator)
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(Result result) {
                            if (result.code == RT.SUCCESS) {
                                // Reloading after a successful cancel redraws the status labels
                                // and buttons from the server's new state.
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
