/*
 * Plain holder for one album setting: a key/value pair with isMini and isCover flags kept as
 * strings. It has no JSON parser, so instances are filled through the two constructors and the
 * setters.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class Album extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String settingKey;
	private String settingValue;
	private String isMini;
	private String isCover;

	public String getSettingKey() {
		return settingKey;
	}

	public void setSettingKey(String settingKey) {
		this.settingKey = settingKey;
	}

	public String getSettingValue() {
		return settingValue;
	}

	public void setSettingValue(String settingValue) {
		this.settingValue = settingValue;
	}

	public String getIsMini() {
		return isMini;
	}

	public void setIsMini(String isMini) {
		this.isMini = isMini;
	}

	public String getIsCover() {
		return isCover;
	}

	public void setIsCover(String isCover) {
		this.isCover = isCover;
	}

public Album() {
}

/**
 * Sets all four fields in one call; the no-argument constructor leaves every field null.
 */
public Album(String settingKey, String settingValue, String isMini, String isCover) {
	this.settingKey = settingKey;
	this.settingValue = settingValue;
	this.isMini = isMini;
	this.isCover = isCover;
}

}
