/*
 * Shows a paged list of matches, either for one club (when the launching intent carries a
 * "clubDetail" extra) or for a general search. onCreate picks clubid and showover from the intent.
 * initView then wires the search fragment, the adapter and the paging criteria, and triggers the
 * first load. Every load goes through doSearchMatch, which sends clubid, page index, page size,
 * keyword and showover to MatchApi and appends the returned rows through initMatch. Tapping a row
 * opens MatchDetailActivity with that row.
 */
package com.obnofen.module.match;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.MatchApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.module.search.SearchConditionFragment;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MatchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private MatchAdapter adapter;
    private ListView listView;
    private GolfCriteria criteria;
    private String clubid;
    private int showover;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        setOnRefreshListener(R.id.swipe_refresh_layout);
        Intent intent = getIntent();
        // Only the presence of the extra is tested here, whatever its value, and the club id comes
        // from a separate "clubid" extra.
        if (intent.hasExtra("clubDetail")) {
            clubid = intent.getStringExtra("clubid");
            // 1查询该场馆的 2发现的
            showover = 1;
            ViewHelper.hide(this, R.id.search_layout);
        } else {
            // 1 除去"clubDetail"以外的其它意图
            clubid = "";
            // An empty clubid together with showover 2 is sent unchanged to GetMatchList for the
            // search mode.
            showover = 2;
        }
        // 不显示“首页”按钮
        ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // 搜索区域
        SearchConditionFragment fragmentSearch = new SearchConditionFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_search, fragmentSearch).commit();
        fragmentSearch.setSearchableListener(new SearchConditionFragment.Searchable() {

            @Override
            public void onSearch(String condition) {
                // The adapter is cleared and the page index reset before the request, because
                // initMatch only appends; otherwise results for the new keyword would follow the
                // old ones.
                adapter.clear();
                criteria.PageIndex = 0;
                doSearchMatch(condition);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("hint_search_type",
                getString(R.string.hint_seach_match));
        fragmentSearch.setArguments(bundle);
        // 查询条件
        criteria = new GolfCriteria();
        adapter = new MatchAdapter(this, new MyData());
        listView = (ListView) findViewById(R.id.match_listView);
        listView.setOnItemClickListener(this);
        initList(listView, adapter, criteria, R.string.no_data_tip_match);
        // The first load uses an empty keyword.
        refreshData();

    }

    @Override
    public void refreshData() {
        super.refreshData();
        // A refresh always queries with an empty keyword, even if the search fragment holds one.
        // It does not clear the adapter itself.
        doSearchMatch("");
    }

    @Override
    public void swipeRefreshData() {
        super.swipeRefreshData();
    }

    /**
     * 打比赛点击搜索
     * 
     * @param searchCondition 搜索条件
     */
    private void doSearchMatch(String searchCondition) {
        // Shows a WaitingDialog while the request is in flight.
        Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
                .bindConnecting(new WaitingDialog(this));

        MatchApi.getInstance(this)
                .GetMatchList(clubid, criteria.PageIndex, criteria.PageSize,
                        searchCondition, "", showover).compose(bindToLifecycle())
                .compose(networkingIndicator).subscribe(new Action1<Result>() {

                    @Override
                    public void call(Result result) {
                        // Non-success codes are dropped silently; only a thrown error reaches the
                        // toast below.
                        if (result.code == RT.SUCCESS) {
                            initMatch(result.data);
                            displayFooter(result);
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
     * 加载数据，讲数据加载进adapter中
     */
    public void initMatch(MyData data) {
        // Rows are appended, so successive pages accumulate in the adapter until a search clears
        // it.
        for (MyRow row : data) {
            adapter.add(row);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        MyRow row = (MyRow) parent.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        // The clicked row is serialized under "row", the key that MatchDetailActivity reads back
        // with U.getRow.
        bundle.putSerializable("row", row);
        openIntent(MatchDetailActivity.class, R.string.match_detail, bundle);
    }

    public void doWork(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 从场馆详情进入时直接关闭当前页面
     */
    @Override
    public void back() {
        // Here the extra's boolean value is read (false when absent). When it is true the screen
        // simply finishes; otherwise the base class handles back.
        if (!getIntent().getBooleanExtra("clubDetail", false))
            super.back();
        else
            finish();
    }
}
