/*
 * Parses a list reply of group-buy participation records. Each record holds the customer's name,
 * mobile and avatar, the activity name and code, the creating party's code, the group size, the
 * pay type and two status strings. getListFromJson sets the head from the raw text, maps each
 * non-null element of the payload array through getFromJSONObject, and always hands the
 * BaseListModel a list. All fields are flat, with no nesting.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class JoinGroupBuy extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String customerName;
	private String customerMobile;
	private String wechatAvatar;
	private String activityName;
	private String activityCode;
	private String createPartyCode;
	/**
	 * A boxed Integer filled through ReplyParser.integer with no has guard, unlike the primitive
	 * counters in other models.
	 */
	private Integer groupSize;
	/**
	 * payType and both status fields keep the raw strings from the reply. Nothing here maps them
	 * to constants or checks their values.
	 */
	private String payType;
	private String relatedCustomerStatus;
	private String status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getWechatAvatar() {
		return wechatAvatar;
	}

	public void setWechatAvatar(String wechatAvatar) {
		this.wechatAvatar = wechatAvatar;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getCreatePartyCode() {
		return createPartyCode;
	}

	public void setCreatePartyCode(String createPartyCode) {
		this.createPartyCode = createPartyCode;
	}

	public Integer getGroupSize() {
		return groupSize;
	}

	public void setGroupSize(Integer groupSize) {
		this.groupSize = groupSize;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getRelatedCustomerStatus() {
		return relatedCustomerStatus;
	}

	public void setRelatedCustomerStatus(String relatedCustomerStatus) {
		this.relatedCustomerStatus = relatedCustomerStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Every key is read unconditionally, one field per key of the same name. A fresh instance per
	 * call means one element never inherits values from another.
	 */
	static JoinGroupBuy getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		JoinGroupBuy item = new JoinGroupBuy();
		item.setCode(ReplyParser.str(o, "code"));
		item.setCustomerName(ReplyParser.str(o, "customerName"));
		item.setCustomerMobile(ReplyParser.str(o, "customerMobile"));
		item.setWechatAvatar(ReplyParser.str(o, "wechatAvatar"));
		item.setActivityName(ReplyParser.str(o, "activityName"));
		item.setActivityCode(ReplyParser.str(o, "activityCode"));
		item.setCreatePartyCode(ReplyParser.str(o, "createPartyCode"));
		item.setGroupSize(ReplyParser.integer(o, "groupSize"));
		item.setPayType(ReplyParser.str(o, "payType"));
		item.setRelatedCustomerStatus(ReplyParser.str(o, "relatedCustomerStatus"));
		item.setStatus(ReplyParser.str(o, "status"));
		return item;
	}

	static List<JoinGroupBuy> getFromJSONArray(JSONArray array) {
		// A null array gives null rather than an empty list. Elements for which ReplyParser.at
		// yields null are dropped, so five positions with two nulls give three records.
		if (array == null) {
			return null;
		}
		List<JoinGroupBuy> list = new ArrayList<JoinGroupBuy>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<JoinGroupBuy> getListFromJson(String json) {
		// Returns null only when Strings.isNull flags the text. The head is set before parsing,
		// and a null result from ReplyParser.array becomes an empty list so callers can iterate
		// without a null check.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<JoinGroupBuy> model = new BaseListModel<JoinGroupBuy>();
		model.setHead(getHead(json));
		List<JoinGroupBuy> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		model.setLists(list == null ? new ArrayList<JoinGroupBuy>() : list);
		return model;
	}

}
