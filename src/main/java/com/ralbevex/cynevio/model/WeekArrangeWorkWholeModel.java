/*
 * Parses a week's shift schedule from a server envelope. getFromJson splits the head from the
 * body, and analyseBody turns the body into one weekly arrangement per clerk and a flat list of
 * shift settings. Each day's shift and each setting is built from the same six keys, which are
 * passed in the same constructor order. Any structural error in the body makes the whole result
 * null rather than partial.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ps:一周排版信息和岗位设置列表
 */
public class WeekArrangeWorkWholeModel extends BaseModel {
	
	/**
	 * One entry per clerk, each holding a shift for each weekday that appears in the JSON.
	 */
	private ArrayList<SingleBeautyWeekArrangeModel> clerkList;
	/**
	 * The shift settings listed on their own, outside any clerk's week.
	 */
	private ArrayList<ArrangeWorkSettingModel> dutyList;
	
	public ArrayList<SingleBeautyWeekArrangeModel> getClerkList() {
		return clerkList;
	}
	public void setClerkList(ArrayList<SingleBeautyWeekArrangeModel> clerkList) {
		this.clerkList = clerkList;
	}
	public ArrayList<ArrangeWorkSettingModel> getDutyList() {
		return dutyList;
	}
	public void setDutyList(ArrayList<ArrangeWorkSettingModel> dutyList) {
		this.dutyList = dutyList;
	}
	
