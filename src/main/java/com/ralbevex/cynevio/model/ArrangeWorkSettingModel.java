/*
 * Holds one duty setting as six strings (code, name, duty type, start time, end time and status)
 * and builds it from reply JSON. getFromJSONObject copies each key through ReplyParser.str into a
 * fresh instance, and getFromJSONArray applies it to each object of an array. Both parsers are
 * package-private, so only code in this package can call them. The six-argument constructor fills
 * the same fields directly, with no parsing.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class ArrangeWorkSettingModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String name;
	private String dutyType;
	private String startTime;
	private String endTime;
	private String status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * A null object gives null rather than an empty instance. Times are stored as the text
	 * ReplyParser.str returns, with no format check.
	 */
	static ArrangeWorkSettingModel getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		ArrangeWorkSettingModel item = new ArrangeWorkSettingModel();
		item.setCode(ReplyParser.str(o, "code"));
		item.setName(ReplyParser.str(o, "name"));
		item.setDutyType(ReplyParser.str(o, "dutyType"));
		item.setStartTime(ReplyParser.str(o, "startTime"));
		item.setEndTime(ReplyParser.str(o, "endTime"));
		item.setStatus(ReplyParser.str(o, "status"));
		return item;
	}

	static List<ArrangeWorkSettingModel> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		// Entries for which ReplyParser.at yields null are skipped, so a three-entry array with
		// one such entry gives a two-entry list. A null array gives null, and an empty array gives
		// an empty list.
		List<ArrangeWorkSettingModel> list = new ArrayList<ArrangeWorkSettingModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

public ArrangeWorkSettingModel() {
}

/**
 * Sets all six fields from its arguments in declaration order; nothing is trimmed or checked.
 */
public ArrangeWorkSettingModel(String code, String name, String dutyType, String startTime, String endTime, String status) {
	this.code = code;
	this.name = name;
	this.dutyType = dutyType;
	this.startTime = startTime;
	this.endTime = endTime;
	this.status = status;
}

}
