/*
 * Plain holder for one contact's name, phone, sort key and a selected flag, with getters and
 * setters only; selected is a primitive, so it reads false until setSelected is called.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class ContactsItem extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String phone;
	private String sortkey;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortkey() {
		return sortkey;
	}

	public void setSortkey(String sortkey) {
		this.sortkey = sortkey;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
