/*
 * Turns a message-group reply into a head plus a list of MessageItem entries holding type, date,
 * num and profiles. getFromJson looks at the first non-space character of the body to choose the
 * form. An array is read directly as items. An object is read as a MessageGroup, and its
 * messageItems are taken. Anything else leaves the list empty.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息首页各分组的最新消息（/newapi/feed/feedgroup.jhtml）；head 的 fetchDate 记为各组的读取时间。
 */
public class MessageGroup extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<MessageItem> messageItems;

	public List<MessageItem> getMessageItems() {
		return messageItems;
	}

	public void setMessageItems(List<MessageItem> messageItems) {
		this.messageItems = messageItems;
	}

	/**
	 * The message groups of the message screen: "body" is the array of groups (or an object with
	 * "messageItems"); the head carries the fetch date.
	 */
	public static MessageGroup getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		MessageGroup group = new MessageGroup();
		group.setHead(getHead(json));
		String body = getBody(json);
		List<MessageItem> items = null;
		// Trimming first lets leading whitespace through. For example, a body of " [{...}]" goes
		// to the array branch.
		if (!Strings.isNull(body) && body.trim().startsWith("[")) {
			items = JsonUtil.getListFromJSON(body, MessageItem[].class);
		} else if (!Strings.isNull(body) && body.trim().startsWith("{")) {
			// Only messageItems is taken from this nested parse; the group's head stays the one
			// already set from the reply.
			MessageGroup parsed = JsonUtil.fromJson(body, MessageGroup.class);
			if (parsed != null) {
				items = parsed.getMessageItems();
			}
		}
		// Callers always get a non-null list, which is empty when the body had no usable items.
		group.setMessageItems(items == null ? new ArrayList<MessageItem>() : items);
		return group;
	}

	/**
	 * One group entry. type and num are boxed, so they stay null when unset, which is not the same
	 * as zero.
	 */
	public static class MessageItem implements Serializable {

		private static final long serialVersionUID = 1L;
		private Integer type;
		private String date;
		private Integer num;
		private String profiles;

		public Integer getType() {
			return type;
		}

		public void setType(Integer type) {
			this.type = type;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public Integer getNum() {
			return num;
		}

		public void setNum(Integer num) {
			this.num = num;
		}

		public String getProfiles() {
			return profiles;
		}

		public void setProfiles(String profiles) {
			this.profiles = profiles;
		}
	}
}
