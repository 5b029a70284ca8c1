package com.brinevan.order.activity;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
