/*
 * Plain data holder with accessors and no parsing methods of its own; every field except
 * courseCardCode has both a getter and a setter.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.List;

public class SingleBeauticianComments extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avatar;
	/**
	 * avgRank is a boxed Integer, so it can be null and holds whole numbers only; a fractional
	 * rank cannot be stored.
	 */
	private Integer avgRank;
	private String customerName;
	private String clerkName;
	private String shopName;
	private String courseCardName;
	/**
	 * date is kept as text, not a Date, so no format is checked here.
	 */
	private String date;
	private String comments;
	/**
	 * tagList and images are stored as the lists passed in, without copying, and null is allowed.
	 */
	private List<String> tagList;
	private List<String> images;
	/**
	 * cardName and courseCardName are separate fields; neither is derived from the other.
	 */
	private String cardName;
	/**
	 * courseCardCode has only a setter, so this class never reads it back.
	 */
	private String courseCardCode;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Integer getAvgRank() {
		return avgRank;
	}

	public void setAvgRank(Integer avgRank) {
		this.avgRank = avgRank;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getCourseCardName() {
		return courseCardName;
	}

	public void setCourseCardName(String courseCardName) {
		this.courseCardName = courseCardName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public List<String> getTagList() {
		return tagList;
	}

	public void setTagList(List<String> tagList) {
		this.tagList = tagList;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public void setCourseCardCode(String courseCardCode) {
		this.courseCardCode = courseCardCode;
	}
}
