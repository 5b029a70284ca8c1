/*
 * Wraps a list of DistrictData in a BaseData subclass and gives access to it that returns 0 or
 * null instead of failing when the list was never set.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

public class AllDistrictData  extends BaseData{

	private ArrayList<DistrictData> district;
		
	public int getCount() {
		return district == null ? 0 : district.size();
	}
	
	public DistrictData getItem(int position) {
		// Returns null when the list is null or the position is at or past its size. For example,
		// with 3 items, position 3 gives null.
		return (district != null && position < district.size()) ? district.get(position) : null;
	}

	public ArrayList<DistrictData> getdistrict() {
		return district;
	}
	public void setdistrict(ArrayList<DistrictData> district) {
		this.district = district;
	}
}
