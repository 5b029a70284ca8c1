/*
 * Registers empty shadows for TabHost and its TabSpec, so the framework's own tab code runs in
 * their place under Robolectric.
 */
package com.brinevan.order;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows in place of Robolectric's own TabHost/TabSpec shadows, which never put the tab
 * indicators into the TabWidget: with these the real TabHost code runs (registered in
 * robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
