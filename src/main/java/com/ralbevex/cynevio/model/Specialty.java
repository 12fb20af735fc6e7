/*
 * Serializable holder for a beautician's introduction text, a list of picture strings and a list
 * of specialty tag names, with plain accessors and no parsing.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.util.List;

public class Specialty extends BaseModel implements Serializable {
	private String intrduction;
	private List<String> pictures;
	//美容师的特长标签
    private List<String> specialNameArr;
	public String getIntrduction() {
		return intrduction;
	}
	public void setIntrduction(String intrduction) {
		this.intrduction = intrduction;
	}
	public List<String> getPictures() {
		return pictures;
	}
	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
	public List<String> getSpecialNameArr() {
		return specialNameArr;
	}
	public void setSpecialNameArr(List<String> specialNameArr) {
		this.specialNameArr = specialNameArr;
	}

}
