/*
 * Holds a province/city/area address with its codes, names, street line and coordinates.
 * getFromJSONArray maps each array entry through getFromJSONObject, which copies nine string keys
 * via ReplyParser.str. No method here takes raw reply text, so these package-level parsers work on
 * JSON that has already been extracted.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressObj extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String provinceCode;
	private String provinceName;
	private String cityCode;
	private String cityName;
	private String areaCode;
	private String areaName;
	private String address;
	/**
	 * Latitude and longitude are kept as strings, so callers parse them before any numeric use.
	 */
	private String latitude;
	private String longitude;

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Null input gives null; all nine fields are strings read with ReplyParser.str.
	 */
	static AddressObj getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		AddressObj item = new AddressObj();
		item.setProvinceCode(ReplyParser.str(o, "provinceCode"));
		item.setProvinceName(ReplyParser.str(o, "provinceName"));
		item.setCityCode(ReplyParser.str(o, "cityCode"));
		item.setCityName(ReplyParser.str(o, "cityName"));
		item.setAreaCode(ReplyParser.str(o, "areaCode"));
		item.setAreaName(ReplyParser.str(o, "areaName"));
		item.setAddress(ReplyParser.str(o, "address"));
		item.setLatitude(ReplyParser.str(o, "latitude"));
		item.setLongitude(ReplyParser.str(o, "longitude"));
		return item;
	}

	static List<AddressObj> getFromJSONArray(JSONArray array) {
		// A null array gives null rather than an empty list.
		if (array == null) {
			return null;
		}
		List<AddressObj> list = new ArrayList<AddressObj>();
		// Entries for which ReplyParser.at yields null are dropped, so list positions need not
		// match array indices: with a null entry at index 1, index 2 lands at position 1.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

}
