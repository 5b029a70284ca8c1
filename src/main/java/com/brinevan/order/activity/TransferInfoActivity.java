/*
 * Fills the shared title bar with its title and makes its back area visible. A click on the back
 * area closes the screen.
 */
package com.brinevan.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Static screen with the bank-transfer details; the texts are in the layout.
 */
public class TransferInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_info);
		TextView titlename = (TextView) findViewById(R.id.title_name);
		titlename.setText("转账信息");
		LinearLayout fanhui = (LinearLayout) findViewById(R.id.fanhui);
		// The back area is set visible here, and it is the only view whose click this activity
		// handles.
		fanhui.setVisibility(View.VISIBLE);
		fanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fanhui) {
			finish();
		}
	}
}
