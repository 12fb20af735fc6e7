package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Subject extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String content;
	private boolean isNewCreate;

	public String getCode() {
		return code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isNewCreate() {
		return isNewCreate;
	}

	public void setIsNewCreate(boolean isNewCreate) {
		this.isNewCreate = isNewCreate;
	}

	/**
	 * A JSON array of Subject; an empty list for empty or non-array text.
	 */
	public static List<Subject> getListFromArray(String array) {
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Subject>();
		}
		List<Subject> list = JsonUtil.getListFromJSON(array, Subject[].class);
		return list == null ? new ArrayList<Subject>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<Subject> getListFromJson(String json) {
		BaseListModel<Subject> model = new BaseListModel<Subject>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}
}
