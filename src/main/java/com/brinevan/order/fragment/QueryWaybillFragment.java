/*
 * Builds a screen with two header buttons over a swipeable pager that holds two child fragments,
 * plus an auto-scrolling image banner with dot indicators. Swiping the pager and tapping a header
 * both go through mPosition and index(), which restyles the headers and, on the second page, calls
 * toFirst(101) on the first child fragment. Back-key presses on page 0 and some activity results
 * are also passed to that child. The banner scrolls only between onResume and onPause.
 */
package com.brinevan.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.mfy.adapter.MyPagerAdapter;
import android.view.mfy.view.AutoScrollViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.order.activity.R;
import com.brinevan.order.adapter.SupportFragmentAdapter;
import com.brinevan.order.ui.ScrollViewPager;

import java.util.ArrayList;

public class QueryWaybillFragment extends BaseFragment {
	private View v;
	private ScrollViewPager mViewPager;
	private SupportFragmentAdapter mSupFraAdapter;
	private int mPosition = 0;
	private LinearLayout busoffer;
	private LinearLayout waterway;
	TextView tvheaderdai;
	TextView tv_headerall;
	TextView titlename;
	private WaterFragment waterfragment;
	private QuerfOrderFragment qof;
	ArrayList<Fragment> fragments;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached in v, so later calls reuse the same view tree and child
		// fragments. It is removed from any old parent before it is returned, because Android
		// refuses to add a view that already has a parent.
		if (null == v) {
			v = inflater.inflate(R.layout.query_waybill, null);
			initViewPager();
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (null != parent) {
			parent.removeView(v);
		}
		return v;
	}

	private void initViewPager() {
		// Three entries, with the first drawable repeated. This length sets both the number of
		// banner pages and the number of indicator dots.
		int[] imgId = new int[] { R.drawable.adv, R.drawable.adv2,
				R.drawable.adv, };
		mViewPager = (ScrollViewPager) v.findViewById(R.id.view_pager2);
		// A limit of 2 keeps both child pages attached, so neither is destroyed when the user
		// swipes away from it.
		mViewPager.setOffscreenPageLimit(2);
		busoffer = (LinearLayout) v.findViewById(R.id.bus_offer);
		waterway = (LinearLayout) v.findViewById(R.id.water_way);
		tvheaderdai = (TextView) v.findViewById(R.id.tv_header_dai);
		tv_headerall = (TextView) v.findViewById(R.id.tv_header_all);
		titlename = (TextView) v.findViewById(R.id.title_name);
		titlename.setText("查询运价");

		waterfragment = new WaterFragment();
		qof = new QuerfOrderFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(qof);
		fragments.add(waterfragment);
		mSupFraAdapter = new SupportFragmentAdapter(getChildFragmentManager(),
				fragments);
		mViewPager.setAdapter(mSupFraAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(mPosition);

		index(mPosition);
		// This must run before the two setOnClickListener calls below, because listener0 stays
		// null until onActivityCreated assigns it.
		onActivityCreated();

		busoffer.setOnClickListener(listener0);
		waterway.setOnClickListener(listener0);

		ViewGroup group = (ViewGroup) v.findViewById(R.id.viewGroup);
		imageViews = new ImageView[imgId.length];
		for (int i = 0; i < imgId.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(20, 20);
			par.setMargins(3, 0, 3, 0);
			imageView.setLayoutParams(par);
			imageView.setPadding(20, 0, 20, 0);
			imageViews[i] = imageView;
			// Only the first dot starts focused, matching the banner's first page.
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageViews[i]);
		}
		advPager = (AutoScrollViewPager) v.findViewById(R.id.adv_pager);
		advPager.setMyAdapter(new MyPagerAdapter(getActivity(), imgId));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			mPosition = position;
			index(mPosition);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Only indexes 0 and 1 change the styling. Any other value leaves both headers as they are.
	 */
	public void index(int currIndex) {

		switch (currIndex) {
		case 0:
			tv_headerall.setBackgroundResource(R.drawable.anniu);
			tvheaderdai.setBackgroundResource(R.drawable.anniu2);
			tvheaderdai
					.setTextColor(getResources().getColor(R.color.bg_main_color));
			tv_headerall.setTextColor(getResources().getColor(R.color.bg_white));
			break;

		case 1:
			tv_headerall.setBackgroundResource(R.drawable.anniu_1);
			tvheaderdai.setBackgroundResource(R.drawable.anniu2_2);
			tvheaderdai.setTextColor(getResources().getColor(R.color.bg_white));
			tv_headerall
					.setTextColor(getResources().getColor(R.color.bg_main_color));
			// Runs whenever page 1 is selected, whether the user swiped or tapped a header.
			qof.toFirst(101);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		advPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		advPager.stopAutoScroll();
		super.onPause();
	}

	public void refreshPos(int position) {
		// The pager moves only when the position really changes, and its page listener then calls
		// index() as well. After a tap, the click handler calls index() again, so a tap that
		// changes the page styles the headers twice.
		if (mPosition != position) {
			mPosition = position;
			mViewPager.setCurrentItem(position);
		}
	}

	public void onActivityCreated() {
		listener0 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bus_offer:
					refreshPos(0);
					index(mPosition);
					break;
				case R.id.water_way:
					refreshPos(1);
					index(mPosition);
					break;
				}

			}
		};
	}

	private View.OnClickListener listener0 = null;

	@Override
	protected void startToFetchData(View view, Bundle savedInstanceState) {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On page 0 the child gets the back key first. If toFirst(102) returns true, the event is
		// consumed and the default handling is skipped.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mPosition == 0)) {
			if (qof.toFirst(102)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 0 through 3 that come back with RESULT_OK and non-null data reach the
		// child. All other results are dropped.
		if (requestCode >= 0 && requestCode <= 3
				&& resultCode == Activity.RESULT_OK && data != null) {
			qof.activityResult(requestCode, resultCode, data);
		}
	}

	private ImageView[] imageViews;
	AutoScrollViewPager advPager;

	// 指引页面更改事件监听器
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The banner position is folded onto the dot range. For example, position 4 with 3
			// dots gives 4 % 3 = 1, so the second dot lights up.
			position = position % imageViews.length;
			for (int i = 0; i < imageViews.length; i++) {

				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_unfocused);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				}
			}

		}
	}
}
