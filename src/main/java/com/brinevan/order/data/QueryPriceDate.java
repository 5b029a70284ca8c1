/*
 * Holds price information as strings: a display text with its unit, a flag, and a set of
 * separately named price values. Every getter returns its field exactly as set, null included, and
 * no method derives one price from another.
 */
package com.brinevan.order.data;

public class QueryPriceDate extends BaseData {

	/**
	 * priceText and unit are stored apart, and nothing here joins them for display.
	 */
	private String priceText;
	private String unit;

	public String getPriceText() {
		return priceText;
	}

	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Nothing in this class links the flag to the price fields below; each setter changes only its
	 * own field, so callers decide which values belong together.
	 */
	private String priceFlag;
	private String priceYGW;
	private String priceTrade;
	private String price11;
	private String price6;
	private String price0;
	private String priceAdd1;
	private String priceAdd2;
	private String priceAdd3;
	

	public String getPriceFlag() {
		return priceFlag;
	}

	public void setPriceFlag(String priceFlag) {
		this.priceFlag = priceFlag;
	}

	public String getPriceYGW() {
		return priceYGW;
	}

	public void setPriceYGW(String priceYGW) {
		this.priceYGW = priceYGW;
	}

	public String getPriceTrade() {
		return priceTrade;
	}

	public void setPriceTrade(String priceTrade) {
		this.priceTrade = priceTrade;
	}

	public String getPrice11() {
		return price11;
	}

	public void setPrice11(String price11) {
		this.price11 = price11;
	}

	public String getPrice6() {
		return price6;
	}

	public void setPrice6(String price6) {
		this.price6 = price6;
	}

	public String getPrice0() {
		return price0;
	}

	public void setPrice0(String price0) {
		this.price0 = price0;
	}

	public String getPriceAdd1() {
		return priceAdd1;
	}

	public void setPriceAdd1(String priceAdd1) {
		this.priceAdd1 = priceAdd1;
	}

	public String getPriceAdd2() {
		return priceAdd2;
	}

	public void setPriceAdd2(String priceAdd2) {
		this.priceAdd2 = priceAdd2;
	}

	public String getPriceAdd3() {
		return priceAdd3;
	}

	public void setPriceAdd3(String priceAdd3) {
		this.priceAdd3 = priceAdd3;
	}

}
