/*
 * Holds one record whose numeric-looking values, such as amount, times and averageRank, are all
 * kept as Strings, so callers must parse them. getTips reads the head and parses the body as a
 * JSON array only when both the reply and its body are non-empty.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

public class EvaluaterTip extends BaseModel{
	private String code;
	private String clerkCode;
	private String objName;
	private String times;
	private String amount;
	private String serviceTimes;
	private String commentTmes;
	private String averageRank;
	private String commentRanks;
	private String avatar;
public String getCommentRanks() {
		return commentRanks;
	}
	public void setCommentRanks(String commentRanks) {
		this.commentRanks = commentRanks;
	}
	public String getClerkCode() {
		return clerkCode;
	}
	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}
	public String getAverageRank() {
		return averageRank;
	}
	public void setAverageRank(String averageRank) {
		this.averageRank = averageRank;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getObjName() {
		return objName;
	}
	public void setObjName(String objName) {
		this.objName = objName;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getServiceTimes() {
		return serviceTimes;
	}
	public void setServiceTimes(String serviceTimes) {
		this.serviceTimes = serviceTimes;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getCommentTmes() {
		return commentTmes;
	}
	public void setCommentTmes(String commentTmes) {
		this.commentTmes = commentTmes;
	}
public String getAvatar() {
	return avatar;
}
public void setAvatar(String avatar) {
	this.avatar = avatar;
}
/**
 * Returns a list model that always carries the head. When the reply or its body is empty, setLists
 * is never called and the model keeps whatever BaseListModel starts with.
 */
public static BaseListModel<EvaluaterTip> getTips(String json){
	BaseListModel  model = new BaseListModel<EvaluaterTip>();
	Head head = getHead(json);
	
	if (!Strings.isNull(json)) {
		String body = getBody(json);
		if (!Strings.isNull(body)) {
			// Parses the body as an array of EvaluaterTip and passes the resulting list to
			// setLists.
			model.setLists(JsonUtil.getListFromJSON(body,EvaluaterTip[].class));
		}
	} 
	model.setHead(head);
	return model;
}
}
