/*
 * MainWorkInformation holds three daily counts and two BigDecimal amounts, and getModelFromJson
 * builds it from a response made of a head and a body. The body is mapped by JsonUtil.fromJson,
 * and the head is attached only when that mapping gave an object. Null-like input, or a mapping
 * that gives null, returns null.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 主页工作信息
 */
public class MainWorkInformation extends BaseModel implements Serializable {
	private int todayVisit;
	private int todayCall;
	private int todayNurse;
	private BigDecimal yesterDayConsumption;
	private BigDecimal yesterdayCharge;
	public BigDecimal getYesterDayConsumption() {
		return yesterDayConsumption;
	}

	public void setYesterDayConsumption(BigDecimal yesterDayConsumption) {
		this.yesterDayConsumption = yesterDayConsumption;
	}

	public BigDecimal getYesterdayCharge() {
		return yesterdayCharge;
	}

	public void setYesterdayCharge(BigDecimal yesterDayCharge) {
		this.yesterdayCharge = yesterDayCharge;
	}
	

	public int getTodayVisit() {
		return todayVisit;
	}

	public void setTodayVisit(int todayVisit) {
		this.todayVisit = todayVisit;
	}

	public int getTodayCall() {
		return todayCall;
	}

	public void setTodayCall(int todayCall) {
		this.todayCall = todayCall;
	}

	public int getTodayNurse() {
		return todayNurse;
	}

	public void setTodayNurse(int todayNurse) {
		this.todayNurse = todayNurse;
	}


	public static MainWorkInformation getModelFromJson(String json){
		if (Strings.isNull(json))
			return null;
		Head head = getHead(json);
		String body = getBody(json);
		MainWorkInformation t=JsonUtil.fromJson(body, MainWorkInformation.class);
		// Without this check, setting the head on a failed mapping would throw a
		// NullPointerException instead of returning null.
		if (t != null){
			t.setHead(head);
		}
		return t;
	}
}
