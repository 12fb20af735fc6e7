/*
 * Holds one payment record, parsed from a reply and turned back into request parameters.
 * getFromJson and getListFromJson take the payload out of the reply text, fill one Deal per object
 * through getFromJSONObject, and attach the head from the full text. Identifiers and names are
 * strings. Amounts go through ReplyParser.money into BigDecimal, id and quantity through
 * ReplyParser.integer, and payDate through ReplyParser.date. toParams works in the other
 * direction, building a parameter map from five of the fields plus an optional image file.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Deal extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it can hold null when the reply yields none for "id"; quantity below is boxed for
	 * the same reason.
	 */
	private Integer id;
	private String code;
	private String orderCode;
	private String payMethod;
	private String collectNumber;
	private String payerName;
	private String payerMobile;
	private Date payDate;
	private String userName;
	/**
	 * Four separate money fields are stored as read; none is computed from the others here.
	 */
	private BigDecimal amount;
	private BigDecimal xsyhPrice;
	private Integer quantity;
	private BigDecimal couponMoney;
	private BigDecimal payAmount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getCollectNumber() {
		return collectNumber;
	}

	public void setCollectNumber(String collectNumber) {
		this.collectNumber = collectNumber;
	}

	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	public String getPayerMobile() {
		return payerMobile;
	}

	public void setPayerMobile(String payerMobile) {
		this.payerMobile = payerMobile;
	}

	public Date getPayDate() {
		return payDate;
	}

	public void setPayDate(Date payDate) {
		this.payDate = payDate;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getXsyhPrice() {
		return xsyhPrice;
	}

	public void setXsyhPrice(BigDecimal xsyhPrice) {
		this.xsyhPrice = xsyhPrice;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(BigDecimal couponMoney) {
		this.couponMoney = couponMoney;
	}

	public BigDecimal getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(BigDecimal payAmount) {
		this.payAmount = payAmount;
	}

	static Deal getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Deal item = new Deal();
		// Each setter takes its value straight from the key of the same name, so renaming a field
		// means changing the key here too.
		item.setId(ReplyParser.integer(o, "id"));
		item.setCode(ReplyParser.str(o, "code"));
		item.setOrderCode(ReplyParser.str(o, "orderCode"));
		item.setPayMethod(ReplyParser.str(o, "payMethod"));
		item.setCollectNumber(ReplyParser.str(o, "collectNumber"));
		item.setPayerName(ReplyParser.str(o, "payerName"));
		item.setPayerMobile(ReplyParser.str(o, "payerMobile"));
		item.setPayDate(ReplyParser.date(o, "payDate"));
		item.setUserName(ReplyParser.str(o, "userName"));
		item.setAmount(ReplyParser.money(o, "amount"));
		item.setXsyhPrice(ReplyParser.money(o, "xsyhPrice"));
		item.setQuantity(ReplyParser.integer(o, "quantity"));
		item.setCouponMoney(ReplyParser.money(o, "couponMoney"));
		item.setPayAmount(ReplyParser.money(o, "payAmount"));
		return item;
	}

	static List<Deal> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Deal> list = new ArrayList<Deal>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			// Elements for which ReplyParser.at returns null are skipped, so the list can be
			// shorter than the array.
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Deal getFromJson(String json) {
		// Only text rejected by Strings.isNull returns null.
		if (Strings.isNull(json)) {
			return null;
		}
		Deal item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// A payload with no object still produces a Deal carrying the head, with all fields null.
		if (item == null) {
			item = new Deal();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Deal> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Deal> model = new BaseListModel<Deal>();
		// The head is set before the body is parsed, so it is present even when the payload yields
		// no array.
		model.setHead(getHead(json));
		List<Deal> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// lists is never null here: a missing array becomes an empty list.
		model.setLists(list == null ? new ArrayList<Deal>() : list);
		return model;
	}

/** 新增/修改交易凭证的参数，附凭证图片。 */
public static Map<String, Object> toParams(Deal deal, File image) {
	// Only code, orderCode, payMethod, amount and quantity are sent; payer details, payDate,
	// couponMoney and the other amounts are left out. HashMap accepts null values, so a Deal with
	// no code still gets a "code" key mapped to null.
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("code", deal.getCode());
	params.put("orderCode", deal.getOrderCode());
	params.put("payMethod", deal.getPayMethod());
	params.put("amount", deal.getAmount());
	params.put("quantity", deal.getQuantity());
	// The "image" key is added only for a non-null file: toParams(deal, null) gives a five-key
	// map, while passing a file gives six.
	if (image != null) {
		params.put("image", image);
	}
	return params;
}

}
