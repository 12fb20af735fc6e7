/*
 * Maps a JSON comment object onto name, content and streamLink, and a JSON array onto a list of
 * such comments. The two public entry points take raw reply text: getFromJson reads a single
 * object from the reply payload, and getCommentListFromJson reads an array from it. Both attach
 * the reply head. Both also reuse the package-private object and array readers, which do the field
 * mapping.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveComment extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String content;
	private String streamLink;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStreamLink() {
		return streamLink;
	}

	public void setStreamLink(String streamLink) {
		this.streamLink = streamLink;
	}

	/**
	 * A null object gives null so that callers can tell a missing payload from a present one. Each
	 * field is copied through ReplyParser.str under the key of the same name.
	 */
	static LiveComment getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		LiveComment item = new LiveComment();
		item.setName(ReplyParser.str(o, "name"));
		item.setContent(ReplyParser.str(o, "content"));
		item.setStreamLink(ReplyParser.str(o, "streamLink"));
		return item;
	}

	/**
	 * A null array gives null, not an empty list. Elements for which ReplyParser.at returns null
	 * are skipped, so three elements with one null give a list of two.
	 */
	static List<LiveComment> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<LiveComment> list = new ArrayList<LiveComment>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static LiveComment getFromJson(String json) {
		// Returns null only when Strings.isNull rejects the reply text; any other reply yields an
		// item.
		if (Strings.isNull(json)) {
			return null;
		}
		LiveComment item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// A reply without an object payload still returns a blank item, so the caller can read the
		// head.
		if (item == null) {
			item = new LiveComment();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<LiveComment> getCommentListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<LiveComment> model = new BaseListModel<LiveComment>();
		model.setHead(getHead(json));
		List<LiveComment> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// An absent array becomes an empty list, so the lists this method sets are never null.
		model.setLists(list == null ? new ArrayList<LiveComment>() : list);
		return model;
	}

}
