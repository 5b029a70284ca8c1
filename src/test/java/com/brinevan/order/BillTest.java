/*
 * Checks the bill, credit, recharge and transfer screens reached from the account tab of the main
 * screen, against a backend server reset before each test. fromAccountTab signs in, launches the
 * app, switches to the account tab and taps a tile. The tests then wait on list rows, dialogs and
 * backend records such as payments, pushes and credit. Lists fill from background requests, so
 * checks poll with Host.idleUntil instead of reading once.
 */
package com.brinevan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.activity.GetInvoiceInfoDealActivity;
import com.brinevan.order.activity.MyBillActivity;
import com.brinevan.order.activity.PaymentActivity;
import com.brinevan.order.activity.TransferInfoActivity;
import com.brinevan.order.activity.TrustworthinessActivity;
import com.brinevan.order.ui.CustomListView;
import com.alipay.standin.AlipayStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		server.reset();
	}

	@Test
	public void threeTabsListTheirSettlementsAndATapOpensTheInvoiceLines() throws Exception {
		final Activity bills = fromAccountTab(R.id.my_statement);
		assertTrue(bills instanceof MyBillActivity);
		final ListView list = (ListView) bills.findViewById(R.id.list);
		// Waybills are listed newest first on the default tab.
		assertRow("No.W202405030002", list, 0, R.id.waybillId);
		assertRow("No.W202405010001", list, 1, R.id.waybillId);
		// The two settlement tabs are switched by clicking and reuse the same list.
		bills.findViewById(R.id.ke_payment).performClick();
		assertRow("单据号 S202405010001", list, 0, R.id.settleId);
		bills.findViewById(R.id.yi_payment).performClick();
		assertRow("单据号 S202405030002", list, 0, R.id.settleId);
		// The adapter holds one row more than there are records, so this checks for a single
		// settlement on this tab.
		assertEquals(1, list.getAdapter().getCount() - 1);

		// Tapping the first settlement opens its invoice lines.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity invoice = Host.start(Host.nextStarted(bills));
		assertTrue(invoice instanceof GetInvoiceInfoDealActivity);
		ListView lines = (ListView) invoice.findViewById(R.id.list);
		assertRow("No.W202405030002", lines, 0, R.id.waybillId);
		assertEquals("单据号 S202405030002", ((TextView) invoice.findViewById(R.id.settleId)).getText().toString());
	}

	@Test
	public void theSecondCreditPageIsAppendedAfterTheFirst() throws Exception {
		// Adds twelve repayments for C1 with bills R101 to R112, where later entries carry later
		// change dates.
		for (int i = 1; i <= 12; i++) {
			BackendServer.Credit cr = new BackendServer.Credit();
			cr.customerId = "C1";
			cr.changeDate = "2024-06-" + (10 + i);
			cr.feeType = "还款";
			cr.changeNum = 100;
			cr.billId = "R" + (100 + i);
			server.credits.add(cr);
		}
		Activity credit = fromAccountTab(R.id.my_credit);
		assertTrue(credit instanceof TrustworthinessActivity);
		final CustomListView list = (CustomListView) credit.findViewById(R.id.list);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first page holds 10 records between a header row and a footer row.
				return list.getAdapter().getCount() == 1 + 10 + 1;
			}
		});
		assertEquals("总信用额度50000元", ((TextView) credit.findViewById(R.id.totalCredit)).getText().toString());
		// Selecting near the end and then reporting an idle scroll makes the list ask for the next
		// page.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The 12 added records plus the 3 the backend already holds for C1 give 15.
				return list.getAdapter().getCount() == 1 + 15 + 1;
			}
		});
		// Newest first: R112 leads, R103 closes the first page and R102 opens the appended second
		// page, while a record the backend already held ends the list.
		assertEquals("还款[R112]", feeType(list, 0));
		assertEquals("还款[R103]", feeType(list, 9));
		assertEquals("还款[R102]", feeType(list, 10));
		assertEquals("支出[W202405010001]", feeType(list, 14));
	}

	@Test
	public void aRechargeUnpaidReportsStatus0AndPaidReports1() throws Exception {
		Activity pay = fromAccountTab(R.id.my_recharge);
		assertTrue(pay instanceof PaymentActivity);
		((EditText) pay.findViewById(R.id.et_money)).setText("200");
		// The payment call answers unpaid by default, so this attempt fails.
		pay.findViewById(R.id.bt_payment).performClick();
		assertEquals("支付失败", dialogMessage());
		final double credit = server.customers.get("C1").surplusCredit;
		BackendServer.Payment unpaid = server.payments.values().iterator().next();
		// The server records the payment with status "0" and sends no push while it stays unpaid.
		assertEquals("0", unpaid.status);
		assertTrue(server.pushes.isEmpty());

		// This is a static switch, so it is reset in finally to give later tests the unpaid answer
		// again.
		AlipayStandIn.setAnswerPaid(true);
		try {
			pay.findViewById(R.id.bt_payment).performClick();
			assertEquals("支付成功！", dialogMessage());
			Host.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return server.pushes.size() == 1;
				}
			});
		} finally {
			AlipayStandIn.setAnswerPaid(false);
		}
		// Each click creates its own payment; only the paid one turns "1" and raises the credit by
		// the amount.
		assertEquals(2, server.payments.size());
		assertEquals("1", server.pushes.get(0).paymentStatus);
		assertEquals("1", server.payments.get(server.pushes.get(0).outTradeNo).status);
		assertEquals("0", unpaid.status);
		assertEquals(credit + 200, server.customers.get("C1").surplusCredit, 0.001);
	}

	@Test
	public void anEmptyRechargeAmountIsRefusedBeforeAnyRequest() throws Exception {
		Host.signIn("13800000000", "123456");
		Activity pay = Host.start(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
		pay.findViewById(R.id.bt_payment).performClick();
		assertEquals("您未输入充值金额!", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.et_money)).setText("50");
		pay.findViewById(R.id.bt_payment).performClick();
		// Waits for the payment's result dialog so the request has been made before the payments
		// are counted.
		Host.alert();
		assertEquals(1, server.payments.size());
		// The toast is unchanged, so the non-empty amount raised no new toast.
		assertEquals("您未输入充值金额!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theAccountTabOpensTheTransferInformation() throws Exception {
		Activity transfer = fromAccountTab(R.id.transfer_info);
		assertTrue(transfer instanceof TransferInfoActivity);
		ArrayList<View> shown = new ArrayList<View>();
		transfer.getWindow().getDecorView().findViewsWithText(shown, transfer.getString(R.string.bank_account_desc),
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}

	/** Signs in, opens the account tab of the main screen and taps the tile; returns the screen it opens. */
	private Activity fromAccountTab(int tile) throws Exception {
		Host.signIn("13800000000", "123456");
		// The launched screen goes on to start the main screen, which is then started from that
		// intent.
		Activity main = Host.start(Host.nextStarted(Host.launch()));
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(tile).performClick();
		return Host.start(Host.nextStarted(main));
	}

	/** The fee type shown in the credit list's record (after the list header). */
	private static String feeType(ListView list, int record) {
		// Adding 1 skips the list header; a fresh row is built from the adapter, so records that
		// are off screen can still be read.
		View row = list.getAdapter().getView(record + 1, null, list);
		return ((TextView) row.findViewById(R.id.feeType)).getText().toString();
	}

	/** Waits for the payment's result dialog and returns its message. */
	private static String dialogMessage() throws Exception {
		AlertDialog dialog = Host.alert();
		// The message is read from the shadow, so it is still available after the dialog is
		// dismissed.
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}

	/** Waits until the row of the list shows the text in the view, and checks it. */
	private static void assertRow(final String expected, final ListView list, final int row, final int id) throws Exception {
		// Holds the last text seen, so a timeout can report it.
		final String[] shown = new String[1];
		try {
			Host.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Only rows currently laid out have a child view; a missing row or view counts
					// as not yet shown.
					View v = list.getChildAt(row);
					shown[0] = v == null || v.findViewById(id) == null ? null
							: ((TextView) v.findViewById(id)).getText().toString();
					return expected.equals(shown[0]);
				}
			});
		} catch (AssertionError e) {
			// Turns a timed-out wait into a comparison of the expected text with the last text
			// seen.
			assertEquals(expected, shown[0]);
		}
	}
}
