/*
 * Login reply fields, added to BaseData's result and errorstr. Every field is a String, including
 * flag and forceChangePwd, so callers compare text, not numbers.
 */
package com.brinevan.order.data;

/**
 * Reply of appLogin.
 */
public class AppLoginData extends BaseData {

	/**
	 * Gson matches these fields to JSON keys by name, and no setters exist, so renaming a field
	 * stops it from being filled.
	 */
	private String flag;
	private String forceChangePwd;
	private String userId;
	private String customerId;
	private String customerName;
	private String invoiceCompanyName;
	private String invoiceTax;
	private String userName;
	private String signature;
	private String headImgUrl;

	public String getFlag() {
		return flag;
	}

	public String getForceChangePwd() {
		return forceChangePwd;
	}

	public String getUserId() {
		return userId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getInvoiceCompanyName() {
		return invoiceCompanyName;
	}

	public String getInvoiceTax() {
		return invoiceTax;
	}

	public String getUserName() {
		return userName;
	}

	public String getSignature() {
		return signature;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}
}
