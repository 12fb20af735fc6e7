/*
 * Wraps a single payInfo string taken from a reply payload, with the reply head attached.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class GenePayInfo extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String payInfo;

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	static GenePayInfo getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		GenePayInfo item = new GenePayInfo();
		item.setPayInfo(ReplyParser.str(o, "payInfo"));
		return item;
	}

	static List<GenePayInfo> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<GenePayInfo> list = new ArrayList<GenePayInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static GenePayInfo getFromJSONObject(String json) {
		// Shares the name getFromJSONObject with the object parser but takes the raw reply text.
		// The inner call resolves to the JSONObject overload by argument type. Returns null only
		// when Strings.isNull flags the text; otherwise it returns an instance with the head set,
		// whose payInfo is unset if the payload has no object.
		if (Strings.isNull(json)) {
			return null;
		}
		GenePayInfo item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new GenePayInfo();
		}
		item.setHead(getHead(json));
		return item;
	}

}
