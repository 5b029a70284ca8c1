// Stand-in for the Alipay payment service (a billing service): it never takes money. Every payment
// is answered as not paid, unless a test has called setAnswerPaid(true).
package com.alipay.standin;

public class AlipayStandIn {

	/** Status of a paid order. */
	public static final String STATUS_PAID = "9000";
	/** Status of an order the user did not pay (cancelled). */
	public static final String STATUS_CANCELLED = "6001";

	private static volatile boolean answerPaid = false;

	/** For tests only: makes pay() answer paid (true) or not paid (false, the default). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Pays the order described by orderInfo and returns its status. */
	public static String pay(String orderInfo) {
		// orderInfo is ignored; only answerPaid picks the status, whereas Alipay pays the
		// described order.
		return answerPaid ? STATUS_PAID : STATUS_CANCELLED;
	}

	/** Whether an Alipay account is available on this device: there is none. */
	public static boolean hasAccount() {
		return false;
	}
}
