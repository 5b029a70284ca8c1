/*
 * Covers the settings screens, the avatar upload, logout, the guide pages, the old route list and
 * two network threads, each against a reset backend. Tests that need the main screen sign in and
 * build it through accountTab, which keeps the ActivityController in main so a test can later
 * drive its lifecycle. open taps a view and starts the intent that tap fired, and asynchronous
 * results are awaited through Host.idleUntil. The nested MediaScanner provider answers the
 * media-store call that a camera request triggers, and records the file path so the crop can be
 * checked against it.
 */
package com.brinevan.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.activity.GuideActivity;
import com.brinevan.order.activity.MainActivity;
import com.brinevan.order.activity.MyDataActivity;
import com.brinevan.order.activity.MyListViewBase;
import com.brinevan.order.activity.OrderSteel;
import com.brinevan.order.data.GetInvoiceInfoDealData;
import com.brinevan.order.net.GetDataThreadTest;
import com.brinevan.order.net.PostDataThread;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private BackendServer server;
	/**
	 * Set only by accountTab; it stays null in tests that never open the main screen.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		server = BackendServer.start();
		server.reset();
	}

	@Test
	public void aNewerVersionMarksTheUpdateAndTheDownloadReachesTheInstaller() throws Exception {
		// The published package's bytes; the file handed to the installer must hold exactly these.
		byte[] apk = { 'P', 'K', 3, 4, 1, 2, 3 };
		server.publishVersion("1.1", apk);
		Activity install = open(accountTab(), R.id.tv_set_right);
		// Version 1.1 is newer than the app's, so the settings screen shows the update marker.
		assertEquals(View.VISIBLE, install.findViewById(R.id.updated_textview).getVisibility());
		install.findViewById(R.id.update_btn).performClick();
		Intent installer = Host.nextStarted(install);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer intent's file path is read back and compared byte for byte.
		assertArrayEquals(apk, read(new File(installer.getData().getPath())));
	}

	@Test
	public void anUploadedAvatarIsStoredAndShown() throws Exception {
		Activity install = open(accountTab(), R.id.tv_set_right);
		final Activity data = open(install, R.id.data_btn);
		data.findViewById(R.id.img1).performClick();
		// The dialog's photo button picks from the gallery, and the gallery's result is followed
		// straight away by a crop request.
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		Intent gallery = shadowOf(data).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The 300-pixel width is what the later avatar checks look for.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// PIC_PATH was fixed when the class loaded, maybe in an earlier test's storage
		new File(MyDataActivity.PIC_PATH).getParentFile().mkdirs();
		// The crop's result carries the bitmap under "data", which the screen writes to PIC_PATH.
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		((EditText) data.findViewById(R.id.et_sign)).setText("新的签名");
		data.findViewById(R.id.bt_loginregister).performClick();
		assertEquals("修改成功！", dialogMessage());
		BackendServer.User user = server.userByMobile("13800000000");
		assertEquals("新的签名", user.signature);
		// The backend's stored file for the user's new head image must equal the file written
		// locally.
		assertArrayEquals(read(new File(MyDataActivity.PIC_PATH)), server.files.get(user.headImgUrl));

		// back on the main screen, which was stopped under the settings
		main.pause().stop().start().resume();
		assertImageWidth(300, (ImageView) main.get().findViewById(R.id.img));
		// A fresh data screen also shows the stored avatar.
		Activity again = Host.start(new Intent(data, MyDataActivity.class));
		assertImageWidth(300, (ImageView) again.findViewById(R.id.img));
	}

	@Test
	public void aCroppedAvatarIsShownWhenItsFileCannotBeWritten() throws Exception {
		Activity data = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class));
		data.findViewById(R.id.img1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
		Intent gallery = shadowOf(data).getNextStartedActivityForResult().intent;
		shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
		// a folder in the file's place: the file cannot be opened
		File pic = new File(MyDataActivity.PIC_PATH);
		// mkdirs creates just a folder at the path; delete removes only an empty one, so the
		// finally below restores the path for later tests.
		pic.mkdirs();
		try {
			Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
			shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			// The in-memory crop is still shown even though the file could not be written.
			assertImageWidth(300, (ImageView) data.findViewById(R.id.img));
		} finally {
			pic.delete();
		}
	}

	@Test
	public void theCameraPhotoGoesToTheCrop() throws Exception {
		// The provider is registered under the media-store authority so the camera request's call
		// reaches MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Activity data = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyDataActivity.class));
		data.findViewById(R.id.img1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.photograph).performClick();
		Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The output extra is the entry the provider returned.
		assertEquals(MediaScanner.ENTRY, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera result carries no data; the app crops its own output file.
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is given the very path that was scanned.
		assertEquals(Uri.fromFile(new File(MediaScanner.scanned)), crop.getData());
	}

	@Test
	public void logoutBroadcastsAndTheMainScreenReturnsToTheQuoteTab() throws Exception {
		Activity install = open(accountTab(), R.id.tv_set_right);
		FragmentTabHost tabs = (FragmentTabHost) main.get().findViewById(android.R.id.tabhost);
		// accountTab left tab 1 selected.
		assertEquals(1, tabs.getCurrentTab());
		install.findViewById(R.id.bt_exitlogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(install.isFinishing());
		assertEquals(null, ((OrderSteel) RuntimeEnvironment.getApplication()).getSessionId());
		// The stored user id is cleared to an empty string rather than removed.
		assertEquals("", PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The most recent broadcast is the one logout sent.
		assertEquals("com.brinevan.order.quite", sent.get(sent.size() - 1).getAction());
		// After a pause and resume, main is back on tab 0.
		main.pause().resume();
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void theGuidePagesSwipe() throws Exception {
		final Activity guide = Host.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Each swipe advances exactly one of the three pages.
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		guide.findViewById(R.id.button_view).performClick();
		// The button on the last page starts MainActivity and finishes the guide.
		assertEquals(MainActivity.class.getName(), Host.nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theOldRouteListShowsStoredRoutes() throws Exception {
		Activity none = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyListViewBase.class));
		assertEquals(0, ((ListView) none.findViewById(R.id.listView)).getCount()); // no route count saved yet
		PrefsUtils prefs = PrefsUtils.getInstance();
		// "num" gives the number of routes; each route is stored under per-index keys, spelled
		// exactly as the list reads them.
		prefs.setValue("num", "2");
		String[][] routes = { { "上海", "宝山区", "苏州", "虎丘区" }, { "唐山", "丰南区", "上海", "嘉定区" } };
		for (int i = 0; i < 2; i++) {
			prefs.setValue("StarCityName" + i, routes[i][0]);
			prefs.setValue("starCountyName" + i, routes[i][1]);
			prefs.setValue("EndCityName" + i, routes[i][2]);
			prefs.setValue("EndCountyName" + i, routes[i][3]);
		}
		Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyListViewBase.class));
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// Two rows are shown, and row 1 holds the second stored route.
		assertEquals(2, rows.getChildCount());
		assertEquals("唐山 丰南区", ((TextView) rows.getChildAt(1).findViewById(R.id.start_add)).getText().toString());
		assertEquals("上海 嘉定区", ((TextView) rows.getChildAt(1).findViewById(R.id.stop_add)).getText().toString());
	}

	@Test
	public void postDataThreadsBodyArrivesUngzipped() throws Exception {
		final List<Message> replies = new ArrayList<Message>();
		new PostDataThread("{\"lng\":121.47,\"lat\":31.23,\"车牌\":\"沪A12345\"}", handler(replies)).start();
		waitFor(replies, 1);
		// 1001 is the success reply; the backend records the body exactly as it was sent.
		assertEquals(1001, replies.get(0).what);
		assertEquals("{\"lng\":121.47,\"lat\":31.23,\"车牌\":\"沪A12345\"}", server.gps.get(0));
	}

	@Test
	public void getDataThreadTestDelivers1001WithParsedDataAnd1002WithTheServersError() throws Exception {
		final List<Message> replies = new ArrayList<Message>();
		OrderSteel app = (OrderSteel) RuntimeEnvironment.getApplication();
		// Any settlement id the reset backend holds.
		String settlement = server.settlements.keySet().iterator().next();
		new GetDataThreadTest(app, handler(replies), Config.getInstance().getURL_getInvoiceInfoDeal(settlement),
				new GetInvoiceInfoDealData()).start();
		waitFor(replies, 1);
		// An unknown id makes the thread reply 1002 with the server's message as the object.
		new GetDataThreadTest(app, handler(replies), Config.getInstance().getURL_getInvoiceInfoDeal("S0"),
				new GetInvoiceInfoDealData()).start();
		waitFor(replies, 2);
		// The variant with the extra true argument still delivers 1001 with parsed data.
		new GetDataThreadTest(app, handler(replies), Config.getInstance().getURL_getInvoiceInfoDeal(settlement),
				new GetInvoiceInfoDealData(), true).start();
		waitFor(replies, 3);

		assertEquals(1001, replies.get(0).what);
		assertEquals(settlement, ((GetInvoiceInfoDealData) replies.get(0).obj).getSettleId());
		assertEquals(1002, replies.get(1).what);
		assertEquals("结算单不存在", replies.get(1).obj);
		assertEquals(1001, replies.get(2).what);
		assertEquals(settlement, ((GetInvoiceInfoDealData) replies.get(2).obj).getSettleId());
		// The requests leave a lower-case hex session id on the application.
		assertTrue(app.getSessionId().matches("[0-9a-f]+"));
	}

	/**
	 * The system's media scanner, which the platform asks to enter a camera's output file before
	 * the camera gets it: keeps the file's path and answers with its media entry.
	 */
	public static class MediaScanner extends ContentProvider {
		static final Uri ENTRY = Uri.parse("content://media/external/images/media/1");
		/**
		 * Static, so the test can read the path after the platform has made the call on its own
		 * provider instance.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The argument of the call is the path of the camera's output file.
			scanned = arg;
			Bundle out = new Bundle();
			// The answer puts the entry Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, ENTRY);
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * Only call is used; the other operations return empty answers.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Signs in, starts the app and opens the account tab of the main screen. */
	private Activity accountTab() throws Exception {
		// The sign-in comes before launch, so the main screen starts logged in.
		Host.signIn("13800000000", "123456");
		// The launcher's next intent starts main; buildActivity keeps the controller for later
		// lifecycle steps.
		main = Robolectric.buildActivity(MainActivity.class, Host.nextStarted(Host.launch())).setup();
		// the main screen's update check has its answer
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.updateVersion") != null;
			}
		});
		FragmentTabHost tabs = (FragmentTabHost) main.get().findViewById(android.R.id.tabhost);
		// Tab 1 is the account tab; idling afterwards attaches its fragment.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.get();
	}

	/** Taps the view and returns the screen it opens. */
	private static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		// Assumes the tap started exactly one screen, which becomes the next started intent.
		return Host.start(Host.nextStarted(from));
	}

	/** A finger moving from the right to the left edge of the pager. */
	private static void swipeLeft(ViewPager pager) {
		long t = android.os.SystemClock.uptimeMillis();
		// The touch starts at 90% of the width and moves 8% per step; after ten steps, and at the
		// lift, it is at 10%. For a 360-pixel pager, that is 324 down to 36.
		float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					from - i * pager.getWidth() * 0.08f, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP,
				from - pager.getWidth() * 0.8f, y, 0));
		// One second of looper time lets the page settle after the fling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void assertImageWidth(final int width, final ImageView view) throws Exception {
		// Polls until the view holds a bitmap of the given width, whether it was loaded from a
		// file or from the network.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
			}
		});
	}

	/** Waits for a one-button dialog and returns its message. */
	private static String dialogMessage() throws Exception {
		// Host.alert waits for the dialog to appear.
		AlertDialog dialog = Host.alert();
		return shadowOf(dialog).getMessage().toString();
	}

	/** A main-thread handler that keeps a copy of every message. */
	private static Handler handler(final List<Message> into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles a message once it has been handled.
				into.add(Message.obtain(msg));
			}
		};
	}

	private static void waitFor(final List<Message> replies, final int count) throws Exception {
		// Waits until at least count replies have arrived; replies are kept in their arrival
		// order.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return replies.size() >= count;
			}
		});
	}

	private static byte[] read(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		try {
			// The stream is closed even when reading fails.
			return Tools.readStream(in);
		} finally {
			in.close();
		}
	}
}
