package com.brinevan.order.widget;

/**
 * Callback receiving the wheel and the index of the clicked item.
 */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);

}
