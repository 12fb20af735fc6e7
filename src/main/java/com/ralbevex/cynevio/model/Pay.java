/*
 * Holds the payment parameters of a reply: app id, partner and prepay ids, nonce, timestamp,
 * package value and sign, plus info and tn. Its only method, getFromJSONObject, takes the whole
 * reply text. It reads the body, maps it with JsonUtil when it starts with '{', and attaches the
 * head whether or not mapping happened.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONObject;

import java.io.Serializable;

public class Pay extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String info;
	private String appId;
	private String sign;
	private String nonceStr;
	private String partnerId;
	private String prepayId;
	private String timeStamp;
	private String packageValue;
	private String tn;

	public String getInfo() {
		return info;
	}

	public String getAppId() {
		return appId;
	}

	public String getSign() {
		return sign;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getTn() {
		return tn;
	}

	/**
	 * Reads "head" and the "body" object (the payment order to hand to the pay SDK).
	 */
	public static Pay getFromJSONObject(String json) {
		// Only empty reply text gives null.
		if (Strings.isNull(json)) {
			return null;
		}
		String body = getBody(json);
		Pay pay = null;
		if (!Strings.isNull(body) && body.trim().startsWith("{")) {
			pay = JsonUtil.fromJson(body, Pay.class);
		}
		// An array, empty or unmappable body gives a Pay with every parameter null; only the head
		// is set.
		if (pay == null) {
			pay = new Pay();
		}
		pay.setHead(getHead(json));
		return pay;
	}
}
