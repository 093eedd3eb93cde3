/*
 * A small rounded red label with white text laid over a target view. The constructor moves the
 * target into a new FrameLayout placed at the target's old index with its old layout params. It
 * then adds the badge as the container's second child so that it draws on top, and hides it. show
 * turns the chosen corner or center into FrameLayout gravity, then makes the badge visible.
 */
package tpl.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标视图包进一个 FrameLayout，角标叠在它上面
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(0xffffffff);
		setGravity(Gravity.CENTER);
		setPadding(10, 2, 10, 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xffe5483f);
		bg.setCornerRadius(20);
		setBackgroundDrawable(bg);
		applyTo(target);
		setVisibility(View.GONE);
	}

	private void applyTo(View target) {
		// The target must already sit in a ViewGroup, because its parent is used directly.
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		// The index and params are read before removal and then given to the container, so
		// siblings keep their order and layout; the target itself gets the container's default
		// params.
		parent.addView(container, index, lp);
		container.addView(target);
		container.addView(this);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		// Any value outside 1 to 5, including POSITION_TOP_RIGHT, lands here as top-right.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
