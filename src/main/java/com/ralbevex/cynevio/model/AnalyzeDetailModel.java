/*
 * Holds one analysis detail row and parses pages of them. getListFromJson wraps the head and the
 * payload array in a BaseListModel, getFromJSONArray walks the array, and getFromJSONObject reads
 * each row. Amounts and dates stay strings here.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyzeDetailModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private Integer metaType;
	/**
	 * Primitive int, so a row without the key reads as 0, not null.
	 */
	private int link;
	private String subjectType;
	private String date;
	/**
	 * Kept as a string from ReplyParser.str, so any arithmetic needs a parse first.
	 */
	private String amount;
	private String name;
	/**
	 * False unless the reply has the key.
	 */
	private boolean gift;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getMetaType() {
		return metaType;
	}

	public void setMetaType(Integer metaType) {
		this.metaType = metaType;
	}

	public int getLink() {
		return link;
	}

	public void setLink(int link) {
		this.link = link;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isGift() {
		return gift;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	static AnalyzeDetailModel getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		AnalyzeDetailModel item = new AnalyzeDetailModel();
		item.setCode(ReplyParser.str(o, "code"));
		item.setMetaType(ReplyParser.integer(o, "metaType"));
		// link and gift are set only when their keys exist, otherwise keeping the primitive
		// defaults 0 and false; metaType stays boxed and goes through ReplyParser.integer.
		if (ReplyParser.has(o, "link")) {
			item.setLink(ReplyParser.intValue(o, "link"));
		}
		item.setSubjectType(ReplyParser.str(o, "subjectType"));
		item.setDate(ReplyParser.str(o, "date"));
		item.setAmount(ReplyParser.str(o, "amount"));
		item.setName(ReplyParser.str(o, "name"));
		if (ReplyParser.has(o, "gift")) {
			item.setGift(ReplyParser.boolValue(o, "gift"));
		}
		return item;
	}

	static List<AnalyzeDetailModel> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<AnalyzeDetailModel> list = new ArrayList<AnalyzeDetailModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			// Entries for which ReplyParser.at yields null are skipped.
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<AnalyzeDetailModel> getListFromJson(String json) {
		// Returns null when Strings.isNull rejects the text; otherwise the model carries the head
		// and a list that is empty, not null, if no array is found.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<AnalyzeDetailModel> model = new BaseListModel<AnalyzeDetailModel>();
		model.setHead(getHead(json));
		List<AnalyzeDetailModel> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		model.setLists(list == null ? new ArrayList<AnalyzeDetailModel>() : list);
		return model;
	}

}
