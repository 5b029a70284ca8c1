/*
 * Returning false from onInterceptTouchEvent leaves every touch with the page views. Returning
 * false from onTouchEvent drops any touch that reaches the pager itself, so a drag never scrolls
 * it.
 */
package com.brinevan.order.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages change only from code (setCurrentItem): swiping is ignored, while the
 * pages themselves still receive their touches.
 */
public class ClickViewPager extends ViewPager {

	public ClickViewPager(Context context) {
		super(context);
	}

	public ClickViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
