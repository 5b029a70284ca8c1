// Stand-in for the SmartImageView image library (com.loopj.android.image), which no registry serves:
// an ImageView that loads its image from a URL in the background (no cache).
package com.loopj.android.image;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SmartImageView extends ImageView {

	private static final int TIMEOUT = 10000;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** URL of the latest load: an older load that ends later is not shown. */
	private volatile String currentUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Loads the image at url on a background thread; a failed load leaves the current image. */
	public void setImageUrl(final String url) {
		currentUrl = url;
		if (url == null || url.trim().length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(currentUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Downloads again on every call; the library's SmartImageView serves repeated URLs from its
	 * memory and disk cache.
	 */
	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
