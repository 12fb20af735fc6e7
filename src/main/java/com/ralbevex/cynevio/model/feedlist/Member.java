/*
 * A clerk entry with a name and a role, both strings with getters only, and no parsing of its own.
 */
package com.ralbevex.cynevio.model.feedlist;

import com.ralbevex.cynevio.model.BaseModel;

import java.io.Serializable;

public class Member extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String clerkName;
	private String clerkRole;

	public String getClerkName() {
		return clerkName;
	}

	public String getClerkRole() {
		return clerkRole;
	}
}
