/*
 * Parses a reply into three top-level strings plus a list of ListBean entries, each with display
 * strings, an Integer times value and a boolean isNew flag. getFromJson extracts the payload
 * object. getFromJSONObject fills the scalar fields and passes the "list" array to
 * ListBean.getFromJSONArray. The head, read from the full text, is set last. Missing input leaves
 * an instance whose fields keep their defaults.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerComeShopDetailList extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String rentou;
	private String xinke;
	private String renci;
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

	/**
	 * Returns null for a null object, which makes getFromJson fall back to a blank instance.
	 */
	static CustomerComeShopDetailList getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		CustomerComeShopDetailList item = new CustomerComeShopDetailList();
		item.setRentou(ReplyParser.str(o, "rentou"));
		item.setXinke(ReplyParser.str(o, "xinke"));
		item.setRenci(ReplyParser.str(o, "renci"));
		item.setList(ListBean.getFromJSONArray(ReplyParser.arr(o, "list")));
		return item;
	}

	/**
	 * Null array gives null; an empty array gives an empty list.
	 */
	static List<CustomerComeShopDetailList> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<CustomerComeShopDetailList> list = new ArrayList<CustomerComeShopDetailList>();
		for (int i = 0; i < array.length(); i++) {
			// Entries for which ReplyParser.at returns null are dropped, so the list can be
			// shorter than the array.
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static CustomerComeShopDetailList getFromJson(String json) {
		// Only text rejected by Strings.isNull returns null; every later path returns an instance.
		if (Strings.isNull(json)) {
			return null;
		}
		CustomerComeShopDetailList item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// A payload with no object still gets a blank instance, so the head is attached in every
		// non-null result.
		if (item == null) {
			item = new CustomerComeShopDetailList();
		}
		item.setHead(getHead(json));
		return item;
	}

	/**
	 * Entry type for "list"; field names match the JSON keys read in getFromJSONObject, including
	 * "avater".
	 */
	public static class ListBean extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String name;
		private String avater;
		private String tag;
		private String from;
		private String date;
		/**
		 * Boxed Integer, so it can hold null, unlike the primitive isNew below.
		 */
		private Integer times;
		/**
		 * Primitive, so it reads false until setIsNew is called.
		 */
		private boolean isNew;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAvater() {
			return avater;
		}

		public void setAvater(String avater) {
			this.avater = avater;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public Integer getTimes() {
			return times;
		}

		public void setTimes(Integer times) {
			this.times = times;
		}

		public boolean isIsNew() {
			return isNew;
		}

		public void setIsNew(boolean isNew) {
			this.isNew = isNew;
		}

		static ListBean getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			ListBean item = new ListBean();
			item.setName(ReplyParser.str(o, "name"));
			item.setAvater(ReplyParser.str(o, "avater"));
			item.setTag(ReplyParser.str(o, "tag"));
			item.setFrom(ReplyParser.str(o, "from"));
			item.setDate(ReplyParser.str(o, "date"));
			// There is no presence check for times; whatever ReplyParser.integer returns for the
			// key is stored as is.
			item.setTimes(ReplyParser.integer(o, "times"));
			// The has check means a reply without "isNew" never calls setIsNew and leaves the
			// field false: {"name":"A"} gives isNew false.
			if (ReplyParser.has(o, "isNew")) {
				item.setIsNew(ReplyParser.boolValue(o, "isNew"));
			}
			return item;
		}

		static List<ListBean> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<ListBean> list = new ArrayList<ListBean>();
			for (int i = 0; i < array.length(); i++) {
				// Same skip rule as the outer loop: entries returned as null are left out.
				JSONObject o = ReplyParser.at(array, i);
				if (o != null) {
					list.add(getFromJSONObject(o));
				}
			}
			return list;
		}

	}

}
