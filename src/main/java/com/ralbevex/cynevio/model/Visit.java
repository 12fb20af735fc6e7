package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Visit extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Date time;
	private Integer visitType;
	private Integer customerId;
	private Integer id;
	private String content;

	public Date getTime() {
		return time;
	}

	public Integer getVisitType() {
		return visitType;
	}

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
	 * Reads "head" and the "body" object of a reply; returns null only for an empty reply.
	 */
	public static Visit getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		Visit model = getFromJSONObject(getBody(json));
		if (model == null) {
			model = new Visit();
		}
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A JSON array of Visit; an empty list for empty or non-array text.
	 */
	public static List<Visit> getListFromArray(String array) {
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Visit>();
		}
		List<Visit> list = JsonUtil.getListFromJSON(array, Visit[].class);
		return list == null ? new ArrayList<Visit>() : list;
	}

	/**
	 * Reads the "body" array of a reply into a plain list.
	 */
	public static List<Visit> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return new ArrayList<Visit>();
		}
		return getListFromArray(getBody(json));
	}

	public static Visit getFromJSONObject(String body) {
		if (Strings.isNull(body) || !body.trim().startsWith("{")) {
			return null;
		}
		return JsonUtil.fromJson(body, Visit.class);
	}
}
