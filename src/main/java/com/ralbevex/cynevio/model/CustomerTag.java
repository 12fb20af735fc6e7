/*
 * Holds customer tag data: either a tag with its name, code and customer count, or a customer's
 * comma-separated tag names with the owning clerk and company. getCustomerTagList reads the head
 * from a response envelope, then binds the body array to these entries through JsonUtil.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class CustomerTag extends BaseModel {
	/**
	 * 归属人code
	 */
	private String clerkCode;
	/**
	 * String  公司code
	 */
	private String companyCode;
	/**
	 * 客户code
	 */
	private String customerProfileCode;
	/**
	 * 标签列（逗号隔开）
	 */
	private String tagNames;

	/**
	 * 标签名称
	 */
	private String tagName;
	/**
	 * 标签下客户数
	 */

	private int tagCount;

	/**
	 * 标签code
	 */
	private String tagCode;

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCustomerProfileCode() {
		return customerProfileCode;
	}

	public void setCustomerProfileCode(String customerProfileCode) {
		this.customerProfileCode = customerProfileCode;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public int getTagCount() {
		return tagCount;
	}

	public void setTagCount(int tagCount) {
		this.tagCount = tagCount;
	}

	public String getTagCode() {
		return tagCode;
	}

	public void setTagCode(String tagCode) {
		this.tagCode = tagCode;
	}

	/**
	 * Never returns null. The head is read before json is checked. When json or its body is
	 * rejected by Strings.isNull, no list is set, and only the head is filled on the new
	 * BaseListModel.
	 */
	public static BaseListModel<CustomerTag> getCustomerTagList(String json) {
		BaseListModel<CustomerTag> list=new BaseListModel<CustomerTag>();
		Head head=getHead(json);
		list.setHead(head);
		if(!Strings.isNull(json)){
			String body=getBody(json);
			if(!Strings.isNull(body)){
				List<CustomerTag> contentList= JsonUtil.getListFromJSON(body, CustomerTag[].class);
				list.setLists(contentList);
			}

		}
		return list;
	}
}
