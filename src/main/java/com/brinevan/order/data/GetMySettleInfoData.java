/*
 * Holds one page of settlement results: paging values, a count of entries that can be invoiced,
 * and three lists. The lists hold plain settlement lines (account), settlements still open for
 * invoicing (canPay) and settlements already invoiced (hasPay). All three element types are
 * non-static inner classes, so creating one needs an enclosing instance. All values are strings,
 * and no total or count is worked out here.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

public class GetMySettleInfoData extends BaseData {

	/**
	 * page, size, count and pagenum are kept as strings and are not compared with one another or
	 * with the list lengths. For example, nothing checks that page is no greater than pagenum or
	 * that size matches a list's length.
	 */
	private String page;
	private String size;
	private String count;
	private String canPayCount;// 可开票信息条数
	private String pagenum;
	/**
	 * Each list is null until its setter runs, and its getter returns the stored list itself, not
	 * a copy and not an empty default, so callers check for null before iterating.
	 */
	private ArrayList<account> account;
	private ArrayList<canPay> canPay;
	private ArrayList<hasPay> hasPay;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCanPayCount() {
		return canPayCount;
	}

	public void setCanPayCount(String canPayCount) {
		this.canPayCount = canPayCount;
	}

	public String getPagenum() {
		return pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public ArrayList<account> getAccount() {
		return account;
	}

	public void setAccount(ArrayList<account> account) {
		this.account = account;
	}

	public ArrayList<canPay> getCanPay() {
		return canPay;
	}

	public void setCanPay(ArrayList<canPay> canPay) {
		this.canPay = canPay;
	}

	public ArrayList<hasPay> getHasPay() {
		return hasPay;
	}

	public void setHasPay(ArrayList<hasPay> hasPay) {
		this.hasPay = hasPay;
	}

	/**
	 * Settlement line with an amount, fee type name and code, waybill, settlement time, start and
	 * destination addresses, and purchase quantity. It shares the waybill, address and quantity
	 * fields with the fee lines of the invoice detail class but has a settlement amount and date
	 * in place of a fee amount.
	 */
	public class account {

		private String settleAmount; // 金额
		private String feeTypeName; // 费用类型
		private String feeType;
		private String waybillId; // 运单号
		private String createDate; // 结算时间
		private String startAddress;
		private String destAddress;
		private String purchaseQuantity;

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

		public String getSettleAmount() {
			return settleAmount;
		}

		public void setSettleAmount(String settleAmount) {
			this.settleAmount = settleAmount;
		}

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

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
	}

	/**
	 * Entry that can still be invoiced, with a settlement ID, date, settle-way name, invoice type,
	 * title, taxpayer number and amounts. Its fields are the same as hasPay's except that it has
	 * no payTime, so a field added to one is not present on the other unless it is added there
	 * too.
	 */
	public class canPay {
		// 可开发票信息费用
		private String settleWayName;
		// 可开票时间
		private String createDate;
		// 可开票发票类型
		private String taxType;
		// 可开票发票抬头
		private String invoiceTitle;
		// 可开票纳税人识别号
		private String invoiceId;
		// 可开票结算金额
		private String settleAmount;
		// 可开票税额
		private String taxAmount;

		// 可开票结算单id
		private String settleId;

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

		public String getSettleWayName() {
			return settleWayName;
		}

		public void setSettleWayName(String settleWayName) {
			this.settleWayName = settleWayName;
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
	}

	/**
	 * Already-invoiced entry: the same fields as canPay plus payTime, which is the only extra
	 * value.
	 */
	public class hasPay {
		// 已开发票信息费用
		private String settleWayName;
		// 已开票时间
		private String createDate;
		// 已开票发票类型
		private String taxType;
		// 已开票发票抬头
		private String invoiceTitle;
		// 已开票纳税人识别号
		private String invoiceId;
		// 已开票结算金额
		private String settleAmount;
		// 已开票税额
		private String taxAmount;
		// 已开票支付时间
		private String payTime;
		// 已开票结算单id
		private String settleId;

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

		public String getSettleWayName() {
			return settleWayName;
		}

		public void setSettleWayName(String settleWayName) {
			this.settleWayName = settleWayName;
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

		public String getPayTime() {
			return payTime;
		}

		public void setPayTime(String payTime) {
			this.payTime = payTime;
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
	}
}
