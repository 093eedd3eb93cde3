/*
 * Base for the app's fragments: it keeps the host activity from onAttach, gives subclasses empty
 * hooks to override, and can drive one paged list through MyListView. Pull-to-refresh registered
 * by setOnRefreshListener ends in swipeRefreshData, which reloads that list and then calls
 * refreshData.
 */
package com.obnofen.device;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.MyListView;
import com.trello.rxlifecycle.components.support.RxFragment;

public class BaseFragment extends RxFragment implements View.OnClickListener {
	protected Activity sActivity;
	private MyListView myListView;
	// initList 登记的列表接口,其结果到达时更新列表尾
	private Class<?> listOp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sActivity = activity;
	}

	@Override
	public void onClick(View v) {
	}

	public void refreshData() {
	}

	public void swipeRefreshData() {
		if (myListView != null)
			myListView.reloadData();
		refreshData();
	}

	public void setOnRefreshListener(View root, int resId) {
		BaseActivity.setOnRefreshListener(root.findViewById(resId), new Runnable() {
			@Override
			public void run() {
				swipeRefreshData();
			}
		});
	}

	// 对话框确定后由所在的 BaseTabActivity 转来
	public void processDialogOK(int code, Object tag) {
	}

	// MyAsyncTask 的结果
	public void onPostExecute(Class<?> op, Result result) {
		// A null listOp, from an initList overload without op, never matches here. A failed result
		// leaves the footer as it was, and displayFooter passes the number of rows returned.
		if (op == listOp && op != null && result.code == RT.SUCCESS)
			displayFooter(result);
	}

	public void initList(ListView listView, ArrayAdapter<?> adapter, Criteria criteria) {
		initList(listView, adapter, criteria, null, 0);
	}

	public void initList(ListView listView, ArrayAdapter<?> adapter, Criteria criteria, int noDataTip) {
		initList(listView, adapter, criteria, null, noDataTip);
	}

	public void initList(ListView listView, ArrayAdapter<?> adapter, Criteria criteria, Class<?> op) {
		initList(listView, adapter, criteria, op, 0);
	}

	public void initList(ListView listView, ArrayAdapter<?> adapter, Criteria criteria, Class<?> op, int noDataTip) {
		listOp = op;
		// sActivity must be a BaseActivity and onAttach must already have run, or this cast fails.
		myListView = new MyListView((BaseActivity) sActivity, this);
		myListView.initList(listView, adapter, criteria, noDataTip);
	}

	public void displayFooter(Result result) {
		myListView.displayFooter(result.data.size());
	}

	public void specificOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
