/*
 * Posts a repeating task on a main-thread Handler that advances one page and then reposts itself,
 * so paging continues until stopAutoScroll removes it. startAutoScroll removes any pending copy
 * before posting, so calling it twice never doubles the pace. setMyAdapter starts on the adapter's
 * own start position, leaving room for many forward steps.
 */
package android.view.mfy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.mfy.adapter.MyPagerAdapter;

/**
 * A ViewPager that, once started, moves to the next page every SCROLL_INTERVAL ms.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int SCROLL_INTERVAL = 3000;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			setCurrentItem(getCurrentItem() + 1);
			// Reposting from inside run is what makes the scroll repeat; without a stopAutoScroll
			// call the task keeps running.
			handler.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the adapter and shows its start page, far from both ends of its count.
	 */
	public void setMyAdapter(MyPagerAdapter adapter) {
		setAdapter(adapter);
		setCurrentItem(adapter.getStartPosition(), false);
	}

	public void startAutoScroll() {
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, SCROLL_INTERVAL);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}
}
