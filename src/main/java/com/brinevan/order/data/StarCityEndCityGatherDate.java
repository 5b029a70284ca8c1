/*
 * Wraps a list of StarCityEndCityDate entries in a public field that is null until set.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

public class StarCityEndCityGatherDate  {
	public ArrayList<StarCityEndCityDate> historyList;

	public ArrayList<StarCityEndCityDate> getHistoryList() {
		return historyList;
	}
	
	public void setHistoryList(ArrayList<StarCityEndCityDate> historyList) {
		this.historyList = historyList;
	}
	
	
}
