/*
 * Holder for one row view. Its helpers pass the row and a child id with text to
 * ViewHelper.setEText, or pass the ImageView found by id with a URL to ViewHelper.setImage.
 */
package com.obnofen.device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obnofen.util.ViewHelper;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

	public RecyclerViewHolder(View itemView) {
		super(itemView);
	}

	public void setText(int id, CharSequence text) {
		ViewHelper.setEText(itemView, id, text);
	}

	public void setImageView(int id, String url) {
		ViewHelper.setImage((ImageView) itemView.findViewById(id), url);
	}
}
