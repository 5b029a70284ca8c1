/*
 * Three String fields with getters only, filled by name from the reply JSON; nothing here sets or
 * checks them.
 */
package com.brinevan.order.data;

/**
 * One warehouse of a district (element of AllLogisticsData).
 */
public class LogisticsData {

	private String companyName;
	private String cityDistrictName;
	private String logisticsInfoId;

	public String getCompanyName() {
		return companyName;
	}

	public String getCityDistrictName() {
		return cityDistrictName;
	}

	public String getLogisticsInfoId() {
		return logisticsInfoId;
	}
}
