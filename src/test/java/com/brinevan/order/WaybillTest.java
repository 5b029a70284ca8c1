/*
 * Covers the account tab, TailAfterActivity's waybill and inquiry lists, tracking, coupons and
 * evaluation, against a reset backend with a signed-in user. Waybills and inquiries are created by
 * requesting the app's own order URLs directly and then setting their status in the backend, so
 * each test seeds exactly the rows it counts. Lists load asynchronously, and waitRows and waitFor
 * poll until the rows and the jindutiao indicator settle. To check overlapping requests, a test
 * holds the server's monitor, triggers one request, waits in held until an app thread blocks
 * inside backend code, then triggers the next before releasing.
 */
package com.brinevan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brinevan.order.activity.CouponActivity;
import com.brinevan.order.activity.EvaluateActivity;
import com.brinevan.order.activity.InstallActivity;
import com.brinevan.order.activity.MyBillActivity;
import com.brinevan.order.activity.PaymentActivity;
import com.brinevan.order.activity.TailAfterActivity;
import com.brinevan.order.activity.TrackingActivity;
import com.brinevan.order.activity.TrustworthinessActivity;
import com.brinevan.order.fragment.EnquiryFragment;
import com.brinevan.order.fragment.TrockOrderFragment;
import com.brinevan.order.ui.CustomListView;
import com.brinevan.order.util.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

