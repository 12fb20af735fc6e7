/*
 * Key and value strings with setters only; nothing in this class reads them back.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class RechargeRule extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
