/*
 * Starts payments and an account check, and reports each outcome to the caller's Handler as a
 * Message. The Alipay calls block, so pay and check each run on a new thread and send from there,
 * while the handler's own looper decides where handleMessage runs. payWX checks the installed
 * WeChat API level synchronously.
 */
package com.brinevan.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.standin.AlipayStandIn;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;

/**
 * Payment calls. Results reach the caller's handler: what 1 with a PayResult for a payment, what 2
 * with a text for check().
 */
public class PayUtils {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/** Status of a payment that could not be made. */
	private static final String STATUS_FAILED = "4000";
	/** Lowest WeChat API level that supports payment. */
	private static final int WX_PAY_SUPPORTED_API = 570425345;

	/**
	 * Pays price (yuan) for the order outTradeNo through Alipay, off the main thread.
	 */
	public static void pay(Activity activity, final Handler h, String outTradeNo,
			String subject, String body, String price) {
		// The fields are joined exactly as given, with no encoding, into the order string passed
		// to the payment call.
		final String orderInfo = "out_trade_no=" + outTradeNo + "&subject=" + subject
				+ "&body=" + body + "&total_fee=" + price;
		new Thread() {
			@Override
			public void run() {
				String status = AlipayStandIn.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				// The returned status is wrapped unchanged, so the handler sees the code exactly
				// as the payment call gave it.
				msg.obj = new PayResult(status);
				h.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Checks off the main thread whether an Alipay account exists on the device.
	 */
	public static void check(Activity activity, final Handler h) {
		new Thread() {
			@Override
			public void run() {
				boolean exists = AlipayStandIn.hasAccount();
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = exists ? "检测到支付宝账户" : "未检测到支付宝账户";
				h.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Pays through WeChat with the values the server prepared. Without a WeChat app that supports
	 * payment the result is a failure.
	 */
	public static void payWX(Activity activity, Handler h, String prepayId,
			String nonceStr, String timeStamp, String sign) {
		IWXAPI api = new WXAPIStandIn(activity);
		// Below the minimum level, a failure is sent at once on the calling thread, using the same
		// what as an Alipay payment so one handler branch serves both.
		if (api.getWXAppSupportAPI() < WX_PAY_SUPPORTED_API) {
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = new PayResult(STATUS_FAILED);
			h.sendMessage(msg);
		}
	}
}
