/*
 * Turns a server reply into a list of gift records. getListFromJson splits the reply into head and
 * body through the inherited helpers, parses the body as a JSON array, and maps each element with
 * getModleFromJsonObject. It then wraps the head and the list together in a BaseListModel. A reply
 * that Strings.isNull treats as null yields null rather than an empty wrapper.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Present extends BaseModel {
	private BigDecimal usedSentMoney;
	private String avatar;

	public BigDecimal getUsedSentMoney() {
		return usedSentMoney;
	}

	public void setUsedSentMoney(BigDecimal usedSentMoney) {
		this.usedSentMoney = usedSentMoney;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	private String customerName;//顾客名称
	private BigDecimal money;//赠送的金额
	private String relatedCashierName;//赠送的职工
	private Date time;//赠送的时间
	
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public BigDecimal getMoney() {
		return money;
	}
	public void setMoney(BigDecimal money) {
		this.money = money;
	}
	public String getRelatedCashierName() {
		return relatedCashierName;
	}
	public void setRelatedCashierName(String relatedCashierName) {
		this.relatedCashierName = relatedCashierName;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	/**
	 * Maps one array element. money is read from the "sentMoney" key and customerName from
	 * "objName". The "ErrMsg" text goes into the inherited error field.
	 */
	public static Present getModleFromJsonObject(JSONObject json) {
		Present present=new Present();
		present.setAvatar(Strings.getString(json, "avatar"));
		present.setMoney(Strings.getMoney(json, "sentMoney"));
		present.setUsedSentMoney(Strings.getMoney(json, "usedSentMoney"));
		present.setCustomerName(Strings.getString(json, "objName"));
		present.setErrMsg(Strings.getString(json,"ErrMsg"));
		return present;
	}
	
	public static BaseListModel<Present> getListFromJson(String json){
		if(!Strings.isNull(json)){
			Head head=Present.getHead(json);
			String body=Present.getBody(json);
			List<Present> list=new ArrayList<Present>();
			// If the body is not a JSON array, or an element is malformed, the exception is
			// swallowed. The list keeps whatever records were parsed before the failure, possibly
			// none, and the head is still returned.
			try {
				JSONArray array=new JSONArray(body);
				for(int i=0;i<array.length();i++)
					list.add(Present.getModleFromJsonObject(array.getJSONObject(i)));
			} catch (JSONException e) {
			}
			BaseListModel<Present> baseListModel=new BaseListModel<Present>();
			baseListModel.setHead(head);
			baseListModel.setLists(list);
			return baseListModel;
		}
		return null;
	}
	
	
}
