/*
 * Loads one travel order by the "orderid" extra and shows its details, along with pay, share,
 * cancel and order-list actions whose visibility follows the order's status. refreshData hides the
 * detail layout and fetches the order; initData then fills the fields, stores the row in orderRow
 * and reveals the layout. orderRow must be loaded before pay or share is used, because both read
 * it. Cancelling goes through a dialog of type 4 whose inflated layout is kept in view, so
 * processDialogOK can read the chosen reasons, send the cancellation and reload the order on
 * success.
 */
package com.obnofen.module.travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.obnofen.api.ClubApi;
import com.obnofen.api.ProductApi;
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

public class TravelOrderDetailActivity extends BaseActivity {
    /**
     * Id from the launching intent, used for the detail and cancel requests. The order number
     * shown to the user and sent to payment is the row's Sid instead.
     */
    private String orderid;
    private MyRow orderRow;
    /**
     * Layout of the current cancel dialog; it is overwritten each time cancelOrder runs and is
     * read in processDialogOK.
     */
    private View view;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_order_detail);
        orderid = getIntent().getExtras().getString("orderid");
        initView();
    }

    private void initView() {
        refreshData();
    }

    @Override public void refreshData() {
        super.refreshData();
        // Stays hidden until a successful load reaches the end of initData; after an error or a
        // non-success code it remains hidden.
        ViewHelper.invisible(this, R.id.layout_detail);
        Observable.Transformer<Result, Result> networkingIndicator =
                RxNetworking.bindConnecting(new WaitingDialog(this));
        ProductApi.getInstance(this).GetShoppingOrderDetailApi(orderid)
                .compose(bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override public void call(Result result) {
                        if (result.code == RT.SUCCESS) {
                            initData(result.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }

    public void initData(MyData data) {
        // Only the first row of the response is used.
        MyRow row = data.get(0);
        orderRow = row;
        ViewHelper.setEText(this, R.id.package_name, row.getString("ProName"));
        ViewHelper.setEText(this, R.id.package_order_no, row.getString("Sid"));
        String dates =
                U.getDateString(row.getString("ValidBeginTime")) + "~"
                        + U.getDateString(row.getString("ValidEndTime"));
        ViewHelper.setEText(this, R.id.package_order_dates, dates);
        ViewHelper.setEText(this, R.id.package_contactsname, row.getString("ContactsName"));
        ViewHelper.setEText(this, R.id.package_mobile, row.getString("ContactsTel"));
        String Price = U.getSimplePrice(row.getString("Price"));
        ViewHelper.setEText(this, R.id.package_order_price, Price);
        ViewHelper.setEText(this, R.id.package_order_time,
                U.getDateTimeString(row.getString("CreateTime")));
        ViewHelper.setEText(this, R.id.package_remarks, row.getString("Remark"));
        ViewHelper.setEText(this, R.id.package_order_usecode, row.getString("ShoppingCode"));
        // UseStatus 1 shows as used; any other value shows as unused.
        if (row.getInt("UseStatus") == 1)
            ViewHelper.setEText(this, R.id.package_order_usestate, R.string.order_used);
        else
            ViewHelper.setEText(this, R.id.package_order_usestate, R.string.order_unuse);
        ViewHelper.setEText(this, R.id.package_order_paymethod, row.getString("PayMethodStr"));
        ViewHelper.setEText(this, R.id.package_order_state, row.getString("OrderStatusStr"));
        // Status 0 hides the use-code, use-state and payment-method rows and the share button.
        // Status 1 hides only pay. Statuses 2 and 3 hide all of these plus pay and cancel, and any
        // other value hides nothing. Nothing here is shown again, so views hidden by one load stay
        // hidden after a reload.
        int order_status = row.getInt("OrderStatus");
        if (order_status == 0) {
            ViewHelper.hide(this, R.id.layout_order_usecode);
            ViewHelper.hide(this, R.id.layout_order_usestate);
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.package_order_share);
        } else if (order_status == 1) {
            ViewHelper.hide(this, R.id.package_order_pay);
        } else if (order_status == 2) {
            ViewHelper.hide(this, R.id.layout_order_usecode);
            ViewHelper.hide(this, R.id.layout_order_usestate);
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.package_order_share);
            ViewHelper.hide(this, R.id.package_order_pay);
            ViewHelper.hide(this, R.id.package_order_cancel);
        } else if (order_status == 3) {
            ViewHelper.hide(this, R.id.layout_order_usecode);
            ViewHelper.hide(this, R.id.layout_order_usestate);
            ViewHelper.hide(this, R.id.layout_order_paymethod);
            ViewHelper.hide(this, R.id.package_order_share);
            ViewHelper.hide(this, R.id.package_order_pay);
            ViewHelper.hide(this, R.id.package_order_cancel);
        }
        // Runs after the status branches and overrides them for cancel: status 3 with AllowCancel
        // 1 still ends with the cancel button visible.
        if (row.getInt("AllowCancel") == 1)
            ViewHelper.show(this, R.id.package_order_cancel);
        else
            ViewHelper.hide(this, R.id.package_order_cancel);
        // Reveals the details only after every field and button has been set.
        ViewHelper.show(this, R.id.layout_detail);
    }

    public void doWork(View v) {
        switch (v.getId()) {
        case R.id.package_order_pay:
            payOrder();
            break;
        case R.id.package_order_share:
            // The share link base comes from the server through content id 6, and its first row's
            // "data" becomes the url passed to shareOrder.
            Observable.Transformer<Result, Result> networkingIndicator =
                    RxNetworking.bindConnecting(new WaitingDialog(this));
            ClubApi.getInstance(this)
                    .GetContentUrlApi(6)
                    .compose(bindToLifecycle())
                    .compose(networkingIndicator)
                    .subscribe(new Action1<Result>() {
                        @Override public void call(Result result) {
                            if (result.code == RT.SUCCESS) {
                                shareOrder(result.data.get(0).getString("data"));
                            } else
                                DialogHelper.showInfo(sContext, result.msg);
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable e) {
                            DialogHelper.showToast(sContext, e.getMessage());
                        }
                    });
            break;
        case R.id.package_order_cancel:
            cancelOrder();
            break;
        case R.id.package_order_list:
            listOrder();
            break;
        default:
            break;
        }
    }

    /**
     * Uses the same payment row shape as the booking screen, but the order number is the row's
     * Sid, and this screen stays open beneath PayActivity.
     */
    private void payOrder() {
        MyRow order = new MyRow();
        order.put("orderName", orderRow.getString("ProName"));
        order.put("TotalAmount", orderRow.getString("Price"));
        order.put("orderNo", orderRow.getString("Sid"));
        order.put("payCallback", 2);

        Bundle bundle = new Bundle();
        bundle.putSerializable("row", order);
        openIntent(PayActivity.class, "", bundle);
    }

    private void shareOrder(String url) {
        String title = getString(R.string.share_travel_title);
        String content = orderRow.getString("ProName");
        String imageurl = "http://travel-app.example/logo.png";
        // Appends the order number as a query parameter, so a url U and a Sid S give
        // "U?orderid=S".
        String shareUrl = String.format("%1s?orderid=%2s", url, orderRow.getString("Sid"));
        // The title comes from resources, the content is the package name, and the image link is
        // fixed.
        biz.shareShow(title, content, imageurl, shareUrl);
    }

    private void cancelOrder() {
        view = LayoutInflater.from(this).inflate(R.layout.cancel_booking_dialog, null);
        // Type 4 routes the OK button to the cancellation branch of processDialogOK.
        DialogHelper.showOKCustomDialog(this, view, 4, 0);
    }

    private void listOrder() {

        Bundle bundle = new Bundle();
        // search_type 2 is passed to MyOrderActivity as given, and the screen title comes from
        // R.string.my_order.
        bundle.putInt("search_type", 2);
        openIntent(MyOrderActivity.class, R.string.my_order, bundle);
    }

    @Override public void processDialogOK(int type, Object tag) {
        super.processDialogOK(type, tag);
        // 取消预订
        if (type == 4) {
            // Builds the reason text from the typed text first, then the label of each checked box
            // in order. A full-width comma is added only when something already precedes it. Typed
            // "late" with reason2 and reason4 checked gives "late，R2，R4"; nothing typed with only
            // reason3 checked gives just its label.
            StringBuilder sb = new StringBuilder();
            sb.append(ViewHelper.getEText(view, R.id.input_reason));
            if (ViewHelper.getCheck(view, R.id.reason1).isChecked())
                sb.append(sb.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason1));
            if (ViewHelper.getCheck(view, R.id.reason2).isChecked())
                sb.append(sb.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason2));
            if (ViewHelper.getCheck(view, R.id.reason3).isChecked())
                sb.append(sb.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason3));
            if (ViewHelper.getCheck(view, R.id.reason4).isChecked())
                sb.append(sb.length() > 0 ? "，" : "").append(ViewHelper.getEText(view, R.id.reason4));

            Observable.Transformer<Result, Result> networkingIndicator =
                    RxNetworking.bindConnecting(new WaitingDialog(this));
            ProductApi
                    .getInstance(this)
                    .GetCancelShoppingOrderApi(orderid, sb.toString())
                    .compose(bindToLifecycle())
                    .compose(networkingIndicator)
                    .subscribe(new Action1<Result>() {
                        @Override public void call(Result result) {
                            // Success reloads the order so its status and buttons reflect the
                            // cancellation. Failure keeps the current view and shows the server
                            // message.
                            if (result.code == RT.SUCCESS)
                                refreshData();
                            else
                                DialogHelper.showInfo(sContext, result.msg);
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable e) {
                            DialogHelper.showToast(sContext, e.getMessage());
                        }
                    });
        }

    }
}
