/*
 * Shows one promotional image from the "row" argument in a dialog the width of the screen. Tapping
 * the image opens the ad's detail page through MainActivity and closes the dialog, but only when
 * the row has both a SpreadID and a PicType.
 */
package com.obnofen.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.device.BaseDialogFragment;
import com.obnofen.hole19.R;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MainPopAdDialog extends BaseDialogFragment {
	private MyRow rowAd;
	private View root;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setNoneTitle();
		rowAd=U.getRow(getArguments(), "row");
		root = inflater.inflate(R.layout.dialog_main_pop_ad,container);
		 ViewHelper.setImage(root,R.id.img_pop_ad,rowAd.getString("mainPic"));
		return root;
	}
	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height is four fifths of the screen, with the integer division first: 1920 / 5 * 4 =
		// 1536.
		getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels/5*4);  //set  window size
	}

	@Override
	public void doWork(View view) {
		int vid=view.getId();
		switch (vid){
			case R.id.img_pop_ad:
				String SpreadID=rowAd.getString("SpreadID");
				String PicType=rowAd.getString("PicType");
				// If either value is empty, the tap does nothing and the dialog stays open.
				if (!TextUtils.isEmpty(SpreadID)&&!TextUtils.isEmpty(PicType)){
					Bundle bundle=new Bundle();
					bundle.putString("SpreadID",SpreadID);
					((MainActivity)sActivity).openIntent(MainUrlDetailsActivity.class,bundle);
					dismiss();
				}
				break;
		}
	}

}
