/*
 * Holds one row of performance figures, such as for a clerk or an item, with every figure kept as
 * the raw string it was given. Each amount getter parses its string into a new BigDecimal on every
 * call, returning zero when Strings.isNull says the text is null. Ratio getters hand their string
 * back unchanged. getListFromJson builds the rows by passing the JSON text with the Ratio[] type
 * to JsonUtil.getListFromJSON.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Ratio implements  Serializable {
    //私有属性////////////////////
	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * Amounts and ratios are stored as String, so nothing checks their format when a row is
	 * filled. The check happens only when an amount getter parses the text.
	 */
	private String targetCode;
	private String performance;
	private String yjRatio;
	private String cphAmount;//出品数量
	private String cphRatio;//出品率
	private String sgfAmount;//疗程
	private String sgfRatio;
	private String jfAmount;//激发
	private String jfRatio;
	private String khAmount;//开户
	private String khRatio;
	private String hkAmount;//回款
	private String hkRatio;
	private String yjAmount;//业绩
	private String ratio;
	private String amount;
	private String consumeAmount;
    private String clerkName;
	private String clerkCode;
	private String consumeRatio;//月初至今
	private String name;//手术名称

	public String getTargetCode() {
		return targetCode;
	}

	public void setTargetCode(String targetCode) {
		this.targetCode = targetCode;
	}

	/**
	 * For example, "1280.50" gives BigDecimal 1280.50 and null gives 0. Text such as "12%" makes
	 * new BigDecimal throw NumberFormatException, so the string must hold a plain decimal number.
	 */
	public BigDecimal getPerformance() {
		return Strings.isNull(performance)?new BigDecimal("0"):new BigDecimal(performance);
	}

	public void setPerformance(String performance) {
		this.performance = performance;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	/**
	 * This ratio field, like the other ratio fields, is returned as stored and not parsed, so
	 * callers format or convert it themselves.
	 */
	public String getYjRatio() {
		return yjRatio;
	}

	public void setYjRatio(String yjRatio) {
		this.yjRatio = yjRatio;
	}

	/**
	 * Follows the same null-to-zero rule as getPerformance. Each call re-parses the text and
	 * builds a new BigDecimal, so repeated reads in a loop repeat that work.
	 */
	public BigDecimal getYjAmount() {
		return Strings.isNull(yjAmount)?new BigDecimal("0"):new BigDecimal(yjAmount);
	}

	public void setYjAmount(String yjAmount) {
		this.yjAmount = yjAmount;
	}

	public BigDecimal getKhAmount() {
		return Strings.isNull(khAmount)?new BigDecimal("0"):new BigDecimal(khAmount);
	}

	public void setKhAmount(String khAmount) {
		this.khAmount = khAmount;
	}

	public String getKhRatio() {
		return khRatio;
	}

	public void setKhRatio(String khRatio) {
		this.khRatio = khRatio;
	}

	public BigDecimal getHkAmount() {
		return Strings.isNull(hkAmount)?new BigDecimal("0"):new BigDecimal(hkAmount);
	}

	public void setHkAmount(String hkAmount) {
		this.hkAmount = hkAmount;
	}

	public String getHkRatio() {
		return hkRatio;
	}

	public void setHkRatio(String hkRatio) {
		this.hkRatio = hkRatio;
	}

	public BigDecimal getJfAmount() {
		return Strings.isNull(jfAmount)?new BigDecimal("0"):new BigDecimal(jfAmount);
	}

	public void setJfAmount(String jfAmount) {
		this.jfAmount = jfAmount;
	}

	public String getJfRatio() {
		return jfRatio;
	}

	public void setJfRatio(String jfRatio) {
		this.jfRatio = jfRatio;
	}

	public BigDecimal getSgfAmount() {
		return Strings.isNull(sgfAmount)?new BigDecimal("0"):new BigDecimal(sgfAmount);
	}

	public void setSgfAmount(String sgfAmount) {
		this.sgfAmount = sgfAmount;
	}

	public String getSgfRatio() {
		return sgfRatio;
	}

	public void setSgfRatio(String sgfRatio) {
		this.sgfRatio = sgfRatio;
	}

	public BigDecimal getCphAmount() {
		return Strings.isNull(cphAmount)?new BigDecimal("0"):new BigDecimal(cphAmount);
	}

	public void setCphAmount(String cphAmount) {
		this.cphAmount = cphAmount;
	}

	public String getCphRatio() {
		return cphRatio;
	}

	public void setCphRatio(String cphRatio) {
		this.cphRatio = cphRatio;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getConsumeRatio() {
		return consumeRatio;
	}

	public void setConsumeRatio(String consumeRatio) {
		this.consumeRatio = consumeRatio;
	}


	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	/**
	 * amount and consumeAmount follow the same rule. Their setters take String, so a caller
	 * holding a number must turn it into text first.
	 */
	public BigDecimal getAmount() {
		return Strings.isNull(amount)?new BigDecimal("0"):new BigDecimal(amount);
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public BigDecimal getConsumeAmount() {
		return Strings.isNull(consumeAmount)?new BigDecimal("0"):new BigDecimal(consumeAmount);
	}

	public void setConsumeAmount(String consumeAmount) {
		this.consumeAmount = consumeAmount;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}
	/**
	 * The json text is handed to JsonUtil unchanged. Unlike the BaseModel subclasses, it is not
	 * split into a head and a body first.
	 */
	public static List<Ratio> getListFromJson(String json){
		return  JsonUtil.getListFromJSON(json,Ratio[].class);
	}
}
