/*
 * Loads guide photos for the zone in the intent's "zoneid" extra and shows them in a grid.
 * refreshData calls the club API with a waiting dialog and the activity lifecycle attached, then
 * passes the result to initData or shows a toast. On success, an empty list shows the no-data
 * view; otherwise showPictures builds display properties and a Bundle. The grid adapter and the
 * click handler share that Bundle, and a click adds the tapped item and opens the large image
 * viewer.
 */
package com.obnofen.module.ttime;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.ImageLargeActivity;
import com.obnofen.domain.ImageDispProp;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class GudiePhotoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private PhotoGridAdapter adapter;
	private GridView gridView;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		// The request is tied to the activity lifecycle, and any error is shown as a toast of its
		// message.
		ClubApi.getInstance(this)
				.ClubGuideCourtDetail(getIntent().getStringExtra("zoneid"))
				.compose(this.<Result> bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					public void call(Result result) {
						initData(result);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	private void initData(Result result) {
		// Results with any other code are ignored, leaving the grid unset and no message shown.
		if (result.code == RT.SUCCESS) {
			MyData pics = result.data;
			// Only a non-null list of size zero counts as empty; a null list still goes to
			// showPictures.
			if (pics != null && pics.size() <= 0) {
				ViewHelper.show(this, R.id.no_data);
			} else {
				showPictures(pics);
			}
		}
	}

	private void showPictures(MyData pics) {
		ImageDispProp prop = new ImageDispProp();
		prop.baseImageUrl = "";
		// Large and small images both come from the Image column, and each caption is the
		// Description column formatted through "%s".
		prop.largePicCol = "Image";
		prop.smallPicCol = "Image";
		prop.captionFormat = "%s";
		prop.captionCols = "Description";
		prop.closeOnClickImage = true;
		prop.showName = true;
		// The Bundle is kept in a field because onItemClick reuses it, so it must exist before any
		// click.
		bundle = new Bundle();
		bundle.putSerializable("data", pics);
		bundle.putSerializable("prop", prop);
		adapter = new PhotoGridAdapter(this, pics, bundle);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The adapter's item id, not the position, is stored under "pos", and it overwrites the
		// previous value because the Bundle is shared.
		bundle.putInt("pos", (int)id);
		openIntent(ImageLargeActivity.class, bundle);
	}
}
