/*
 * Shows one travel package. It receives the list row under "row" and uses its "Pid" to start two
 * independent requests: one for the full product detail and one for its pictures. The detail
 * response replaces rowDetail with the server's first row and fills the text views. The booking
 * button then forwards whichever rowDetail is current to TravelBookingActivity. The two responses
 * can arrive in either order, so the banner may read "LargePic" from the list row or from the
 * detail row.
 */
package com.obnofen.module.travel;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.obnofen.api.ProductApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyBanner;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class TravelDetailActivity extends BaseActivity {
    private MyRow rowDetail;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);
        rowDetail = U.getRow(getIntent().getExtras(), "row");
        initView();
    }

    private void initView() {
        refreshData();
    }

    @Override public void refreshData() {
        super.refreshData();
        // Only the picture request below uses this waiting dialog; the detail request runs without
        // one.
        Observable.Transformer<Result, Result> networkingIndicator =
                RxNetworking.bindConnecting(new WaitingDialog(this));

        ProductApi.getInstance(this)
                .GetProductDetailByID(rowDetail.getString("Pid"))
                .compose(bindToLifecycle())
                .subscribe(new Action1<Result>() {
                    @Override public void call(Result result) {
                        // A non-success code leaves the views unchanged and shows no message. Only
                        // a thrown error produces a toast.
                        if (result.code == RT.SUCCESS) {
                            initData(result.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
        ProductApi.getInstance(this)
                .GetProductPicsApi(rowDetail.getString("Pid"), 2)
                .compose(bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override public void call(Result result) {
                        if (result.code == RT.SUCCESS)
                            initImageBanner(result.data);
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }

    public void doWork(View v) {
        switch (v.getId()) {
        case R.id.package_booking:
            Bundle bundle = new Bundle();
            // If the detail has loaded, this is the detail row set in initData; otherwise it is
            // still the row passed in from the list.
            bundle.putSerializable("row", rowDetail);
            openIntent(TravelBookingActivity.class, R.string.package_fill_order, bundle);
            break;

        default:
            break;
        }
    }

    public void initData(MyData data) {
        // Only the first row of the result is used, and it replaces the list row so that booking
        // and the banner see the server's full record.
        MyRow row = data.get(0);
        rowDetail = row;
        String Price = U.getSimplePrice(row.getString("Price"));
        ViewHelper.setEText(this, R.id.package_price, Price);
        // The remaining count is formatted with the same helper as the price.
        String count = U.getSimplePrice(row.getString("ProCur"));
        ViewHelper.setEText(this, R.id.package_left, count);
        ViewHelper.setEText(this, R.id.package_name, row.getString("ProName"));
        ViewHelper.setEText(this, R.id.package_content, row.getString("SimpleDesc"));
        ViewHelper.setEText(this, R.id.package_content2,
                Html.fromHtml(row.getString("Description")));
        ViewHelper.setEText(this, com.obnofen.common.R.id.indicator_text, "");
    }

    private void initImageBanner(MyData data) {
        MyBanner myBanner = new MyBanner(this);
        // The last argument is the "LargePic" of whichever row rowDetail holds when the picture
        // response arrives.
        myBanner.initImageBanner(com.obnofen.common.R.id.cycle_viewpager, data, "LargePic",
                rowDetail.getString("LargePic"));
    }
}
