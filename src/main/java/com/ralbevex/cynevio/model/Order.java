/*
 * Holds one booking as read from a reply: customer, clerk, product, room and card codes and names,
 * its times and durations, and ids. The BOOKING_TYPE_* constants name the status strings that
 * callers compare against. getFromJson, getListFromJson and getListFromArray all take text. They
 * select the body through getBody, check its first character to choose object or array, pass it to
 * JsonUtil for field mapping, and then attach the head. Many fields have only getters here, so
 * this class provides no way to change them after parsing.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A booking (appointment) of a customer with a clerk. Its status is one of the BOOKING_TYPE_*
 * codes that the server sends in "status".
 */
public class Order extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String customerCode;
	private Integer categoryId;
	private String remark;
	/**
	 * time, id, callBackStatus, the names and companyId have getters but no setters in this class.
	 */
	private Date time;
	/**
	 * duration and oriDuration are primitive ints, so an unset value reads as 0 and cannot be told
	 * apart from a real zero.
	 */
	private int duration;
	private Date startTime;
	private Integer id;
	private String callBackStatus;
	private String customerName;
	private String projectNames;
	private String userName;
	private String customerAvatar;
	private String userCode;
	private String productName;
	private String roomName;
	private String categoryName;
	private String productCode;
	private Date checkStartTime;
	private Integer companyId;
	private int oriDuration;
	/**
	 * cardCode is read-only here, like most descriptive fields.
	 */
	private String cardCode;

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getTime() {
		return time;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Integer getId() {
		return id;
	}

	public String getCallBackStatus() {
		return callBackStatus;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getProjectNames() {
		return projectNames;
	}

	public String getUserName() {
		return userName;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/** The start time that the time view accepted against the technician's schedule, or null. */
	public Date getCheckStartTime() {
		return checkStartTime;
	}

	public void setCheckStartTime(Date checkStartTime) {
		this.checkStartTime = checkStartTime;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public int getOriDuration() {
		return oriDuration;
	}

	public String getCardCode() {
		return cardCode;
	}

	/** 待确认 */
	public static final String BOOKING_TYPE_INIT = "INIT";
	/** 已确认 */
	public static final String BOOKING_TYPE_CONFIRMED = "CONFIRMED";
	/** 待服务 */
	public static final String BOOKING_TYPE_WAIT_SERVICE = "WAIT_SERVICE";
	/** 服务中 */
	public static final String BOOKING_TYPE_IN_SERVICE = "IN_SERVICE";
	/** 服务结束 */
	public static final String BOOKING_TYPE_END_SERVICE = "END_SERVICE";
	/** 已写日志 */
	public static final String BOOKING_TYPE_LOG_COMPLETED = "LOG_COMPLETED";
	/** 已取消 */
	public static final String BOOKING_TYPE_CANCELED = "CANCELED";

	/**
	 * Reads "head" and the "body" object of a reply; returns null only for an empty reply.
	 */
	public static Order getFromJson(String json) {
		// Null only for empty reply text; every other reply gives an Order.
		if (Strings.isNull(json)) {
			return null;
		}
		// getFromJSONObject returns null for a missing or non-object body, so such a reply still
		// yields a blank Order that carries the head.
		Order model = getFromJSONObject(getBody(json));
		if (model == null) {
			model = new Order();
		}
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A JSON array of Order; an empty list for empty or non-array text.
	 */
	public static List<Order> getListFromArray(String array) {
		// The text is trimmed before the check. For example, " [ ]" passes it, while "{}" returns
		// an empty list without calling JsonUtil.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Order>();
		}
		List<Order> list = JsonUtil.getListFromJSON(array, Order[].class);
		// A null from JsonUtil becomes an empty list, so this method never returns null.
		return list == null ? new ArrayList<Order>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<Order> getListFromJson(String json) {
		// Unlike getFromJson, there is no empty-input check. The model is built even for null
		// json, and its head is whatever getHead returns.
		BaseListModel<Order> model = new BaseListModel<Order>();
		model.setHead(getHead(json));
		// getListFromArray never returns null, so lists is always set to a list.
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}

	/**
	 * Public and shared with getFromJson. Non-object text gives null, which callers must handle.
	 */
	public static Order getFromJSONObject(String body) {
		if (Strings.isNull(body) || !body.trim().startsWith("{")) {
			return null;
		}
		return JsonUtil.fromJson(body, Order.class);
	}
}
