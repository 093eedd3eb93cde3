// Stand-in for android.support.v7.widget.LinearLayoutManager: lays the RecyclerView stand-in's rows out in one line, either way
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;

	/**
	 * Orientation is stored unchecked, unlike the support library's LinearLayoutManager, which
	 * throws IllegalArgumentException for anything but HORIZONTAL or VERTICAL.
	 */
	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		this.orientation = orientation;
		this.reverseLayout = reverseLayout;
	}
}
