/*
 * Wraps one private SharedPreferences file for string and boolean values behind a process-wide
 * instance. initializeInstance replaces the instance, and getInstance returns whatever was last
 * set, or null before the first initialization. Each setter applies its own edit asynchronously
 * with apply, and a read right after a write in the same process already sees the new value.
 */
package com.brinevan.order.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the app's SharedPreferences file (Constants.USER_SHARED_PREFERENCES).
 * initializeInstance (Application.onCreate) must run before getInstance is used; each call binds the
 * instance to the given application's preferences (a new Application, as in each test, gets its own).
 */
public class PrefsUtils {

	private static PrefsUtils sInstance;

	private final SharedPreferences mPrefs;

	private PrefsUtils(Context context) {
		mPrefs = context.getSharedPreferences(Constants.USER_SHARED_PREFERENCES,
				Context.MODE_PRIVATE);
	}

	public static synchronized void initializeInstance(Context context) {
		// The application context is kept so the instance does not hold on to an Activity.
		sInstance = new PrefsUtils(context.getApplicationContext());
	}

	public static synchronized PrefsUtils getInstance() {
		return sInstance;
	}

	/**
	 * Returns null when the key was never written.
	 */
	public String getValueFromKey(String key) {
		return mPrefs.getString(key, null);
	}

	public void setValue(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}

	public void setValue(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	/**
	 * Returns false when the key was never written.
	 */
	public boolean getBoolVFromKey(String key) {
		return mPrefs.getBoolean(key, false);
	}
}
