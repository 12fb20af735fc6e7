/*
 * Models one score record for a customer and parses two kinds of server response into it. getScore
 * reads an envelope whose body is a single object and keeps only its settingValue plus the head.
 * getModifyHistory1 reads a body that is an array and maps each element, key by key through the
 * Strings helpers, into a full record, collecting them in a BaseListModel with the head.
 * getFromJSONObject instead binds a bare object to all fields by name through JsonUtil.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerIntegral extends BaseModel {
	/**
	 * Filled only by getScore; getModifyHistory1 leaves it unset.
	 */
	private String settingValue;

	private String id;

	private String code;

	private String companyCode;

	private String belongToPartyType;

	private String belongToPartyCode;

	private String createBy;

	private String createPartyType;

	private String createName;

	private String status;

	private Date createdAt;

	private Date updatedAt;

	private String type;

	/**
	 * Score before the change and after it; both are read through Strings.getMoney into
	 * BigDecimal, so no floating point rounding enters here.
	 */
	private BigDecimal scoreBefore;

	private BigDecimal score;

	public String getSettingValue() {
		return settingValue;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getBelongToPartyType() {
		return belongToPartyType;
	}

	public void setBelongToPartyType(String belongToPartyType) {
		this.belongToPartyType = belongToPartyType;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreatePartyType() {
		return createPartyType;
	}

	public void setCreatePartyType(String createPartyType) {
		this.createPartyType = createPartyType;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BigDecimal getScoreBefore() {
		return scoreBefore;
	}

	public void setScoreBefore(BigDecimal scoreBefore) {
		this.scoreBefore = scoreBefore;
	}

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public void setSettingValue(String settingValue) {
		this.settingValue = settingValue;
	}

	public static CustomerIntegral getFromJSONObject(String json) {

		return JsonUtil.fromJson(json, CustomerIntegral.class);
	}

	/**
	 * The result carries only settingValue and the head, and every other field stays null. A body
	 * that is not a JSON object gives null, as does input that Strings.isNull rejects.
	 */
	public static CustomerIntegral getScore(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			try {
				JSONObject jsonObject = new JSONObject(body);
				CustomerIntegral integral = new CustomerIntegral();
				integral.setSettingValue(Strings.getString(jsonObject,
						"settingValue"));
				integral.setHead(head);
				return integral;
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Unlike getScore, a parse failure does not give null: the trace is printed and the model is
	 * still returned with the head and the records read before the failure, for example two
	 * records out of five if the third element is not an object.
	 */
	public static BaseListModel<CustomerIntegral> getModifyHistory1(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			// Created outside the try so that the records already added survive a JSONException.
			List<CustomerIntegral> lists = new ArrayList<CustomerIntegral>();
			try {
				JSONArray jsonArray = new JSONArray(body);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CustomerIntegral records = new CustomerIntegral();
					records.setId(Strings.getString(jsonObject, "id"));
					records.setCode(Strings.getString(jsonObject, "code"));
					records.setCompanyCode(Strings.getString(jsonObject,
							"companyCode"));
					records.setBelongToPartyType(Strings.getString(jsonObject,
							"belongToPartyType"));
					records.setBelongToPartyCode(Strings.getString(jsonObject,
							"belongToPartyCode"));
					records.setCreateBy((Strings.getString(jsonObject,
							"createBy")));
					records.setCreatePartyType((Strings.getString(jsonObject,
							"createPartyType")));
					records.setCreateName((Strings.getString(jsonObject,
							"createName")));
					records.setStatus((Strings.getString(jsonObject, "status")));
					// Dates go through Strings.getDateTime and amounts through Strings.getMoney,
					// so format handling for those keys is decided there, not here.
					records.setCreatedAt(Strings.getDateTime(jsonObject,
							"createdAt"));
					records.setUpdatedAt(Strings.getDateTime(jsonObject,
							"updatedAt"));
					records.setType(Strings.getString(jsonObject, "type"));
					records.setScoreBefore(Strings.getMoney(jsonObject,
							"scoreBefore"));
					records.setScore(Strings.getMoney(jsonObject, "score"));
					lists.add(records);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BaseListModel<CustomerIntegral> customerListMode = new BaseListModel<CustomerIntegral>();
			customerListMode.setHead(head);
			customerListMode.setLists(lists);
			return customerListMode;
		}else {
			return null;
		}
	}
}
