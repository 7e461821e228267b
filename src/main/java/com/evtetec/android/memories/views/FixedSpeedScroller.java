/*
 * Forces every scroll to use one configured duration, which is 250 ms unless setFixedDuration
 * changes it.
 */
package com.evtetec.android.memories.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A scroller whose every scroll takes the same fixed time.
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration = 250;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Only scrolls started after this call use the new duration.
	 */
	public void setFixedDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is ignored here as well, so callers that pass their own still get
		// mDuration.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
