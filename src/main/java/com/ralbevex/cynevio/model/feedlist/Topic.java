/*
 * A topic with a name and a code, both readable and writable, and no parsing of its own beyond
 * what BaseModel offers.
 */
package com.ralbevex.cynevio.model.feedlist;

import com.ralbevex.cynevio.model.BaseModel;

import java.io.Serializable;

public class Topic extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
