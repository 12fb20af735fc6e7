/*
 * Flattens a cover-image reply into one BaseListModel that holds both grouped and flat address
 * lists. getBaseListModelFromJson reads the payload once and tries it as an object first. Only
 * when that yields null does it fall back to a group array. Every group's array goes through urls,
 * which fills the group's own list and the shared flat list in a single pass.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台默认封面：body 为 {分组名: [图片地址…]}（图片也可以是带 url/resourceUrl 的对象），
 * 或为 [{name, list/urls:[…]}] 的分组数组。解析为 BaseListModel&lt;String&gt;：map 为分组名到地址，lists 为全部地址。
 */
public class DefaultCover extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public static BaseListModel<String> getBaseListModelFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<String> model = new BaseListModel<String>();
		model.setHead(getHead(json));
		// LinkedHashMap keeps groups in the order they are put, and all collects addresses in the
		// order urls meets them across groups.
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		List<String> all = new ArrayList<String>();
		String payload = ReplyParser.payload(json);
		JSONObject object = ReplyParser.object(payload);
		if (object != null) {
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				JSONArray urls = object.optJSONArray(key);
				if (urls != null) {
					// Keys whose value is not an array are skipped and add nothing to either list.
					map.put(key, urls(urls, all));
				}
			}
		} else {
			// Reached only when the payload yields no object.
			JSONArray groups = ReplyParser.array(payload);
			if (groups != null) {
				for (int i = 0; i < groups.length(); i++) {
					JSONObject group = groups.optJSONObject(i);
					// A non-object element is treated as a bare address and goes to the flat list
					// only, under no group.
					if (group == null) {
						String url = groups.optString(i);
						all.add(url);
						continue;
					}
					String name = ReplyParser.str(group, "name");
					if (name == null) {
						name = ReplyParser.str(group, "categoryName");
					}
					JSONArray urls = ReplyParser.arrayIn(group);
					if (urls == null) {
						urls = ReplyParser.arr(group, "urls");
					}
					if (urls != null) {
						// A group with no name is stored under the empty key. A later group with
						// the same name replaces the earlier map entry, while the earlier group's
						// addresses stay in lists.
						map.put(name == null ? "" : name, urls(urls, all));
					}
				}
			}
		}
		model.setMap(map);
		model.setLists(all);
		return model;
	}

	private static List<String> urls(JSONArray array, List<String> all) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			String url;
			if (o == null) {
				url = array.optString(i);
			} else {
				url = ReplyParser.str(o, "url");
				// Falls back to "resourceUrl" only when "url" gives null, so an object with both
				// keys uses "url".
				if (url == null) {
					url = ReplyParser.str(o, "resourceUrl");
				}
			}
			// Addresses rejected by Strings.isNull are kept out of both lists.
			if (!Strings.isNull(url)) {
				list.add(url);
				all.add(url);
			}
		}
		return list;
	}
}
