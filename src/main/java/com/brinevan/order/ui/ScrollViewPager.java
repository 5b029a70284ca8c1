/*
 * ViewPager that takes over the touch stream only for clearly horizontal drags, so child views
 * keep vertical and very small moves. The down position is recorded, and each move is compared
 * against it.
 */
package com.brinevan.order.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollViewPager extends ViewPager {

	private float firstX = 0;
	private float firstY = 0;
	private float curX = 0;
	private float curY = 0;
	/**
	 * Horizontal travel in pixels that must be exceeded before intercepting.
	 */
	private float distance=10;
	public ScrollViewPager(Context context) {
		super(context);
	}
	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev) ;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The parent is still called so ViewPager keeps its own drag tracking, but its return
		// value is ignored in favour of the test below.
		super.onInterceptTouchEvent(ev);
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstX = ev.getX();
			firstY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			curX = ev.getX();
			curY = ev.getY();
			float dx = Math.abs(curX - firstX);
			float dy = Math.abs(curY - firstY);
			// intercept only mostly-horizontal moves beyond the threshold
			if (dx>dy&&dx > distance ) {
				result = true;
			} else {
				result = false;
			}
			break;
		}
		return result;
	}
}
