/*
 * Pairs a query flag with a timestamp as public fields that the accessors also expose, with no
 * defaults or checks.
 */
package com.brinevan.order.data;

public class RequestidData {
	
	public String queryFlag;
	
	public String timestamp;

	public String getQueryFlag() {
		return queryFlag;
	}

	public void setQueryFlag(String queryFlag) {
		this.queryFlag = queryFlag;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
