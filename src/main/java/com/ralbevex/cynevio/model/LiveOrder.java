/*
 * Reads a live order reply into code, updatedAt and expireDate, and keeps the source object's JSON
 * text in json. getFromJSONObject maps the fields and then calls afterRead to store that text.
 * getFromJson wraps this with the reply head. getFromPayInfo builds on getFromJson and falls back
 * to the raw payload text when no object was parsed.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveOrder extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private Date updatedAt;
	private Date expireDate;
	/**
	 * Set by afterRead from the parsed object or, in getFromPayInfo, from the payload text; stays
	 * null on a blank item otherwise.
	 */
	private String json;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	static LiveOrder getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		LiveOrder item = new LiveOrder();
		item.setCode(ReplyParser.str(o, "code"));
		item.setUpdatedAt(ReplyParser.date(o, "updatedAt"));
		item.setExpireDate(ReplyParser.date(o, "expireDate"));
		// Runs after the field reads. It stores o.toString(), the object's own compact JSON text,
		// not the whole reply.
		afterRead(item, o);
		return item;
	}

	/**
	 * Same contract as the other readers: a null array gives null, and elements for which
	 * ReplyParser.at returns null are skipped.
	 */
	static List<LiveOrder> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<LiveOrder> list = new ArrayList<LiveOrder>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static LiveOrder getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		LiveOrder item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// A blank order keeps json null, which is the signal getFromPayInfo tests for.
		if (item == null) {
			item = new LiveOrder();
		}
		item.setHead(getHead(json));
		return item;
	}

private static void afterRead(LiveOrder item, JSONObject o) {
	item.setJson(o.toString());
}

/** 直播订单校验结果：订单信息，json 为支付所需的原始报文。 */
public static LiveOrder getFromPayInfo(String json) {
	LiveOrder item = getFromJson(json);
	// json is null only when no payload object was parsed, because afterRead sets it otherwise. In
	// that case the raw payload text is stored instead. A null item from empty input is passed
	// through unchanged.
	if (item != null && item.getJson() == null) {
		item.setJson(ReplyParser.payload(json));
	}
	return item;
}

}
