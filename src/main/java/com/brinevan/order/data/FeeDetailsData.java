/*
 * Plain bean for payment settings: payment way, fee type, invoicing company ID, invoice type and
 * tax rate, each stored as an unchecked string.
 */
package com.brinevan.order.data;

//支付信息
public class FeeDetailsData {

	private String paymentWay;
	private String feeType;
	private String invoiceCompanyId;
	private String invoiceType;
	/**
	 * The rate is stored as text, so its format and range are not checked here. Any numeric use
	 * needs a parse that copes with null, the value when it was never set.
	 */
	private String taxRate;

	public String getPaymentWay() {
		return paymentWay;
	}

	public void setPaymentWay(String paymentWay) {
		this.paymentWay = paymentWay;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getInvoiceCompanyId() {
		return invoiceCompanyId;
	}

	public void setInvoiceCompanyId(String invoiceCompanyId) {
		this.invoiceCompanyId = invoiceCompanyId;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

}
