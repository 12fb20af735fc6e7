/*
 * Describes a beautician's rest entry, made of a duty name, a duty type and a rest code. It is
 * either parsed from a server envelope by getModelFromJson or built directly with the
 * three-argument constructor.
 */
package com.ralbevex.cynevio.model;

import android.text.TextUtils;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

public class OrderBeauticianRestInfo extends BaseModel {

	private String dutyName;//休息原因
	private String dutyType;//休息类型
	private String restCode;//休息

	public static OrderBeauticianRestInfo getModelFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}

		Head head = getHead(json);
		String body = getBody(json);
		OrderBeauticianRestInfo result = null;

		// An empty body skips the mapping and null is returned, just as for input that
		// Strings.isNull rejects.
		if (!TextUtils.isEmpty(body)) {
			result = JsonUtil.fromJson(body, OrderBeauticianRestInfo.class);
		}
		// The head is attached only to a parsed result, and it is set even when getHead returned
		// null.
		if (result != null) {
			result.setHead(head);
		}
		return result;
	}

	/**
	 * Leaves all three fields null.
	 */
	public OrderBeauticianRestInfo() {}

	public OrderBeauticianRestInfo(String dutyName, String dutyType, String restCode) {
		this.dutyName = dutyName;
		this.dutyType = dutyType;
		this.restCode = restCode;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public String getRestCode() {
		return restCode;
	}

	public void setRestCode(String restCode) {
		this.restCode = restCode;
	}
}
