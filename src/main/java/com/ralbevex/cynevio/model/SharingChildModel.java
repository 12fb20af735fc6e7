/*
 * A selectable entry in which objCode, objName and roles have only getters. isTrue and selected
 * are plain flags that default to false on a new instance and can be changed through setters.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharingChildModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The accessors for this flag are named isTrue() and setTrue(boolean).
	 */
	private boolean isTrue;
	private boolean selected;
	private String objCode;
	private String objName;
	private String roles;

	public boolean isTrue() {
		return isTrue;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getObjCode() {
		return objCode;
	}

	public String getObjName() {
		return objName;
	}

	public String getRoles() {
		return roles;
	}

	/**
	 * A JSON array of SharingChildModel; an empty list for empty or non-array text.
	 */
	public static List<SharingChildModel> getListFromArray(String array) {
		// Null or non-array text, and a null from JsonUtil, both give an empty list.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<SharingChildModel>();
		}
		List<SharingChildModel> list = JsonUtil.getListFromJSON(array, SharingChildModel[].class);
		return list == null ? new ArrayList<SharingChildModel>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<SharingChildModel> getListFromJson(String json) {
		BaseListModel<SharingChildModel> model = new BaseListModel<SharingChildModel>();
		// The head is set even when the body is empty or not an array.
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}
}
