/*
 * Feeds an expandable list of areas, where each group row carries a "name" and a "child" MyData of
 * rows whose "name" fills the child view. setData must supply the list before the view asks for
 * counts, since every accessor reads grouplist directly.
 */
package com.obnofen.module.search;

import android.content.Context;
import android.view.View;

import com.obnofen.device.BaseExpandableAdapter;
import com.obnofen.hole19.R;
import com.obnofen.util.MyData;
import com.obnofen.util.ViewHelper;

public class AreaSearchAdapter extends BaseExpandableAdapter {
	/**
	 * Holds the group rows; setData sets it and clear nulls it.
	 */
	private MyData grouplist;

	public AreaSearchAdapter(Context s) {
		super(s);
		layout_group = R.layout.item_city_group;
		layout_child = R.layout.item_city_child;
	}

	public void setData(MyData grouplist) {
		this.grouplist = grouplist;
	}

	@Override
	public void clear() {
		grouplist = null;
	}

	@Override
	public int getGroupCount() {
		return grouplist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group's "child" entry as a MyData, and the cast assumes every group row stores
		// one there.
		MyData childList = (MyData) grouplist.get(groupPosition).get("child");
		return childList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return grouplist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		MyData childList = (MyData) grouplist.get(groupPosition).get("child");
		return childList.get(childPosition);
	}

	@Override
	protected void displayGroup(View convertView, int groupPosition,
			boolean isExpanded) {
		String name = grouplist.get(groupPosition).getString("name");
		ViewHelper.setEText(convertView, R.id.area_name, name);

		// The arrow drawable tracks expansion state: down when the group is open, right when it is
		// collapsed.
		if (isExpanded) {
			ViewHelper.setBgResource(convertView, R.id.arrow,
					R.drawable.arrow_down);
		} else {
			ViewHelper.setBgResource(convertView, R.id.arrow,
					R.drawable.arrow_right);
		}

	}

	@Override
	protected void displayChild(View convertView, int groupPosition,
			int childPosition) {
		MyData childList = (MyData) grouplist.get(groupPosition).get("child");
		String name = childList.get(childPosition).getString("name");
		ViewHelper.setEText(convertView, R.id.area_chlid_name, name);
	}

}
