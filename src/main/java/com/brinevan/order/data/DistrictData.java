/*
 * Carries one district row with its city ID, names and short spellings. Equality and hashing use
 * the city ID alone, so two districts of the same city compare equal and collapse to one in a hash
 * set.
 */
package com.brinevan.order.data;

public class DistrictData{
	String districtId; //区域ID  
    String districtName; //区域名称  
    String cityId; //城市ID  
    String cityName; //城市名称
    String disShortPy;
    String cityShortPy;
	public String getDistrictId() {
		return districtId;
	}
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public String getDisShortPy() {
		return disShortPy;
	}
	public void setDisShortPy(String disShortPy) {
		this.disShortPy = disShortPy;
	}
	public String getCityShortPy() {
		return cityShortPy;
	}
	public void setCityShortPy(String cityShortPy) {
		this.cityShortPy = cityShortPy;
	}
	@Override
	public String toString() {
		// Joins the fields with commas in the order district ID, district name, district short
		// form, city ID, city name, city short form. A null field prints as null.
		return districtId+","+districtName+","+disShortPy+","+cityId+","+cityName+","+cityShortPy;
	}

	@Override
    public boolean equals(Object o){
        boolean flag=false;
        if(o instanceof DistrictData){
        	DistrictData hd = (DistrictData)o;
            // Only cityId is compared, and two null city IDs count as equal. So districts 1 and 2,
            // both in city 10, are equal even though their names differ.
            if(cityId == null ? hd.getCityId() == null : cityId.equals(hd.getCityId())){
            	flag=true;
            }else{
            	flag= false;
            }
        }else{
        	flag=false;
        }
        return flag;
    }
    
    // 重写hashcode()方法
    @Override
    public int hashCode() {
        // Hashes cityId only, with 0 for null, which keeps it consistent with equals: objects
        // equal by city ID always share a hash.
        return cityId == null ? 0 : cityId.hashCode();
    }

}
