/*
 * A mutable holder filled through its setters. startPosition and endPosition index the district
 * list inclusively, so a city with a single district has both equal.
 */
package com.brinevan.order.data;

/**
 * One city: its first district row and the inclusive range of its rows in the district list.
 * type 0 = hot list, 1 = full list.
 */
public class CityData {

	private DistrictData district;
	private int startPosition;
	private int endPosition;
	/**
	 * The setter accepts any int; only 0 and 1 are described.
	 */
	private int type;

	public DistrictData getDistrict() {
		return district;
	}

	public void setDistrict(DistrictData district) {
		this.district = district;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
