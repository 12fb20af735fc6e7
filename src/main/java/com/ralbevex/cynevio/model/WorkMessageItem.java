package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * PS:工作消息单条数据
 */
public class WorkMessageItem extends BaseModel{
	
	/**
	 * Every field is a String, including date and customerMobile. Nothing in this class parses or
	 * converts them, and no field is set here except through its setter.
	 */
	private String shopName;
	private String parentType;//消息类型
	private String parentTypeName;
	private String feedType;
	private String messageCode;
	private String messageTitle;
	private String feedTypeName;
	private String title;//标题
	private String clerkAvatar;
	private String content;
	private String date;
	private String sourceCode;
	private String shopCode;
	private String profiles;
	private String customerCode;
	private String customerMobile;
	private String customerName;
	private String relationCode;
	private String restType;
	private String restStatus;
	private String sourceType;
	
	/**
	 * @return the sourceType
	 */
	public String getSourceType() {
		return sourceType;
	}
	/**
	 * @param sourceType the sourceType to set
	 */
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	/**
	 * @return the restStatus
	 */
	public String getRestStatus() {
		return restStatus;
	}
	/**
	 * @param restStatus the restStatus to set
	 */
	public void setRestStatus(String restStatus) {
		this.restStatus = restStatus;
	}
	/**
	 * @return the restType
	 */
	public String getRestType() {
		return restType;
	}
	/**
	 * @param restType the restType to set
	 */
	public void setRestType(String restType) {
		this.restType = restType;
	}
	/**
	 * @return the clerkAvatar
	 */
	public String getClerkAvatar() {
		return clerkAvatar;
	}
	/**
	 * @param clerkAvatar the clerkAvatar to set
	 */
	public void setClerkAvatar(String clerkAvatar) {
		this.clerkAvatar = clerkAvatar;
	}
	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the messageTitle
	 */
	public String getMessageTitle() {
		return messageTitle;
	}
	/**
	 * @param messageTitle the messageTitle to set
	 */
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	/**
	 * @return the sourceCode
	 */
	public String getSourceCode() {
		return sourceCode;
	}
	/**
	 * @param sourceCode the sourceCode to set
	 */
	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}
	/**
	 * @return the shopCode
	 */
	public String getShopCode() {
		return shopCode;
	}
	/**
	 * @param shopCode the shopCode to set
	 */
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * @return the relationCode
	 */
	public String getRelationCode() {
		return relationCode;
	}
	/**
	 * @param relationCode the relationCode to set
	 */
	public void setRelationCode(String relationCode) {
		this.relationCode = relationCode;
	}
	/**
	 * @return the profiles
	 */
	public String getProfiles() {
		return profiles;
	}
	/**
	 * @param profiles the profiles to set
	 */
	public void setProfiles(String profiles) {
		this.profiles = profiles;
	}
	/**
	 * @return the customerCode
	 */
	public String getCustomerCode() {
		return customerCode;
	}
	/**
	 * @param customerCode the customerCode to set
	 */
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}
	/**
	 * @return the shopName
	 */
	public String getShopName() {
		return shopName;
	}
	/**
	 * @param shopName the shopName to set
	 */
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	/**
	 * @return the parentType
	 */
	public String getParentType() {
		return parentType;
	}
	/**
	 * @param parentType the parentType to set
	 */
	public void setParentType(String parentType) {
		this.parentType = parentType;
	}
	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}
	/**
	 * @param customerName the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	/**
	 * @return the parentTypeName
	 */
	public String getParentTypeName() {
		return parentTypeName;
	}
	/**
	 * @param parentTypeName the parentTypeName to set
	 */
	public void setParentTypeName(String parentTypeName) {
		this.parentTypeName = parentTypeName;
	}
	/**
	 * @return the feedType
	 */
	public String getFeedType() {
		return feedType;
	}
	/**
	 * @param feedType the feedType to set
	 */
	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}
	/**
	 * @return the messageCode
	 */
	public String getMessageCode() {
		return messageCode;
	}
	/**
	 * @param messageCode the messageCode to set
	 */
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	/**
	 * @return the feedTypeName
	 */
	public String getFeedTypeName() {
		return feedTypeName;
	}
	/**
	 * @param feedTypeName the feedTypeName to set
	 */
	public void setFeedTypeName(String feedTypeName) {
		this.feedTypeName = feedTypeName;
	}
	/**
	 * @return the customerMobile
	 */
	public String getCustomerMobile() {
		return customerMobile;
	}
	/**
	 * @param customerMobile the customerMobile to set
	 */
	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}
	/**
	 * Returns null only when jsonString is empty; otherwise a model is always returned. No JSON
	 * failure is caught here, so how a bad body is reported depends on JsonUtil.
	 */
	public static BaseListModel<WorkMessageItem> getFromJson(String jsonString) {
		if (!Strings.isNull(jsonString)) {
			// The head is stored even when getHead yields null, unlike WeekArrangeWorkWholeModel,
			// which skips a null head.
			Head head = getHead(jsonString);
			String body = getBody(jsonString);
			// The body is read as an array, since WorkMessageItem[].class is requested. The list
			// holds whatever JsonUtil returns, with no entries added or removed here.
			List<WorkMessageItem> list=JsonUtil.getListFromJSON(body, WorkMessageItem[].class);
			BaseListModel<WorkMessageItem> basemodel=new BaseListModel<WorkMessageItem>();
			basemodel.setLists(list);
			basemodel.setHead(head);
			return basemodel;
		} else {
			return null;
		}
	}

}
