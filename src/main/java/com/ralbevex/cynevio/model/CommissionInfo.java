/*
 * Holds one withdrawal record (fee, amount, withdrawal time, failure message and status, all kept
 * as strings) and turns JSON responses into either a single record or a list wrapped with the
 * response head. It extends BaseModel, whose getHead and getBody split a response into its head
 * and body parts.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class CommissionInfo extends BaseModel{
	/**
	 * 手续费
	 */
	private String factorage;
	/**
	 * 提现金额
	 */
	private String amount;
	/**
	 * 提现时间
	 */
	private String withdrawTiem;
	
	private String failMessage;

	private String status;
	
	public String getFactorage() {
		return factorage;
	}
	public void setFactorage(String factorage) {
		this.factorage = factorage;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getWithdrawTiem() {
		return withdrawTiem;
	}
	public void setWithdrawTiem(String withdrawTiem) {
		this.withdrawTiem = withdrawTiem;
	}
	public String getFailMessage() {
		return failMessage;
	}
	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Parses the body as an array of records and pairs it with the head. Returns null when
	 * Strings.isNull flags the input. If no head is found, the list is still parsed but dropped,
	 * and an empty BaseListModel is returned.
	 */
	public static BaseListModel<CommissionInfo> getFromJSONObject(String json) {

		if(!Strings.isNull(json)){
			Head head = getHead(json);

			List<CommissionInfo> list = JsonUtil.getListFromJSON(getBody(json), CommissionInfo[].class);
			BaseListModel<CommissionInfo> baseListModel = new BaseListModel<>();
			if (head != null) {
				baseListModel.setHead(head);
				baseListModel.setLists(list);
			}
			return baseListModel;
		}
		return null;
	}

	/**
	 * Maps the whole JSON string onto one record directly, without the head/body split used by
	 * getFromJSONObject.
	 */
	public static CommissionInfo  getCommissionInfoFromJSONObject(String json) {

		return JsonUtil.fromJson(json, CommissionInfo.class);
	}
}
