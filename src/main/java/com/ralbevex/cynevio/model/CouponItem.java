/*
 * Represents one entry of a coupon's "trades" list and parses such lists, with
 * getListFromJsonArray looping over the array and getFromJSONObject reading each element's five
 * keys.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain holder; all fields start null until parsed or set.
 */
public class CouponItem implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The field is spelled Id with a capital I, while the accessors are getId and setId.
	 */
	private Integer Id; //抵用券项目id
	private Date time; //交易时间
	private BigDecimal money; //项目金额
	private BigDecimal couponMoney; //使用抵用券金额
	private String productNames; //项目名称
	
	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public BigDecimal getMoney() {
		return money;
	}
	public void setMoney(BigDecimal money) {
		this.money = money;
	}
	public BigDecimal getCouponMoney() {
		return couponMoney;
	}
	public void setCouponMoney(BigDecimal couponMoney) {
		this.couponMoney = couponMoney;
	}
	public String getProductNames() {
		return productNames;
	}
	public void setProductNames(String productNames) {
		this.productNames = productNames;
	}
	
	/**
	 * Never returns null: a null array makes ja.length() throw, which is caught and yields an
	 * empty list. An element that is not an object stops the loop and keeps the items already
	 * added.
	 */
	public static List<CouponItem> getListFromJsonArray(JSONArray ja){
		List<CouponItem> items = new ArrayList<CouponItem>();
		try {
			for(int i=0;i<ja.length();i++){
				items.add(getFromJSONObject(ja.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return items;
	}
	
	/**
	 * Returns null when reading a field throws, and the caller still adds that null to its list.
	 */
	private static CouponItem getFromJSONObject(JSONObject jo){
		try {
			CouponItem ci = new CouponItem();
			ci.setId(Strings.getInt(jo, "id"));
			ci.setCouponMoney(Strings.getMoney(jo, "coupon_money"));
			ci.setMoney(Strings.getMoney(jo, "money"));
			ci.setProductNames(Strings.getString(jo, "product_names"));
			ci.setTime(Strings.getDate(jo, "time"));
			return ci;
		} catch (Exception e) {
		}
		return null;
		
	}
	
	
}
