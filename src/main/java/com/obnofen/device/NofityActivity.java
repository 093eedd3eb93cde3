/*
 * Shows a paged, swipe-refreshable list of notifications. refreshData starts two background tasks:
 * a MyNotifyUpdateStatus call, and a MyNotify fetch that uses the criteria's page index and size.
 * Their results arrive in onPostExecute, which dispatches on the task class before passing the
 * result to the base class. Tapping an item shows its Message in a dialog, and clicks from the
 * adapter's buttons come back through doAdapterWork, which marks a row finished and sends
 * FeedbackToFriend.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.FeedbackToFriend;
import com.obnofen.api.MyNotify;
import com.obnofen.api.MyNotifyUpdateStatus;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class NofityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GolfCriteria criteria;
	private MyNotifyAdapter adapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynotify);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		initView();
	}

	private void initView() {
		criteria = new GolfCriteria();
		adapter = new MyNotifyAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.mynotify_listView);
		listView.setOnItemClickListener(this);
		// Registers the list, adapter and criteria with the base activity, along with the tip
		// shown for an empty list, before refreshData first runs.
		initList(listView, adapter, criteria, MyNotify.class,
				R.string.no_data_tip_notify);
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {

			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, MyNotifyUpdateStatus.class).execute("");
		new MyAsyncTask(this, MyNotify.class).execute("", criteria.PageIndex,
				criteria.PageSize);
	}

	@Override
	public void swipeRefreshData() {
		refreshData(true, MyNotify.class);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		if (op == MyNotify.class) {
			if (result.code == RT.SUCCESS) {
				initNotify(result.data);
			}
		} else if (op == MyNotifyUpdateStatus.class) {
			if (result.code == RT.SUCCESS) {

			}
		} else if (op == FeedbackToFriend.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(this, R.string.myfriend_msg_agree);
			} else {
				DialogHelper.showToast(this, result.msg);
			}
		}
		super.onPostExecute(op, result);
	}

	public void initNotify(MyData data) {
		// Rows are appended without clearing, so earlier rows stay; the single
		// notifyDataSetChanged after the loop redraws once.
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		DialogHelper.showDialog(this, getString(R.string.notify_detail),
				row.getString("Message"), 0);
	}

	public void doAdapterWork(View v) {
		// The tag holds the row position that the adapter set when it drew the row.
		int position = (Integer) v.getTag();
		MyRow row = adapter.getItem(position);
		// The row is marked finished and redrawn before the server call returns; if
		// FeedbackToFriend fails, only a toast is shown and the flag stays set.
		row.put("IsFinish", 1);
		adapter.notifyDataSetChanged();
		new MyAsyncTask(this, FeedbackToFriend.class)
				.execute(row.getString("ID"));
	}
}
