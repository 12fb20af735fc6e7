/*
 * Parses account money-flow rows from a reply. getListFromJson puts the head from getHead and the
 * payload array into a BaseListModel. getFromJSONArray walks the array, and getFromJSONObject
 * reads each row's codes, subject type, creation date and the two amounts through ReplyParser.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountMoneyList extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String billCode;
	/**
	 * Boxed, so callers must allow for null before unboxing.
	 */
	private Integer billMetaType;
	private String subjectTypeCode;
	private String subjectType;
	/**
	 * Held as a Date here and filled by ReplyParser.date.
	 */
	private Date createdAt;
	private BigDecimal amount;
	private BigDecimal originAmount;
	private String accountItemTypeName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBillCode() {
		return billCode;
	}

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public Integer getBillMetaType() {
		return billMetaType;
	}

	public void setBillMetaType(Integer billMetaType) {
		this.billMetaType = billMetaType;
	}

	public String getSubjectTypeCode() {
		return subjectTypeCode;
	}

	public void setSubjectTypeCode(String subjectTypeCode) {
		this.subjectTypeCode = subjectTypeCode;
	}

	public String getSubjectType() {
		return subjectType;
	}

	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getOriginAmount() {
		return originAmount;
	}

	public void setOriginAmount(BigDecimal originAmount) {
		this.originAmount = originAmount;
	}

	public String getAccountItemTypeName() {
		return accountItemTypeName;
	}

	public void setAccountItemTypeName(String accountItemTypeName) {
		this.accountItemTypeName = accountItemTypeName;
	}

	/**
	 * A null object gives null; each field is copied through the ReplyParser reader matching its
	 * type: str, integer, date or money.
	 */
	static AccountMoneyList getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		AccountMoneyList item = new AccountMoneyList();
		item.setCode(ReplyParser.str(o, "code"));
		item.setBillCode(ReplyParser.str(o, "billCode"));
		item.setBillMetaType(ReplyParser.integer(o, "billMetaType"));
		item.setSubjectTypeCode(ReplyParser.str(o, "subjectTypeCode"));
		item.setSubjectType(ReplyParser.str(o, "subjectType"));
		item.setCreatedAt(ReplyParser.date(o, "createdAt"));
		item.setAmount(ReplyParser.money(o, "amount"));
		item.setOriginAmount(ReplyParser.money(o, "originAmount"));
		item.setAccountItemTypeName(ReplyParser.str(o, "accountItemTypeName"));
		return item;
	}

	static List<AccountMoneyList> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<AccountMoneyList> list = new ArrayList<AccountMoneyList>();
		// Entries that ReplyParser.at returns null for are skipped, so the list can be shorter
		// than the array.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<AccountMoneyList> getListFromJson(String json) {
		// Returns null, not an empty model, when Strings.isNull rejects the text, so callers must
		// check.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<AccountMoneyList> model = new BaseListModel<AccountMoneyList>();
		// The head is set whether or not an array is found, so an empty page still carries it.
		model.setHead(getHead(json));
		List<AccountMoneyList> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// A missing array becomes an empty list, so the model's list is not null after this
		// method.
		model.setLists(list == null ? new ArrayList<AccountMoneyList>() : list);
		return model;
	}

}
