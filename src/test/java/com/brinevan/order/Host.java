/*
 * Gives the Robolectric tests their host: it starts the manifest's launcher activity, starts
 * activities from the intents that other activities fire, and saves a screen as a PNG. Every wait
 * goes through idleUntil, which idles the main looper and checks a condition until it holds,
 * failing after ten seconds. signIn changes the shared BackendServer user and the saved
 * preferences, then reruns the application's onCreate. Tests must call it before opening any
 * screen that needs a session.
 */
package com.brinevan.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.brinevan.order.activity.OrderSteel;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Does the host's part for the start and the tests: launches the launcher activity named in the
 * manifest, launches what an activity starts, runs the main looper while the app's threads work,
 * and saves a screen as a PNG under target/screens.
 */
public final class Host {

	/**
	 * Holds only static helpers, so nothing creates an instance.
	 */
	private Host() {
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time, so the ten seconds include the time the app's own
		// threads take.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs whatever the app's threads have posted to the main looper, so their
			// callbacks take effect before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that becomes true on the
			// last pass still counts as success.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// The short sleep gives worker threads time between idles, so the loop does not spin.
			Thread.sleep(10);
		}
	}

	/** Starts the activity that the manifest names as the launcher. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest's launcher entry, so it names its activity class
		// explicitly.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	/** Builds, creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The intent must carry an explicit component; the class is loaded by that name and cast
		// to an Activity type.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Idling once more runs any work posted during onCreate or onResume before the caller
		// inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits until the activity starts another one and returns the intent it used. */
	public static Intent nextStarted(final Activity from) throws Exception {
		// A one-element array lets the anonymous Callable hand its result out, because captured
		// locals must be final.
		final Intent[] next = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent from the shadow's queue, so each
				// started intent is returned only once.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/**
	 * Signs the user in the way the app does at a start with saved credentials: the device is
	 * bound on the backend, the phone and password are saved, and OrderSteel starts again.
	 */
	public static OrderSteel signIn(String mobile, String password) throws Exception {
		final OrderSteel app = (OrderSteel) RuntimeEnvironment.getApplication();
		// Registers this device's machine number for the user on the backend, so a login from this
		// device is accepted.
		BackendServer.start().userByMobile(mobile).devices.add(Tools.getMachineNum(app));
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.user.name", mobile);
		PrefsUtils.getInstance().setValue("com.brinevan.logistics.password", password);
		// Rerunning onCreate makes the app take its start path again, which logs in with the
		// credentials saved just above.
		app.onCreate();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for a session id and for onDoLogin to clear, so the login has finished and
				// not only begun.
				return app.getSessionId() != null && !app.onDoLogin;
			}
		});
		return app;
	}

	/** Waits until a dialog with buttons (not a progress dialog) shows, and returns it. */
	public static AlertDialog alert() throws Exception {
		final AlertDialog[] dialog = new AlertDialog[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog is a subclass of AlertDialog, so without the instanceof check a
				// loading spinner would end the wait.
				return dialog[0] != null && dialog[0].isShowing() && !(dialog[0] instanceof ProgressDialog);
			}
		});
		return dialog[0];
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		// Idling first lets pending layout and posted updates run, so the picture matches the
		// current state.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the window must already have a
		// non-zero width and height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens/" + name + ".png");
		// Creates target/screens, relative to the working directory, the first time a screen is
		// saved.
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		} finally {
			// The stream is closed in finally, so the file is released even when compress throws.
			stream.close();
		}
	}
}
