/*
 * Builder collects the texts and listeners. create inflates the layout, fills the title, message
 * and both buttons, and sets the layout as the content of a dialog themed with
 * R.style.TwoButtonDialog. create does not show the dialog; the caller calls show on the result.
 */
package com.brinevan.order.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevan.order.R;

/**
 * A dialog with a title, a message and two buttons, made by TwoButtonDialog.Builder. The button
 * listeners get the dialog and dismiss it themselves.
 */
public class TwoButtonDialog extends Dialog {

	public TwoButtonDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter returns the Builder, so calls can be chained before create.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public TwoButtonDialog create() {
			// Final so the click listeners below can hand this very instance to the caller's
			// listeners.
			final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.TwoButtonDialog);
			// Inflated with a null parent, since setContentView attaches the layout to the
			// dialog's window.
			View layout = LayoutInflater.from(context).inflate(R.layout.two_button_dialog, null);
			((TextView) layout.findViewById(R.id.two_btn_title)).setText(title);
			((TextView) layout.findViewById(R.id.two_btn_desc)).setText(message);
			Button confirm = (Button) layout.findViewById(R.id.confirm_btn);
			confirm.setText(positiveButtonText);
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking does not dismiss the dialog; the listener given to
					// setPositiveButton decides. Both listeners are called directly, so both
					// setters must have been given listeners before any click.
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button cancle = (Button) layout.findViewById(R.id.cancle_btn);
			cancle.setText(negativeButtonText);
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes BUTTON_NEGATIVE, so one listener object can tell the two buttons
					// apart by the which argument.
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
