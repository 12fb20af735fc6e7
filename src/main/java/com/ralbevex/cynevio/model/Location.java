/*
 * Adds province, city and county names to the inherited Feed.Location data, with plain getters and
 * setters and no parsing of its own. The fixed serialVersionUID keeps serialized instances
 * readable as long as the fields stay compatible.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

/**
 * 地图选点结果：Feed.Location（经纬度、地址、坐标系）加上省、市、区名，经 "location" 在选点页与表单间传递。
 */
public class Location extends Feed.Location implements Serializable {

	private static final long serialVersionUID = 1L;
	private String provinceName;
	private String cityName;
	private String countyName;

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}
}
