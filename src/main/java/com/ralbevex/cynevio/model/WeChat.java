/*
 * Deserializes the items of one reply into a list, each item carrying a title, cover fields, a
 * type, three price fields, a mobile and a job title. getListFromJson attaches the reply head and
 * hands the body to getListFromArray, which returns a non-null list, falling back to an empty one.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信小程序首页的横幅与精选（产品、项目、员工）。
 */
public class WeChat extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String relationCode;
	/**
	 * covers and cover are separate fields with their own setters; neither is built from the other
	 * here.
	 */
	private String covers;
	private String type;
	private String cover;
	private String objName;
	/**
	 * Three separate price fields, all BigDecimal; none is computed from another in this class.
	 */
	private BigDecimal price;
	private BigDecimal originPrice;
	private BigDecimal serviceMarketPrice;
	private String mobile;
	private String jobTitle;

	public String getTitle() {
		return title;
	}

	public String getRelationCode() {
		return relationCode;
	}

	public void setRelationCode(String relationCode) {
		this.relationCode = relationCode;
	}

	public String getCovers() {
		return covers;
	}

	public void setCovers(String covers) {
		this.covers = covers;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getOriginPrice() {
		return originPrice;
	}

	public BigDecimal getServiceMarketPrice() {
		return serviceMarketPrice;
	}

	public String getMobile() {
		return mobile;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	/**
	 * A JSON array of WeChat; an empty list for empty or non-array text.
	 */
	public static List<WeChat> getListFromArray(String array) {
		// A body that is an object rather than an array gives an empty list, not one item.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<WeChat>();
		}
		List<WeChat> list = JsonUtil.getListFromJSON(array, WeChat[].class);
		return list == null ? new ArrayList<WeChat>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<WeChat> getListFromJson(String json) {
		// No empty-input check: json goes straight to getHead and getBody.
		BaseListModel<WeChat> model = new BaseListModel<WeChat>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}
}
