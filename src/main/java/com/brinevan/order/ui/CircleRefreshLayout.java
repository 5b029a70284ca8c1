/*
 * Intercepts a downward drag once it passes the touch slop while the first child cannot scroll up,
 * then moves that child down by half the drag. On release it either parks at refreshHeight and
 * starts refreshing or springs back to 0. pullHeight is the state that touch handling and
 * dispatchDraw share. setPullHeight keeps the field, the child's translation and the redraw in
 * step.
 */
package com.brinevan.order.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.brinevan.order.R;

/**
 * A container around a list: pulling down while the list is at its top moves the list down; a
 * pull past REFRESH_HEIGHT starts refreshing (a circle shows above the list) and calls refreshing().
 * finishRefreshing() puts the list back and calls completeRefresh().
 */
public class CircleRefreshLayout extends FrameLayout {
	/**
	 * Converted to pixels in the constructor; at density 2 this gives 120 px.
	 */
	private static final int REFRESH_HEIGHT_DP = 60;

	private OnCircleRefreshListener onCircleRefreshListener;
	private boolean isRefreshing = false;
	private boolean isPulling = false;
	private float downY;
	private float pullHeight = 0;
	private float refreshHeight;
	private int touchSlop;
	private Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnCircleRefreshListener {
		void refreshing();

		void completeRefresh();
	}

	public CircleRefreshLayout(Context context) {
		this(context, null);
	}

	public CircleRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		refreshHeight = REFRESH_HEIGHT_DP * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		backPaint.setColor(getResources().getColor(R.color.bg_grey));
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(3 * density);
		forePaint.setColor(getResources().getColor(R.color.bg_main_color));
		forePaint.setStyle(Paint.Style.STROKE);
		forePaint.setStrokeWidth(3 * density);
	}

	public void setOnRefreshListener(OnCircleRefreshListener listener) {
		onCircleRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	/** Ends the refresh: the list moves back up and completeRefresh() is called. */
	public void finishRefreshing() {
		isRefreshing = false;
		setPullHeight(0);
		if (onCircleRefreshListener != null) {
			onCircleRefreshListener.completeRefresh();
		}
	}

	private View getList() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canPull() {
		View list = getList();
		// canScrollVertically(-1) being false means the list is already at its top, so a pull will
		// not fight the list's own scrolling; no new pull starts while refreshing.
		return !isRefreshing && list != null && !list.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			isPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (canPull() && ev.getY() - downY > touchSlop) {
				isPulling = true;
			}
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent and the list
		// receives a cancel.
		return isPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			// Claims the gesture only when a pull can start; otherwise it is left to other views.
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (canPull()) {
				// Example at refreshHeight 120 px: a 300 px drag sets 150, past the threshold; a
				// 600 px drag would give 300 but is capped at 240.
				isPulling = true;
				// Half the finger's travel, at most twice the refresh height
				setPullHeight(Math.max(0, Math.min((event.getY() - downY) / 2, refreshHeight * 2)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isPulling = false;
			// A release at or past refreshHeight starts one refresh and parks the list at exactly
			// refreshHeight; a shorter pull springs back. While refreshing, the list stays where
			// it is until finishRefreshing.
			if (!isRefreshing && pullHeight >= refreshHeight) {
				isRefreshing = true;
				setPullHeight(refreshHeight);
				if (onCircleRefreshListener != null) {
					onCircleRefreshListener.refreshing();
				}
			} else if (!isRefreshing) {
				setPullHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void setPullHeight(float height) {
		pullHeight = height;
		View list = getList();
		if (list != null) {
			// translationY moves the child without a new layout pass, so the gap above it is only
			// drawn over, never laid out.
			list.setTranslationY(height);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pullHeight <= 0) {
			return;
		}
		// A ring in the space above the list; while pulling its red arc grows to a full circle at
		// the refresh height
		float radius = Math.min(pullHeight, refreshHeight) / 4;
		float cx = getWidth() / 2f;
		// The ring is centred in the gap; its radius grows with pullHeight up to refreshHeight /
		// 4, which is 30 px at 120 px.
		float cy = pullHeight / 2;
		canvas.drawCircle(cx, cy, radius, backPaint);
		// Example: a 60 px pull at a 120 px threshold draws a 180 degree arc; while refreshing the
		// arc stays at a fixed 270 degrees.
		float sweep = isRefreshing ? 270 : 360 * Math.min(1, pullHeight / refreshHeight);
		canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), -90, sweep,
				false, forePaint);
	}
}
