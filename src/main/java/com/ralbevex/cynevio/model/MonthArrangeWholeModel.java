/*
 * Turns a monthly roster response into one BeautyMonthArrangeModel per clerk, each holding one
 * BeautyDayOfMonthModel per day entry. getFromJson splits the envelope with the BaseModel helpers
 * and passes the body to analyseBody. analyseBody walks the JSON by hand with org.json. Clerks and
 * days keep the order of their JSON arrays.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthArrangeWholeModel extends BaseModel {

	private boolean scheduleStatus;// 当月是否有排班记录

	private ArrayList<BeautyMonthArrangeModel> list;

	public boolean isScheduleStatus() {
		return scheduleStatus;
	}

	public void setScheduleStatus(boolean scheduleStatus) {
		this.scheduleStatus = scheduleStatus;
	}

	public ArrayList<BeautyMonthArrangeModel> getList() {
		return list;
	}

	public void setList(ArrayList<BeautyMonthArrangeModel> list) {
		this.list = list;
	}

	/**
	 * Returns null for missing input or a body that fails to parse. The head is set only when the
	 * envelope has one.
	 */
	public static MonthArrangeWholeModel getFromJson(String jsonStr) {
		if (Strings.isNull(jsonStr)) {
			return null;
		}

		Head head = getHead(jsonStr);
		String body = getBody(jsonStr);
		MonthArrangeWholeModel result = analyseBody(body);
		if (result == null) {
			return null;
		}
		if (head != null) {
			result.setHead(head);
		}
		return result;
	}

	/**
	 * Parses by hand. A JSONException anywhere in the parse gives null, so a model with a null list
	 * is never returned.
	 */
	private static MonthArrangeWholeModel analyseBody(String body) {

		MonthArrangeWholeModel result = new MonthArrangeWholeModel();
		try {
			ArrayList<BeautyMonthArrangeModel> list = new ArrayList<BeautyMonthArrangeModel>();
			JSONObject jo;
			jo = new JSONObject(body);
			// errMsg is copied only when the key exists; an absent key leaves the inherited value
			// untouched.
			if (jo.has("errMsg")) {
				result.setErrMsg(jo.optString("errMsg"));
			}
			result.setScheduleStatus(Strings.getBool(jo,"scheduleStatus"));

			// A missing list key is tolerated. dutyListArr is then null, the loop is skipped, and
			// the model gets an empty list rather than null.
			JSONArray dutyListArr = jo.optJSONArray("list");
			if (dutyListArr != null) {
				for (int a = 0; a < dutyListArr.length(); a++) {
					JSONObject dutyListJo = dutyListArr.getJSONObject(a);

					BeautyMonthArrangeModel clerkArrange = new BeautyMonthArrangeModel();
					String clerkCode = Strings.getString(dutyListJo,"clerkCode");;
					String clerkName = Strings.getString(dutyListJo,"clerkName");

					// getJSONArray throws when an entry lacks dutyList. That aborts the whole
					// parse, and null is returned.
					JSONArray dutyArr = dutyListJo.getJSONArray("dutyList");

					ArrayList<BeautyDayOfMonthModel> dutyList = new ArrayList<BeautyDayOfMonthModel>();
					// Example: a clerk entry whose dutyList has two objects yields one
					// BeautyMonthArrangeModel with two BeautyDayOfMonthModel items. Each item
					// holds date, dutyName, dutyCode, dutyType, code and the isBooking flag.
					for (int b = 0; b < dutyArr.length(); b++) {
						JSONObject dutyJo = dutyArr.optJSONObject(b);

						BeautyDayOfMonthModel dayDuty = new BeautyDayOfMonthModel();
						String date = Strings.getString(dutyJo,"date");
						dutyJo.optString("date");
						String dutyName = Strings.getString(dutyJo,"dutyName");
						String dutyCode = Strings.getString(dutyJo,"dutyCode");
						String dutyType = Strings.getString(dutyJo,"dutyType");
						String code = Strings.getString(dutyJo,"code");
						boolean isBooking = Strings.getBool(dutyJo,"isBooking");

						dayDuty.setDate(date);
						dayDuty.setDutyName(dutyName);
						dayDuty.setDutyCode(dutyCode);
						dayDuty.setDutyType(dutyType);
						dayDuty.setCode(code);
						dayDuty.setBooking(isBooking);
						dutyList.add(dayDuty);
					}

					clerkArrange.setClerkCode(clerkCode);
					clerkArrange.setClerkName(clerkName);
					clerkArrange.setDutyList(dutyList);
					list.add(clerkArrange);
				}
			}
			// Set only after every clerk entry has been read, so a partial roster is never
			// attached to the result.
			result.setList(list);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

}
