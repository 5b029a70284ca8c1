package com.brinevan.order.widget;

/**
 * Callback receiving the wheel with its old and new values after a change.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
