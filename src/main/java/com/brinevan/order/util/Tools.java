/*
 * Groups stateless helpers for dialogs, toasts, connectivity, the device id, phone validation, the
 * installed version, stream reading and GBK URL encoding. Only getMachineNum touches shared state:
 * it falls back to the PrefsUtils instance, so PrefsUtils must be initialized before it is called.
 */
package com.brinevan.order.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens and the request threads.
 */
public class Tools {

	/** Pref key of the generated device id used when the system gives no ANDROID_ID. */
	private static final String MACHINE_NUM = "com.brinevan.order.machineNum";

	/**
	 * Anchored pattern of a 1, then a digit from 3 to 9, then exactly nine more digits:
	 * "13800000000" matches, while "12800000000" or a 12-digit number does not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Short toast; does nothing when the context or the text is null. Main thread only.
	 */
	public static void showToast(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Modal dialog whose only button dismisses it.
	 */
	public static void commonDialogOneBtn(Context context, String title, String message,
			String buttonText) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Indeterminate, non-cancelable progress dialog, returned already showing.
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage("加载中…");
		dialog.show();
		return dialog;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Device id sent as machineNum: ANDROID_ID, or else a random id generated once and kept in
	 * the prefs.
	 */
	public static String getMachineNum(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// TextUtils.isEmpty treats null and "" alike, so a missing ANDROID_ID falls through to the
		// stored id.
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		PrefsUtils prefs = PrefsUtils.getInstance();
		id = prefs.getValueFromKey(MACHINE_NUM);
		if (TextUtils.isEmpty(id)) {
			// A random UUID without its four dashes gives 32 hex characters; it is stored so that
			// later calls return the same id.
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.setValue(MACHINE_NUM, id);
		}
		return id;
	}

	/**
	 * Mainland mobile number: 11 digits starting with 13-19.
	 */
	public static boolean checkIsPhoneNumber(String phone) {
		// The phone must not be null, because Pattern.matcher throws NullPointerException on null.
		return PHONE.matcher(phone).matches();
	}

	/**
	 * The installed versionName, or "" if it cannot be read.
	 */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 only at end of stream, so this blocks until the source ends; each chunk
		// copies only the len bytes actually read.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * URL-encodes the text as GBK; null gives "".
	 */
	public static String EncodetoGBK(String s) {
		if (s == null) {
			return "";
		}
		try {
			// Characters become GBK bytes in %XX form and spaces become "+", so "a b&c" gives
			// "a+b%26c".
			return URLEncoder.encode(s, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// If GBK is unavailable, the text is returned unencoded.
			return s;
		}
	}
}
