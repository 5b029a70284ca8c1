/*
 * Shared parent of the screens; extending FragmentActivity lets every subclass host
 * support-library fragments.
 */
package com.brinevan.order.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Quits the app: finishes this activity and every activity below it in the task.
	 */
	public void exit() {
		finishAffinity();
	}
}
