/*
 * Lists travel packages, optionally limited to one club, and lets the user search them and open
 * one for details. The launching intent decides the club filter, the empty-list tip and how back
 * behaves. Every load goes through doSearchPackage, which writes the keyword into the shared
 * ProductListPara and appends each returned row to the adapter. A new search clears the adapter
 * and resets the page index first. Tapping a row passes it to TravelDetailActivity under the key
 * "row".
 */
package com.obnofen.module.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.ProductApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.ProductListPara;
import com.obnofen.module.search.SearchConditionFragment;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class TravelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Club ID placed in the request; stays empty unless the activity was opened with the
     * "clubDetail" extra.
     */
    private String clubid;
    /**
     * String resource ID for the empty-list tip; it differs between the club-specific and general
     * listings.
     */
    private int no_data_tip_package;
    private TravelPackageAdapter adapter;
    /**
     * Shared request parameters (club, keyword, page index). doSearchPackage and the search
     * callback change them in place, so each request carries the most recent keyword and page.
     */
    private ProductListPara para;
    private ListView listView;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel);
        setOnRefreshListener(R.id.swipe_refresh_layout);
        Intent intent = getIntent();
        // The test only checks that "clubDetail" is present, not its value. When it is present,
        // "clubid" supplies the filter.
        if (intent.hasExtra("clubDetail")) {
            clubid = intent.getStringExtra("clubid");
            no_data_tip_package = R.string.no_data_tip_package2;
        } else {
            clubid = "";
            no_data_tip_package = R.string.no_data_tip_package;
        }
        ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
        initView();
    }

    @Override public void onResume() {
        super.onResume();
    }

    private void initView() {
        SearchConditionFragment fragmentSearch = new SearchConditionFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_search, fragmentSearch).commit();
        // This callback runs only when the user searches, after initView has created para and
        // adapter. Clearing the list and setting PageIndex back to 0 makes a new keyword start
        // from the first page, because initPackage only appends.
        fragmentSearch.setSearchableListener(new SearchConditionFragment.Searchable() {
            @Override public void onSearch(String condition) {
                adapter.clear();
                para.PageIndex = 0;
                doSearchPackage(condition);
            }
        });
        para = new ProductListPara();
        para.ClubID = clubid;
        adapter = new TravelPackageAdapter(this, new MyData());
        listView = (ListView) findViewById(R.id.package_listView);
        listView.setOnItemClickListener(this);
        // para, adapter and the tip must all exist before this call, since they are handed over
        // together.
        initList(listView, adapter, para, no_data_tip_package);
        refreshData();
    }

    @Override public void refreshData() {
        super.refreshData();
        // An empty keyword requests the listing without a search term. Because para is shared,
        // this also replaces any earlier keyword.
        doSearchPackage("");
    }

    @Override public void swipeRefreshData() {
        super.swipeRefreshData();
    }

    private void doSearchPackage(String key) {
        para.Keyword = key;
        Observable.Transformer<Result, Result> networkingIndicator =
                RxNetworking.bindConnecting(new WaitingDialog(this));
        ProductApi.getInstance(this).GetValidProductList(para)
                .compose(bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override public void call(Result result) {
                        // On a non-success code nothing is added to the list and the server
                        // message is shown as a toast.
                        if (result.code == RT.SUCCESS) {
                            initPackage(result.data);
                            displayFooter(result);
                        } else {
                            DialogHelper.showToast(sContext, result.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }

    /**
     * Appends the rows of one response rather than replacing the list. The tips view is shown only
     * when this response held no rows.
     */
    public void initPackage(MyData data) {
        for (MyRow row : data)
            adapter.add(row);
        if (data.isEmpty())
            ViewHelper.show(this, R.id.travel_tips);
        else
            ViewHelper.hide(this, R.id.travel_tips);
        adapter.notifyDataSetChanged();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyRow row = (MyRow) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        // TravelDetailActivity reads the row back with this same "row" key.
        bundle.putSerializable("row", row);
        openIntent(TravelDetailActivity.class, R.string.package_detail, bundle);
    }

    public void doWork(View v) {
        switch (v.getId()) {
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override public void back() {
        // Unlike the check in onCreate, this reads "clubDetail" as a boolean, so it must be true
        // to finish directly. Otherwise the base back handling runs.
        if (getIntent().getBooleanExtra("clubDetail", false))
            finish();
        else
            super.back();
    }
}
