/*
 * Shows a fixed set of image resources in a ViewPager as a long, nearly endless strip. Each image
 * gets one ImageView, made up front. A page position maps to an image by taking the position
 * modulo the image count. The pager is meant to start at getStartPosition(), so the user can
 * scroll a long way in either direction.
 */
package android.view.mfy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private Context mContext;
	private int[] mImgId;
	private List<View> views = null;

	public static final int DEFAULT_SCROLL_CYCLE = 2000;
	private int scrollCycle = DEFAULT_SCROLL_CYCLE;

	private int startPosition = 100;

	public MyPagerAdapter(Context ctx, int[] imgid) {
		this.mContext = ctx;
		this.mImgId = imgid;

		views = new ArrayList<View>();
		for (int i = 0; i < mImgId.length; i++) {
			ImageView img = new ImageView(mContext);
			img.setBackgroundResource(mImgId[i]);
			views.add(img);
		}
		// The start is 100 times the image count, so it is an exact multiple of that count and
		// always maps to the first image. With 3 images it is 300, and 300 % 3 = 0.
		startPosition *= views.size();
	}

	public int getStartPosition() {
		return startPosition;
	}

	// 总共的items
	@Override
	public int getCount() {
		// Page count is the start offset plus scrollCycle full rounds of the images. With 3 images
		// that is 300 + 3 * 2000 = 6300 pages.
		return startPosition + views.size() * scrollCycle;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View itemView = views.get(position % views.size());
		// 视图已有父容器时新建一个ImageView
		ViewGroup vp = (ViewGroup) itemView.getParent();
		// Another live page may still hold this image's cached view, and a view cannot have two
		// parents. So a fresh ImageView with the same background resource is made for this page
		// instead.
		if (vp != null) {
			System.out.println("-------------liu------------");
			ImageView img = new ImageView(mContext);
			img.setBackgroundResource(mImgId[position % views.size()]);
			itemView = img;
		}
		((ViewPager) container).addView(itemView);
		return itemView;
	}

}
