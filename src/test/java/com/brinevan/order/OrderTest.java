/*
 * Drives the order screens end to end against the BackendServer. A test signs in, quotes a route
 * on the main screen and opens the waybill form, then fills fields, steps through child screens
 * and checks dialogs, toasts and what the backend stored. Robolectric does not start child
 * activities on its own. The helpers capture the intent a screen fires, start it through Host,
 * click through it and hand its result back with receiveResult. The field started always holds the
 * last intent fired for a result, and back and warehouse reply with it, so each child must return
 * before the next one opens.
 */
package com.brinevan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.activity.WeybillActivity;
import com.brinevan.order.util.StrJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendServer.Inquiry;
import backend.BackendServer.Waybill;

import java.util.concurrent.Callable;

/** Orders from a quote: the self-operated order (signed in) and the manual order (with an SMS code). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough to lay out the whole waybill form
public class OrderTest {

	/**
	 * The shared backend; setUp resets it so every test starts from its seed data.
	 */
	private BackendServer server;
	/**
	 * The main screen opened by quote; click and back work on it.
	 */
	private Activity main;
	/**
	 * The intent most recently fired for a result; openForm, click, touchPlace and the fee-screen
	 * steps overwrite it, and results are delivered against it.
	 */
	private ShadowActivity.IntentForResult started;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		// After a reset the seed holds two waybills, which the count checks below rely on.
		server.reset();
	}

	@Test
	public void selfOrderCreatesAWaybillWhoseDetailsOpen() throws Exception {
		// Thirty tons with one loading point, so the form shows one loading leg and one unloading
		// leg.
		ActivityController<WeybillActivity> form = openForm("30", 1);
		WeybillActivity weybill = form.get();
		// The form must show the quoted route and the backend rate for the route key, which pairs
		// the start and destination district codes.
		assertEquals("上海 宝山区 苏州 虎丘区 ￥" + server.rates.get("310113>320505"), text(weybill, R.id.go_address) + " "
				+ text(weybill, R.id.end_address) + " " + text(weybill, R.id.baojia_ton));
		// Both the loading and the unloading place come from the first warehouse listed for their
		// district.
		warehouse(form, R.id.et_zhuang_1);
		warehouse(form, R.id.et_xie_1);
		assertEquals("上海市宝山区 友谊路1号", text(weybill, R.id.et_zhuang_1));
		weybill.findViewById(R.id.cost_img).performClick();
		// The fee screen is captured and started by hand; the form is paused while it is in front
		// and resumed after its result arrives.
		started = shadowOf(weybill).getNextStartedActivityForResult();
		form.pause();
		Activity cost = Host.start(started.intent);
		cost.findViewById(R.id.cc1).performClick();
		cost.findViewById(R.id.bt_exitlogin1).performClick();
		// Hands the fee screen's result code and intent to the form, as the framework would on
		// return.
		shadowOf(weybill).receiveResult(started.intent, shadowOf(cost).getResultCode(), shadowOf(cost).getResultIntent());
		form.resume();
		assertEquals("下单成功", submit(weybill));

		// The success dialog's button finishes the form and starts the details screen with the new
		// waybill's id as an extra.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick(); // 查看详情
		Intent next = shadowOf(weybill).getNextStartedActivity();
		assertTrue(weybill.isFinishing());
		Waybill created = server.waybills.get(next.getStringExtra("waybillId"));
		// The first leg must carry the chosen warehouses' logistics ids and the 12 pieces that
		// submit enters, and the first fee type must be the one that the cc1 click on the fee
		// screen set.
		assertEquals("L001 L005 12 1", created.legs.get(0).get("startLogisticsId") + " " + created.legs.get(0).get("destLogisticsId")
				+ " " + created.legs.get(0).get("subQuantity") + " " + created.feeType[0]);
		final Activity details = Host.start(next);
		// The details load asynchronously, so the test waits for the first start row to get text
		// before reading any field.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(details, R.id.zd1).length() > 0;
			}
		});
		assertEquals("起 上海市宝山区 友谊路1号", text(details, R.id.zd1));
		assertEquals("钢卷30.0吨  12件", text(details, R.id.tv_goods_infor1));
	}

	@Test
	public void raisedPriceIsResubmittedAfterTheUserAccepts() throws Exception {
		ActivityController<WeybillActivity> form = openForm("30", 1);
		WeybillActivity weybill = form.get();
		int rate = server.rates.get("310113>320505");
		// Raises the rate on the backend after the quote, so submitting with the quoted price gets
		// the price-change answer.
		server.rates.put("310113>320505", rate + 10);
		((EditText) weybill.findViewById(R.id.et_zhuang_1)).setText("宝山 友谊路1号");
		((EditText) weybill.findViewById(R.id.et_xie_1)).setText("虎丘 浒关工业园8号");
		((EditText) weybill.findViewById(R.id.et_weight_1)).setText("."); // no weight, yet no crash
		((EditText) weybill.findViewById(R.id.et_quantity_1)).setText("12");
		// The "." weight counts as no weight, so the leg sum of 0 differs from the 30-ton total
		// and the form refuses with a toast.
		weybill.findViewById(R.id.affirm).performClick();
		assertEquals("装/卸吨数之和与总吨数不一致,请检查!", ShadowToast.getTextOfLatestToast());
		((EditText) weybill.findViewById(R.id.et_weight_1)).setText("30");
		// The first submit stores nothing; the backend answers with the new rate, 10 above the
		// quoted one.
		assertEquals("运价已调整,价格上调至" + (rate + 10) + "/吨", submit(weybill));
		assertEquals(2, server.waybills.size()); // the two of the seed

		// Accepting the new price makes the form submit again.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		// Waits until the success dialog has replaced the price dialog.
		waitForDialogOtherThan(ShadowDialog.getLatestDialog());
		assertEquals("下单成功", text(ShadowDialog.getLatestDialog(), R.id.two_btn_desc));
		assertEquals(3, server.waybills.size());
		// The third value is the waybill added after the two seed waybills; it must carry the
		// raised rate.
		assertEquals(rate + 10, (int) ((Waybill) server.waybills.values().toArray()[2]).price);
	}

	@Test
	public void feeScreenReturnsWhatItsRadiosShowWhenAFeeIsCheckedAgain() throws Exception {
		WeybillActivity weybill = openForm("30", 1).get();
		weybill.findViewById(R.id.cost_img).performClick();
		Activity cost = Host.start(shadowOf(weybill).getNextStartedActivityForResult().intent);
		// cc1 and cc2 are each clicked several times, and brinevan2 once between the cc2 clicks,
		// so a fee is checked again after a radio was set; bt_exitlogin1 then returns the result.
		int[] clicks = { R.id.cc1, R.id.cc1, R.id.cc1, R.id.cc2, R.id.brinevan2, R.id.cc2, R.id.cc2, R.id.bt_exitlogin1 };
		for (int id : clicks) {
			cost.findViewById(id).performClick();
		}
		Intent result = shadowOf(cost).getResultIntent();
		String shown = "";
		for (String key : new String[] { "invoiceCompanyId", "invoiceType", "taxRate", "paymentWay" }) {
			// Each key is read for fee 1 and fee 2 and joined as "fee1/fee2 ".
			shown += result.getStringExtra(key + "1") + "/" + result.getStringExtra(key + "2") + " ";
		}
		// The expected values: both fees use company 1 and payment way 10, while fee 1 has invoice
		// type 6 with rate 0.06 and fee 2 has type 17 with rate 0.17.
		assertEquals("1/1 6/17 0.06/0.17 10/10 ", shown);
	}

	@Test
	public void placeSearchBeforeThePlacesHaveLoadedFindsNothing() throws Exception {
		ActivityController<WeybillActivity> form = openForm("30", 1);
		// With the static place list cleared, the place screen has to load its data itself.
		StrJson.logisticsData = null; // no place list loaded yet, as in a new process
		// With no active network the place screen cannot fetch the list either, so a search has no
		// data.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Activity places = touchPlace(form, R.id.et_zhuang_1);
		EditText search = (EditText) places.findViewById(R.id.et_zx_add);
		search.setText("宝山");
		// Typing and then clearing runs the search on text change twice, both times with no place
		// list.
		search.setText("");
		assertEquals(0, ((ListView) places.findViewById(R.id.search_list)).getCount());
	}

	@Test
	public void legWeightsWithDecimalsThatMakeTheTotalAreAccepted() throws Exception {
		// A 30.3-ton total split over two loading points.
		WeybillActivity weybill = openForm("30.3", 2).get();
		// The two weights, 10.1 and 20.2, must add up to the 30.3 total by the form's own
		// arithmetic; the last value is the second leg's pieces, and submit fills the first leg's.
		String[] texts = { "宝山 友谊路1号", "宝山 蕴川路2088号", "虎丘 浒关工业园8号", "10.1", "20.2", "8" };
		int[] ids = { R.id.et_zhuang_1, R.id.et_zhuang_2, R.id.et_xie_1, R.id.et_weight_1, R.id.et_weight_2,
				R.id.et_quantity_2 };
		for (int i = 0; i < ids.length; i++) {
			((EditText) weybill.findViewById(ids[i])).setText(texts[i]);
		}
		assertEquals("下单成功", submit(weybill));
	}

	@Test
	public void manualOrderIsAcceptedWithTheRightCodeAndRefusedWithAWrongOne() throws Exception {
		// The manual order is quoted without signing in.
		quote("bsq", "hqq", "30", 1);
		// rg_button opens the manual order screen with a plain start, not for a result.
		main.findViewById(R.id.rg_button).performClick();
		Activity manual = Host.start(shadowOf(main).getNextStartedActivity());
		((EditText) manual.findViewById(R.id.et_tel)).setText("13912345678");
		manual.findViewById(R.id.bt_getyanzhengma).performClick();
		waitForToast("获取验证码成功!");
		// Reads the code the backend issued for this mobile with type "10", so the test knows the
		// right one.
		String code = server.lastCode("13912345678", "10");

		((EditText) manual.findViewById(R.id.et_yanzhengma)).setText(code.equals("123456") ? "654321" : "123456");
		manual.findViewById(R.id.bt_AffirmOrders).performClick();
		// Confirming in the dialog sends the order together with the typed code.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		waitForToast("验证码错误");
		// The wrong code is refused, and no inquiry reaches the backend.
		assertTrue(server.inquiries.isEmpty());

		((EditText) manual.findViewById(R.id.et_yanzhengma)).setText(code);
		manual.findViewById(R.id.bt_AffirmOrders).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals("下单信息已提交", shadowOf(Host.alert()).getTitle().toString());
		Inquiry order = server.inquiries.values().iterator().next();
		// The stored inquiry carries the mobile, the first goods type, 30.0 tons and the district
		// codes of the quoted route.
		assertEquals("13912345678 钢卷 30.0 310113 320505", order.mobile + " " + order.productTypeName + " " + order.weight
				+ " " + order.startDistrict + " " + order.destDistrict);
	}

	@Test
	public void theSecondLoadingPointIsOfferedTheRestOfTheWeight() throws Exception {
		WeybillActivity weybill = openForm("30", 2).get();
		EditText weight = (EditText) weybill.findViewById(R.id.et_weight_1);
		// Weight 1 gets focus and a "." entry before 12; moving focus to the pieces field then
		// makes the form offer the rest, 30 - 12 = 18.0, to loading point 2.
		weight.requestFocus();
		weight.setText(".");
		weight.setText("12");
		weybill.findViewById(R.id.et_quantity_1).requestFocus();
		// Idles so updates posted by the focus change run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("18.0", text(weybill, R.id.et_weight_2));
	}

	/** Signs in, quotes the tons with the loading points from 宝山区 to 虎丘区 and opens the self-order form from the quote. */
	private ActivityController<WeybillActivity> openForm(String tons, int loads) throws Exception {
		Host.signIn("13800000000", "123456");
		quote("bsq", "hqq", tons, loads);
		// zz_button fires the self-order form for a result; the form is built with an
		// ActivityController so the tests can pause and resume it around its children.
		main.findViewById(R.id.zz_button).performClick();
		started = shadowOf(main).getNextStartedActivityForResult();
		return Robolectric.buildActivity(WeybillActivity.class, started.intent).setup();
	}

	/**
	 * Fills what the form still needs (pieces, both dates from their pickers, the bill address),
	 * confirms the order and returns the message of the dialog that answers it.
	 */
	private String submit(WeybillActivity weybill) throws Exception {
		((EditText) weybill.findViewById(R.id.et_quantity_1)).setText("12");
		weybill.findViewById(R.id.indent_startdate).performClick();
		// Accepting each date picker's positive button keeps the picker's preset date.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the picker's callback write the date into the form before the next click.
		shadowOf(Looper.getMainLooper()).idle();
		weybill.findViewById(R.id.indent_enddate).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) weybill.findViewById(R.id.get_address)).setText("凭提单号提货");
		weybill.findViewById(R.id.affirm).performClick();
		// Confirming the order first shows a two-button dialog; the check proves it is the
		// confirmation and not an error.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否确认下单!", text(confirm, R.id.two_btn_desc));
		confirm.findViewById(R.id.confirm_btn).performClick();
		// The answer arrives after a backend call, so the test waits for a new dialog before
		// reading its message.
		waitForDialogOtherThan(confirm);
		return text(ShadowDialog.getLatestDialog(), R.id.two_btn_desc);
	}

	private void waitForDialogOtherThan(final Dialog dialog) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// Progress dialogs shown during the request do not count as the answer.
				return latest != dialog && latest.isShowing() && !(latest instanceof ProgressDialog);
			}
		});
	}

	private void waitForToast(final String text) throws Exception {
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The literal is compared from its side, so a null toast text before any toast
				// simply keeps the wait going.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Throws if the view is not a TextView; both text helpers read the current text as a String.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Touches a leg's place field and picks the first warehouse of its district. */
	private void warehouse(ActivityController<WeybillActivity> form, int field) throws Exception {
		WeybillActivity weybill = form.get();
		Activity places = touchPlace(form, field);
		final ListView list = (ListView) places.findViewById(R.id.search_list);
		// The warehouse list loads asynchronously, so the test waits for a first row before
		// picking it.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > 0;
			}
		});
		// Picking a row sets the place screen's result and finishes it.
		list.performItemClick(null, 0, 0);
		// The reply uses the intent captured by touchPlace, then the form paused there is resumed.
		shadowOf(weybill).receiveResult(started.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
		form.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches a leg's place field and starts the place screen it opens. */
	private Activity touchPlace(ActivityController<WeybillActivity> form, int field) throws Exception {
		View v = form.get().findViewById(field);
		// Place fields open their screen on touch, so the test sends a down and an up event
		// instead of a click.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		started = shadowOf(form.get()).getNextStartedActivityForResult();
		// The form is paused while the place screen is in front, as it would be on a device.
		form.pause();
		return Host.start(started.intent);
	}

	/**
	 * Opens the main screen and quotes the tons of the first goods type with the loading points,
	 * between two districts found by their pinyin.
	 */
	private void quote(String from, String to, String tons, int loads) throws Exception {
		// The launcher screen starts the main screen by itself, so the main screen is the second
		// activity started.
		main = Host.start(Host.nextStarted(Host.launch()));
		search(R.id.queryaddress, from);
		search(R.id.unload, to);
		// Opens the goods screen; its first grid item is the first goods type.
		Activity goods = click(R.id.mold_tunnage);
		((GridView) goods.findViewById(R.id.lxview)).performItemClick(null, 0, 0);
		((EditText) goods.findViewById(R.id.product_num)).setText(tons);
		goods.findViewById(R.id.submit_tv).performClick();
		// back asserts that the child finished itself and returns its result to the main screen.
		back(goods);
		Activity counts = click(R.id.zhuang_xie);
		((NumberPicker) counts.findViewById(R.id.id_province)).setValue(loads);
		// The number picker's value sets the number of loading points.
		counts.findViewById(R.id.btn_confirm).performClick();
		back(counts);
		main.findViewById(R.id.searche_price_button).performClick();
		// The price request runs in the background; the quote is ready when the yuan field gets
		// text.
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) main.findViewById(R.id.yuan)).getText().length() > 0;
			}
		});
	}

	private void search(int row, String keyword) throws Exception {
		Activity city = click(row);
		((EditText) city.findViewById(R.id.ed_title_content)).setText(keyword);
		((ListView) city.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
		back(city);
	}

	private Activity click(int row) throws Exception {
		main.findViewById(row).performClick();
		started = shadowOf(main).getNextStartedActivityForResult();
		return Host.start(started.intent);
	}

	private void back(Activity child) {
		// The child must have finished itself, so the clicks really ended the screen.
		assertTrue(child.isFinishing());
		// Delivers the child's result against the last captured intent, as the framework would on
		// return.
		shadowOf(main).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
