/*
 * Shows an order-tracking fragment and an enquiry fragment as two tabbed pages in a
 * ScrollViewPager, with two header labels acting as tabs. A label tap restyles both labels and
 * moves the pager through refreshPos. A swipe reaches onPageSelected, which records mPosition and
 * restyles through index. Both paths apply the same background and colour pairs, so the labels
 * match the visible page either way.
 */
package com.brinevan.order.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.order.R;
import com.brinevan.order.adapter.SupportFragmentAdapter;
import com.brinevan.order.fragment.EnquiryFragment;
import com.brinevan.order.fragment.TrockOrderFragment;
import com.brinevan.order.ui.ScrollViewPager;

import java.util.ArrayList;

public class TailAfterActivity extends BaseActivity implements View.OnClickListener {
	private ScrollViewPager mViewPager;
	private LinearLayout fanhui;
	private TrockOrderFragment trock;
	private EnquiryFragment enquiry;
	private TextView indent_track_text;
	private TextView water_way_text;
	private int mPosition = 0;
	private SupportFragmentAdapter mSupFraAdapter;
	private ArrayList<Fragment> fragments;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tailafter);
		initViewPager();
		setonClice();
	}

	private void initViewPager() {
		fanhui = (LinearLayout) findViewById(R.id.fanhui);
		mViewPager = (ScrollViewPager) findViewById(R.id.view_pager);
		indent_track_text = (TextView) findViewById(R.id.indent_track_text);
		water_way_text = (TextView) findViewById(R.id.water_way_text);
		indent_track_text.setOnClickListener(this);
		water_way_text.setOnClickListener(this);

		// With two pages, a limit of 2 keeps both fragments alive when switching tabs.
		mViewPager.setOffscreenPageLimit(2);
		trock = new TrockOrderFragment();
		enquiry = new EnquiryFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(trock);
		fragments.add(enquiry);
		mSupFraAdapter = new SupportFragmentAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mSupFraAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Moves the pager only when the page differs from mPosition; the resulting onPageSelected sets
	 * mPosition again and calls index.
	 */
	public void refreshPos(int position) {
		if (mPosition != position) {
			mPosition = position;
			mViewPager.setCurrentItem(mPosition);
		}
	}

	/**
	 * Page 0 gives indent_track_text the anniu_indent background with font_stab_unselect, and
	 * water_way_text anniu_unenquiry with font_stab_select. Page 1 swaps each label to the other
	 * drawable of its pair and swaps the colours. Any other position changes nothing.
	 */
	public void index(int currIndex) {
		switch (currIndex) {
		case 0:
			indent_track_text.setBackgroundResource(R.drawable.anniu_indent);
			water_way_text.setBackgroundResource(R.drawable.anniu_unenquiry);
			indent_track_text.setTextColor(getResources().getColor(R.color.font_stab_unselect));
			water_way_text.setTextColor(getResources().getColor(R.color.font_stab_select));
			break;
		case 1:
			indent_track_text.setBackgroundResource(R.drawable.anniu_unindent);
			water_way_text.setBackgroundResource(R.drawable.anniu_enquiry);
			indent_track_text.setTextColor(getResources().getColor(R.color.font_stab_select));
			water_way_text.setTextColor(getResources().getColor(R.color.font_stab_unselect));
			break;

		default:
			break;
		}
	}

	private void setonClice() {

		fanhui.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fanhui:
			finish();
			break;
		case R.id.indent_track_text:
			// The labels are restyled here as well as in index because refreshPos does nothing
			// when the tapped tab's page is already shown, and then no onPageSelected runs.
			indent_track_text.setBackgroundResource(R.drawable.anniu_indent);
			water_way_text.setBackgroundResource(R.drawable.anniu_unenquiry);
			indent_track_text.setTextColor(getResources().getColor(R.color.font_stab_unselect));
			water_way_text.setTextColor(getResources().getColor(R.color.font_stab_select));
			refreshPos(0);
			break;
		case R.id.water_way_text:
			indent_track_text.setBackgroundResource(R.drawable.anniu_unindent);
			water_way_text.setBackgroundResource(R.drawable.anniu_enquiry);
			indent_track_text.setTextColor(getResources().getColor(R.color.font_stab_select));
			water_way_text.setTextColor(getResources().getColor(R.color.font_stab_unselect));
			refreshPos(1);
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) { // 页卡切换
			// Updating mPosition on swipes stops refreshPos from skipping a later tap on the tab
			// the user swiped away from.
			TailAfterActivity.this.mPosition = position;
			index(mPosition);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
