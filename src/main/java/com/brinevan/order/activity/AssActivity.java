/*
 * Shows two NumberPickers limited to 1-3 and, on confirm, returns both values before finishing.
 * The off button finishes without calling setResult, so the caller receives the default
 * RESULT_CANCELED and no data.
 */
package com.brinevan.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

/**
 * Picks the number of loading points and unloading points (1-3 each). Returns RESULT_OK with the
 * String extras "ass" (loading) and "unass" (unloading).
 */
public class AssActivity extends BaseActivity implements View.OnClickListener {

	private NumberPicker assPicker;
	private NumberPicker unassPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ass);
		// The pickers use the layout ids id_province and id_city; assPicker gives the loading
		// count and unassPicker the unloading count.
		assPicker = (NumberPicker) findViewById(R.id.id_province);
		unassPicker = (NumberPicker) findViewById(R.id.id_city);
		initPicker(assPicker);
		initPicker(unassPicker);
		Button off = (Button) findViewById(R.id.btn_off);
		Button confirm = (Button) findViewById(R.id.btn_confirm);
		off.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	private void initPicker(NumberPicker picker) {
		picker.setMinValue(1);
		picker.setMaxValue(3);
		picker.setValue(1);
		// Wrapping is off, so scrolling past 3 stops there instead of going back to 1.
		picker.setWrapSelectorWheel(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent data = new Intent();
			// Values are sent as String, not int, so the receiver has to read them with
			// getStringExtra.
			data.putExtra("ass", String.valueOf(assPicker.getValue()));
			data.putExtra("unass", String.valueOf(unassPicker.getValue()));
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.btn_off:
			finish();
			break;
		default:
			break;
		}
	}
}
