/*
 * Holds a list of LogisticsData behind getCount and getItem guards that treat an unset list as
 * empty; getdistrict and setdistrict read and write that list.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

public class AllLogisticsData  extends BaseData{

	private ArrayList<LogisticsData> data;
		
	public int getCount() {
		return data == null ? 0 : data.size();
	}
	
	public LogisticsData getItem(int position) {
		return (data != null && position < data.size()) ? data.get(position) : null;
	}

	public ArrayList<LogisticsData> getdistrict() {
		return data;
	}
	public void setdistrict(ArrayList<LogisticsData> district) {
		this.data = district;
	}
}
