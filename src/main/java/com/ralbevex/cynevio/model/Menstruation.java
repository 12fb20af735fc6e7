/*
 * Plain record of cycle data mapped directly from JSON. It does not extend BaseModel, so
 * getFromJsonObject hands the whole string to JsonUtil.fromJson with no head or body split.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;

import java.io.Serializable;
import java.util.Date;

public class Menstruation implements Serializable {

	/**
	 * 最近一次开始时间
	 */
	private Date lastTime;

	/**
	 * 周期 Integer
	 */
	private Integer period;

	/**
	 * 持续天数 Integer
	 */
	private Integer stayDays;

	/**
	 * 注意事项
	 */
	private String comments;


	public Date getLastTime() {
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	/**
	 * period and stayDays are Integer rather than int, so either can be null when it was never
	 * set.
	 */
	public Integer getPeriod() {
		return period;
	}

	public void setPeriod(Integer period) {
		this.period = period;
	}

	public Integer getStayDays() {
		return stayDays;
	}

	public void setStayDays(Integer stayDays) {
		this.stayDays = stayDays;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public static Menstruation getFromJsonObject(String json) {

		return JsonUtil.fromJson(json, Menstruation.class);
	}

}
