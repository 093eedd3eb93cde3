// Stand-in for android.support.v7.widget.RecyclerView (support library v7 recyclerview): a small list that builds and binds its rows through its adapter
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Unlike the library, which binds only visible rows and recycles them, each fill drops all rows
 * and builds and binds a new holder per item in a LinearLayout inside a scroll view.
 */
public class RecyclerView extends FrameLayout {
	private final LinearLayout rows;
	private Adapter<?> adapter;
	private LayoutManager layout;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
	}

	public void setAdapter(Adapter<?> adapter) {
		if (this.adapter != null)
			this.adapter.view = null;
		this.adapter = adapter;
		adapter.view = this;
		fill();
	}

	public void setLayoutManager(LayoutManager layout) {
		this.layout = layout;
		boolean horizontal = layout.orientation == LinearLayout.HORIZONTAL;
		ViewGroup scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
		if (rows.getParent() != null)
			((ViewGroup) rows.getParent()).removeView(rows);
		removeAllViews();
		rows.setOrientation(layout.orientation);
		scroller.addView(rows);
		addView(scroller, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fill();
	}

	// 替身不做动画：行直接重建
	public void setItemAnimator(ItemAnimator animator) {
	}

	private void fill() {
		rows.removeAllViews();
		if (adapter == null)
			return;
		boolean reverse = layout != null && layout.reverseLayout;
		for (int i = 0; i < adapter.getItemCount(); i++)
			rows.addView(adapter.createRow(rows, i), reverse ? 0 : i);
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView view;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		/**
		 * Rebuilds every row at once, not on a later layout pass.
		 */
		public final void notifyDataSetChanged() {
			if (view != null)
				view.fill();
		}

		final View createRow(ViewGroup parent, int position) {
			VH holder = onCreateViewHolder(parent, getItemViewType(position));
			holder.position = position;
			onBindViewHolder(holder, position);
			return holder.itemView;
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getLayoutPosition() {
			return position;
		}
	}

	public abstract static class LayoutManager {
		int orientation = LinearLayout.VERTICAL;
		boolean reverseLayout;
	}

	public abstract static class ItemAnimator {
	}
}
