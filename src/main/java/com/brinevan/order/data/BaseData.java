/*
 * Every reply type extends this, so callers can check getResult and show getErrorstr in one way.
 */
package com.brinevan.order.data;

/**
 * Common reply envelope: result ("true" on success) and errorstr. Subclasses must not declare
 * fields with these names, or Gson rejects the class.
 */
public class BaseData {

	private String result;
	private String errorstr;

	public String getResult() {
		return result;
	}

	public String getErrorstr() {
		return errorstr;
	}
}
