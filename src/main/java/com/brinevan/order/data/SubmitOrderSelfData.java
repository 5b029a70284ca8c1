/*
 * Adds five String fields to the envelope, filled by name from the order reply; none has an
 * initializer, so a missing key leaves it null.
 */
package com.brinevan.order.data;

/**
 * Reply of submitOrderSelf.
 */
public class SubmitOrderSelfData extends BaseData {

	private String flag;
	private String returnCjPrice;
	private String appBatchId;
	private String outTradeNo;
	private String waybillId;

	public String getFlag() {
		return flag;
	}

	public String getReturnCjPrice() {
		return returnCjPrice;
	}

	public String getAppBatchId() {
		return appBatchId;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public String getWaybillId() {
		return waybillId;
	}
}
