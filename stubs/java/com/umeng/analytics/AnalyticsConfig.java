// Stand-in for the Umeng analytics SDK (com.umeng.analytics.AnalyticsConfig): records nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	/**
	 * Empty body: Umeng's SDK would turn encryption of its logs on or off.
	 */
	public static void enableEncrypt(boolean enable) {
	}
}
