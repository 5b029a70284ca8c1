/*
 * Holds the trade serial number, goods title and goods description named in the field comments,
 * each stored and returned unchanged.
 */
package com.brinevan.order.data;

public class SubmitRechargeData extends BaseData {
	/**
	 * 交易流水号
	 */
	private String outTradeNo;
	/**
	 *  商品标题名称
	 */
	private String outTradeName;
	/**
	 *  商品描述
	 */
	private String outTradeDescribe;
	/**
	 * 交易流水号
	 */
	public String getOutTradeNo() {
		return outTradeNo;
	}
	/**
	 * 交易流水号
	 */
	public void setOutTradeNo(String outTradeNo) {
		// No check is made here, so a null or empty serial number is kept and handed back by the
		// getter.
		this.outTradeNo = outTradeNo;
	}
	/**
	 * 商品标题名称
	 */
	public String getOutTradeName() {
		return outTradeName;
	}
	/**
	 * 商品标题名称
	 */
	public void setOutTradeName(String outTradeName) {
		this.outTradeName = outTradeName;
	}
	/**
	 * 商品描述
	 */
	public String getOutTradeDescribe() {
		return outTradeDescribe;
	}
	/**
	 * 商品描述
	 */
	public void setOutTradeDescribe(String outTradeDescribe) {
		this.outTradeDescribe = outTradeDescribe;
	}
}
