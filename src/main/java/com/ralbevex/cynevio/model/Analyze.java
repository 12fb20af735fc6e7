/*
 * Holds one analysis row with a name, a small avatar, a count and three money values, and parses
 * it from a reply. getFromJson reads the payload object and the head, falling back to an empty
 * item. getFromJSONArray builds items from an array through getFromJSONObject.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Analyze extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String objName;
	private String smallAvatar;
	private BigDecimal money;
	private BigDecimal accountMoney;
	/**
	 * Boxed Integer; unbox only after a null check.
	 */
	private Integer count;
	private BigDecimal oweMoney;

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.smallAvatar = smallAvatar;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public BigDecimal getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(BigDecimal accountMoney) {
		this.accountMoney = accountMoney;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public BigDecimal getOweMoney() {
		return oweMoney;
	}

	public void setOweMoney(BigDecimal oweMoney) {
		this.oweMoney = oweMoney;
	}

	/**
	 * Null input gives null; money, accountMoney and oweMoney are read with ReplyParser.money, and
	 * count with ReplyParser.integer.
	 */
	static Analyze getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Analyze item = new Analyze();
		item.setObjName(ReplyParser.str(o, "objName"));
		item.setSmallAvatar(ReplyParser.str(o, "smallAvatar"));
		item.setMoney(ReplyParser.money(o, "money"));
		item.setAccountMoney(ReplyParser.money(o, "accountMoney"));
		item.setCount(ReplyParser.integer(o, "count"));
		item.setOweMoney(ReplyParser.money(o, "oweMoney"));
		return item;
	}

	static List<Analyze> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Analyze> list = new ArrayList<Analyze>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			// Entries for which ReplyParser.at yields null are skipped.
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Analyze getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		Analyze item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// With no payload object an empty Analyze is returned so the head still reaches the
		// caller; null comes only from a Strings.isNull rejection.
		if (item == null) {
			item = new Analyze();
		}
		item.setHead(getHead(json));
		return item;
	}

}
