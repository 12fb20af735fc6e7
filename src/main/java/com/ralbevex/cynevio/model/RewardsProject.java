/*
 * Model of a rewards project row with read-only accessors. getListFromJson pairs the reply head
 * with the body array read through getListFromArray, so callers always get a model and a non-null
 * list.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RewardsProject extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String code;
	private String pName;
	private String classCode;
	private String countTime;
	private String type;
	private String fillValue;
	private String note;
	private String avatar;
	private String clerkName;

	public String getTitle() {
		return title;
	}

	public String getCode() {
		return code;
	}

	public String getpName() {
		return pName;
	}

	public String getClassCode() {
		return classCode;
	}

	public String getCountTime() {
		return countTime;
	}

	public String getType() {
		return type;
	}

	public String getFillValue() {
		return fillValue;
	}

	public String getNote() {
		return note;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getClerkName() {
		return clerkName;
	}

	/**
	 * A JSON array of RewardsProject; an empty list for empty or non-array text.
	 */
	public static List<RewardsProject> getListFromArray(String array) {
		// Null text, or text such as "{}" that does not start with "[" after trimming, returns a
		// fresh empty list without calling JsonUtil.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<RewardsProject>();
		}
		List<RewardsProject> list = JsonUtil.getListFromJSON(array, RewardsProject[].class);
		// A null from JsonUtil becomes an empty list.
		return list == null ? new ArrayList<RewardsProject>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<RewardsProject> getListFromJson(String json) {
		BaseListModel<RewardsProject> model = new BaseListModel<RewardsProject>();
		// The head is set whatever the body holds, so a reply without an array still carries its
		// head with an empty list.
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}
}
