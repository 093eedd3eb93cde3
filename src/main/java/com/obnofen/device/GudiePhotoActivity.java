/*
 * Shows a zone's photos as a grid. refreshData requests ClubGuideCourtDetail with the "zoneid"
 * intent extra, and onPostExecute either reveals the no-data view or builds the grid. showPictures
 * packs the photo rows and their display settings into a Bundle kept in a field, so onItemClick
 * can pass that same Bundle and the tapped item to ImageLargeActivity.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obnofen.api.ClubGuideCourtDetail;
import com.obnofen.domain.ImageDispProp;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PhotoGridAdapter;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.ViewHelper;

public class GudiePhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private GridView gridView;
	private PhotoGridAdapter adapter;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);
		refreshData();
    }
	
	@Override
	public void refreshData(){
		super.refreshData();
		new MyAsyncTask(this,ClubGuideCourtDetail.class,true).run(getIntent().getStringExtra("zoneid"));
	}
	
	
	private void showPictures(MyData pics) {
		ImageDispProp prop = new ImageDispProp();
		prop.baseImageUrl = "";
		// Large and small images are read from the same "Image" column, and captions print the
		// "Description" value unchanged through "%s".
		prop.largePicCol = "Image";
		prop.smallPicCol = "Image";
		prop.captionFormat = "%s";
		prop.captionCols = "Description";
		prop.closeOnClickImage = true;
		prop.showName = true;
		
		bundle = new Bundle();
		bundle.putSerializable("data", pics);
		bundle.putSerializable("prop",prop);
		adapter =new PhotoGridAdapter(this, pics, bundle);
		gridView = (GridView) findViewById(R.id.gridView);
		// The click listener is attached only here, after bundle is assigned, so onItemClick never
		// runs with a null bundle.
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == ClubGuideCourtDetail.class) {
			if (result.code == RT.SUCCESS) {
				MyData pics = result.data;
				// Null or empty data shows the no-data view; a failed request changes nothing on
				// screen.
				if(pics == null || pics.size() == 0){
					ViewHelper.show(this, R.id.no_data);
				}else{
					showPictures(pics);
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, ImageLargeActivity.class);
		intent.putExtras(bundle);
		// The item id, narrowed to int, is sent as the photo the large view starts on.
		intent.putExtra("pos", (int) id);
		this.startActivity(intent);
	}
}
