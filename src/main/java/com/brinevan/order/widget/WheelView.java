/*
 * Declares a View subclass with the three standard View constructors and no behaviour of its own,
 * so it can be inflated from layout XML or built in code.
 */
package com.brinevan.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker type that the wheel listener interfaces name. Only the type: nothing creates
 * or draws a wheel.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
