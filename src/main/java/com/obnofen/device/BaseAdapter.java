/*
 * Binds rows of MyData to list item views. getView inflates the item layout only when no recycled
 * view is offered, then passes position, view and row to display, which subclasses override to
 * fill in the view. Clicks that reach onClick are forwarded to an optional AdapterWorkable
 * listener given through setWorkListener.
 */
package com.obnofen.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public abstract class BaseAdapter extends ArrayAdapter<MyRow> implements View.OnClickListener {
	protected Context sContext;
	/**
	 * Static, so every instance shares the inflater from the most recently constructed adapter's
	 * context.
	 */
	protected static LayoutInflater inflater;
	private int item_layout;

	public BaseAdapter(Context context, int item_layout, MyData data) {
		// The resource id 0 is never used, because getView is overridden and does not call the
		// superclass version.
		super(context, 0, data);
		this.item_layout = item_layout;
		sContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = inflater.inflate(item_layout, null);
		MyRow row = getItem(position);
		display(position, v, row);
		return v;
	}

	protected String getString(int id) {
		return sContext.getString(id);
	}

	protected void display(int position, View v, MyRow row) {
	}

	protected AdapterWorkable workListener;

	public interface AdapterWorkable {
		void onClicked(View v);
	}

	@Override
	public void onClick(View v) {
		// Until setWorkListener is called, clicks are ignored.
		if (workListener != null) {
			workListener.onClicked(v);
		}
	}

	public void setWorkListener(AdapterWorkable workListener) {
		this.workListener = workListener;
	}

}
