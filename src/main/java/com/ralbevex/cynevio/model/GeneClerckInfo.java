/*
 * Turns a reply payload into a pair of a company and a clerk. getFromJson is the public entry
 * point. It pulls the payload object out of the raw text and passes it to getFromJSONObject, which
 * builds a GeneCompany from the "company" sub-object and a GeneClerk from the "clerk" sub-object.
 * It then attaches the head read from the same text. Each nested class repeats the same pair of
 * parsers: an object parser that maps null to null, and a list parser that drops null elements.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeneClerckInfo extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private GeneCompany company;
	private GeneClerk clerk;

	public GeneCompany getCompany() {
		return company;
	}

	public void setCompany(GeneCompany company) {
		this.company = company;
	}

	public GeneClerk getClerk() {
		return clerk;
	}

	public void setClerk(GeneClerk clerk) {
		this.clerk = clerk;
	}

	/**
	 * Null in gives null out. Otherwise an instance is always returned, and company or clerk stays
	 * null whenever ReplyParser.obj yields null for its key, because the nested parsers also map
	 * null to null.
	 */
	static GeneClerckInfo getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		GeneClerckInfo item = new GeneClerckInfo();
		item.setCompany(GeneCompany.getFromJSONObject(ReplyParser.obj(o, "company")));
		item.setClerk(GeneClerk.getFromJSONObject(ReplyParser.obj(o, "clerk")));
		return item;
	}

	static List<GeneClerckInfo> getFromJSONArray(JSONArray array) {
		// A null array gives null rather than an empty list. Elements for which ReplyParser.at
		// yields null are skipped, so the list can be shorter than the array: four positions with
		// one null give three items.
		if (array == null) {
			return null;
		}
		List<GeneClerckInfo> list = new ArrayList<GeneClerckInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static GeneClerckInfo getFromJson(String json) {
		// Returns null only when Strings.isNull flags the text. Any other text yields an instance,
		// an empty one when the payload holds no object, so callers can always read the head.
		if (Strings.isNull(json)) {
			return null;
		}
		GeneClerckInfo item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new GeneClerckInfo();
		}
		// The head comes from the whole text, not the payload, and is set last so that the empty
		// fallback instance gets it too.
		item.setHead(getHead(json));
		return item;
	}

	public static class GeneCompany extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String code;
		private String name;
		private String address;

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

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		/**
		 * Copies the three strings from keys of the same names with no checks. A new instance is
		 * made per call, so entries never share state.
		 */
		static GeneCompany getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			GeneCompany item = new GeneCompany();
			item.setCode(ReplyParser.str(o, "code"));
			item.setName(ReplyParser.str(o, "name"));
			item.setAddress(ReplyParser.str(o, "address"));
			return item;
		}

		static List<GeneCompany> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<GeneCompany> list = new ArrayList<GeneCompany>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = ReplyParser.at(array, i);
				if (o != null) {
					list.add(getFromJSONObject(o));
				}
			}
			return list;
		}

	}

	public static class GeneClerk extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String code;
		private String objName;
		private String mobile;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getObjName() {
			return objName;
		}

		public void setObjName(String objName) {
			this.objName = objName;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		static GeneClerk getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			GeneClerk item = new GeneClerk();
			item.setCode(ReplyParser.str(o, "code"));
			item.setObjName(ReplyParser.str(o, "objName"));
			item.setMobile(ReplyParser.str(o, "mobile"));
			return item;
		}

		static List<GeneClerk> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<GeneClerk> list = new ArrayList<GeneClerk>();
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
