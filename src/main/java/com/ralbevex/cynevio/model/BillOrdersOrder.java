/*
 * Holds one goods line of a bill order: identifying text, price and count numbers, a gift marker
 * and related Material entries, all behind plain accessors. Nothing here parses JSON. Nothing
 * checks that the numbers agree with each other, such as price against origin_price.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.List;

public class BillOrdersOrder extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goods_code;
	private String goods_name;
	private String goods_meta_type;
	private String goods_category_code;
	private String goods_cover;
	/**
	 * An Integer, unlike the int fields below, so it can be null when no value was set. Unboxing a
	 * null from getIs_gift() into an int throws a NullPointerException.
	 */
	private Integer is_gift;
	/**
	 * The int prices and counts read 0 when unset, so a zero price and a price that was never set
	 * look the same.
	 */
	private int origin_price;
	private int price;
	private int quantity;
	private int times;
	private int course_duration;
	private String additional1;
	/**
	 * Null until setRelateMaterialList is called. The setter keeps the caller's list object
	 * itself, so later changes to that list show here.
	 */
	private List<Material> relateMaterialList;

	public String getGoods_code() {
		return goods_code;
	}

	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_meta_type() {
		return goods_meta_type;
	}

	public void setGoods_meta_type(String goods_meta_type) {
		this.goods_meta_type = goods_meta_type;
	}

	public String getGoods_category_code() {
		return goods_category_code;
	}

	public void setGoods_category_code(String goods_category_code) {
		this.goods_category_code = goods_category_code;
	}

	public String getGoods_cover() {
		return goods_cover;
	}

	public void setGoods_cover(String goods_cover) {
		this.goods_cover = goods_cover;
	}

	public Integer getIs_gift() {
		return is_gift;
	}

	public void setIs_gift(Integer is_gift) {
		this.is_gift = is_gift;
	}

	public int getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(int origin_price) {
		this.origin_price = origin_price;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getCourse_duration() {
		return course_duration;
	}

	public void setCourse_duration(int course_duration) {
		this.course_duration = course_duration;
	}

	public String getAdditional1() {
		return additional1;
	}

	public void setAdditional1(String additional1) {
		this.additional1 = additional1;
	}

	public List<Material> getRelateMaterialList() {
		return relateMaterialList;
	}

	public void setRelateMaterialList(List<Material> relateMaterialList) {
		this.relateMaterialList = relateMaterialList;
	}

}
