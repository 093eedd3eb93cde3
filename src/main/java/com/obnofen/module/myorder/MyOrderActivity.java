/*
 * Shows an order list split across three tabs, each a MyOrderFragment for one search type, and
 * opens on the tab chosen by the launching intent. currentPage is the shared state: onCreate sets
 * it from the search_type extra, onPageSelected updates it, and doWork reads it to pass the
 * visible tab to the search screen. A login check runs on every start, and a "booking" extra sends
 * both back paths to MyselfActivity.
 */
package com.obnofen.module.myorder;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.obnofen.device.BaseFragment;
import com.obnofen.device.BaseTabActivity;
import com.obnofen.hole19.R;
import com.obnofen.module.mine.MyselfActivity;
import com.obnofen.module.search.SearchListActivity;
import com.obnofen.util.ViewHelper;

public class MyOrderActivity extends BaseTabActivity {
    private int search_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_list);

        setHeaderTitle(R.string.orders);

        // Only the presence of "active" matters, not its value; with it the back and home buttons
        // are hidden, and without it the spacer and fragment1 views are hidden instead.
        if (getIntent().hasExtra("active")) {

            ViewHelper.hide(this, R.id.header_back);
            ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);
        } else {

            ViewHelper.hide(this, R.id.layout_space);
            ViewHelper.hide(this, R.id.fragment1);
        }

        titles = new String[3];
        titles[0] = getString(R.string.order_ttime);
        titles[1] = getString(R.string.order_package);
        titles[2] = getString(R.string.order_match);

        fragments = new BaseFragment[3];

        // The three tabs differ only by a string search_type argument, "1", "2" or "3", given in
        // the same order as titles.
        fragments[0] = new MyOrderFragment();
        Bundle args1 = new Bundle();
        args1.putString("search_type", "1");
        fragments[0].setArguments(args1);

        fragments[1] = new MyOrderFragment();
        Bundle args2 = new Bundle();
        args2.putString("search_type", "2");
        fragments[1].setArguments(args2);

        fragments[2] = new MyOrderFragment();
        Bundle args3 = new Bundle();
        args3.putString("search_type", "3");
        fragments[2].setArguments(args3);

        Bundle bundle = getIntent().getExtras();
        // This extra is read as a one-based int, unlike the fragment arguments, so search_type 2
        // gives currentPage 1, the second tab.
        if (bundle.containsKey("search_type")) {
            search_type = bundle.getInt("search_type");
        } else {
            search_type = 1;
        }
        currentPage = search_type - 1;
    }

    @Override protected void onStart()  {
        super.onStart();
        // Runs on every start, not only on creation, with request code 1001.
        biz.checkLogin(1001);
    }

    @Override
    public void logined(int requestCode) {
        super.logined(requestCode);
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    @Override
    protected int getIndicator() {
        return R.id.indicator;
    }

    @Override
    protected int getIndicatorLine() {
        return R.id.indicator_line;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean processed;
        // Only the back key is intercepted, and only when "booking" is true; returning true skips
        // the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getIntent().getExtras().getBoolean("booking")) {

            openIntent(MyselfActivity.class, getString(R.string.myself));
            finish();

            processed = true;
        } else {

            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    @Override
    public void back() {

        // Unlike onKeyDown this does not call finish; super.back runs in both cases.
        if (getIntent().getExtras().getBoolean("booking")) {

            openIntent(MyselfActivity.class, getString(R.string.myself));
        }
        super.back();
    }

    public void doWork(View v) {
        switch (v.getId()) {
            case R.id.order_search:

                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", 13);

                // Turns the zero-based page back into a one-based search_type, so the search
                // matches the visible tab.
                bundle.putInt("search_type", currentPage + 1);

                openIntent(SearchListActivity.class, bundle);

                break;
        }
    }

    /**
     * @Description:当TabPage切换时回调此函数
     */
    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage in step with swipes, so doWork sends the tab on screen.
        currentPage = position;
    }

}
