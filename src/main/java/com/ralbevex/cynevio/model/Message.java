/*
 * Represents a push or inbox message and builds it from JSON by hand rather than through a mapper.
 * getFromJson parses one object and getListFromJson parses an array; both pass each object to
 * getFromJSONObject. That method reads every field by its JSON key through the Strings helpers.
 * Several keys differ from the field names: customer_user_id fills customerUserId, and
 * extraCodeOne fills shopCode. All numeric fields are boxed Integers, so any of them can hold
 * null.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.receiver.GetuiReceiver;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message implements Serializable {

	private String senderType;

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	/**
	 * Filled by getFromJSONObject only when subType matches GetuiReceiver.SUB_TYPE_SYSTEM_BIND;
	 * for any other message it stays null.
	 */
	private String shopCode;
	// 询问人名字
	private String sender;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	private Integer type;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	private Integer subType;

	public Integer getSubType() {
		return subType;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	// 子消息类型
	private Integer messageSubType;

	public Integer getMessageSubType() {
		return messageSubType;
	}

	public void setMessageSubType(Integer messageSubType) {
		this.messageSubType = messageSubType;
	}

	/**
	 * systemCount and the three counters after it are read from the snake_case keys system_count,
	 * feed_at_count, feed_comment_at_count and notification_count.
	 */
	private Integer systemCount;

	public Integer getSystemCount() {
		return systemCount;
	}

	public void setSystemCount(Integer systemCount) {
		this.systemCount = systemCount;
	}

	private Integer feedAtCount;

	public Integer getFeedAtCount() {
		return feedAtCount;
	}

	public void setFeedAtCount(Integer feedAtCount) {
		this.feedAtCount = feedAtCount;
	}

	private Integer feedCommentAtCount;

	public Integer getFeedCommentAtCount() {
		return feedCommentAtCount;
	}

	public void setFeedCommentAtCount(Integer feedCommentAtCount) {
		this.feedCommentAtCount = feedCommentAtCount;
	}

	private Integer notificationCount;

	public Integer getNotificationCount() {
		return notificationCount;
	}

	public void setNotificationCount(Integer notificationCount) {
		this.notificationCount = notificationCount;
	}

	private Integer messageType;

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	private Date time;

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private Integer userId;
	private Integer id;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	// 询问人id
	private Integer customerUserId;

	public Integer getCustomerUserId() {
		return customerUserId;
	}

	public void setCustomerUserId(Integer customerUserId) {
		this.customerUserId = customerUserId;
	}

	private Integer sourceId;

	public Integer getSourceId() {
		return sourceId;
	}

	public void setSourceId(Integer sourceId) {
		this.sourceId = sourceId;
	}

	private Integer sendStatus;

	public Integer getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Integer sendStatus) {
		this.sendStatus = sendStatus;
	}

	private Date sendedAt;

	public Date getSendedAt() {
		return sendedAt;
	}

	public void setSendedAt(Date sendedAt) {
		this.sendedAt = sendedAt;
	}

	private Integer tryCount;

	public Integer getTryCount() {
		return tryCount;
	}

	public void setTryCount(Integer tryCount) {
		this.tryCount = tryCount;
	}

	private Integer readed;

	public Integer getReaded() {
		return readed;
	}

	public void setReaded(Integer readed) {
		this.readed = readed;
	}

	public Date getReadedAt() {
		return ReadedAt;
	}

	public void setReadedAt(Date readedAt) {
		ReadedAt = readedAt;
	}

	/**
	 * Backing field for getReadedAt and setReadedAt. It is filled from readed_at with
	 * Strings.getDate, while time and sendedAt are read with Strings.getDateTime.
	 */
	private Date ReadedAt;

	/**
	 * Never returns null. Parsing stops at the first failure and keeps every message built before
	 * it. With a three-element array whose third element is not an object, the list holds two
	 * messages. With text that is not a JSON array, the list is empty.
	 */
	public static List<Message> getListFromJson(String jsonStr) {
		JSONArray jsonArray;
		List<Message> messages = new ArrayList<Message>();
		try {
			jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				messages.add(getFromJSONObject(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {

		}
		return messages;
	}

	/**
	 * Returns null when the text is not a JSON object or when building the message throws.
	 */
	public static Message getFromJson(String jsonStr) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			return getFromJSONObject(jsonObject);
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Each setter takes exactly what the Strings helper returns for its key, and no defaults are
	 * applied here. The keys mix camelCase (messageType, subType, sourceId) and snake_case
	 * (send_status, user_id, try_count).
	 */
	private static Message getFromJSONObject(JSONObject jsonObject) {
		Message message = new Message();

		message.setMessageType(Strings.getInt(jsonObject, "messageType"));
		message.setTitle(Strings.getString(jsonObject, "title"));
		message.setContent(Strings.getString(jsonObject, "content"));
		message.setUrl(Strings.getString(jsonObject, "url"));
		message.setType(Strings.getInt(jsonObject, "type"));
		message.setSubType(Strings.getInt(jsonObject, "subType"));

		message.setSender(Strings.getString(jsonObject, "sender"));
		message.setSenderType(Strings.getString(jsonObject, "senderType"));

		// This check reads getSubType(), so subType has to be set above it. shopCode is taken from
		// extraCodeOne only for the bind subtype.
		if (message.getSubType().equals(GetuiReceiver.SUB_TYPE_SYSTEM_BIND)) {
			message.setShopCode(Strings.getString(jsonObject, "extraCodeOne"));
		}

		message.setFeedAtCount(Strings.getInt(jsonObject, "feed_at_count"));
		message.setSystemCount(Strings.getInt(jsonObject, "system_count"));
		message.setFeedCommentAtCount(Strings.getInt(jsonObject,
				"feed_comment_at_count"));
		message.setNotificationCount(Strings.getInt(jsonObject,
				"notification_count"));

		message.setMessageSubType(Strings
				.getInt(jsonObject, "messageSubType"));

		message.setId(Strings.getInt(jsonObject, "id"));
		message.setCustomerUserId(Strings.getInt(jsonObject,
				"customer_user_id"));
		message.setTime(Strings.getDateTime(jsonObject, "time"));
		message.setSendStatus(Strings.getInt(jsonObject, "send_status"));
		message.setSendedAt(Strings.getDateTime(jsonObject, "sended_at"));
		message.setReaded(Strings.getInt(jsonObject, "readed"));
		message.setReadedAt(Strings.getDate(jsonObject, "readed_at"));
		message.setSourceId(Strings.getInt(jsonObject, "sourceId"));
		message.setUserId(Strings.getInt(jsonObject, "user_id"));
		message.setTryCount(Strings.getInt(jsonObject, "try_count"));
		return message;
	}
}
