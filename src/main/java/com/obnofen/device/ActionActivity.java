/*
 * Abstract base for screens with a row of tabs; a subclass fills tabs, captions and, optionally,
 * titles and icon arrays before onResume. onResume reads the "active" index from the intent and
 * rebuilds the tab bar. The active tab sets the header title and gets no click listener. Tapping
 * any other tab starts that tab's activity, passing its index as "active".
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.common.R;

public abstract class ActionActivity extends BaseActivity implements
		View.OnClickListener {
	private int active;
	protected int[] captions;// 各按钮名称
	protected int[] titles;// 标题，如无则用captions
	protected int[] activeIcons;// active按钮图像
	protected int[] inactiveIcons;// inactive按钮图像
	protected Class<?>[] tabs;// tab要打开的Activity

	protected int activeLayout;// active按钮layout
	protected int inactiveLayout;// inactive按钮layout
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		activeLayout = R.layout.action_active;
		inactiveLayout = R.layout.action_inactive;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The subclass must set these arrays before onResume, for example in its onCreate after
		// calling super.
		if (tabs == null)
			throw new RuntimeException("Action activities undefined!");
		if (captions == null)
			throw new RuntimeException("Action captions undefined!");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// The index defaults to 0 when the extra is missing.
			active = b.getInt("active", 0);
		}
		if (titles == null) { // 一般title和caption相同
			titles = captions;
		}
		loadAction(active);
	}

	private void loadAction(int active) {
		if (tabs != null) {
			ViewGroup v = (ViewGroup) findViewById(R.id.actionbar);
			// Views from a previous resume are removed so the bar is not duplicated.
			v.removeAllViews();

			for (int i = 0; i < tabs.length; i++) {
				View view = getAction(i);
				v.addView(view);
			}
		}

	}

	private View getAction(int i) {
		int layout;
		if (i == active) {
			setHeaderTitle(getText(titles[i]));
			layout = activeLayout;
		}
		else
			layout = inactiveLayout;
		ViewGroup view = (ViewGroup) inflater.inflate(layout, null);
		// Every tab layout's root must carry the _tab id, because onClick uses that id to
		// recognise tab taps.
		if (view.getId() != R.id._tab) {
			throw new RuntimeException("ID not defined in tab layout!");
		}
		if (i != active) {
			view.setOnClickListener(this);
		}

		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		// Without activeIcons every icon is hidden. Once activeIcons is set, inactiveIcons must
		// also cover each tab index.
		if (activeIcons == null) {
			iv.setVisibility(View.GONE);
		} else {
			int iconId;
			if (i == active) {
				iconId = activeIcons[i];
			} else {
				iconId = inactiveIcons[i];
			}
			iv.setImageResource(iconId);
		}

		TextView tv = (TextView) view.findViewById(R.id.name);
		tv.setText(captions[i]);

		// The index stored here is read back in onClick to pick the activity to start.
		view.setTag(Integer.valueOf(i));

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Tabs share the screen width equally; for example, 1080 pixels over 4 tabs gives each tab
		// 270.
		lp.width = dm.widthPixels / tabs.length;
		view.setLayoutParams(lp);
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id._tab) {
			int active = (Integer) view.getTag();
			try {
				Intent intent = new Intent(this, tabs[active]);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("active", active);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Does the same as a tab tap, for code; an out-of-range index is caught and only printed.
	 */
	public void gotoTab(int active) {
		try {
			Intent intent = new Intent(this, tabs[active]);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("active", active);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
