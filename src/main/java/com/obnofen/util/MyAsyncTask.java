/*
 * Runs one operation class off the main thread and gives its Result to the screen that started the
 * task. The op class is built by reflection through its Context constructor, and its execute
 * method receives the run params. Any exception becomes a failure Result, so the caller always
 * gets a callback. Fragment constructors use fragment.getActivity() as Context, so the fragment
 * must be attached.
 */
package com.obnofen.util;

import android.content.Context;
import android.os.AsyncTask;

import com.obnofen.api.OPBase;
import com.obnofen.common.R;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseFragment;
import com.obnofen.domain.Result;

/**
 * 在后台线程执行接口操作(api 下 OPBase 的子类),结果在主线程交给页面的 onPostExecute(op, result)
 */
public class MyAsyncTask extends AsyncTask<Object, Void, Result> {
	private final BaseActivity activity;
	private final BaseFragment fragment;
	private final Context context;
	private final Class<?> op;
	private final boolean showWaiting;

	public MyAsyncTask(BaseActivity activity, Class<?> op) {
		this(activity, op, true);
	}

	// showWaiting: 执行期间显示等待框
	public MyAsyncTask(BaseActivity activity, Class<?> op, boolean showWaiting) {
		this(activity, null, activity, op, showWaiting);
	}

	public MyAsyncTask(BaseFragment fragment, Class<?> op) {
		this(fragment, op, true);
	}

	public MyAsyncTask(BaseFragment fragment, Class<?> op, boolean showWaiting) {
		this(null, fragment, fragment.getActivity(), op, showWaiting);
	}

	private MyAsyncTask(BaseActivity activity, BaseFragment fragment, Context context, Class<?> op,
			boolean showWaiting) {
		this.activity = activity;
		this.fragment = fragment;
		this.context = context;
		this.op = op;
		this.showWaiting = showWaiting;
	}

	// 与其他任务并行执行
	public void run(Object... params) {
		executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected void onPreExecute() {
		if (showWaiting)
			WaitingHelper.getInstance().show(context);
	}

	@Override
	protected Result doInBackground(Object... params) {
		try {
			// op must extend OPBase and have a public constructor taking a Context, or this throws
			// and takes the failure path.
			OPBase operation = (OPBase) op.getConstructor(Context.class).newInstance(context);
			return operation.execute(params);
		} catch (Exception e) {
			LogHelper.e(op.getSimpleName() + ": " + e);
			// The failure code differs from RT.SUCCESS, and the empty data lets callers read
			// size() without a null check.
			Result result = new Result(10014);
			result.msg = context.getString(R.string.network_problem);
			result.data = new MyData();
			return result;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (showWaiting)
			WaitingHelper.getInstance().hide(context);
		// The private constructor sets exactly one of activity and fragment, so one of these two
		// calls always runs.
		if (activity != null)
			activity.onPostExecute(op, result);
		else
			fragment.onPostExecute(op, result);
	}
}
