package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Notification extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;

	public Integer getId() {
		return id;
	}

	/**
	 * Reads "head" and the "body" object of a reply; returns null only for an empty reply.
	 */
	public static Notification getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		Notification model = getFromJSONObject(getBody(json));
		if (model == null) {
			model = new Notification();
		}
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A JSON array of Notification; an empty list for empty or non-array text.
	 */
	public static List<Notification> getListFromArray(String array) {
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Notification>();
		}
		List<Notification> list = JsonUtil.getListFromJSON(array, Notification[].class);
		return list == null ? new ArrayList<Notification>() : list;
	}

	/**
	 * Reads the "body" array of a reply into a plain list.
	 */
	public static List<Notification> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return new ArrayList<Notification>();
		}
		return getListFromArray(getBody(json));
	}

	public static Notification getFromJSONObject(String body) {
		if (Strings.isNull(body) || !body.trim().startsWith("{")) {
			return null;
		}
		return JsonUtil.fromJson(body, Notification.class);
	}
}
