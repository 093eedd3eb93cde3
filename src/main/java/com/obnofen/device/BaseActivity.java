/*
 * Base screen that the app's activities extend. onCreate builds per-activity helpers (cache, local
 * database, display metrics, a BaseBiz), and onContentChanged wires the shared title bar once a
 * layout is set. The openIntent overloads all end in one method; it writes a title extra that the
 * opened screen reads back in its own onContentChanged. List screens call initList to register a
 * MyListView and a request class; a successful result of that class then updates the list footer
 * in onPostExecute. The empty methods are hooks for subclasses: login returns, dialogs, list
 * picks, date picks and pull-to-refresh call into them.
 */
package com.obnofen.device;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obnofen.api.Login;
import com.obnofen.common.R;
import com.obnofen.domain.C;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.util.MyCache;
import com.obnofen.util.MyDB;
import com.obnofen.util.MyListView;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.util.Calendar;

public class BaseActivity extends RxFragmentActivity {
	/**
	 * Built in onCreate and used for login checks, going home and login results, so it is null
	 * until onCreate has run.
	 */
	public IBiz biz;
	protected Context sContext;
	protected MyCache mCache;
	protected MyDB db;
	protected DisplayMetrics dm;
	/**
	 * Null until initList runs; reloadData checks for that, but displayFooter does not.
	 */
	private MyListView myListView;
	// initList 登记的列表接口,其结果到达时更新列表尾
	private Class<?> listOp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mCache = new MyCache(this);
		db = new MyDB(this);
		dm = getResources().getDisplayMetrics();
		// BaseBiz gets this activity and is started before any subclass code that follows
		// super.onCreate.
		biz = new BaseBiz(this);
		biz.onCreate();
	}

	// 设置布局后:标题取自 intent 的 title,标题栏的返回和首页按钮,皮肤
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// The title comes from the extra written by openIntent; an empty or absent extra keeps the
		// layout's own title.
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title))
			setHeaderTitle(title);
		setHeaderClick(R.id.header_back);
		setHeaderClick(R.id.ic_home);
		// Runs after every layout change, so replacing the content view restyles the status bar
		// and title bar again.
		C.mySkin.setStatusBarColor(this);
		C.mySkin.setTitleBar(this);
	}

	/**
	 * Attaches the header handler only when the view exists in this layout and has no listener
	 * yet, so a listener set earlier by a subclass is kept.
	 */
	private void setHeaderClick(int id) {
		View v = findViewById(id);
		if (v != null && !v.hasOnClickListeners()) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					header(v);
				}
			});
		}
	}

	/**
	 * Only the two header ids act: back goes through back(), and home goes to the main screen via
	 * biz; any other id is ignored.
	 */
	private void header(View v) {
		if (v.getId() == R.id.header_back)
			back();
		else if (v.getId() == R.id.ic_home)
			biz.goMain();
	}

	/**
	 * Public entry that forwards a clicked view to the same header dispatch.
	 */
	public void doWork(View v) {
		header(v);
	}

	public void setHeaderTitle(int resId) {
		setHeaderTitle(getString(resId));
	}

	public void setHeaderTitle(CharSequence title) {
		ViewHelper.setEText(this, R.id.header_title, title);
	}

	public void openIntent(Class<?> cls) {
		openIntent(cls, null, null, -1);
	}

	public void openIntent(Class<?> cls, Bundle bundle) {
		openIntent(cls, null, bundle, -1);
	}

	public void openIntent(Class<?> cls, Bundle bundle, int requestCode) {
		openIntent(cls, null, bundle, requestCode);
	}

	public void openIntent(Class<?> cls, int titleId) {
		openIntent(cls, getString(titleId), null, -1);
	}

	public void openIntent(Class<?> cls, int titleId, Bundle bundle) {
		openIntent(cls, getString(titleId), bundle, -1);
	}

	public void openIntent(Class<?> cls, int titleId, Bundle bundle, int requestCode) {
		openIntent(cls, getString(titleId), bundle, requestCode);
	}

	public void openIntent(Class<?> cls, String title) {
		openIntent(cls, title, null, -1);
	}

	public void openIntent(Class<?> cls, String title, Bundle bundle) {
		openIntent(cls, title, bundle, -1);
	}

	// requestCode 小于 0 时不等返回结果
	public void openIntent(Class<?> cls, String title, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		// A title is written only when non-null; otherwise the next screen keeps its layout title.
		if (title != null)
			intent.putExtra("title", title);
		if (requestCode < 0)
			startActivity(intent);
		else
			startActivityForResult(intent, requestCode);
	}

	// 登录页成功返回时回调 logined,code 为 checkLogin 的请求号
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, null data or a missing logined extra are ignored, so a subclass
		// overriding this must call super to keep login returns working.
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("logined", false))
			logined(requestCode);
	}

	// 布局中的 <fragment>: 框架 Fragment(轮播图 CycleViewPager)交给框架创建, 其余由 support 库创建
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		if ("fragment".equals(name)) {
			try {
				// The class name is read from the Android namespace's name attribute; if the class
				// cannot be loaded, the exception is swallowed and the support path inflates the
				// tag.
				String cls = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
				if (cls != null && android.app.Fragment.class.isAssignableFrom(Class.forName(cls)))
					return super.onCreateView(null, name, context, attrs);
			} catch (ClassNotFoundException e) {
			}
		}
		return super.onCreateView(name, context, attrs);
	}

	// 已登录时由 biz.checkLogin 回调
	public void logined(int code) {
	}

	/**
	 * Clears the in-memory session and blanks the stored token and member values; it neither
	 * finishes the screen nor navigates.
	 */
	public void logout() {
		C.session.clear();
		PreferenceHelper.getInstance(this).saveParam("token", "");
		PreferenceHelper.getInstance(this).saveParam("member", "");
	}

	public void refreshData() {
	}

	/**
	 * reload picks between clearing the list first and a plain refresh through the subclass hook.
	 */
	public void refreshData(boolean reload, Class<?> op) {
		if (reload)
			reloadData();
		else
			refreshData();
	}

	/**
	 * Pull-to-refresh always does a full reload, starting from the first page.
	 */
	public void swipeRefreshData() {
		refreshData(true, listOp);
	}

	// 清空列表, 从第一页重新查询
	public void reloadData() {
		// With no list registered, only the subclass refresh runs.
		if (myListView != null)
			myListView.reloadData();
		refreshData();
	}

	protected void initCache() {
	}

	protected void saveCache(Object obj) {
	}

	// 对话框确定后回调(DialogHelper)
	public void processDialogOK(int code, Object tag) {
	}

	// 为 false 时对话框确定后不关闭
	public boolean canDismissDialog(int code) {
		return true;
	}

	// MyAsyncTask 的结果
	public void onPostExecute(Class<?> op, Result result) {
		// Login results go to biz under BaseBiz.LOGIN, and a successful result of the registered
		// list request updates the footer. The null check keeps a screen with no registered
		// request from matching every op; any other result is left to subclass overrides.
		if (op == Login.class)
			biz.processAsyncResult(BaseBiz.LOGIN, result);
		else if (op == listOp && op != null && result.code == RT.SUCCESS)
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
		// Calling initList again replaces both the registered request class and the list helper.
		listOp = op;
		myListView = new MyListView(this);
		myListView.initList(listView, adapter, criteria, noDataTip);
	}

	public void displayFooter(Result result) {
		// The footer is driven by the number of rows in this page's result data.
		myListView.displayFooter(result.data.size());
	}

	public void specificOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * resId names a container; its first scrollable descendant gets the gesture, which triggers
	 * swipeRefreshData.
	 */
	public void setOnRefreshListener(int resId) {
		setOnRefreshListener(findViewById(resId), new Runnable() {
			@Override
			public void run() {
				swipeRefreshData();
			}
		});
	}

	// 下拉刷新:layout 中的列表已在顶部时再向下拉 100dp
	static void setOnRefreshListener(View layout, final Runnable refresh) {
		// Without a ListView-like or ScrollView descendant, no gesture is installed.
		final View list = findScrollable(layout);
		if (list == null)
			return;
		list.setOnTouchListener(new View.OnTouchListener() {
			float downY;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Refresh fires on release only when the view is already at its top
				// (canScrollVertically(-1) is false) and the finger moved down past the threshold
				// since the press.
				if (e.getAction() == MotionEvent.ACTION_DOWN)
					downY = e.getY();
				else if (e.getAction() == MotionEvent.ACTION_UP && !v.canScrollVertically(-1)
						&& e.getY() - downY > U.getPixel(v.getContext(), 100))
					refresh.run();
				// Returning false leaves the list's own scrolling and clicks untouched.
				return false;
			}
		});
	}

	private static View findScrollable(View v) {
		// Depth-first search: returns the view itself when it is scrollable, otherwise the first
		// match in child order, or null.
		if (v instanceof AbsListView || v instanceof ScrollView)
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findScrollable(g.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public void showListDialog(View v, String[] items) {
		showListDialog(v, null, items);
	}

	public void showListDialog(View v, int titleId, String[] items) {
		showListDialog(v, getString(titleId), items);
	}

	// 选中后回调 listSelected(v, 序号)
	private void showListDialog(final View v, String title, String[] items) {
		// A null title shows a plain list; which is the zero-based index into items.
		new AlertDialog.Builder(this).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listSelected(v, which);
			}
		}).show();
	}

	public void listSelected(View v, int which) {
	}

	// 日期框,date 为 yyyy-MM-dd;选定后写入 v(TextView)并回调 dateSet
	public void showDateDialog(final View v, String date) {
		// A null or unparsable date leaves the calendar on the current day, so the picker opens
		// there.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(C.df_yMd.parse(date));
		} catch (Exception e) {
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month is zero-based as DatePicker gives it, and is passed unchanged both to
				// getDateString and to dateSet.
				if (v instanceof TextView)
					((TextView) v).setText(U.getDateString(year, month, day));
				dateSet(v, year, month, day);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void dateSet(View v, int year, int month, int day) {
	}

	public void setImageColor(BaseActivity a, int id, String color) {
		C.mySkin.setImageColor(a, id, color);
	}

	// 任意 View 的背景色
	public void setBackgroundColor(BaseActivity a, int id, String color) {
		// Missing views are skipped; Color.parseColor throws IllegalArgumentException on a color
		// string it cannot read.
		View v = a.findViewById(id);
		if (v != null)
			v.setBackgroundColor(Color.parseColor(color));
	}

	public void setTextColor(BaseActivity a, int id, String color) {
		C.mySkin.setTextColor(a, id, color);
	}

	/**
	 * Both the header back button and the system back key end here, so overriding back changes
	 * both.
	 */
	public void back() {
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// all 为 true 时关闭本应用的全部页面
	public void exit(boolean all) {
		// true also finishes the activities below this one in the task that share its affinity.
		if (all)
			finishAffinity();
		else
			finish();
	}
}
