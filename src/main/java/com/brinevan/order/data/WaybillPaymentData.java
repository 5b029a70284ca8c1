/*
 * Every field is a String, so totalFee and wxtimestamp reach callers as text and must be parsed
 * before any arithmetic. Missing keys leave fields null.
 */
package com.brinevan.order.data;

/**
 * Reply of waybillPayment: amount and trade number, plus the WeChat pay values.
 */
public class WaybillPaymentData extends BaseData {

	private String totalFee;
	private String outTradeNo;
	private String prepayid;
	private String noncestr;
	private String wxtimestamp;
	private String sign;

	public String getTotalFee() {
		return totalFee;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getWxtimestamp() {
		return wxtimestamp;
	}

	public String getSign() {
		return sign;
	}
}
