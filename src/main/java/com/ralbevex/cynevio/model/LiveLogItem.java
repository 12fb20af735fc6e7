/*
 * LiveLogItem holds one record with status constants WAIT and PAID and type constants YEAR and
 * ONCE, and is built from responses made of a head and a body. Both parsers go through JsonUtil:
 * getListFromJson reads the body as an array, and getFromJson reads it as one object. getFromJson
 * differs from the list path on a failed mapping. For input that is not null-like it never returns
 * null, because it falls back to an empty LiveLogItem that still carries the head.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class LiveLogItem  extends BaseModel {

	public static final String STATUS_WAIT = "WAIT";
	public static final String STATUS_PAID = "PAID";

	public static final String TYPE_YEAR = "YEAR";
	public static final String TYPE_ONCE = "ONCE";

	private int id;
	private Date liveTime;
	private Date liveTimeEnd;
	private String code;
	private String name;
	private Date createdAt;
	private String createBy;
	private Date updatedAt;
	private Date expireDate;//过期时间

	private String relatedItemCode;
	private String status;
	private String subscribeType;
	private String createType;
	private String paymentType;
	private String teacherName;//讲师姓名
	private BigDecimal amount;//开课金额
	private String avatar;
	/**
	 * This is a boxed Integer, so it is null when the response leaves it out, not 0.
	 */
	private Integer subscribeQuota;//开课人次
	private String nameWhichOrderCorrespondentFor;


	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCreateType() {
		return createType;
	}

	public void setCreateType(String createType) {
		this.createType = createType;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getRelatedItemCode() {
		return relatedItemCode;
	}

	/**
	 * The parameter is named liveItemCode, but it sets relatedItemCode.
	 */
	public void setRelatedItemCode(String liveItemCode) {
		this.relatedItemCode = liveItemCode;
	}

	public String getSubscribeType() {
		return subscribeType;
	}

	public void setSubscribeType(String subscribeType) {
		this.subscribeType = subscribeType;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}


	public Integer getSubscribeQuota() {
		return subscribeQuota;
	}

	public void setSubscribeQuota(Integer subscribeQuota) {
		this.subscribeQuota = subscribeQuota;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}


	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}


	public String getNameWhichOrderCorrespondentFor() {
		return nameWhichOrderCorrespondentFor;
	}

	public void setNameWhichOrderCorrespondentFor(String nameWhichOrderCorrespondentFor) {
		this.nameWhichOrderCorrespondentFor = nameWhichOrderCorrespondentFor;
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

	public Date getLiveTime() {
		return liveTime;
	}

	public void setLiveTime(Date liveTime) {
		this.liveTime = liveTime;
	}

	public Date getLiveTimeEnd() {
		return liveTimeEnd;
	}

	public void setLiveTimeEnd(Date liveTimeEnd) {
		this.liveTimeEnd = liveTimeEnd;
	}

	/**
	 * Returns null for null-like input. Otherwise it returns a list model whose list is what
	 * JsonUtil.getListFromJSON returns for the body; the head is set either way.
	 */
	public static BaseListModel<LiveLogItem> getListFromJson(String json) {
		if (Strings.isNull(json))
			return null;
		Head head = getHead(json);
		String body = getBody(json);
		BaseListModel<LiveLogItem> baseListModel=new BaseListModel<>();
		baseListModel.setLists(getListFromJSONObject(body));
		baseListModel.setHead(head);
		return baseListModel;
	}

	public static LiveLogItem getFromJson(String json) {
		if (Strings.isNull(json))
			return null;
		Head head = getHead(json);
		String body = getBody(json);
		// When JsonUtil.fromJson gives null for the body, a blank LiveLogItem takes its place, so
		// the caller can still read the head while every other field keeps its default.
		LiveLogItem liveLogItem=getFromJSONObject(body);
		if (liveLogItem == null)
			liveLogItem = new LiveLogItem();
		liveLogItem.setHead(head);
		return liveLogItem;
	}

	/**
	 * Both converters are private, so outside code has to use getListFromJson and getFromJson,
	 * which also attach the head.
	 */
	private static List<LiveLogItem> getListFromJSONObject(String json) {
		return JsonUtil.getListFromJSON(json, LiveLogItem[].class);
	}

	private static LiveLogItem getFromJSONObject(String json){
		return JsonUtil.fromJson(json,LiveLogItem.class);
	}

}
