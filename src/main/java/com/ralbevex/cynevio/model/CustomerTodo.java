/*
 * Models a visit to-do for a customer together with related project and message-push fields, and
 * parses two response shapes into it. getListFromJson reads a body object that may hold a
 * feedsVisitList array and a feedVisitCount number, binds the array through JsonUtil and puts the
 * count on the first entry. getFromJson reads a body holding isPrompt and msg into a single object
 * with the head. getFromJson fills only those push fields and the head, leaving the visit fields
 * unset.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTodo extends BaseModel {

	private String customerCode; // 客户code
	private String visitRemain; // 回访剩余
	private String visitType; // 回访随访类型编码
	private String visitTypeName;// 回访随访类型编码 名称
	private String status;
	private String clerkCode;
	private String code; // 回访计划编码
	private String customerName; // 客户姓名
	private Integer customerType;// 客户的类型
	/**
	 * Stored as epoch milliseconds; getProjectTime wraps it in a new Date on each call, so an
	 * unset value gives the epoch start rather than null.
	 */
	private long projectTime; // 项目时间
	private String customerAvatar;// 客户头像
	private String sourceCode; // 项目的sourceCode
	private String projectName; // 项目名称
	private Integer sourceType;// 来源类型
	private String projectCode;
	private String  customerTypeName;//客户类型 名字
	
	/**
	 * Taken from the body's own feedVisitCount key, not from the list entries, and set only on the
	 * first entry of a parsed list.
	 */
	private  Integer feedVisitCount;//随访数量
	
	public Integer getFeedVisitCount() {
		return feedVisitCount;
	}

	public void setFeedVisitCount(Integer feedVisitCount) {
		this.feedVisitCount = feedVisitCount;
	}

	public String getCustomerTypeName() {
		return customerTypeName;
	}

	public void setCustomerTypeName(String customerTypeName) {
		this.customerTypeName = customerTypeName;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public void setCustomerAvatar(String customerAvatar) {
		this.customerAvatar = customerAvatar;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVisitType() {
		return visitType;
	}

	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}

	public String getVisitRemain() {
		return visitRemain;
	}

	public void setVisitRemain(String visitRemain) {
		this.visitRemain = visitRemain;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getVisitTypeName() {
		return visitTypeName;
	}

	public void setVisitTypeName(String visitTypeName) {
		this.visitTypeName = visitTypeName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Integer getCustomerType() {
		return customerType;
	}

	public void setCustomerType(Integer customerType) {
		this.customerType = customerType;
	}

	public Date getProjectTime() {
		return new Date(this.projectTime);
	}

	public void setProjectTime(long projectTime) {
		this.projectTime = projectTime;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	public void setSourceType(Integer sourceType) {
		this.sourceType = sourceType;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}
	
	/**
	 * Filled by getFromJson from the body key msg, not from a key named customerMsg.
	 */
	private  String customerMsg;
	
	//消息推送
		private int isPrompt;
			
		public String getCustomerMsg() {
			return customerMsg;
		}
		public void setCustomerMsg(String customerMsg) {
			this.customerMsg = customerMsg;
		}
		public int getIsPrompt() {
			return isPrompt;
		}

		public void setIsPrompt(int isPrompt) {
			this.isPrompt = isPrompt;
		}

		
	
		public String getCustomerCode() {
			return customerCode;
		}

		public void setCustomerCode(String customerCode) {
			this.customerCode = customerCode;
		}
		
		
	/**
	 * Null input gives null. With a non-empty "feedsVisitList", entries come from it. With only
	 * "feedVisitCount", the list is one placeholder whose sole useful field is the count. With
	 * neither, lists is null. On a JSONException the trace is printed and null is returned.
	 */
	public static BaseListModel<CustomerTodo> getListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			BaseListModel<CustomerTodo> listMode = new BaseListModel<CustomerTodo>();
			try {
				// Each check parses the body again into a new JSONObject. The list branch needs
				// both the key and a value that BaseModel.isEmptyBody does not treat as empty;
				// otherwise the count-only branch is tried.
				if (new JSONObject(body).has("feedsVisitList")
						&& !BaseModel.isEmptyBody(Strings.getString(new JSONObject(body), "feedsVisitList"))) {
					listMode.setLists(getListFromJSONObject(Strings.getString(new JSONObject(body), "feedsVisitList")));
					// Only index 0 gets the count, so callers must read it from the first entry.
					listMode.getLists().get(0).setFeedVisitCount(Strings.getInt(new JSONObject(body), "feedVisitCount"));
				} else if (new JSONObject(body).has("feedVisitCount")) {
					// Placeholder entry, so that callers still find the count at index 0 when no
					// visits are listed; for example, a body holding only feedVisitCount 3 gives
					// one otherwise empty entry with count 3.
					CustomerTodo  customerTodo=new CustomerTodo();
					List<CustomerTodo> customerTodosList=new ArrayList<>();
					customerTodosList.add(customerTodo);
					listMode.setLists(customerTodosList);
					listMode.getLists().get(0).setFeedVisitCount(Strings.getInt(new JSONObject(body), "feedVisitCount"));
				} else {
					listMode.setLists(null);
				}
				// Set in every branch that does not throw, including the one where lists is null.
				listMode.setHead(head);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return listMode;
		} else {
			return null;
		}
	}

	private static List<CustomerTodo> getListFromJSONObject(String json) {

		return JsonUtil.getListFromJSON(json, CustomerTodo[].class);
	}

	// 消息推送
	
	public static CustomerTodo getFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			CustomerTodo customerTodo = new CustomerTodo();
			try {
				int isPrompt = Strings.getInt(new JSONObject(body), "isPrompt");
				String customerMsg = Strings.getString(new JSONObject(body), "msg");
				customerTodo.setIsPrompt(isPrompt);
				customerTodo.setCustomerMsg(customerMsg);
				customerTodo.setHead(head);
				return customerTodo;
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}

}
