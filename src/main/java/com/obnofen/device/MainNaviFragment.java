/*
 * Bottom navigation bar with four tab entries and a scan button. onActivityCreated reads the
 * highlighted tab index from the host intent's "active" extra, then builds the tab views and
 * collects one BadgeView per tab in order. onStart fetches menu notification counts when logged
 * in, and setUnreadMsg turns them into badge dots. Tapping a tab starts that tab's activity. The
 * scan button opens the scanner, and its result goes to an external viewer, to a club checkout
 * that leads to payment, or to a generic result screen.
 */
package com.obnofen.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.MyMenuNotify;
import com.obnofen.api.SubmitAppCheckout;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.PermissionUtil;

import java.util.ArrayList;

import org.json.JSONObject;

import tpl.views.BadgeView;
import tpl.views.ScannerActivity;

public class MainNaviFragment extends BaseFragment implements
	View.OnClickListener {

	/**
	 * Index of the highlighted tab; stays 0 unless the host intent carries an "active" extra.
	 */
	private int active;
	protected Class<?>[] tabs;
	protected int[] captions;
	protected int[] inactiveIcons;
	protected int[] activeIcons;
	protected int activeLayout;
	protected int inactiveLayout;

	private LayoutInflater inflater;
	private View root;
	/**
	 * getAction adds to this in tab order, so index i holds tab i's badge; setUnreadMsg depends on
	 * that ordering.
	 */
	protected ArrayList<BadgeView> badges = new ArrayList<BadgeView>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so initView can look up the tab containers after the activity exists.
		root = inflater.inflate(R.layout.fragment_main_navi, container, false);
		return root;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inflater = LayoutInflater.from(sActivity);
		Bundle b = sActivity.getIntent().getExtras();
		if (b != null) {
			active = b.getInt("active", 0);
		}
		// initVar must run first, because initView reads tabs, captions and the icon arrays it
		// fills.
		initVar();
		initView();
	}

	public void onStart() {
		super.onStart();
		if (((BaseActivity) sActivity).biz.isLogin()) {
			// The result arrives in onPostExecute; on success setUnreadMsg reads the counts from
			// C.session.
			new MyAsyncTask(this, MyMenuNotify.class).execute();
		}
	};

	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == MyMenuNotify.class) {
			if (result.code == RT.SUCCESS) {
				setUnreadMsg();
			}
		} else if (op == SubmitAppCheckout.class) {
			if (result.code == RT.SUCCESS) {
				// The first data row carries the order number that payOrder forwards to the
				// payment screen.
				payOrder(result.data.get(0));
			} else {
				DialogHelper.showInfo(sActivity, result.msg);
			}
		}
	}

	/**
	 * Badges show a blank dot rather than a count, and badge 0 is never touched. Badge 3 combines
	 * two counters: UnreadMsg 0 and AATotal 2 give 2 > 0, so it shows. This must run after
	 * initView has filled badges.
	 */
	protected void setUnreadMsg() {
		BadgeView badgeView1 = badges.get(1);
		if (C.session.CurOrderNum > 0) {
			badgeView1.setText(" ");
			badgeView1.show();
		} else {
			badgeView1.hide();
		}
		BadgeView badgeView2 = badges.get(2);
		if (C.session.AATotal > 0) {
			badgeView2.setText(" ");
			badgeView2.show();
		} else {
			badgeView2.hide();
		}
		BadgeView badgeView3 = badges.get(3);
		if (C.session.UnreadMsg + C.session.AATotal > 0) {
			badgeView3.setText(" ");
			badgeView3.show();
		} else {
			badgeView3.hide();
		}
	}

	private void initVar() {

		tabs = new Class[] { MainActivity.class, SelfServiceActivity.class,
				MyOrderActivity.class, MyselfActivity.class };
		captions = new int[] { R.string.main, R.string.self_service,
				R.string.orders, R.string.myself, };

		inactiveIcons = new int[] { R.drawable.i_tab1, R.drawable.i_tab2,
				R.drawable.i_tab3, R.drawable.i_tab4, };
		activeIcons = new int[] { R.drawable.a_tab1, R.drawable.a_tab2,
				R.drawable.a_tab3, R.drawable.a_tab4, };

		activeLayout = R.layout.action_active;
		inactiveLayout = R.layout.action_inactive;

	}

	private void initView() {
		if (tabs != null) {
			root.findViewById(R.id.tab_scan).setOnClickListener(this);
			for (int i = 0; i < tabs.length; i++) {
				ViewGroup v;
				// Maps the loop index to a container id: the four tabs fill tab1..tab4, and the
				// default branch reuses tab1.
				switch (i) {
				case 0:
					v = (ViewGroup) root.findViewById(R.id.tab1);
					break;
				case 1:
					v = (ViewGroup) root.findViewById(R.id.tab2);
					break;
				case 2:
					v = (ViewGroup) root.findViewById(R.id.tab3);
					break;
				case 3:
					v = (ViewGroup) root.findViewById(R.id.tab4);
					break;
				default:
					v = (ViewGroup) root.findViewById(R.id.tab1);
					break;
				}
				// Clears earlier content so the container holds just the one view inflated for
				// this tab.
				v.removeAllViews();
				View view = getAction(i);
				v.addView(view);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id._tab:
			// Tab views built in getAction carry their index as tag. Only inactive tabs get this
			// listener, so the current tab is not restarted.
			int index = (Integer) view.getTag();
			gotoTab(index);
			break;
		case R.id.tab_scan:
			if (PermissionUtil.checkSelfPermission(sActivity)) {			
				Intent intent = new Intent(sActivity, ScannerActivity.class);
				// 10007 is the request code matched in onActivityResult. Nothing happens when the
				// permission check returns false.
				startActivityForResult(intent, 10007);
			}
			break;
		default:
			break;
		}

	}

	public void gotoTab(int index) {
		try {
			Intent intent = new Intent(sActivity, tabs[index]);
			// The "active" extra lets the started screen highlight the same tab. setFlags replaces
			// all flags with the no-animation flag, so the switch has no transition.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("active", index);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View getAction(int i) {
		int layout;
		// Example: with active 2, tab 2 gets activeLayout, icon a_tab3 and no click listener; the
		// other tabs get inactiveLayout and their i_tab icons.
		if (i == active) {
			layout = activeLayout;
		} else {
			layout = inactiveLayout;
		}
		ViewGroup view = (ViewGroup) inflater.inflate(layout, null);
		if (i != active)
			view.setOnClickListener(this);
		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		if (activeIcons == null)
			iv.setVisibility(View.GONE);
		else {
			int iconId;
			if (i == active)
				iconId = activeIcons[i];
			else
				iconId = inactiveIcons[i];
			iv.setImageResource(iconId);
		}
		TextView tv = (TextView) view.findViewById(R.id.name);
		tv.setText(captions[i]);
		view.setTag(i);
		// The badge is attached to the view's flag child; setUnreadMsg later shows or hides it.
		BadgeView bv = new BadgeView(sActivity, view.findViewById(R.id.flag));
		badges.add(bv);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10007) {
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns its decoded text under the "RESULT" extra.
				String result = data.getStringExtra("RESULT");
				decodeQRcode(result);
			}
		}
	}

	/**
	 * These are kept between calls: checkoutClub parses QRcodeResult, and payOrder reads payAmount
	 * again when the checkout result comes back.
	 */
	private String QRcodeResult;
	private String payAmount;

	private void decodeQRcode(String result) {
		LogHelper.d(result);
		QRcodeResult = result;
		// Order matters. Web URLs open in an external viewer first, then any text containing
		// "hole19" is treated as a club checkout code, and everything else goes to the result
		// screen.
		if (URLUtil.isNetworkUrl(result)) {
			openUrl(result);
		} else if (result.indexOf("hole19") >= 0) {
			if (((BaseActivity) sActivity).biz.isLogin()) {
				checkoutClub();
			} else
				DialogHelper.showToast(sActivity, R.string.illegal_access);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("result", result);

			((BaseActivity) sActivity).openIntent(ScannerResultActivity.class, bundle);
		}
	}

	private void checkoutClub() {
		try {
			// Expects a JSON object with string keys cid, sno and pant. A parse error or missing
			// key shows the illegal-access toast, and nothing is submitted.
			JSONObject jsonObject = new JSONObject(QRcodeResult);
			String clubid = jsonObject.getString("cid");
			String serialno = jsonObject.getString("sno");
			payAmount = jsonObject.getString("pant");
			new MyAsyncTask(this, SubmitAppCheckout.class).execute(clubid,
					serialno, payAmount);
		} catch (Exception e) {
			DialogHelper.showToast(sActivity, R.string.illegal_access);
		}
	}

	private void payOrder(MyRow orderRow) {
		MyRow order = new MyRow();
		order.put("orderName", getString(R.string.pya_club_19hole));
		// The amount comes from the scanned code, and the order number from the checkout
		// response's "data" field.
		order.put("TotalAmount", payAmount);
		order.put("orderNo", orderRow.getString("data"));
		order.put("payCallback", 6);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);

		((BaseActivity) sActivity).openIntent(PayActivity.class,
				"", bundle);
	}

	private void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
}
