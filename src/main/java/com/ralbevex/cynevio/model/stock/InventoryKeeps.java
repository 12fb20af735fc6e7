/*
 * Parses a response whose body maps to a pair of clerk code and clerk name strings, and attaches
 * the response head to the resulting model.
 */
package com.ralbevex.cynevio.model.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

public class InventoryKeeps extends BaseModel {
	private String clerkCodes;
	private String clerkNames;

	public String getClerkCodes() {
		return clerkCodes;
	}

	public void setClerkCodes(String clerkCodes) {
		this.clerkCodes = clerkCodes;
	}

	public String getClerkNames() {
		return clerkNames;
	}

	public void setClerkNames(String clerkNames) {
		this.clerkNames = clerkNames;
	}

	public static InventoryKeeps getFromJson(String json) {
		// Input flagged by Strings.isNull returns null without reading the head or the body.
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			InventoryKeeps model = JsonUtil.fromJson(body, InventoryKeeps.class);
			model.setHead(head);
			return model;
		}
		return null;
	}
}
