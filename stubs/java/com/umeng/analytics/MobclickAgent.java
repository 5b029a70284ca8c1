// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records nothing.
package com.umeng.analytics;

public class MobclickAgent {

	/**
	 * Empty body: Umeng's SDK would record the sign-in of userId.
	 */
	public static void onProfileSignIn(String userId) {
	}
}
