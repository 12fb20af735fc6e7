/*
 * Parses a clerk's wallet reply into one object whose amounts and fee are kept as strings,
 * attaching the reply head; a body that is a list of plain strings is read through User's parser.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;

/**
 * 员工钱包：余额、冻结、提现中金额，绑定的银行卡与手续费率。
 */
public class WalletDetail extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Amounts and the fee rate are strings, so any arithmetic needs the caller to convert them
	 * first.
	 */
	private String code;
	private String balance;
	private String freezeMoney;
	private String bankName;
	private String withdrawIn;
	private String acId;
	private String factorage;

	public String getCode() {
		return code;
	}

	public String getBalance() {
		return balance;
	}

	public String getFreezeMoney() {
		return freezeMoney;
	}

	public String getBankName() {
		return bankName;
	}

	public String getWithdrawIn() {
		return withdrawIn;
	}

	public String getAcId() {
		return acId;
	}

	public void setAcId(String acId) {
		this.acId = acId;
	}

	public String getFactorage() {
		return factorage;
	}

	/**
	 * Reads "head" and the "body" object (the clerk's wallet).
	 */
	public static WalletDetail getObjectFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		String body = getBody(json);
		WalletDetail wallet = null;
		// Parses inline rather than through a getFromJSONObject helper; a body that is empty or
		// not an object leaves wallet null, and an empty one is used instead.
		if (!Strings.isNull(body) && body.trim().startsWith("{")) {
			wallet = JsonUtil.fromJson(body, WalletDetail.class);
		}
		if (wallet == null) {
			wallet = new WalletDetail();
		}
		// The head is attached whenever json is not empty, so only empty input returns null.
		wallet.setHead(getHead(json));
		return wallet;
	}

	/**
	 * Reads "head" and a "body" array of strings.
	 */
	public static BaseListModel<String> getStringListFromJson(String json) {
		return User.getStringListFromJson(json);
	}
}
