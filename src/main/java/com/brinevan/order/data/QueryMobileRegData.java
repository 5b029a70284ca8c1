/*
 * Holds one query flag; its getter turns null or empty into "", so callers never get null.
 */
package com.brinevan.order.data;

import android.text.TextUtils;

public class QueryMobileRegData extends BaseData {
	
	private String queryFlag;
	
	public String getQueryFlag() {
		return TextUtils.isEmpty(queryFlag) ? "" : queryFlag;
	}
	public void setQueryFlag(String queryFlag) {
		this.queryFlag = queryFlag;
	}
	

}
