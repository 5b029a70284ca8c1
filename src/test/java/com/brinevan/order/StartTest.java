/*
 * A smoke test of a cold start against a reset backend: the launcher finishes itself after
 * starting the main screen, which must show two tabs with the first selected. It also checks that
 * StrJson's static city lists have been read by then.
 */
package com.brinevan.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;

import com.brinevan.order.activity.MainActivity;
import com.brinevan.order.fragment.QueryWaybillFragment;
import com.brinevan.order.util.StrJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheMainScreenOnTheQuoteTab() throws Exception {
		BackendServer.start().reset();
		Activity splash = Host.launch();
		Activity main = Host.start(Host.nextStarted(splash));
		assertTrue(main instanceof MainActivity);
		assertTrue(splash.isFinishing());
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals(0, tabs.getCurrentTab());
		// The first attached fragment is the quote tab's page.
		assertTrue(((MainActivity) main).getSupportFragmentManager().getFragments().get(0) instanceof QueryWaybillFragment);
		// The flag that QuoteTest clears to simulate lists still being read must already be set.
		assertTrue(StrJson.isExceFinsh);
		// 上海 comes first among the hot cities.
		assertEquals("上海", StrJson.getHotCitys().get(0).getDistrict().getCityName());
	}
}
