/*
 * Only forwards the three standard View constructors to SmartImageView, so it can be declared in
 * XML layouts with or without a style attribute.
 */
package com.brinevan.order.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * The avatar image, loaded from a URL with setImageUrl.
 */
public class MyImageView extends SmartImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
