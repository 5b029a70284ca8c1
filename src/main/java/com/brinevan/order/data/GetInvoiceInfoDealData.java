/*
 * Describes one settlement for invoicing: ID, application date, drawer, invoice type and title,
 * taxpayer number, settlement and tax amounts, and bank account, plus a list of fee lines in the
 * inner feeDeals class. Every value is a string, so nothing is parsed, checked or summed here. For
 * example, the amounts are not checked to match the sum of the fee lines.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

public class GetInvoiceInfoDealData extends BaseData {

	private String settleId;
	private String createDate; // 申请日期
	private String invoiceDrawer;

	private String taxType; // 发票类型
	private String invoiceTitle; // 发票抬头
	private String invoiceId; // 纳税人识别号
	private String settleAmount; // 结算金额

	private String taxAmount; // 税额

	private String bankNumber; // 开户账号
	private String bank; // 开户银行

	/**
	 * The getter returns, and the setter stores, this same list object with no copy, so changes a
	 * caller makes to the returned list show in this object. The list is null until set.
	 */
	private ArrayList<feeDeals> feeDeals;

	public String getSettleId() {
		return settleId;
	}

	public void setSettleId(String settleId) {
		this.settleId = settleId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getInvoiceDrawer() {
		return invoiceDrawer;
	}

	public void setInvoiceDrawer(String invoiceDrawer) {
		this.invoiceDrawer = invoiceDrawer;
	}

	public String getTaxType() {
		return taxType;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	public String getSettleAmount() {
		return settleAmount;
	}

	public void setSettleAmount(String settleAmount) {
		this.settleAmount = settleAmount;
	}

	public String getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(String taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankNumber() {
		return bankNumber;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public ArrayList<feeDeals> getFeeDeals() {
		return feeDeals;
	}

	public void setFeeDeals(ArrayList<feeDeals> feeDeals) {
		this.feeDeals = feeDeals;
	}

	/**
	 * Non-static inner class, so each instance belongs to an enclosing GetInvoiceInfoDealData and
	 * has to be created through one, as in outer.new feeDeals().
	 */
	public class feeDeals {

		/**
		 * Each fee line ties a fee type name and code and a fee amount to a waybill with its start
		 * and destination addresses and purchase quantity. All of these are strings.
		 */
		private String feeTypeName;
		private String feeType;
		private String waybillId;
		private String startAddress;
		private String destAddress;
		private String purchaseQuantity;
		private String feeAmount;

		public String getFeeTypeName() {
			return feeTypeName;
		}

		public void setFeeTypeName(String feeTypeName) {
			this.feeTypeName = feeTypeName;
		}

		public String getFeeType() {
			return feeType;
		}

		public void setFeeType(String feeType) {
			this.feeType = feeType;
		}

		public String getFeeAmount() {
			return feeAmount;
		}

		public void setFeeAmount(String feeAmount) {
			this.feeAmount = feeAmount;
		}

		public String getStartAddress() {
			return startAddress;
		}

		public void setStartAddress(String startAddress) {
			this.startAddress = startAddress;
		}

		public String getDestAddress() {
			return destAddress;
		}

		public void setDestAddress(String destAddress) {
			this.destAddress = destAddress;
		}

		public String getPurchaseQuantity() {
			return purchaseQuantity;
		}

		public void setPurchaseQuantity(String purchaseQuantity) {
			this.purchaseQuantity = purchaseQuantity;
		}

		public String getWaybillId() {
			return waybillId;
		}

		public void setWaybillId(String waybillId) {
			this.waybillId = waybillId;
		}
	}

}
