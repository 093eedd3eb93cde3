/*
 * Renders one news row per item, choosing among three row layouts by how many cover images the
 * row's pipe-separated CoverImg field lists, then filling in the title, source and time text.
 */
package com.obnofen.module.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.device.BaseAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

public class NewsAdapter extends BaseAdapter {
	public NewsAdapter(Context context, MyData data) {
		super(context, R.layout.item_news, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyRow row = getItem(position);
		String CoverImg = row.getString("CoverImg");
		// Splitting on a literal pipe turns "a.jpg|b.jpg" into two entries, but an empty string
		// still yields one empty entry, so the trim check below is what detects a row with no
		// image.
		String[] arrCoverImg = CoverImg.split("\\|");
		int coverCount = arrCoverImg.length;

		if (TextUtils.isEmpty(CoverImg.trim()) || arrCoverImg == null
				|| coverCount == 0) {// 没有图片

			convertView = inflater.inflate(R.layout.item_news, null);

		} else if (coverCount > 0 && coverCount < 3) {// 有1--2张图

			// One or two images use the single-cover layout and show only the first, while three
			// or more show the first three, so "a|b|c|d" drops d.
			convertView = inflater.inflate(R.layout.item_news1, null);
			ViewHelper.setImage(convertView, R.id.iv_cover1, arrCoverImg[0]);

		} else if (coverCount >= 3) {// 三张图以上

			convertView = inflater.inflate(R.layout.item_news3, null);
			ViewHelper.setImage(convertView, R.id.iv_cover1, arrCoverImg[0]);
			ViewHelper.setImage(convertView, R.id.iv_cover2, arrCoverImg[1]);
			ViewHelper.setImage(convertView, R.id.iv_cover3, arrCoverImg[2]);
		}

		ViewHelper.setEText(convertView, R.id.tv_title,
				row.getString("Title"));
		ViewHelper.setEText(convertView, R.id.tv_source,
				row.getString("Source"));
		ViewHelper.setEText(convertView, R.id.tv_time,
				row.getString("timeDesc"));
		return convertView;
	}
}
