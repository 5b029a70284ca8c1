/*
 * Holds a saved start and end location, each as a city and county pair with both an id and a name.
 * Setters store values unchanged, while getters replace null or empty values: names fall back to
 * "" and ids fall back to "0".
 */
package com.brinevan.order.data;

import android.text.TextUtils;

/**
 * 实体类，历史数据
 */
public class StarCityEndCityDate extends BaseData {
	private String starCityId;// 出发地市城市id
	private String endCityId;// 目的地市城市id
	private String starCountyId;// 出发地县城市id
	private String endCountyId;// 目的地县城市id

	private String starCityName;// 出发地市城市名称
	private String endCityName;// 目的地市城市名称
	private String starCountyName;// 出发地县地址名称
	private String endCountyName;// 目的地县名称
	
	public void setStarCityName(String starCityName) {
		this.starCityName = starCityName;
	}
	public void setEndCityName(String endCityName) {
		this.endCityName = endCityName;
	}
	public void setStarCountyName(String starCountyName) {
		this.starCountyName = starCountyName;
	}
	public void setEndCountyName(String endCountyName) {
		this.endCountyName = endCountyName;
	}
	public void setStarCityId(String starCityId) {
		this.starCityId = starCityId;
	}
	public void setEndCityId(String endCityId) {
		this.endCityId = endCityId;
	}
	public void setStarCountyId(String starCountyId) {
		this.starCountyId = starCountyId;
	}
	public void setEndCountyId(String endCountyId) {
		this.endCountyId = endCountyId;
	}
	/**
	 * TextUtils.isEmpty is true only for null and for length zero, so a name of " " is returned as
	 * " ", not "".
	 */
	public String getStarCityName() {
		return TextUtils.isEmpty(starCityName) ? "" : starCityName;
	}
	public String getEndCityName() {
		return TextUtils.isEmpty(endCityName) ? "" : endCityName;
	}
	public String getStarCountyName() {
		return TextUtils.isEmpty(starCountyName) ? "" : starCountyName;
	}
	public String getEndCountyName() {
		return TextUtils.isEmpty(endCountyName) ? "" : endCountyName;
	}
	/**
	 * For example, with starCityId never set this returns "0", and with "1024" stored it returns
	 * "1024"; the "0" fallback means callers always get a non-null id string.
	 */
	public String getStarCityId() {
		return TextUtils.isEmpty(starCityId) ? "0" : starCityId;
	}
	public String getEndCityId() {
		return TextUtils.isEmpty(endCityId) ? "0" : endCityId;
	}
	public String getStarCountyId() {
		return TextUtils.isEmpty(starCountyId) ? "0" : starCountyId;
	}
	public String getEndCountyId() {
		return TextUtils.isEmpty(endCountyId) ? "0" : endCountyId;
	}

	
	
}
