/*
 * Shows a promotion keyed by the "SpreadID" intent extra: the activity fetches its record, sets
 * the title and button text, loads DesUrl into the web view, and then either routes to the target
 * at once or waits for the button. Only the first row of the fetched data is read. PicType picks
 * the route: "match" and "product" fetch a detail row before opening their detail screens, while
 * "club" and "ttime" act directly on Target. The activity finishes after a route opens, and also
 * when the fetched data is empty.
 */
package com.obnofen.module.main;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.MatchApi;
import com.obnofen.api.ProductApi;
import com.obnofen.api.UserApi;
import com.obnofen.device.WebViewActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.match.MatchDetailActivity;
import com.obnofen.module.travel.TravelDetailActivity;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.module.ttime.TeeBookingHandler;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class MainUrlDetailsActivity extends WebViewActivity {

    private String SpreadID;
    private MyData picdata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_url_details);
        // The launching intent must carry extras, since getExtras() is dereferenced directly.
        SpreadID = getIntent().getExtras().getString("SpreadID");
        GetMainPicDetail();
    }
    private void GetMainPicDetail() {
            UserApi.getInstance(sContext).GetMainPicDetail(SpreadID)
                    .compose(bindToLifecycle())
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(Result result) {
                            // A non-success code leaves the page unfilled and open; network errors
                            // only raise a toast.
                            if  (result.code == RT.SUCCESS) {
                                picdata = result.data;
                                initData();
                            }
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable e) {
                            DialogHelper.showToast(sContext, e.getMessage());
                        }
                    });
    }
    private void initData() {
        // Null or empty data closes the screen at once.
        if(picdata == null || picdata.size() == 0){
            finish();
            return;
        }
        ViewHelper.setEText(this,R.id.header_title,picdata.get(0).getString("SpreadName"));
        ViewHelper.setEText(this,R.id.url_details,picdata.get(0).getString("ButtonText"));

        setUrl(picdata.get(0).getString("DesUrl"));

        // "0" routes straight to the target; any other value shows the url_details button, and its
        // click reaches openTarget through doWork.
        if(picdata.get(0).getString("IsTwiceTransfer").equals("0")){
            openTarget();
        }else{
            ViewHelper.show(this,R.id.url_details);
        }
    }
    /**
     * Only the url_details view triggers routing; other ids are ignored.
     */
    public void doWork(View view) {
        int vid=view.getId();
        switch (vid){
            case R.id.url_details:
                openTarget();
                break;
        }

    }
    
    private void openTarget() {
        // "product" opens a travel detail; a PicType matching no case does nothing and leaves the
        // activity open.
        switch (picdata.get(0).getString("PicType")){
            case "match":
                match();
                break;
            case "product":
                travel();
                break;
            case "club":
                club();
                break;
            case "ttime":
                ttime();
                break;
        }
        
    }

    /**
     * Hands Target to TeeBookingHandler, then closes this screen.
     */
    private void ttime() {
        TeeBookingHandler handler = new TeeBookingHandler(this);
        handler.teetime(picdata.get(0).getString("Target"));
        doFinish();
    }

    /**
     * Target is passed as the "clubid" extra.
     */
    private void club() {
        Bundle bundle = new Bundle();
        bundle.putString("clubid", picdata.get(0).getString("Target"));
        openIntent(ClubDetailActivity.class, bundle);
        doFinish();
    }


    //Match赛事
    private void match() {
        // On success the first detail row is passed as "row" before finishing; any other code
        // leaves this screen open with no message.
        MatchApi.getInstance(this).GetMatchDetail(picdata.get(0).getString("Target"))
                .compose(bindToLifecycle())
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        if (result.code == RT.SUCCESS) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("row", result.data.get(0));
                            openIntent(MatchDetailActivity.class, bundle);
                            doFinish();
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }

    /**
     * Same flow as match, but the product detail row opens TravelDetailActivity.
     */
    private void travel() {
        ProductApi.getInstance(this).GetProductDetailByID(picdata.get(0).getString("Target"))
                .compose(bindToLifecycle())
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        if (result.code == RT.SUCCESS) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("row", result.data.get(0));
                            openIntent(TravelDetailActivity.class, bundle);
                            doFinish();
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }
    private void doFinish() {
        finish();
    }
}
