/*
 * Listens to its own scroll state and treats a stop with the last data row visible as a load-more
 * request. isLoadingMore lets repeated stops at the bottom call onLoadingMore only once. The
 * caller must call hideFooterView after its data arrives, or no further request is made.
 */
package com.brinevan.order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevan.order.R;

/**
 * A ListView with a "loading more" footer: when a scroll stops at the end of the list the footer
 * shows and OnRefreshListener.onLoadingMore() is called once, until hideFooterView().
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {
	private View footerView;
	private TextView footerText;
	private OnRefreshListener mOnRefreshListener;
	private boolean isLoadingMore = false;

	public interface OnRefreshListener {
		void onLoadingMore();
	}

	public CustomListView(Context context) {
		this(context, null);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = LayoutInflater.from(context).inflate(R.layout.list_foot, this, false);
		footerText = (TextView) footerView.findViewById(R.id.footer_hint_text);
		// Only the text is hidden; the footer row itself stays attached to the list from here on.
		footerText.setVisibility(View.GONE);
		// Not selectable, so item clicks never report the footer's position.
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** Hides the footer; the next scroll to the end shows it and loads more again. */
	public void hideFooterView() {
		footerText.setText(R.string.footer_hint_load_normal);
		footerText.setVisibility(View.GONE);
		isLoadingMore = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The last row before the footer is on screen
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()
				&& !isLoadingMore) {
			// Example: 20 rows plus 1 footer give getCount 21, so the test above needs a last
			// visible position of at least 19, the last data row.
			isLoadingMore = true;
			footerText.setText(R.string.footer_hint_load_ready);
			footerText.setVisibility(View.VISIBLE);
			// Scrolls to the footer so its loading text is in view.
			setSelection(getCount() - 1);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
