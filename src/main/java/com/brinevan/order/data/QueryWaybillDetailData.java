/*
 * Describes one waybill in detail: route, goods, requested times, loading options, invoice,
 * payment fields and fees, plus a list of nested ZxData entries that each repeat goods and route
 * fields. Accessors store and return fields unchanged, except the payment status and type getters,
 * which turn null into an empty string. ZxData is a non-static inner class and needs an enclosing
 * QueryWaybillDetailData instance to be created.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

public class QueryWaybillDetailData extends BaseData{

	private String startAddres;
	private String endAddres;
	private String productTypeName;
	private String weight;
	private String zdCount;
	private String xdCount;
	private String askDeliveryTime;
	private String askArrivalTime;
	/**
	 * iszx and iszxPriceAdd are independent strings; no code here makes the added price depend on
	 * the flag.
	 */
	private String iszx;
	private String iszxPriceAdd;
	private String invoiceTypeName;
	private String invoiceCompanyName;
	private String remark;
	private String price;
	private String paymentStatus;
	private String paymentType;
	/**
	 * Held as an array rather than a list; its length and contents are not checked here.
	 */
	private String[] feeType;
	private String coiponUsed;
	private String isPay;
	private String totalFee;
	private String appBatchId;

	private ArrayList<ZxData> zxData;
	
	public String getCoiponUsed() {
		return coiponUsed;
	}

	public void setCoiponUsed(String coiponUsed) {
		this.coiponUsed = coiponUsed;
	}

	public String getAppBatchId() {
		return appBatchId;
	}

	public void setAppBatchId(String appBatchId) {
		this.appBatchId = appBatchId;
	}

	/**
	 * Null becomes "", so the status can be compared or shown without a null check; any other
	 * value, blank ones included, is returned as set.
	 */
	public String getPaymentStatus() {
		return paymentStatus == null ? "" : paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	/**
	 * Same null-to-empty rule as the payment status; the other getters in this class return null
	 * unchanged.
	 */
	public String getPaymentType() {
		return paymentType == null ? "" : paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes into it alter this object.
	 */
	public String[] getFeeType() {
		return feeType;
	}

	public void setFeeType(String[] feeType) {
		this.feeType = feeType;
	}

	public String getStartAddres() {
		return startAddres;
	}

	public void setStartAddres(String startAddres) {
		this.startAddres = startAddres;
	}

	public String getEndAddres() {
		return endAddres;
	}

	public void setEndAddres(String endAddres) {
		this.endAddres = endAddres;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getZdCount() {
		return zdCount;
	}

	public void setZdCount(String zdCount) {
		this.zdCount = zdCount;
	}

	public String getXdCount() {
		return xdCount;
	}

	public void setXdCount(String xdCount) {
		this.xdCount = xdCount;
	}

	public String getAskDeliveryTime() {
		return askDeliveryTime;
	}

	public void setAskDeliveryTime(String askDeliveryTime) {
		this.askDeliveryTime = askDeliveryTime;
	}

	public String getAskArrivalTime() {
		return askArrivalTime;
	}

	public void setAskArrivalTime(String askArrivalTime) {
		this.askArrivalTime = askArrivalTime;
	}

	public String getIszx() {
		return iszx;
	}

	public void setIszx(String iszx) {
		this.iszx = iszx;
	}

	public String getIszxPriceAdd() {
		return iszxPriceAdd;
	}

	public void setIszxPriceAdd(String iszxPriceAdd) {
		this.iszxPriceAdd = iszxPriceAdd;
	}

	public String getInvoiceTypeName() {
		return invoiceTypeName;
	}

	public void setInvoiceTypeName(String invoiceTypeName) {
		this.invoiceTypeName = invoiceTypeName;
	}

	public String getInvoiceCompanyName() {
		return invoiceCompanyName;
	}

	public void setInvoiceCompanyName(String invoiceCompanyName) {
		this.invoiceCompanyName = invoiceCompanyName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Each entry holds its own goods and route fields, which may differ from the outer waybill's
	 * fields of the same names; nothing here keeps them in step.
	 */
	public class ZxData {
		private String productTypeName;
		private String weight;
		private String number;
		private String startAddres;
		private String endAddres;

		public String getProductTypeName() {
			return productTypeName;
		}

		public void setProductTypeName(String productTypeName) {
			this.productTypeName = productTypeName;
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getStartAddres() {
			return startAddres;
		}

		public void setStartAddres(String startAddres) {
			this.startAddres = startAddres;
		}

		public String getEndAddres() {
			return endAddres;
		}

		public void setEndAddres(String endAddres) {
			this.endAddres = endAddres;
		}
	}

	/**
	 * zxData has no initial value, so this returns null until setZxData is called and callers must
	 * check before iterating.
	 */
	public ArrayList<ZxData> getZxData() {
		return zxData;
	}

	public void setZxData(ArrayList<ZxData> zxData) {
		this.zxData = zxData;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
