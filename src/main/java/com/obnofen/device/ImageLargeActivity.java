/*
 * Shows a list of image rows full screen, one page each, starting at the page given by the pos
 * extra. The extras supply a title, the data rows and an ImageDispProp. Each row gets an empty
 * ImageView. A page's image, caption and counter are loaded only when that page is shown, first at
 * start and then on each page change. A tap closes the screen when the prop asks for it.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.common.R;
import com.obnofen.domain.ImageDispProp;
import com.obnofen.util.MyData;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageLargeActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {
	private MyData data;
	private List<View> views = new ArrayList<View>();
	private ImageDispProp prop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);

		ViewHelper.setEText(this, R.id.header_title, getIntent()
				.getStringExtra("title"));
		Bundle b = getIntent().getExtras();
		data = U.getData(b, "data");
		int pos = b.getInt("pos");
		prop = (ImageDispProp) b.getSerializable("prop");
		ViewHelper.setEText(this, R.id.total, data.size() + "");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// 设置页面间的像素
		pager.setPageMargin((int) getResources().getDimension(
				R.dimen.image_detail_pager_margin));
		pager.setOnPageChangeListener(new MyPageChangeListener());
		// Two pages on each side are kept in memory.
		pager.setOffscreenPageLimit(2);
		// 隐藏状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// One blank view is made per row; images are set later in showPage.
		for (int i = 0; i < data.size(); i++) {
			ImageView v = new ImageView(this);
			v.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(v);
		}
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, views);
		pager.setAdapter(adapter);
		pager.setCurrentItem(pos);
		// The guard matters because showPage reads views.get(pos) before its own size check, and
		// with no rows that lookup would fail.
		if (data.size() > 0) {
			showPage(pos);
		}
	}

	void showPage(int pos) {
		ImageView iv = (ImageView) views.get(pos);
		// The view is tagged with its page index.
		iv.setTag(pos);
		if (data.size() > 0) {
			// The image address is the prop's base URL followed by the row's value in largePicCol.
			String large = prop.baseImageUrl
					+ data.get(pos).getString(prop.largePicCol);
			ViewHelper.setImage(iv, large);
			if (prop.captionCols != null) {
				// The caption is built from captionFormat and the row's captionCols. The name view
				// is made scrollable so long captions can be read.
				String caption = U.getFormatted(prop.captionFormat,
						prop.captionCols, data.get(pos));
				ViewHelper.setEText(this, R.id.name, caption);
				TextView tv = (TextView) findViewById(R.id.name);
				tv.setMovementMethod(ScrollingMovementMethod.getInstance());
			}
		}
		// The 0-based position is shown 1-based, so page 0 reads 1.
		ViewHelper.setEText(this, R.id.pos, (pos + 1) + "");
		iv.setOnLongClickListener(this);
		iv.setOnClickListener(this);
	}

	class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int pos) {
			super.onPageSelected(pos);
			// Every selection reloads that page's image and caption and sets its click listeners
			// again.
			showPage(pos);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unhandled.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (prop.closeOnClickImage)
			finish();
	}
}
