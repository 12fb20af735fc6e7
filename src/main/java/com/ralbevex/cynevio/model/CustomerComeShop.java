/*
 * Turns a reply's JSON text into a CustomerComeShop with three top-level strings and a list of
 * ListBean rows, each row having a code, a name and the same three strings. getFromJson is the
 * public entry point. It takes the payload through ReplyParser.payload and ReplyParser.object,
 * passes the object to getFromJSONObject, which calls ListBean.getFromJSONArray for the "list"
 * key, and then attaches the head read from the whole text. Each getFromJSONArray walks its array
 * by index and builds one instance per element that ReplyParser.at returns.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerComeShop extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String rentou;
	private String xinke;
	private String renci;
	/**
	 * Null whenever ReplyParser.arr yields null for "list"; an array from which no element is kept
	 * gives an empty list instead.
	 */
	private List<ListBean> list;

	public String getRentou() {
		return rentou;
	}

	public void setRentou(String rentou) {
		this.rentou = rentou;
	}

	public String getXinke() {
		return xinke;
	}

	public void setXinke(String xinke) {
		this.xinke = xinke;
	}

	public String getRenci() {
		return renci;
	}

	public void setRenci(String renci) {
		this.renci = renci;
	}

	public List<ListBean> getList() {
		return list;
	}

	public void setList(List<ListBean> list) {
		this.list = list;
	}

	static CustomerComeShop getFromJSONObject(JSONObject o) {
		// A null object yields null, and getFromJson relies on that to fall back to a blank
		// instance.
		if (o == null) {
			return null;
		}
		CustomerComeShop item = new CustomerComeShop();
		item.setRentou(ReplyParser.str(o, "rentou"));
		item.setXinke(ReplyParser.str(o, "xinke"));
		item.setRenci(ReplyParser.str(o, "renci"));
		item.setList(ListBean.getFromJSONArray(ReplyParser.arr(o, "list")));
		return item;
	}

	static List<CustomerComeShop> getFromJSONArray(JSONArray array) {
		// Null in, null out; an empty array gives an empty list.
		if (array == null) {
			return null;
		}
		List<CustomerComeShop> list = new ArrayList<CustomerComeShop>();
		for (int i = 0; i < array.length(); i++) {
			// Elements for which ReplyParser.at returns null are skipped, so positions are not
			// kept: a three-element array whose middle element yields null gives a two-item list.
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static CustomerComeShop getFromJson(String json) {
		// After this check the method always returns a non-null instance, so null means only that
		// Strings.isNull rejected the text.
		if (Strings.isNull(json)) {
			return null;
		}
		CustomerComeShop item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// When the payload holds no object, a blank instance still receives the head, so the head
		// is never lost and every field stays null.
		if (item == null) {
			item = new CustomerComeShop();
		}
		item.setHead(getHead(json));
		return item;
	}

	/**
	 * One row of the "list" array; it reads the parent's three keys plus "code" and "name".
	 */
	public static class ListBean extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String code;
		private String name;
		private String rentou;
		private String xinke;
		private String renci;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRentou() {
			return rentou;
		}

		public void setRentou(String rentou) {
			this.rentou = rentou;
		}

		public String getXinke() {
			return xinke;
		}

		public void setXinke(String xinke) {
			this.xinke = xinke;
		}

		public String getRenci() {
			return renci;
		}

		public void setRenci(String renci) {
			this.renci = renci;
		}

		static ListBean getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			ListBean item = new ListBean();
			item.setCode(ReplyParser.str(o, "code"));
			item.setName(ReplyParser.str(o, "name"));
			item.setRentou(ReplyParser.str(o, "rentou"));
			item.setXinke(ReplyParser.str(o, "xinke"));
			item.setRenci(ReplyParser.str(o, "renci"));
			return item;
		}

		static List<ListBean> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<ListBean> list = new ArrayList<ListBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = ReplyParser.at(array, i);
				if (o != null) {
					list.add(getFromJSONObject(o));
				}
			}
			return list;
		}

	}

}
