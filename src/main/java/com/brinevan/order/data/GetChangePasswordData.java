/*
 * Adds the String flag to the shared result and errorstr envelope.
 */
package com.brinevan.order.data;

/**
 * Reply of changePassword; flag "1" means changed.
 */
public class GetChangePasswordData extends BaseData {

	private String flag;

	public String getFlag() {
		return flag;
	}
}
