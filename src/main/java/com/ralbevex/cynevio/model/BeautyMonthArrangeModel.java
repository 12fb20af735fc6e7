/*
 * Pairs a clerk code and name with that clerk's list of day entries. The nested dutyList array is
 * parsed by BeautyDayOfMonthModel.getFromJSONArray.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class BeautyMonthArrangeModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String clerkCode;
	private String clerkName;
	private ArrayList<BeautyDayOfMonthModel> dutyList;

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public ArrayList<BeautyDayOfMonthModel> getDutyList() {
		return dutyList;
	}

	public void setDutyList(ArrayList<BeautyDayOfMonthModel> dutyList) {
		this.dutyList = dutyList;
	}

	static BeautyMonthArrangeModel getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		BeautyMonthArrangeModel item = new BeautyMonthArrangeModel();
		item.setClerkCode(ReplyParser.str(o, "clerkCode"));
		item.setClerkName(ReplyParser.str(o, "clerkName"));
		// The cast to ArrayList holds because BeautyDayOfMonthModel.getFromJSONArray either builds
		// an ArrayList or returns null, and casting null is allowed. So when ReplyParser.arr gives
		// null, the field is null, not an empty list.
		item.setDutyList((ArrayList<BeautyDayOfMonthModel>) BeautyDayOfMonthModel.getFromJSONArray(ReplyParser.arr(o, "dutyList")));
		return item;
	}

	static List<BeautyMonthArrangeModel> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		// One model per non-null entry; entries that ReplyParser.at gives as null are skipped.
		List<BeautyMonthArrangeModel> list = new ArrayList<BeautyMonthArrangeModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

}
