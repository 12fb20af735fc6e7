/*
 * Models one after-sales request and parses it from reply JSON. getFromJson and getListFromJson
 * both take the payload through ReplyParser and attach the head; they differ only in reading the
 * payload as an object or an array. getFromJSONObject copies the scalar fields, the covers string
 * list, a nested manage record parsed by this same method and a Customer parsed by
 * Customer.getFromJSONObject.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Aftermarket extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String billItemCode;
	private String orderCode;
	private String orderStatus;
	private String status;
	private String cover;
	private String objName;
	private String goodsStandards;
	private String goodsStandardsUnit;
	/**
	 * Boxed Integer that can be null; unbox only after a check.
	 */
	private Integer quantity;
	private BigDecimal amount;
	private BigDecimal refundPrice;
	private String refusedReason;
	private String reason;
	private String detail;
	/**
	 * Read with ReplyParser.str rather than a date reader, so it stays text.
	 */
	private String createdAt;
	/**
	 * Filled by ReplyParser.strings and kept separate from the single cover string.
	 */
	private List<String> covers;
	/**
	 * Has the same type as its owner and is filled by the same parser, so it can hold its own
	 * manage in turn; it is null when ReplyParser.obj yields null.
	 */
	private Aftermarket manage;
	/**
	 * Parsed by Customer.getFromJSONObject, while customerName and customerMobile are read from
	 * separate top-level keys, so the two sources can differ.
	 */
	private Customer customer;
	private String customerName;
	private String customerMobile;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String address;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBillItemCode() {
		return billItemCode;
	}

	public void setBillItemCode(String billItemCode) {
		this.billItemCode = billItemCode;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getGoodsStandards() {
		return goodsStandards;
	}

	public void setGoodsStandards(String goodsStandards) {
		this.goodsStandards = goodsStandards;
	}

	public String getGoodsStandardsUnit() {
		return goodsStandardsUnit;
	}

	public void setGoodsStandardsUnit(String goodsStandardsUnit) {
		this.goodsStandardsUnit = goodsStandardsUnit;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getRefundPrice() {
		return refundPrice;
	}

	public void setRefundPrice(BigDecimal refundPrice) {
		this.refundPrice = refundPrice;
	}

	public String getRefusedReason() {
		return refusedReason;
	}

	public void setRefusedReason(String refusedReason) {
		this.refusedReason = refusedReason;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public List<String> getCovers() {
		return covers;
	}

	public void setCovers(List<String> covers) {
		this.covers = covers;
	}

	public Aftermarket getManage() {
		return manage;
	}

	public void setManage(Aftermarket manage) {
		this.manage = manage;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	static Aftermarket getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Aftermarket item = new Aftermarket();
		item.setCode(ReplyParser.str(o, "code"));
		item.setBillItemCode(ReplyParser.str(o, "billItemCode"));
		item.setOrderCode(ReplyParser.str(o, "orderCode"));
		item.setOrderStatus(ReplyParser.str(o, "orderStatus"));
		item.setStatus(ReplyParser.str(o, "status"));
		item.setCover(ReplyParser.str(o, "cover"));
		item.setObjName(ReplyParser.str(o, "objName"));
		item.setGoodsStandards(ReplyParser.str(o, "goodsStandards"));
		item.setGoodsStandardsUnit(ReplyParser.str(o, "goodsStandardsUnit"));
		item.setQuantity(ReplyParser.integer(o, "quantity"));
		item.setAmount(ReplyParser.money(o, "amount"));
		item.setRefundPrice(ReplyParser.money(o, "refundPrice"));
		item.setRefusedReason(ReplyParser.str(o, "refusedReason"));
		item.setReason(ReplyParser.str(o, "reason"));
		item.setDetail(ReplyParser.str(o, "detail"));
		item.setCreatedAt(ReplyParser.str(o, "createdAt"));
		item.setCovers(ReplyParser.strings(o, "covers"));
		// Recurses into the manage object and stops at a level where ReplyParser.obj yields null,
		// which the null check at the top turns into a null manage.
		item.setManage(Aftermarket.getFromJSONObject(ReplyParser.obj(o, "manage")));
		item.setCustomer(Customer.getFromJSONObject(ReplyParser.obj(o, "customer")));
		item.setCustomerName(ReplyParser.str(o, "customerName"));
		item.setCustomerMobile(ReplyParser.str(o, "customerMobile"));
		item.setProvinceName(ReplyParser.str(o, "provinceName"));
		item.setCityName(ReplyParser.str(o, "cityName"));
		item.setAreaName(ReplyParser.str(o, "areaName"));
		item.setAddress(ReplyParser.str(o, "address"));
		return item;
	}

	static List<Aftermarket> getFromJSONArray(JSONArray array) {
		// A null array gives null; getListFromJson turns that into an empty list.
		if (array == null) {
			return null;
		}
		List<Aftermarket> list = new ArrayList<Aftermarket>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			// Entries that ReplyParser.at returns null for are skipped, so the list can be shorter
			// than the array.
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Aftermarket getFromJson(String json) {
		// Returns null when Strings.isNull rejects the text; otherwise it returns an item,
		// possibly empty, with the head attached.
		if (Strings.isNull(json)) {
			return null;
		}
		Aftermarket item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		// With no payload object an empty Aftermarket still carries the head, so callers can read
		// it.
		if (item == null) {
			item = new Aftermarket();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Aftermarket> getListFromJson(String json) {
		// Same null rule as getFromJson.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Aftermarket> model = new BaseListModel<Aftermarket>();
		// The head goes on the list wrapper, not on the items.
		model.setHead(getHead(json));
		List<Aftermarket> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// A missing array becomes an empty list, so the lists set here are never null.
		model.setLists(list == null ? new ArrayList<Aftermarket>() : list);
		return model;
	}

}