/** The account tab, the waybill and inquiry lists, tracking and evaluation. */
@RunWith(RobolectricTestRunner.class)
public class WaybillTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		server.reset();
		// Every test runs as this user, customer C1.
		Host.signIn("13800000000", "123456");
	}

	@Test
	public void accountTabCountsTheBackendsWaybillsAndATileOpensItsList() throws Exception {
		order("0");
		order("20");
		order("40");
		order("40");
		order("50");
		Activity main = accountTab();
		// The counts arrive asynchronously; a visible evaluate count marks their arrival.
		waitFor(main.findViewById(R.id.evaluate_num), View.VISIBLE);
		assertEquals("2", text(main, R.id.with_vehicle_num));
		assertEquals(View.GONE, main.findViewById(R.id.pick_up_goods_num).getVisibility());
		assertEquals("2", text(main, R.id.reach_num));
		assertEquals("1", text(main, R.id.evaluate_num));
		assertEquals("张三", text(main, R.id.user_add));
		assertEquals("(13800000000)", text(main, R.id.user_id));
		final ImageView avatar = (ImageView) main.findViewById(R.id.img);
		// The avatar comes from the backend and is 96 pixels wide.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return avatar.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96;
			}
		});

		main.findViewById(R.id.reach).performClick();
		Intent intent = Host.nextStarted(main);
		// The reach tile opens the list with status "30", and both waybills counted on it are
		// listed there.
		assertEquals("30", intent.getStringExtra("status"));
		View page = page(Host.start(intent), TrockOrderFragment.class);
		waitRows(page, 2);
		assertEquals("运输中", text(row(page, 1), R.id.status));
	}

	@Test
	public void accountMenuTilesOpenTheirScreens() throws Exception {
		Activity main = accountTab();
		// transfer_info: BillTest
		int[] tiles = { R.id.all_indent_btn, R.id.my_credit, R.id.coupon_btn, R.id.my_statement, R.id.my_recharge,
				R.id.tv_set_right };
		Class<?>[] screens = { TailAfterActivity.class, TrustworthinessActivity.class, CouponActivity.class,
				MyBillActivity.class, PaymentActivity.class, InstallActivity.class };
		Intent[] intents = new Intent[tiles.length];
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			intents[i] = Host.nextStarted(main);
			assertEquals(screens[i].getName(), intents[i].getComponent().getClassName());
		}
		// The all-waybills tile passes status "00".
		assertEquals("00", intents[0].getStringExtra("status"));
	}

	@Test
	public void couponTileListsTheCustomersCouponsAndOneUsedOnAWaybill() throws Exception {
		BackendServer.Coupon second = new BackendServer.Coupon();
		second.id = "CP2";
		second.customerId = "C1";
		// A second coupon for the same customer, shown with two decimals as 100.00.
		second.amount = 100;
		server.coupons.add(second);
		String id = order("0");
		Activity main = accountTab();
		ListView coupons = coupons(main);
		assertEquals("50.00", text(coupons.getChildAt(0), R.id.coupon_count));
		assertEquals("100.00", text(coupons.getChildAt(1), R.id.coupon_count));
		assertEquals("有效期至2027-12-31", text(coupons.getChildAt(0), R.id.v));
		coupons.performItemClick(coupons.getChildAt(1), 1, 1);
		// The toast names the clicked position as it is, starting from zero.
		assertEquals("点击了第1个优惠卷", ShadowToast.getTextOfLatestToast());

		Activity tail = list("10");
		waitRows(page(tail, TrockOrderFragment.class), 1);
		// Opens the details screen of the only waybill in this list.
		row(page(tail, TrockOrderFragment.class), 0).findViewById(R.id.details).performClick();
		Activity details = Host.start(Host.nextStarted(tail));
		waitFor(details.findViewById(R.id.jindutiao), View.GONE);
		// Applying the coupon is confirmed by a toast that starts with the used-coupon text.
		details.findViewById(R.id.coiponUsed).performClick();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast().startsWith("已使用优惠券");
			}
		});
		// The list is reopened to read the coupons' new state: the first is tied to the waybill,
		// and the second is unused.
		coupons = coupons(main);
		assertEquals("已用于运单 " + id, text(coupons.getChildAt(0), R.id.fx));
		assertEquals("未使用", text(coupons.getChildAt(1), R.id.fx));
	}

	@Test
	public void waybillListAppendsTheNextPageAtItsEnd() throws Exception {
		// Nineteen new waybills plus the two the reset backend already lists make 21 rows, loaded
		// as pages of 10, 10 and 1.
		for (int i = 0; i < 19; i++) {
			order("0");
		}
		View page = page(list("00"), TrockOrderFragment.class);
		CustomListView list = (CustomListView) page.findViewById(R.id.list);
		eachPageOnce(page);
		// Rows come newest first, so the last row is the oldest waybill.
		assertEquals("No:W202405010001", text(row(page, 20), R.id.odd_numbers));
		scrollToEnd(list);
		// Scrolling past the last page only toasts and adds no row.
		assertEquals("已到最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(21, rows(page));
	}

	@Test
	public void inquiryHistoryAppendsEachPageOnce() throws Exception {
		// The reset backend lists no inquiries, so 21 of them make the same three pages.
		for (int i = 0; i < 21; i++) {
			inquiry();
		}
		eachPageOnce(page(list("00"), EnquiryFragment.class));
	}

	@Test
	public void waybillTabsFilterByStatusAndAPullReloadsTheFirstPage() throws Exception {
		// Nine new waybills, one more moved to "50", and the two seeded ones make 12 rows: a first
		// page of 10.
		for (int i = 0; i < 9; i++) {
			order("0");
		}
		order("50");
		View page = page(list("00"), TrockOrderFragment.class);
		waitRows(page, 10);
		assertEquals("9", text(page, R.id.with_vehicle_num));
		assertEquals(View.GONE, page.findViewById(R.id.reach_num).getVisibility());
		// Row 0 is the newest waybill, the one moved to "50", and only its evaluate button takes
		// clicks.
		assertTrue(row(page, 0).findViewById(R.id.evaluate).isClickable());
		assertFalse(row(page, 1).findViewById(R.id.evaluate).isClickable());
		scrollToEnd((CustomListView) page.findViewById(R.id.list));
		// The second page adds the remaining two rows.
		waitRows(page, 12);

		((ListView) page.findViewById(R.id.list)).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// From the top of the list, a pull reloads only the first page.
		pullDown(page.findViewById(R.id.refresh_layout));
		waitRows(page, 10);

		// a tab tapped while another tab's reload is still in flight
		synchronized (server) {
			page.findViewById(R.id.all).performClick();
			// The all-tab reload is now blocked inside the backend, and the evaluate tab is tapped
			// over it; once released, only the evaluate tab's single row must show.
			held();
			page.findViewById(R.id.evaluate).performClick();
		}
		waitRows(page, 1);
		assertEquals("已送达", text(row(page, 0), R.id.status));
		page.findViewById(R.id.pick_up_goods).performClick();
		// The pick-up tab has no rows and shows its empty marker bgt.
		waitFor(page.findViewById(R.id.bgt), View.VISIBLE);
		assertEquals(0, rows(page));
	}

	@Test
	public void inquiryHistoryShowsRepliesAndCountsByState() throws Exception {
		String[] ids = { inquiry(), inquiry(), inquiry() };
		server.replyInquiry(ids[1], "120");
		// A null reply closes the inquiry, which the closed tab later lists alone.
		server.replyInquiry(ids[2], null);
		Activity tail = list("00");
		// Switches TailAfterActivity to its inquiry page.
		tail.findViewById(R.id.water_way_text).performClick();
		View page = page(tail, EnquiryFragment.class);
		waitRows(page, 3);
		assertEquals("1", text(page, R.id.enquiry_num));
		assertEquals("1", text(page, R.id.replied_num));
		// Newest first: row 2 is the first inquiry, which has no reply.
		assertEquals("暂无询价", text(row(page, 2), R.id.yd));
		assertEquals("120", text(row(page, 1), R.id.number));
		assertEquals("已回复", text(row(page, 1), R.id.status));
		synchronized (server) {
			page.findViewById(R.id.all).performClick();
			held();
			page.findViewById(R.id.closed).performClick();
		}
		waitRows(page, 1);
		assertEquals("No." + ids[2], text(row(page, 0), R.id.enquiry_id));
	}

	@Test
	public void trackingShowsTheStagesReachedWithTheirPhotos() throws Exception {
		String id = order("30");
		BackendServer.LoadingBill empty = new BackendServer.LoadingBill(); // a second truck, not loaded yet
		empty.loadingBillId = "LB2";
		empty.waybillId = id;
		// The empty truck shares the first bill's persPath.
		empty.persPath = server.waybills.get(id).loadingBills.get(0).persPath;
		server.waybills.get(id).loadingBills.add(empty);
		Activity tail = list("20");
		View page = page(tail, TrockOrderFragment.class);
		waitRows(page, 1);
		row(page, 0).findViewById(R.id.tail_after).performClick();
		Intent intent = Host.nextStarted(tail);
		assertEquals(TrackingActivity.class.getName(), intent.getComponent().getClassName());
		final Activity tracking = Host.start(intent);
		final ListView list = (ListView) tracking.findViewById(R.id.trackinglist);
		// One row per loading bill, two in all.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 2;
			}
		});
		final View row = list.getChildAt(0);
		BackendServer.LoadingBill bill = server.waybills.get(id).loadingBills.get(0);
		assertEquals(bill.vehicle, text(row, R.id.vehicle));
		// The first two stages show their times; the third is not reached and stays empty.
		assertEquals(bill.stages.get("10")[0], text(row, R.id.status_time1));
		assertEquals(bill.stages.get("20")[0], text(row, R.id.status_time2));
		assertEquals("", text(row, R.id.status_time3));
		assertEquals(View.VISIBLE, row.findViewById(R.id.imglayout2).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imglayout3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imglayout4).getVisibility());
		// The stage photo loads asynchronously.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) row.findViewById(R.id.status_img2)).getDrawable() != null;
			}
		});
		// the second truck's row in the first row's view, as a scrolled list reuses it
		View reused = list.getAdapter().getView(1, row, list);
		// The empty truck's first stage line must be grey even in a view last drawn for a truck
		// past that stage.
		assertEquals(tracking.getResources().getColor(R.color.bg_grey),
				((ColorDrawable) reused.findViewById(R.id.status_xian1_text1).getBackground()).getColor());
	}

	@Test
	public void anEvaluationIsSubmittedOnceAndThenShownReadOnly() throws Exception {
		String id = order("50");
		Activity tail = list("40");
		View page = page(tail, TrockOrderFragment.class);
		waitRows(page, 1);
		row(page, 0).findViewById(R.id.evaluate).performClick();
		Intent intent = Host.nextStarted(tail);
		assertEquals(EvaluateActivity.class.getName(), intent.getComponent().getClassName());
		Activity evaluate = Host.start(intent);
		View submit = evaluate.findViewById(R.id.searche_price_button);
		waitFor(submit, View.VISIBLE);
		((RatingBar) evaluate.findViewById(R.id.ratingbarId1)).setRating(4);
		((RatingBar) evaluate.findViewById(R.id.ratingbarId2)).setRating(3);
		submit.performClick();
		// A missing third rating refuses the submission.
		assertEquals("请完成评价！", ShadowToast.getTextOfLatestToast());
		((RatingBar) evaluate.findViewById(R.id.ratingbarId3)).setRating(5);
		assertEquals("非常好", text(evaluate, R.id.evaluate3));
		((TextView) evaluate.findViewById(R.id.evaluate_text)).setText("准时");
		submit.performClick();
		// A successful submission hides the submit button and locks the text.
		waitFor(submit, View.GONE);
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluate.findViewById(R.id.evaluate_text).isEnabled());
		BackendServer.Waybill w = server.waybills.get(id);
		// The backend keeps assessStatus 20 and the three ratings in their order, followed by the
		// message.
		assertEquals("20|4|3|5|准时", w.assessStatus + "|" + w.timeliness + "|" + w.quality + "|" + w.satisfaction
				+ "|" + w.message);

		evaluate.findViewById(R.id.fanhui).performClick();
		// Returning the result to the list reloads it, after which the "40" list shows its empty
		// marker.
		shadowOf(tail).receiveResult(intent, shadowOf(evaluate).getResultCode(), shadowOf(evaluate).getResultIntent());
		waitFor(page.findViewById(R.id.bgt), View.VISIBLE);

		// The same intent reopened shows the stored evaluation read-only.
		Activity again = Host.start(intent);
		waitFor(again.findViewById(R.id.jindutiao), View.GONE);
		assertEquals(View.GONE, again.findViewById(R.id.searche_price_button).getVisibility());
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.ratingbarId1)).getRating(), 0);
		assertTrue(((RatingBar) again.findViewById(R.id.ratingbarId3)).isIndicator());
		assertEquals("准时", text(again, R.id.evaluate_text));
		assertFalse(again.findViewById(R.id.evaluate_text).isEnabled());
	}

	/** Places a prepaid order as the order screen sends it and moves it to the status. */
	private String order(String status) throws Exception {
		// Opening the stream sends the request; the response body is never read.
		InputStream in = new URL(Config.getInstance().getSubmitOrderSelf("C1", "TX71", "steel", "30", "3101",
				"310113", "3205", "320505", "1", "1", "", "", "2024-06-01 9", "2024-06-03", "11", "0.11", "0", "0",
				"[]", "[]", "YF", "2", "2")).openStream();
		in.close();
		// Assumes the backend's map keeps insertion order, so the last key is the new waybill.
		String id = (String) server.waybills.keySet().toArray()[server.waybills.size() - 1];
		// "0" keeps the status the backend gives a new waybill.
		if (!"0".equals(status)) {
			server.setWaybillStatus(id, status);
		}
		return id;
	}

	/** Sends an inquiry as the manual-order screen does for a signed-in user; returns its id. */
	private String inquiry() throws Exception {
		InputStream in = new URL(Config.getInstance().getURL_getsubmitOrderArtificial("1", "", "13800000000", "TX71",
				"steel", "20", "3101", "310113", "3205", "320505", "1", "1")).openStream();
		in.close();
		// The newest inquiry is taken as the last key, in insertion order.
		return (String) server.inquiries.keySet().toArray()[server.inquiries.size() - 1];
	}

	/** The main screen switched to its account tab. */
	private static Activity accountTab() throws Exception {
		Activity main = Host.start(Host.nextStarted(Host.launch()));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The coupon list that the account tab's tile opens, once it shows two coupons. */
	private static ListView coupons(Activity main) throws Exception {
		main.findViewById(R.id.coupon_btn).performClick();
		// Polled until exactly two coupon rows are drawn, so callers seeding a different number of
		// coupons would wait in vain.
		final ListView list = (ListView) Host.start(Host.nextStarted(main)).findViewById(R.id.listView);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		return list;
	}

	/** TailAfterActivity as the account tab opens it for the status. */
	private static Activity list(String status) throws Exception {
		Activity tail = Host.start(new Intent(RuntimeEnvironment.getApplication(), TailAfterActivity.class)
				.putExtra("status", status));
		// Both pages load on start, and each is awaited until its indicator hides.
		waitFor(page(tail, TrockOrderFragment.class).findViewById(R.id.jindutiao), View.GONE);
		waitFor(page(tail, EnquiryFragment.class).findViewById(R.id.jindutiao), View.GONE);
		return tail;
	}

	/**
	 * Three pages of rows: flung to the end twice while the second page loads, then once more,
	 * the list shows each page once.
	 */
	private void eachPageOnce(View page) throws Exception {
		waitRows(page, 10);
		CustomListView list = (CustomListView) page.findViewById(R.id.list);
		// While the lock is held, the first fling's page-2 request blocks in the backend; the
		// second fling must not add a second copy of that page.
		synchronized (server) {
			scrollToEnd(list);
			held();
			scrollToEnd(list);
		}
		waitRows(page, 20);
		scrollToEnd(list);
		waitRows(page, 21);
	}

	/** Waits until a request of the app waits for the backend, whose lock the caller holds. */
	private static void held() throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Looks for any thread that is BLOCKED with a backend class on top of its stack,
				// which means it is waiting for the monitor the caller holds.
				for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
					if (t.getKey().getState() == Thread.State.BLOCKED && t.getValue().length > 0
							&& t.getValue()[0].getClassName().startsWith("backend.")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static View page(Activity tail, Class<?> type) {
		for (Fragment f : ((FragmentActivity) tail).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		// A missing fragment fails the test instead of returning null.
		throw new AssertionError(type + " not shown");
	}

	private static int rows(View page) {
		ListView list = (ListView) page.findViewById(R.id.list);
		// Footer views such as the loading row are not counted.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** The row the list shows at the position. */
	private static View row(View page, int position) {
		ListView list = (ListView) page.findViewById(R.id.list);
		// The adapter builds a fresh view for the position, so rows outside the visible part of
		// the list can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	private static void waitRows(final View page, final int count) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A load counts as done only when the row count matches and the indicator is gone.
				return rows(page) == count && page.findViewById(R.id.jindutiao).getVisibility() == View.GONE;
			}
		});
	}

	private static void waitFor(final View view, final int visibility) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == visibility;
			}
		});
	}

	/** Brings the last row into view and ends the scroll there, as a fling to the end does. */
	private static void scrollToEnd(CustomListView list) {
		// Selects the last data row, skipping footers, then reports an idle scroll by hand so the
		// list starts its next-page load.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger drawn down from the top of the layout. */
	private static void pullDown(View layout) {
		long t = SystemClock.uptimeMillis();
		// The touch goes from y 10 to 400 at x 100, and every event uses the same time.
		float[] ys = { 10, 60, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
	}

	private static String text(Activity a, int id) {
		// The decor view covers the whole window, including fragments.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
