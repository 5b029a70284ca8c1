/*
 * Application subclass that holds one app-wide string, logging_status, through a getter and
 * setter; it is null until it is set.
 */
package com.brinevan.order.util;

import android.app.Application;

public class MyApplication extends Application {
	private String logging_status;
	public String getLogging_status() {
		return logging_status;
	}
	public void setLogging_status(String logging_status) {
		this.logging_status = logging_status;
	}
	
}
