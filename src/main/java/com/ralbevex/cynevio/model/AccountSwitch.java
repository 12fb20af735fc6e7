/*
 * Holds one on/off setting parsed from a reply: getFromJson reads the payload object and the head
 * into a single item.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSwitch extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean value;

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	static AccountSwitch getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		AccountSwitch item = new AccountSwitch();
		// Set only when the key is present; otherwise value stays false, the boolean default.
		if (ReplyParser.has(o, "value")) {
			item.setValue(ReplyParser.boolValue(o, "value"));
		}
		return item;
	}

	static List<AccountSwitch> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<AccountSwitch> list = new ArrayList<AccountSwitch>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static AccountSwitch getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		AccountSwitch item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// When no payload object is found an empty item is made so the head can still be attached;
		// null comes back only when Strings.isNull rejects the text.
		if (item == null) {
			item = new AccountSwitch();
		}
		item.setHead(getHead(json));
		return item;
	}

}
