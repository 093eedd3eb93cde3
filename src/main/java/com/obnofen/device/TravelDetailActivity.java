/*
 * Shows a travel package's price, remaining count, name and descriptions, along with a picture
 * banner, and offers booking. Creating the screen fires two background requests with the package
 * id, one for details and one for pictures. The two replies can arrive in either order. The detail
 * reply replaces rowDetail with the fetched row, and that row is what the booking button passes
 * on. The picture reply either fills a cycling banner or falls back to one image taken from
 * rowDetail's "LargePic".
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.obnofen.api.GetProductDetailByID;
import com.obnofen.api.GetProductPics;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import tpl.cycleview.CycleViewPager;

public class TravelDetailActivity extends BaseActivity implements
		CycleViewPager.ImageCycleViewListener {
	/**
	 * Starts as the intent row and is replaced by the first fetched detail row, so later reads see
	 * server data once it has loaded.
	 */
	private MyRow rowDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_detail);
		rowDetail = U.getRow(getIntent().getExtras(), "row");
		initView();
	}

	private void initView() {
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Both requests start back to back with no ordering, so either onPostExecute branch may
		// run first.
		new MyAsyncTask(this, GetProductDetailByID.class).execute(rowDetail
				.getString("Pid"));
		new MyAsyncTask(this, GetProductPics.class).execute(
				rowDetail.getString("Pid"), 2);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.package_booking:
			Bundle bundle = new Bundle();
			// Sends whichever row is current: the fetched one if details have loaded, otherwise
			// the intent row.
			bundle.putSerializable("row", rowDetail);
			openIntent(TravelBookingActivity.class,
					R.string.package_fill_order, bundle);
			break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetProductDetailByID.class) {
			if (result.code == RT.SUCCESS) {
				initData(result.data);
			}
		} else if (op == GetProductPics.class) {
			if (result.code == RT.SUCCESS) {
				initImageBanner(result.data);
			}
		}
	}

	public void initData(MyData data) {
		MyRow row = data.get(0);
		// Replacing the row means the booking screen and the image fallback get the full server
		// row.
		rowDetail = row;
		String Price = U.getSimplePrice(row.getString("Price"));
		ViewHelper.setEText(TravelDetailActivity.this, R.id.package_price,
				Price);
		// The remaining count goes through the same formatter as the price.
		String count = U.getSimplePrice(row.getString("ProCur"));
		ViewHelper.setEText(TravelDetailActivity.this, R.id.package_left, count);
		ViewHelper.setEText(TravelDetailActivity.this, R.id.package_name,
				row.getString("ProName"));
		ViewHelper.setEText(TravelDetailActivity.this, R.id.package_content,
				row.getString("SimpleDesc"));
		// Description is HTML and is rendered as styled text instead of raw tags.
		ViewHelper.setEText(TravelDetailActivity.this, R.id.package_content2,
				Html.fromHtml(row.getString("Description")));
		ViewHelper.setEText(TravelDetailActivity.this,
				com.obnofen.common.R.id.indicator_text, "");
	}

	// 初始化广告图片
	private void initImageBanner(MyData data) {
		ViewHelper.show(TravelDetailActivity.this,
				com.obnofen.common.R.id.cycle_viewpager);
		// An empty picture list falls back to a single image from rowDetail, which depends on
		// whether the detail reply came first.
		if (data.size() < 1) {
			ViewHelper.show(TravelDetailActivity.this,
					com.obnofen.common.R.id.image);
			ViewHelper.hide(TravelDetailActivity.this,
					com.obnofen.common.R.id.cycle_viewpager);
			ViewHelper.setImage(TravelDetailActivity.this,
					com.obnofen.common.R.id.image,
					rowDetail.getString("LargePic"));
		} else {
			ViewHelper.show(TravelDetailActivity.this,
					com.obnofen.common.R.id.cycle_viewpager);
			ViewHelper.hide(TravelDetailActivity.this,
					com.obnofen.common.R.id.image);
			CycleViewPager cycleViewPager = (CycleViewPager) getFragmentManager()
					.findFragmentById(com.obnofen.common.R.id.cycle_viewpager);
			// Uses the same "LargePic" key name as the single-image fallback.
			cycleViewPager.setPicUrl("LargePic");
			// Clears a shared static value, which stays cleared for any other code reading
			// C.baseImageUrl.
			C.baseImageUrl = "";
			cycleViewPager.setCycle(true);
			cycleViewPager.setTime(5000);
			cycleViewPager.setWheel(true);
			// This activity is the click listener, and onImageClick is empty, so tapping a banner
			// image does nothing.
			cycleViewPager.setData(data, this);
		}
	}

	@Override
	public void onImageClick(MyRow info, int position, View imageView) {

	}
}
