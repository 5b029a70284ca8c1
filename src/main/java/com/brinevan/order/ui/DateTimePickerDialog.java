/*
 * Inflates the picker layout, presets it from the given Calendar, and shows an AlertDialog at
 * once, which it also returns. The OK listener reads the pickers into a fresh Calendar, so the
 * calendar passed in is only read. Type 0 shows a 24-hour TimePicker with minutes forced to 0 and
 * never written out. Any other type hides the time picker.
 */
package com.brinevan.order.ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.brinevan.order.R;

/**
 * A dialog to pick a date (type 1, written as "yyyy-MM-dd") or a date and hour (type 0, written as
 * "yyyy-MM-dd HH") into an EditText.
 */
public class DateTimePickerDialog {
	private Activity activity;

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the pickers preset to calendar; OK writes the choice into inputDate.
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate, final int type,
			Calendar calendar) {
		View layout = activity.getLayoutInflater().inflate(R.layout.z_datetime, null);
		final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
		// DatePicker months are zero-based like Calendar.MONTH, so the value passes through
		// unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		if (type == 0) {
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(0);
		} else {
			timePicker.setVisibility(View.GONE);
		}
		return new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c = Calendar.getInstance();
						// clear() drops the current time's seconds and milliseconds, which the
						// five-argument set below would otherwise keep.
						c.clear();
						c.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(),
								type == 0 ? timePicker.getCurrentHour() : 0, 0);
						// With type 0 the HH pattern writes the hour as two digits, so an hour of
						// 9 appears as 09.
						String pattern = type == 0 ? "yyyy-MM-dd HH" : "yyyy-MM-dd";
						inputDate.setText(new SimpleDateFormat(pattern).format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
