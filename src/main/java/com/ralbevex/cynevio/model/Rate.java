/*
 * Holds posName, posRate, posMaxMoney and the posRateEffective flag, together with creator,
 * creator party type, shop code, status and code. getListFromJson reads the head and passes the
 * body to getListFromArray. getListFromArray hands array text to JsonUtil and returns an empty
 * list for anything else.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Rate extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String posName;
	/**
	 * Rate and max money are BigDecimal so the amounts stay exact; both are null when absent.
	 */
	private BigDecimal posRate;
	private BigDecimal posMaxMoney;
	/**
	 * A primitive boolean, so an absent flag reads as false rather than null.
	 */
	private boolean posRateEffective;
	private String createBy;
	private String createPartyType;
	private String shopCode;
	private String status;
	private String code;

	public String getPosName() {
		return posName;
	}

	public void setPosName(String posName) {
		this.posName = posName;
	}

	public BigDecimal getPosRate() {
		return posRate;
	}

	public void setPosRate(BigDecimal posRate) {
		this.posRate = posRate;
	}

	public BigDecimal getPosMaxMoney() {
		return posMaxMoney;
	}

	public void setPosMaxMoney(BigDecimal posMaxMoney) {
		this.posMaxMoney = posMaxMoney;
	}

	public boolean getPosRateEffective() {
		return posRateEffective;
	}

	public void setPosRateEffective(boolean posRateEffective) {
		this.posRateEffective = posRateEffective;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreatePartyType() {
		return createPartyType;
	}

	public void setCreatePartyType(String createPartyType) {
		this.createPartyType = createPartyType;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * code has a getter but no setter, unlike the other fields.
	 */
	public String getCode() {
		return code;
	}

	/**
	 * A JSON array of Rate; an empty list for empty or non-array text.
	 */
	public static List<Rate> getListFromArray(String array) {
		// Example: null, "" or text starting with '{' returns an empty list without calling
		// JsonUtil.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<Rate>();
		}
		List<Rate> list = JsonUtil.getListFromJSON(array, Rate[].class);
		// A null result from JsonUtil becomes an empty list, so this method never returns null.
		return list == null ? new ArrayList<Rate>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<Rate> getListFromJson(String json) {
		// There is no empty-input check. Null json still yields a model with an empty list and the
		// head from getHead.
		BaseListModel<Rate> model = new BaseListModel<Rate>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}
}
