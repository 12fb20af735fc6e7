/*
 * Trade models one transaction decoded from JSON. It keeps its own identifiers, names, charge
 * details and signature, and it also fills the amounts, trade type and item list that it inherits
 * from BaseTrade. Decoding comes in two depths: a summary decode for lists and a full decode that
 * also builds the TradeItem list. The public static methods pass a response string to one of the
 * two private decoders.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trade extends BaseTrade implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Neither decoder sets cashierId, customerId or couponId, so they stay null unless a setter is
	 * called.
	 */
	private Integer cashierId;
	private String cashierName;
	private Integer customerId;
	private String customerName;
	private Date time;
	private Integer couponId;

	/**
	 * Only the full decode fills the charge fields, from charge_payment_method_name, charge_money
	 * and charge_payment_method.
	 */
	private String chargePaymentName;
	private BigDecimal chargeMoney;
	private Integer chargePayment;

	private String largeSignature;

	/**
	 * Only the summary decode fills this field, and it stores an empty string when product_names
	 * is absent or JSON null.
	 */
	private String productNames;

	private Integer orderId;

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getLargeSignature() {
		return largeSignature;
	}

	public void setLargeSignature(String largeSignature) {
		this.largeSignature = largeSignature;
	}

	public String getChargePaymentName() {
		return chargePaymentName;
	}

	public void setChargePaymentName(String chargePaymentName) {
		this.chargePaymentName = chargePaymentName;
	}

	public BigDecimal getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(BigDecimal chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public Integer getChargePayment() {
		return chargePayment;
	}

	public void setChargePayment(Integer chargePayment) {
		this.chargePayment = chargePayment;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCashierId() {
		return cashierId;
	}

	public void setCashierId(Integer cashierId) {
		this.cashierId = cashierId;
	}

	public String getCashierName() {
		return cashierName;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Integer getCouponId() {
		return couponId;
	}

	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}

	public String getProductNames() {
		return productNames;
	}

	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}

	/**
	 * Decodes each element in array order with the full decoder. Any exception is swallowed, so
	 * the caller gets the trades decoded before the failure. For example, if the third of five
	 * elements fails, the list holds the first two. An unparsable response gives an empty list,
	 * never null.
	 */
	public static List<Trade> getListFromJson(String response) {
		List<Trade> trades = new ArrayList<Trade>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); ++i) {
				Trade trade = getFromJSONObject(jsonArray.getJSONObject(i));
				trades.add(trade);
			}
		} catch (Exception e) {
		}
		return trades;
	}

	/**
	 * Works like getListFromJson but uses the summary decoder, so items, charge fields and cashier
	 * name stay unset.
	 */
	public static List<Trade> getSimpleListFromJson(String response) {
		List<Trade> trades = new ArrayList<Trade>();
		try {
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); ++i) {
				Trade trade = getSimpleFromJSONObject(jsonArray.getJSONObject(i));
				trades.add(trade);
			}
		} catch (Exception e) {
		}
		return trades;
	}

	/**
	 * Unlike the list parsers, this reports any failure by returning null.
	 */
	public static Trade getFromJson(String response) {
		Trade trade = null;
		try {
			trade = getFromJSONObject(new JSONObject(response));
		} catch (Exception e) {
			return null;
		}
		return trade;
	}

	/**
	 * 解码基本信息
	 */
	private static Trade getSimpleFromJSONObject(JSONObject jobj) {
		// Reads only id, customer name, time, money and the trade type fields; every other field
		// keeps its default.
		Trade trade = new Trade();
		trade.id = Strings.getInt(jobj, "id");
		trade.customerName = Strings.getString(jobj, "customer_name");
		trade.time = Strings.getDateTime(jobj, "time");
		trade.money = Strings.getMoney(jobj, "money");
		trade.tradeType = Strings.getInt(jobj, "trade_type");
		trade.tradeTypeName = Strings.getString(jobj, "trade_type_name");
		// isNull is true for both a missing key and JSON null, so productNames is never null after
		// this decode.
		if (!jobj.isNull("product_names")) {
			trade.productNames = Strings.getString(jobj, "product_names");
		} else {
			trade.productNames = "";
		}
		return trade;
	}

	/**
	 * 解码完整信息
	 */
	private static Trade getFromJSONObject(JSONObject jobj) {

		// Nothing here catches exceptions; any that are raised reach the public caller, which
		// turns them into null or a shorter list.
		Trade trade = new Trade();

		trade.id = Strings.getInt(jobj, "id");
		trade.cashierName = Strings.getString(jobj, "cashier_name");
		trade.customerName = Strings.getString(jobj, "customer_name");

		trade.tradeType = Strings.getInt(jobj, "trade_type");
		trade.tradeTypeName = Strings.getString(jobj, "trade_type_name");
		trade.time = Strings.getDateTime(jobj, "time");
		trade.money = Strings.getMoney(jobj, "money");
		trade.depositMoney = Strings.getMoney(jobj, "deposit_money");
		trade.couponMoney = Strings.getMoney(jobj, "coupon_money");
		trade.freeMoney = Strings.getMoney(jobj, "free_money");
		trade.oweMoney = Strings.getMoney(jobj, "owe_money");

		trade.chargeMoney = Strings.getMoney(jobj, "charge_money");

		trade.chargePaymentName = Strings.getString(jobj, "charge_payment_method_name");
		trade.chargePayment = Strings.getInt(jobj, "charge_payment_method");

		trade.largeSignature = Strings.getString(jobj, "large_signature");

		trade.orderId = Strings.getInt(jobj, "order_id");

		// Entries for which Strings.getJson returns null are skipped, so this list can be shorter
		// than trade_items.
		List<TradeItem> tradeItems = new LinkedList<TradeItem>();
		JSONArray jsonArray = Strings.getArray(jobj, "trade_items");
		for (int i = 0; i < jsonArray.length(); ++i) {
			JSONObject itemJson = Strings.getJson(jsonArray, i);
			if (itemJson != null) {
				TradeItem tradeItem = TradeItem.getFromJSONObject(itemJson);
				tradeItems.add(tradeItem);
			}
		}

		trade.tradeItems = tradeItems;
		return trade;
	}

}
