/*
 * Immutable holder of the status string that a payment call reports to its handler.
 */
package com.brinevan.pay.alipay;

/**
 * Result of a payment: "9000" paid, "8000" result pending, anything else failed.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
