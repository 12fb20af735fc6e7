/*
 * Plain holder for a card's code, objName, cover, price and count with accessors only; it has no
 * JSON parsing, so its fields are filled only through the setters.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class CourseCard extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String objName;
	private String cover;
	/**
	 * Compare prices with compareTo, since BigDecimal.equals also checks scale and treats 2.0 and
	 * 2.00 as different.
	 */
	private BigDecimal price;
	private Integer count;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

}
