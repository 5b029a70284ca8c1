/*
 * Checks a version endpoint and downloads an update package, both synchronously on the caller's
 * thread. checkUpdate parses the reply with Gson, compares the offered version with the installed
 * one and writes the outcome into four prefs. update later reads the stored URL from those prefs,
 * saves the body to update.apk and posts either the installer intent or a failure toast to the
 * main looper. checkUpdate must therefore have stored a URL before update runs.
 */
package com.brinevan.order.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinevan.order.data.BaseData;
import com.brinevan.order.net.ProxyHttpClient;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Version check and package download. checkUpdate() and update() do their HTTP synchronously and
 * are meant for a plain worker thread; anything for the UI goes through the main looper.
 *
 * The `version` request is answered with
 * {"result":"true","errorstr":"","version":"<versionName>","url":"<full package URL>","versionName":"<label>"}.
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * The installed versionName (sent as &version= in every URL).
	 */
	public static String getVersionName(Context context) {
		return Tools.getCurrentVersion(context);
	}

	/**
	 * Asks the server for the newest version and stores the result in the update prefs read by
	 * InstallActivity. A failed request leaves the prefs as they were.
	 */
	public void checkUpdate() {
		// Stays null when the status is not 200, the request throws or the body does not parse,
		// and in that case nothing below is written.
		VersionData data = null;
		ProxyHttpClient client = null;
		InputStream in = null;
		try {
			client = new ProxyHttpClient(mContext.getApplicationContext());
			HttpResponse response = client.executeSafely(new HttpGet(Config.getInstance()
					.getURL_versionss()));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = response.getEntity().getContent();
				String body = new String(Tools.readStream(in), "UTF-8");
				data = new Gson().fromJson(body, VersionData.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including exceptions, so the stream and the client are always
			// closed.
			closeQuietly(in);
			if (client != null)
				client.close();
		}
		// Writing it as "true".equals keeps a null result from throwing; any other result leaves
		// the prefs untouched.
		if (data == null || !"true".equals(data.getResult())) {
			return;
		}
		// Flags an update only when both version and url are present and the offered version is
		// strictly newer, for example "1.10" against an installed "1.9".
		boolean isUpdated = !TextUtils.isEmpty(data.version) && !TextUtils.isEmpty(data.url)
				&& compareVersion(data.version, getVersionName(mContext)) > 0;
		PrefsUtils prefs = PrefsUtils.getInstance();
		prefs.setValue(Constants.PREFERENCES_ISUPDATED, isUpdated);
		prefs.setValue(Constants.PREFERENCES_UPDATE_VERSION, data.version);
		prefs.setValue(Constants.PREFERENCES_UPDATE_VERSION_URL, data.url);
		prefs.setValue(Constants.PREFERENCES_UPDATE_VERSION_NAME, data.versionName);
	}

	/**
	 * Downloads the package at the stored update URL and hands it to the package installer.
	 */
	public void update() {
		String url = PrefsUtils.getInstance().getValueFromKey(
				Constants.PREFERENCES_UPDATE_VERSION_URL);
		// getExternalFilesDir returns null when shared storage is unavailable, so internal files
		// are used instead.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		final File apk = new File(dir, "update.apk");
		boolean ok = false;
		ProxyHttpClient client = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			client = new ProxyHttpClient(mContext.getApplicationContext());
			HttpResponse response = client.executeSafely(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				in = response.getEntity().getContent();
				out = new FileOutputStream(apk);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// Closing inside the try makes a failed flush count as a failed download; clearing
				// out keeps finally from closing it a second time.
				out.close();
				out = null;
				ok = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (client != null)
				client.close();
		}
		// Starting an activity and showing a toast are posted to the main looper because this
		// method runs on a worker thread.
		Handler main = new Handler(Looper.getMainLooper());
		if (ok) {
			main.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk),
							"application/vnd.android.package-archive");
					// Needed because mContext may not be an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		} else {
			main.post(new Runnable() {
				@Override
				public void run() {
					Tools.showToast(mContext, "下载失败");
				}
			});
		}
	}

	/**
	 * Compares dotted versions part by part, numerically where both parts are numbers.
	 */
	private static int compareVersion(String a, String b) {
		// A null installed version makes the offered one count as newer.
		if (b == null) {
			return 1;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Missing trailing parts count as "0", so "1.2" compares equal to "1.2.0".
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			try {
				c = Integer.compare(Integer.parseInt(p), Integer.parseInt(q));
			} catch (NumberFormatException e) {
				// Non-numeric parts, including the empty part that an empty version gives, are
				// compared as strings, so "2a" against "2" is positive.
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reply of the `version` request.
	 */
	private static class VersionData extends BaseData {
		/**
		 * Gson fills these fields by name from the JSON keys, so renaming them breaks parsing.
		 */
		private String version;
		private String url;
		private String versionName;
	}
}
