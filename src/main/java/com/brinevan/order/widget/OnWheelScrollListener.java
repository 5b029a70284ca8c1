package com.brinevan.order.widget;

/**
 * Callback pair marking when a wheel's scrolling starts and finishes.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
