/*
 * Holds one day's duty entry, including a booking flag, and reads it from JSON.
 * BeautyMonthArrangeModel calls getFromJSONArray here to fill a clerk's dutyList, so a change to
 * the keys read here changes that list as well.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class BeautyDayOfMonthModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date;
	private String dutyName;
	private String dutyCode;
	private String dutyType;
	private String code;
	/**
	 * Defaults to false and stays false when the reply has no booking key.
	 */
	private boolean booking;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getDutyCode() {
		return dutyCode;
	}

	public void setDutyCode(String dutyCode) {
		this.dutyCode = dutyCode;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isBooking() {
		return booking;
	}

	public void setBooking(boolean booking) {
		this.booking = booking;
	}

	static BeautyDayOfMonthModel getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		BeautyDayOfMonthModel item = new BeautyDayOfMonthModel();
		item.setDate(ReplyParser.str(o, "date"));
		item.setDutyName(ReplyParser.str(o, "dutyName"));
		item.setDutyCode(ReplyParser.str(o, "dutyCode"));
		item.setDutyType(ReplyParser.str(o, "dutyType"));
		item.setCode(ReplyParser.str(o, "code"));
		// The has check is needed because the field is a primitive boolean. Without the key the
		// setter is skipped, and the field keeps false instead of taking a parsed value.
		if (ReplyParser.has(o, "booking")) {
			item.setBooking(ReplyParser.boolValue(o, "booking"));
		}
		return item;
	}

	static List<BeautyDayOfMonthModel> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<BeautyDayOfMonthModel> list = new ArrayList<BeautyDayOfMonthModel>();
		// Entries that ReplyParser.at gives as null are dropped, so list positions need not match
		// array positions.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

}
