/*
 * Holds a user id and feedback text as plain strings; unlike the parsed models, it has no JSON
 * reading code of its own.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class Feedback extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String content;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
