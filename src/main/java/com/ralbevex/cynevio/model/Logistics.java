/*
 * Parses a tracking reply into entries of com, nu, context and time, where each entry's nested
 * "data" array becomes child Logistics entries. getFromJSONObject reads one level and calls
 * getFromJSONArray for data. getFromJSONArray in turn calls back into getFromJSONObject for each
 * child, so the nesting depth follows the JSON. afterRead then keeps each object's JSON text in
 * body, and getFromJson adds the reply head to the top entry only.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Logistics extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String body;
	private String com;
	private String nu;
	private String context;
	private String time;
	/**
	 * Child entries from the nested "data" array; null when ReplyParser.arr yields no array.
	 */
	private List<Logistics> data;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getNu() {
		return nu;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<Logistics> getData() {
		return data;
	}

	public void setData(List<Logistics> data) {
		this.data = data;
	}

	static Logistics getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Logistics item = new Logistics();
		item.setCom(ReplyParser.str(o, "com"));
		item.setNu(ReplyParser.str(o, "nu"));
		item.setContext(ReplyParser.str(o, "context"));
		item.setTime(ReplyParser.str(o, "time"));
		// This is the recursive step: each child is read by this same method, so its own data is
		// parsed too and it also gets its body text.
		item.setData(Logistics.getFromJSONArray(ReplyParser.arr(o, "data")));
		afterRead(item, o);
		return item;
	}

	/**
	 * A null array gives null; elements for which ReplyParser.at returns null are skipped.
	 */
	static List<Logistics> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Logistics> list = new ArrayList<Logistics>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Logistics getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		Logistics item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// A missing or non-object payload still yields an entry carrying the head.
		if (item == null) {
			item = new Logistics();
		}
		item.setHead(getHead(json));
		return item;
	}

private static void afterRead(Logistics item, JSONObject o) {
	// Serializes the whole object including its nested data, so a parent's body repeats the text
	// of all its children.
	item.setBody(o.toString());
}

}
