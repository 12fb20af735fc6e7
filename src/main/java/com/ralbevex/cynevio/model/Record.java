package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Record extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer customerId;
	private Integer id;
	private String content;

	public Integer getCustomerId() {
		return customerId;
	}

	public Integer getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	/**
	 * A JSON array of Record; an empty list for empty or non-array text.
	 */
	public static List<Record> getListFromArray(String array) {
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Record>();
		}
		List<Record> list = JsonUtil.getListFromJSON(array, Record[].class);
		return list == null ? new ArrayList<Record>() : list;
	}

	/**
	 * Reads the "body" array of a reply into a plain list.
	 */
	public static List<Record> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return new ArrayList<Record>();
		}
		return getListFromArray(getBody(json));
	}
}
