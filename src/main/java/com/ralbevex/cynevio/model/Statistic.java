/*
 * Statistics model with getters only; its fields are filled by the JsonUtil calls in the static
 * readers. getFromJson reads the body object and attaches the head, falling back to an empty
 * instance. getListFromJson does the same for a body array inside a BaseListModel.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 门店/公司/员工的营业统计（一天或一月）。
 */
public class Statistic extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shopName;
	/**
	 * Money amounts are BigDecimal references, null on an empty instance, so callers must check
	 * them before doing arithmetic.
	 */
	private BigDecimal debtMoney;
	private BigDecimal oweMoney;
	private String shopCode;
	/**
	 * These two counts are boxed and can be null, unlike clerkNum, count and serviceCount below,
	 * which are int and read 0 when unset.
	 */
	private Integer customerAllArrivedCount;
	private Integer newCustomersCount;
	private BigDecimal accountMoney;
	private BigDecimal money;
	private BigDecimal accountCommission;
	private BigDecimal commission;
	private BigDecimal cardSended;
	private BigDecimal cardUsed;
	private int clerkNum;
	private int count;
	private int serviceCount;
	private BigDecimal highLevelProject;
	private BigDecimal totalOweMoney;
	private BigDecimal repayMoney; //本月还欠款

	public String getShopName() {
		return shopName;
	}

	public BigDecimal getDebtMoney() {
		return debtMoney;
	}

	public BigDecimal getOweMoney() {
		return oweMoney;
	}

	public String getShopCode() {
		return shopCode;
	}

	public Integer getCustomerAllArrivedCount() {
		return customerAllArrivedCount;
	}

	public Integer getNewCustomersCount() {
		return newCustomersCount;
	}

	public BigDecimal getAccountMoney() {
		return accountMoney;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public BigDecimal getAccountCommission() {
		return accountCommission;
	}

	public BigDecimal getCommission() {
		return commission;
	}

	public BigDecimal getCardSended() {
		return cardSended;
	}

	public BigDecimal getCardUsed() {
		return cardUsed;
	}

	public int getClerkNum() {
		return clerkNum;
	}

	public int getCount() {
		return count;
	}

	public int getServiceCount() {
		return serviceCount;
	}

	public BigDecimal getHighLevelProject() {
		return highLevelProject;
	}

	public BigDecimal getTotalOweMoney() {
		return totalOweMoney;
	}

	public BigDecimal getRepayMoney() {
		return repayMoney;
	}

	/**
	 * Reads "head" and the "body" object of a reply; returns null only for an empty reply.
	 */
	public static Statistic getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// A missing or non-object body gives an empty Statistic so the head can still be attached;
		// only empty input returns null.
		Statistic model = getFromJSONObject(getBody(json));
		if (model == null) {
			model = new Statistic();
		}
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A JSON array of Statistic; an empty list for empty or non-array text.
	 */
	public static List<Statistic> getListFromArray(String array) {
		// Null or non-array text returns an empty list, as does a null from JsonUtil.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Statistic>();
		}
		List<Statistic> list = JsonUtil.getListFromJSON(array, Statistic[].class);
		return list == null ? new ArrayList<Statistic>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<Statistic> getListFromJson(String json) {
		BaseListModel<Statistic> model = new BaseListModel<Statistic>();
		// The head is set even when no array is found.
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}

	public static Statistic getFromJSONObject(String body) {
		// Only text starting with "{" after trimming reaches JsonUtil; anything else gives null.
		if (Strings.isNull(body) || !body.trim().startsWith("{")) {
			return null;
		}
		return JsonUtil.fromJson(body, Statistic.class);
	}
}
