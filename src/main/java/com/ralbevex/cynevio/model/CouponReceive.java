/*
 * Turns a list reply into records, each holding a code, a Date read from the getDate key and four
 * text fields. getListFromJson rejects a blank string, attaches the head, and passes the body
 * array to getFromJSONArray, which calls getFromJSONObject once per object entry. Nothing here
 * writes the record back into a request.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CouponReceive extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	/**
	 * The field itself is named getDate, so its accessors are getGetDate and setGetDate; its value
	 * comes through ReplyParser.date from the key of the same name.
	 */
	private Date getDate;
	private String createByName;
	private String relatedCustomerStatus;
	private String customerNameR;
	private String customerMobileR;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getGetDate() {
		return getDate;
	}

	public void setGetDate(Date getDate) {
		this.getDate = getDate;
	}

	public String getCreateByName() {
		return createByName;
	}

	public void setCreateByName(String createByName) {
		this.createByName = createByName;
	}

	public String getRelatedCustomerStatus() {
		return relatedCustomerStatus;
	}

	public void setRelatedCustomerStatus(String relatedCustomerStatus) {
		this.relatedCustomerStatus = relatedCustomerStatus;
	}

	public String getCustomerNameR() {
		return customerNameR;
	}

	public void setCustomerNameR(String customerNameR) {
		this.customerNameR = customerNameR;
	}

	public String getCustomerMobileR() {
		return customerMobileR;
	}

	public void setCustomerMobileR(String customerMobileR) {
		this.customerMobileR = customerMobileR;
	}

	/**
	 * Each field is read from the key of the same name; there is no afterRead step and no head
	 * here, since the head belongs to the list model instead.
	 */
	static CouponReceive getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		CouponReceive item = new CouponReceive();
		item.setCode(ReplyParser.str(o, "code"));
		item.setGetDate(ReplyParser.date(o, "getDate"));
		item.setCreateByName(ReplyParser.str(o, "createByName"));
		item.setRelatedCustomerStatus(ReplyParser.str(o, "relatedCustomerStatus"));
		item.setCustomerNameR(ReplyParser.str(o, "customerNameR"));
		item.setCustomerMobileR(ReplyParser.str(o, "customerMobileR"));
		return item;
	}

	/**
	 * A null array gives null; entries for which ReplyParser.at yields null are skipped, so the
	 * list may be shorter than the array.
	 */
	static List<CouponReceive> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<CouponReceive> list = new ArrayList<CouponReceive>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<CouponReceive> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<CouponReceive> model = new BaseListModel<CouponReceive>();
		model.setHead(getHead(json));
		List<CouponReceive> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// An empty list replaces a null result so callers can iterate without checking.
		model.setLists(list == null ? new ArrayList<CouponReceive>() : list);
		return model;
	}

}
