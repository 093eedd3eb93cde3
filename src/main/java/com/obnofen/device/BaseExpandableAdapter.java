/*
 * Base adapter for expandable lists. groups holds one row per group, and childs holds, at the same
 * position, the rows under that group. Subclasses set layout_group and layout_child and fill rows
 * in displayGroup and displayChild, which receive inflated or recycled views. Subclasses can
 * register the adapter as a click listener on inner views and pass taps on to an AdapterWorkable.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obnofen.util.MyData;

import java.util.List;

public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
	protected Context sContext;
	protected int layout_group, layout_child;
	private MyData groups;
	private List<MyData> childs;

	public BaseExpandableAdapter(Context context) {
		sContext = context;
	}

	// 分组, 以及每组的子项(可为 null)
	public void setData(MyData groups, List<MyData> childs) {
		this.groups = groups;
		this.childs = childs;
		notifyDataSetChanged();
	}

	public void clear() {
		groups = null;
		childs = null;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Null childs means no group has children; otherwise it needs a non-null entry for every
		// group position, or get throws.
		return childs == null ? 0 : childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so they carry no identity across data
		// changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
		// A recycled view skips inflation, so the display hooks must reset every field they set.
		if (v == null)
			v = LayoutInflater.from(sContext).inflate(layout_group, parent, false);
		displayGroup(v, groupPosition, isExpanded);
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
		if (v == null)
			v = LayoutInflater.from(sContext).inflate(layout_child, parent, false);
		displayChild(v, groupPosition, childPosition);
		return v;
	}

	protected void displayGroup(View v, int groupPosition, boolean isExpanded) {
	}

	protected void displayChild(View v, int groupPosition, int childPosition) {
	}

	protected AdapterWorkable workListener;

	public interface AdapterWorkable {
		void onClicked(View v);
	}

	/**
	 * With no listener registered, clicks are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (workListener != null) {
			workListener.onClicked(v);
		}
	}

	public void setWorkListener(AdapterWorkable workListener) {
		this.workListener = workListener;
	}
}
