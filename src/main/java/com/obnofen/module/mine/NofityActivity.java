/*
 * Shows the member's notifications in a paged list, opens a message on tap, and lets a row button
 * send a friend-feedback request. refreshData starts two requests: MyNotifyUpdateStatus, whose
 * result is ignored, and MyNotify, which appends rows and updates the footer. Each request gets
 * its own waiting dialog. The criteria object c carries PageIndex and PageSize and is shared with
 * initList.
 */
package com.obnofen.module.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class NofityActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ListView listView;
	private MyNotifyAdapter adapter;
	/**
	 * Paging state read by MyNotify and handed to initList.
	 */
	private GolfCriteria c;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynotify);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		initView();
	}

	private void initView()
	{
		c = new GolfCriteria();
		adapter = new MyNotifyAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.mynotify_listView);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, c, R.string.no_data_tip_notify);
		// Button clicks inside list rows are sent to doAdapterWork.
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable()
		{
			@Override
			public void onClicked(View v)
			{
				doAdapterWork(v);
			}
		});
		// First load, run once the adapter and list are wired.
		refreshData();
	}

	@Override
	public void refreshData()
	{
		super.refreshData();
		// Both requests are subscribed back to back without waiting for each other, so this code
		// does not fix which one answers first.
		MyNotifyUpdateStatus();		
		MyNotify();
	}

	private void MyNotify()
	{
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this).MyNotify("", c.PageIndex, c.PageSize)
		.compose(bindToLifecycle())
		.compose(networkingIndicator)
		.subscribe(new Action1<Result>()
		{
			@Override
			public void call(Result t)
			{
				if (t.code == RT.SUCCESS)
				{
					initNotify(t.data);
					// displayFooter receives the whole result.
					displayFooter(t);
				}
			}
		}, new Action1<Throwable>()
		{
			@Override
			public void call(Throwable e)
			{
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}
	
	private void MyNotifyUpdateStatus()
	{
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this).MyNotifyUpdateStatus("")
		.compose(bindToLifecycle())
		.compose(networkingIndicator)
		.subscribe(new Action1<Result>()
		{
			@Override
			public void call(Result t)
			{
			}
		}, new Action1<Throwable>()
		{
			@Override
			public void call(Throwable e)
			{
			}
		});
	}

	@Override
	public void swipeRefreshData()
	{
		super.swipeRefreshData();
	}

	public void initNotify(MyData data)
	{
		// Rows are appended, not replaced, and the adapter is notified once after the loop.
		for (MyRow row : data)
		{
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		// Shows the row's "Message" text in a dialog with code 0.
		DialogHelper.showDialog(this, getString(R.string.notify_detail), row.getString("Message"), 0);
	}

	public void doAdapterWork(View v)
	{
		// The view's tag must be an Integer row position; unboxing throws on null or on another
		// type.
		int pos = (Integer) v.getTag();
		MyRow row = adapter.getItem(pos);
		
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(sContext).FeedbackToFriend(row.getString("ID"))
		.compose(bindToLifecycle())
		.compose(networkingIndicator)
		.subscribe(new Action1<Result>()
		{
			@Override
			public void call(Result t)
			{
				if (t.code == RT.SUCCESS)
				{
					// On success the row is marked with IsFinish = 1 in place and redrawn, without
					// reloading the list.
					row.put("IsFinish", 1);
					adapter.notifyDataSetChanged();
					DialogHelper.showInfo(sContext, R.string.myfriend_msg_agree);
				}else{
					DialogHelper.showToast(sContext, t.msg);
				}
			}
		}, new Action1<Throwable>()
		{
			@Override
			public void call(Throwable e)
			{
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}
}
