/*
 * Parses commission records from a reply. getSimpleListFromJson takes the payload array,
 * getFromJSONArray walks it, and getFromJSONObject copies code, customer name, money and creation
 * date through ReplyParser. Only the list is returned; the head is not read.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCommission extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String customerName;
	private BigDecimal money;
	private Date createdAt;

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

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * A null object gives null; otherwise a new item is filled field by field through ReplyParser.
	 */
	static AccountCommission getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		AccountCommission item = new AccountCommission();
		item.setCode(ReplyParser.str(o, "code"));
		item.setCustomerName(ReplyParser.str(o, "customerName"));
		item.setMoney(ReplyParser.money(o, "money"));
		item.setCreatedAt(ReplyParser.date(o, "createdAt"));
		return item;
	}

	static List<AccountCommission> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<AccountCommission> list = new ArrayList<AccountCommission>();
		// Entries for which ReplyParser.at yields null are skipped, so a 3-entry array with one
		// such entry gives a 2-item list.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文，只取 body（或 data）中的数组。 */
	public static List<AccountCommission> getSimpleListFromJson(String json) {
		// Never returns null: when no array is found the result is an empty list.
		List<AccountCommission> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		return list == null ? new ArrayList<AccountCommission>() : list;
	}

}