	/**
	 * Null or empty input gives null, and so does a failure in analyseBody.
	 */
	public static WeekArrangeWorkWholeModel getFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			WeekArrangeWorkWholeModel temp=analyseBody(body);
			if (temp == null) {
				return null;
			} else {
				// A missing head leaves the head unset but does not fail the parse.
				if(head!=null){
					temp.setHead(head);
				}
				return temp;
			}
		} else {
			return null;
		}
	}

	/**
	 * The body must be an object with both "clerkList" and "dutyList" arrays. getJSONArray throws
	 * when either is missing or not an array, and the method then returns null.
	 */
	private static WeekArrangeWorkWholeModel analyseBody(String body) {
		WeekArrangeWorkWholeModel temp=new WeekArrangeWorkWholeModel();
		try {
			JSONObject jsonObject = new JSONObject(body);
			
			JSONArray clerkList=jsonObject.getJSONArray("clerkList");
			JSONArray dutyList=jsonObject.getJSONArray("dutyList");
			
			ArrayList<SingleBeautyWeekArrangeModel> clerkArrayList=new ArrayList<SingleBeautyWeekArrangeModel>();
			ArrayList<ArrangeWorkSettingModel> dutyArrayList=new ArrayList<ArrangeWorkSettingModel>();
			
			for(int i=0;i<clerkList.length();i++){
				
				SingleBeautyWeekArrangeModel block=new SingleBeautyWeekArrangeModel();
				
				// A clerk entry that is not a JSON object throws and discards the whole schedule.
				JSONObject jObject=clerkList.getJSONObject(i);
				
				// optString returns an empty string for a missing key, so a clerk without a name
				// gets "" rather than null.
				block.setClerkCode(jObject.optString("clerkCode"));
				block.setClerkName(jObject.optString("clerkName"));
				
				// optJSONObject returns null when the day is missing or not an object, so that
				// day's setter is skipped. A clerk with only "monday" and "friday" gets exactly
				// those two days set.
				JSONObject monday = jObject.optJSONObject("monday");
				if (monday != null) {
					// The six keys are read with optString, so each missing key becomes "". The
					// argument order here is the one used for every day and for dutyList.
					String mfCode=monday.optString("code");
					String mfName=monday.optString("name");
					String mfDutyType=monday.optString("dutyType");
					String mfStartTime=monday.optString("startTime");
					String mfEndTime=monday.optString("endTime");
					String mfStatus=monday.optString("status");
					
					block.setMonday(new ArrangeWorkSettingModel(mfCode, mfName, mfDutyType, mfStartTime, mfEndTime, mfStatus));
				}
				
				JSONObject tuesday = jObject.optJSONObject("tuesday");
				if (tuesday != null) {
					String mfCode=tuesday.optString("code");
					String mfName=tuesday.optString("name");
					String mfDutyType=tuesday.optString("dutyType");
					String mfStartTime=tuesday.optString("startTime");
					String mfEndTime=tuesday.optString("endTime");
					String mfStatus=tuesday.optString("status");
					
					block.setTuesday(new ArrangeWorkSettingModel(mfCode, mfName, mfDutyType, mfStartTime, mfEndTime, mfStatus));
				}
				
				JSONObject wednesday = jObject.optJSONObject("wednesday");
				if (wednesday != null) {
					String mfCode=wednesday.optString("code");
					String mfName=wednesday.optString("name");
					String mfDutyType=wednesday.optString("dutyType");
					String mfStartTime=wednesday.optString("startTime");
					String mfEndTime=wednesday.optString("endTime");
					String mfStatus=wednesday.optString("status");
					
					block.setWednesday(new ArrangeWorkSettingModel(mfCode, mfName, mfDutyType, mfStartTime, mfEndTime, mfStatus));
				}
				
				JSONObject thursday = jObject.optJSONObject("thursday");
				if (thursday != null) {
					String mfCode=thursday.optString("code");
					String mfName=thursday.optString("name");
					String mfDutyType=thursday.optString("dutyType");
					String mfStartTime=thursday.optString("startTime");
					String mfEndTime=thursday.optString("endTime");
					String mfStatus=thursday.optString("status");
					
					block.setThursday(new ArrangeWorkSettingModel(mfCode, mfName, mfDutyType, mfStartTime, mfEndTime, mfStatus));
				}
				
				JSONObject friday = jObject.optJSONObject("friday");
				if (friday != null) {
					String mfCode=friday.optString("code");
					String mfName=friday.optString("name");
					String mfDutyType=friday.optString("dutyType");
					String mfStartTime=friday.optString("startTime");
					String mfEndTime=friday.optString("endTime");
					String mfStatus=friday.optString("status");
					
					block.setFriday(new ArrangeWorkSettingModel(mfCode, mfName, mfDutyType, mfStartTime, mfEndTime, mfStatus));
				}
				
				JSONObject saturday = jObject.optJSONObject("saturday");
				if (saturday != null) {
					String mfCode=saturday.optString("code");
					String mfName=saturday.optString("name");
					String mfDutyType=saturday.optString("dutyType");
					String mfStartTime=saturday.optString("startTime");
					String mfEndTime=saturday.optString("endTime");
					String mfStatus=saturday.optString("status");
					
					block.setSaturday(new ArrangeWorkSettingModel(mfCode, mfName, mfDutyType, mfStartTime, mfEndTime, mfStatus));
				}
				
				// The seven day blocks are identical except for the key and the setter, so a
				// change to the day format must be made in all seven.
				JSONObject sunday = jObject.optJSONObject("sunday");
				if (sunday != null) {
					String mfCode=sunday.optString("code");
					String mfName=sunday.optString("name");
					String mfDutyType=sunday.optString("dutyType");
					String mfStartTime=sunday.optString("startTime");
					String mfEndTime=sunday.optString("endTime");
					String mfStatus=sunday.optString("status");
					
					block.setSunday(new ArrangeWorkSettingModel(mfCode, mfName, mfDutyType, mfStartTime, mfEndTime, mfStatus));
				}
				
				// The clerk is added even when none of the seven day objects were present.
				clerkArrayList.add(block);
			}
			
			// Duty entries use the same six keys as the day objects, but each entry sits directly
			// in the array.
			for(int i=0;i<dutyList.length();i++){
				
				JSONObject jObject=dutyList.getJSONObject(i);
				
				String mfCode=jObject.optString("code");
				String mfName=jObject.optString("name");
				String mfDutyType=jObject.optString("dutyType");
				String mfStartTime=jObject.optString("startTime");
				String mfEndTime=jObject.optString("endTime");
				String mfStatus=jObject.optString("status");
				
				ArrangeWorkSettingModel block=new ArrangeWorkSettingModel(mfCode, mfName, mfDutyType, mfStartTime, mfEndTime, mfStatus);
				
				dutyArrayList.add(block);
			}
			
			// Both lists are set only after both loops finish, so the model never holds
			// half-parsed lists.
			temp.setClerkList(clerkArrayList);
			temp.setDutyList(dutyArrayList);
		} catch (JSONException e) {
			return null;
		}
		return temp;
	}
	
	
	
}
