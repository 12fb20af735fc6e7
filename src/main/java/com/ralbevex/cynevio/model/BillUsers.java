/*
 * Holds one clerk's share on a bill: clerk code, name, avatar and a ratio, with plain accessors.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class BillUsers extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String clerkCode;
	private String name;
	private String avatar;
	/**
	 * Kept as text rather than a number, so any arithmetic on it needs a parse by the caller.
	 */
	private String ratio;

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

}
