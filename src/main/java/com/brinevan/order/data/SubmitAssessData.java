/*
 * Used by several replies that only add the String flag to the envelope.
 */
package com.brinevan.order.data;

/**
 * Generic flag reply (verification codes, password reset, manual order, assessment, payment
 * result).
 */
public class SubmitAssessData extends BaseData {

	private String flag;

	public String getFlag() {
		return flag;
	}
}
