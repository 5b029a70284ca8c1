/*
 * Checks the waybill details screen and the payment dialog against the BackendServer. Each test
 * places an order by opening the order URL that the app's Config builds, opens the details from
 * the waybill list, and then uses a coupon or pays. It checks the screen, the backend's waybill
 * fields and its coupons, payments and pushes. AlipayStandIn answers the Alipay payment and
 * answers unpaid until a test sets it otherwise. The payment dialog is started through Host, and
 * its result is handed to the details screen with receiveResult.
 */
package com.brinevan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.standin.AlipayStandIn;
import com.brinevan.order.activity.PaymentDialog;
import com.brinevan.order.activity.TailAfterActivity;
import com.brinevan.order.fragment.TrockOrderFragment;
import com.brinevan.order.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** Waybill details: coupon, payment by Alipay, WeChat or offline, and what they show. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		server.reset();
		// Signs in after the reset, so the device is registered on the fresh seed user.
		Host.signIn("13800000000", "123456");
	}

	@After
	public void tearDown() {
		// AlipayStandIn holds its answer in a static flag, so tearDown restores the unpaid answer
		// for the next test.
		AlipayStandIn.setAnswerPaid(false);
	}

	@Test
	public void aCouponIsUsedAndLowersTheAmountToPay() throws Exception {
		// An order with no extra legs and no extra fees.
		String id = order("[]", "[]");
		BackendServer.Waybill w = server.waybills.get(id);
		double fee = w.totalFee;
		Activity details = details();
		View coupon = details.findViewById(R.id.coiponUsed);
		assertEquals(View.VISIBLE, coupon.getVisibility());
		coupon.performClick();
		// The coupon takes 50 off the fee; afterwards the details reload and the coupon can no
		// longer be clicked.
		waitToast("已使用优惠券,减免50元");
		waitLoaded(details);
		assertFalse(coupon.isClickable());
		assertEquals(id, server.coupons.get(0).usedOn);
		// The backend total must drop by exactly 50; the delta absorbs double rounding.
		assertEquals(fee - 50, w.totalFee, 0.001);
		details.findViewById(R.id.bt_loginregister).performClick();
		Intent pay = Host.nextStarted(details);
		assertEquals(PaymentDialog.class.getName(), pay.getComponent().getClassName());
		// The payment dialog gets the discounted total as the cjPrice string and shows it
		// unchanged.
		assertEquals(w.totalFee, Double.parseDouble(pay.getStringExtra("cjPrice")), 0.001);
		assertEquals(pay.getStringExtra("cjPrice"), text(Host.start(pay), R.id.money));
		// recreate destroys and rebuilds the dialog, so the amount must survive from the intent.
		Activity turned = Robolectric.buildActivity(PaymentDialog.class, pay).setup().recreate().get(); // a rotation
		assertEquals(pay.getStringExtra("cjPrice"), text(turned, R.id.money));
	}

	@Test
	public void alipayUnpaidShowsFailureAndPaidShowsTheWaybillPaid() throws Exception {
		String id = order("[]", "[]");
		BackendServer.Waybill w = server.waybills.get(id);
		Activity details = details();
		pay(details, R.id.tv_zfb);
		waitDialog("支付失败");
		// A failed payment still sends one push: status 0, with the waybill id as the trade number
		// and the waybill's batch id.
		waitPushes(1);
		BackendServer.Push push = server.pushes.get(0);
		assertEquals("0|" + id + "|" + w.appBatchId, push.paymentStatus + "|" + push.outTradeNo + "|" + push.appBatchId);
		assertEquals("0", w.isPay);
		// After a failure the waybill stays unpaid and the pay button stays visible.
		assertEquals(View.VISIBLE, details.findViewById(R.id.bt_loginregister).getVisibility());

		AlipayStandIn.setAnswerPaid(true);
		pay(details, R.id.tv_zfb);
		waitDialog("支付成功！");
		waitPushes(2);
		assertEquals("1", server.pushes.get(1).paymentStatus);
		// Alipay is recorded on the backend with payTools "2".
		assertEquals("2", server.payments.values().iterator().next().payTools);
		// After a paid answer the details refresh and hide the pay button.
		waitFor(details.findViewById(R.id.bt_loginregister), View.GONE);
		assertEquals("已支付", text(details, R.id.paymentStatus));
		assertEquals("1", w.isPay);
	}

	@Test
	public void weChatAsksToInstallWeChat() throws Exception {
		order("[]", "[]");
		Activity details = details();
		pay(details, R.id.tv_wechat);
		waitDialog("请先安装微信再支付！");
		// The WeChat attempt is recorded with payTools "3", but no push follows because the
		// payment never starts.
		assertEquals("3", server.payments.values().iterator().next().payTools);
		assertTrue(server.pushes.isEmpty());
	}

	@Test
	public void offlinePaymentShowsItsNoticeUntilToldNotToAndThenIsSubmitted() throws Exception {
		String id = order("[]", "[]");
		Activity details = details();
		details.findViewById(R.id.bt_loginregister).performClick();
		Intent intent = Host.nextStarted(details);
		Activity dialog = Host.start(intent);
		dialog.findViewById(R.id.exitend).performClick();
		assertTrue(dialog.isFinishing());
		// exitend closes the dialog with RESULT_CANCELED, so the details receive no payment
		// choice.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());

		dialog = Host.start(intent);
		dialog.findViewById(R.id.tv_xianxia).performClick();
		dialog.findViewById(R.id.affirm1).performClick();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.view_pager3);
		// On the first offline choice, affirm shows the notice page instead of returning.
		assertEquals(1, pager.getCurrentItem());
		dialog.findViewById(R.id.cbox).performClick();
		dialog.findViewById(R.id.know).performClick();
		// Checking cbox and then know returns to the first page, and the choice applies to later
		// openings.
		assertEquals(0, pager.getCurrentItem());
		dialog.findViewById(R.id.affirm1).performClick();
		assertEquals("1", shadowOf(dialog).getResultIntent().getStringExtra("payment"));
		// The offline choice "1" reaches the details, which submit it and show the notice.
		shadowOf(details).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		waitDialog("信息已提交，请尽快线下付款，并通知客服人员。");
		assertEquals("线下支付待确认", server.waybills.get(id).paymentStatus);

		dialog = Host.start(intent);
		dialog.findViewById(R.id.tv_xianxia).performClick();
		dialog.findViewById(R.id.affirm1).performClick();
		// Once told not to show the notice, affirm finishes the dialog at once.
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void detailsShowLegsFeesAndPaymentStateAsTheBackendHoldsThem() throws Exception {
		// Two legs and one storage fee.
		order("[{\"startAddr\":\"上海 宝山区\",\"destAddr\":\"苏州 虎丘区\",\"subNetWeight\":\"20\",\"subQuantity\":\"4\"},"
				+ "{\"startAddr\":\"上海 宝山区\",\"destAddr\":\"苏州 吴中区\",\"subNetWeight\":\"10\",\"subQuantity\":\"2\"}]",
				"[{\"feeType\":\"STORAGE_FEE\"}]");
		Activity details = details();
		assertEquals(View.VISIBLE, details.findViewById(R.id.ly_point_head2).getVisibility());
		// Two leg rows are shown and the third stays hidden.
		assertEquals(View.GONE, details.findViewById(R.id.ly_point_head3).getVisibility());
		assertEquals("终 苏州 吴中区", text(details, R.id.xd2));
		// The three fee columns show the first two present and the third absent.
		assertEquals("有|有|无", text(details, R.id.feiyong1) + "|" + text(details, R.id.feiyong2) + "|"
				+ text(details, R.id.feiyong3));
		assertEquals("预付|未付款", text(details, R.id.paymentType) + "|" + text(details, R.id.paymentStatus));
		assertEquals(View.VISIBLE, details.findViewById(R.id.bt_loginregister).getVisibility());

		// Opens a seed waybill by its id without going through the list.
		Activity paid = Host.start(new Intent(details, details.getClass()).putExtra("waybillId", "W202405030002"));
		waitLoaded(paid);
		assertEquals("信用支付|信用支付", text(paid, R.id.paymentType) + "|" + text(paid, R.id.paymentStatus));
		assertEquals("由通达物流有限公司提供发票", text(paid, R.id.invoice_address));
		assertEquals(View.GONE, paid.findViewById(R.id.bt_loginregister).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.coiponUsed).getVisibility());
	}

	@Test
	public void refusalsOfTheBackendAreShownAndNothingIsPaid() throws Exception {
		String id = order("[]", "[]");
		Activity details = details();
		// Marks the only coupon as used on another waybill, so the backend has none to give.
		server.coupons.get(0).usedOn = "W202405010001";
		details.findViewById(R.id.coiponUsed).performClick();
		waitToast("暂无可用优惠券");
		// Marks the waybill paid on the backend only, so the details still offer payment and the
		// backend refuses it.
		server.waybills.get(id).isPay = "1";
		pay(details, R.id.tv_zfb);
		waitToast("该运单已支付");
		assertTrue(server.payments.isEmpty());
		// A refused payment leaves no payment record and sends no push.
		assertTrue(server.pushes.isEmpty());
	}

	/** Places a prepaid order as the order screen sends it, with its legs and fees. */
	private String order(String legs, String fees) throws Exception {
		// Opening the stream sends the order request; the response is read no further.
		InputStream in = new URL(Config.getInstance().getSubmitOrderSelf("C1", "TX71", "steel", "30", "3101",
				"310113", "3205", "320505", "1", "1", "", "", "2024-06-01 9", "2024-06-03", "11", "0.11", "0", "0",
				legs, fees, "YF", "2", "2")).openStream();
		in.close();
		// The new waybill is the last key, which relies on the backend's map keeping insertion
		// order.
		return (String) server.waybills.keySet().toArray()[server.waybills.size() - 1];
	}

	/** Opens the details of the only waybill waiting to load from its row in the waybill list. */
	private static Activity details() throws Exception {
		Activity tail = Host.start(new Intent(RuntimeEnvironment.getApplication(), TailAfterActivity.class)
				.putExtra("status", "10"));
		View page = null;
		for (Fragment f : ((FragmentActivity) tail).getSupportFragmentManager().getFragments()) {
			// Keeps the view of the last TrockOrderFragment found; page stays null if there is
			// none.
			page = f instanceof TrockOrderFragment ? f.getView() : page;
		}
		final ListView list = (ListView) page.findViewById(R.id.list);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the list has laid out two child views, so the first row exists
				// before it is tapped.
				return list.getChildCount() == 2;
			}
		});
		list.getChildAt(0).findViewById(R.id.details).performClick();
		// The row's details button starts the details screen, which is then started by hand and
		// waited on.
		Activity details = Host.start(Host.nextStarted(tail));
		waitLoaded(details);
		return details;
	}

	/** Pays through the payment dialog with the method whose label is tapped. */
	private static void pay(Activity details, int method) throws Exception {
		details.findViewById(R.id.bt_loginregister).performClick();
		Intent intent = Host.nextStarted(details);
		Activity dialog = Host.start(intent);
		dialog.findViewById(method).performClick();
		dialog.findViewById(R.id.affirm1).performClick();
		// Hands the dialog's result to the details, which start the chosen payment.
		shadowOf(details).receiveResult(intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private static void waitLoaded(Activity details) throws Exception {
		// The details count as loaded once the jindutiao view is hidden and the type field has
		// text.
		waitFor(details.findViewById(R.id.jindutiao), View.GONE);
		assertTrue(text(details, R.id.type).length() > 0);
	}

	private static void waitFor(final View view, final int visibility) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == visibility;
			}
		});
	}

	private static void waitToast(final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitDialog(final String message) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// Matches on the message, so an older dialog still showing does not end the wait.
				return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
			}
		});
	}

	/**
	 * Not static, since it reads the server field.
	 */
	private void waitPushes(final int count) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.pushes.size() == count;
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
