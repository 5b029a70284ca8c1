/*
 * Plain bean for a handling leg: start and destination addresses with their logistics IDs, plus
 * subNetWeight and subQuantity, all stored as strings.
 */
package com.brinevan.order.data;

public class HandingData {

	private String startAddr;
	private String destAddr;
	/**
	 * Weight and quantity are text, so no unit, range or number format is checked here. A parse
	 * that allows for null is needed before any arithmetic.
	 */
	private String subNetWeight;
	private String subQuantity;
	private String startLogisticsId;
	private String destLogisticsId;

	public String getStartAddr() {
		return startAddr;
	}

	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}

	public String getDestAddr() {
		return destAddr;
	}

	public void setDestAddr(String destAddr) {
		this.destAddr = destAddr;
	}

	public String getSubNetWeight() {
		return subNetWeight;
	}

	public void setSubNetWeight(String subNetWeight) {
		this.subNetWeight = subNetWeight;
	}

	public String getSubQuantity() {
		return subQuantity;
	}

	public void setSubQuantity(String subQuantity) {
		this.subQuantity = subQuantity;
	}

	public String getStartLogisticsId() {
		return startLogisticsId;
	}

	public void setStartLogisticsId(String startLogisticsId) {
		this.startLogisticsId = startLogisticsId;
	}

	public String getDestLogisticsId() {
		return destLogisticsId;
	}

	public void setDestLogisticsId(String destLogisticsId) {
		this.destLogisticsId = destLogisticsId;
	}
}
