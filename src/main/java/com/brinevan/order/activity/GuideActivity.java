/*
 * Shows a three-page swipeable introduction. initViews wraps each entry of layouts in its own
 * TranslateFragment and hands the list to a FragmentStatePagerAdapter. It also installs a
 * transformer that shrinks and turns pages as they slide. The page-change callbacks do nothing
 * when a page is scrolled or chosen.
 */
package com.brinevan.order.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brinevan.order.fragment.TranslateFragment;

import java.util.ArrayList;

/**
 * 引导页面
 * 
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager vp;
	//引导页各页布局
	private int[] layouts = new int[] { R.layout.guide_one, R.layout.guide_two,
			R.layout.guide_three };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_guide);
		initJpush();
		initViews();
	}

	private void initViews() {
		ArrayList<Fragment> fragments=new ArrayList<Fragment>();
		TranslateFragment tFragment = new TranslateFragment();
		tFragment.setV(layouts[0]);
		TranslateFragment tFragment2 = new TranslateFragment();
		tFragment2.setV(layouts[1]);
		TranslateFragment tFragment3 = new TranslateFragment();
		tFragment3.setV(layouts[2]);
		fragments.add(tFragment);
		fragments.add(tFragment2);
		fragments.add(tFragment3);
		vp=(ViewPager)findViewById(R.id.viewpager);
		vp.setPageTransformer(true, new MyPageTransformer());
		MyPagerAdapter ma=new MyPagerAdapter(this.getSupportFragmentManager(), fragments);
		vp.setAdapter(ma);
		vp.setOnPageChangeListener(this);
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageSelected(int position) {
		
	}
	/*******************************************************
	 * 
	 *  引导页面滑动效果代码
	 * 
	 *  1- MyPageTransformer 自定义翻页动画
	 *  2- MyPagerAdapter 自定义主页面适配器
	 * 
	 ********************************************************/
	/**
	 * 自定义引导页面滑动效果
	 * 
	 */
	class MyPageTransformer implements ViewPager.PageTransformer{
		/**
		 * Position is the page's offset from the centre in page widths: at 0 the page is full size
		 * and flat, while at 0.5 the scale would be 0.5 but is held at 0.8 and rotationY is 45
		 * degrees. Pages left of centre pivot on their right edge and pages to the right on their
		 * left edge, so they turn like faces of a cube.
		 */
		@Override
		public void transformPage(View page, float position) {
		    page.setScaleX(Math.max(0.8f, 1 - Math.abs(position)));
		    page.setScaleY(Math.max(0.8f, 1 - Math.abs(position)));
		    page.setPivotX(position < 0 ? page.getWidth() : 0);
		    page.setPivotY(page.getHeight() * 0.5f);
		    page.setRotationY(90* position);
		}
	}
	class MyPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> mFragments;
		public MyPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
			super(fm);		
			mFragments=fragments;
		}
		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragments by index, so position must be below getCount.
			return mFragments.get(position);
		}
		@Override
		public int getCount() {
			// A null list yields zero pages instead of an exception.
			return mFragments!=null ? mFragments.size():0;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void initJpush() {
	}
}
