/*
 * Returns fragments from the list given at construction, in list order, and reports the list's
 * size as the count. FragmentPagerAdapter keeps created fragments in the FragmentManager, so
 * getItem runs only for a page that has none yet.
 */
package com.brinevan.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the given fragments; getItem returns the list's own instances.
 */
public class SupportFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragments;

	public SupportFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
