package com.navdrawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SimpleSideDrawer library, which no reachable registry serves. Each drawer is a
 * layer laid over the activity's content; a side's layout is inflated into the activity's window at
 * once, so the activity's own findViewById finds its views, and shows only while that side is open.
 */
public class SimpleSideDrawer extends FrameLayout {

	private final Activity activity;
	private View left, right;
	private int durationRight;

	public SimpleSideDrawer(Activity activity) {
		super(activity);
		this.activity = activity;
		setVisibility(View.GONE);
		activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLeftBehindContentView(int layout) {
		left = behind(layout, Gravity.LEFT);
	}

	public void setRightBehindContentView(int layout) {
		right = behind(layout, Gravity.RIGHT);
	}

	private View behind(int layout, int gravity) {
		View side = activity.getLayoutInflater().inflate(layout, this, false);
		side.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.MATCH_PARENT, gravity));
		side.setVisibility(View.GONE);
		addView(side);
		return side;
	}

	public void toggleLeftDrawer() {
		toggle(left, right);
	}

	public void toggleRightDrawer() {
		toggle(right, left);
	}

	private void toggle(View side, View other) {
		if (side == null) {
			return;
		}
		boolean open = side.getVisibility() != View.VISIBLE;
		side.setVisibility(open ? View.VISIBLE : View.GONE);
		if (open && other != null) {
			other.setVisibility(View.GONE);
		}
		setVisibility(open ? View.VISIBLE : View.GONE);
	}

	public boolean isClosed() {
		return (left == null || left.getVisibility() != View.VISIBLE)
				&& (right == null || right.getVisibility() != View.VISIBLE);
	}

	public void setAnimationDurationRight(int duration) {
		// Only stored; this stub shows a side at once, where the library slides it.
		durationRight = duration;
	}
}
