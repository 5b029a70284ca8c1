/*
 * Dialog that shows a view supplied by the caller and gives it a 10000-pixel minimum width, so it
 * stretches as wide as the window allows.
 */
package com.brinevan.order.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class BoomDialog extends Dialog {
	private Context context;
    private View layout;
	public BoomDialog(Context context, int theme, int resource_id) {
        super(context, theme);
	}
	
	public BoomDialog(Context context, int theme, String message) {
        super(context, theme);
	}
	public BoomDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public void setLayout(View pLayout) {
		this.layout = pLayout;
		layout.setMinimumWidth(10000);
		setContentView(layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate reads the stored view again, so setLayout must be called before the dialog is
		// first shown; otherwise layout is null and this throws.
		layout.setMinimumWidth(10000);
		setContentView(layout);
	}
}
