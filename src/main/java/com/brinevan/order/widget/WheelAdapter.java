package com.brinevan.order.widget;

/**
 * Text wheel data source: item count, item string by index, and maximum length.
 */
public interface WheelAdapter {
	
    int getItemsCount();
    
    String getItem(int index);
    
    int getMaximumLength();
}
