/*
 * Parses leave requests, either as a single detail reply through getLeaveFromJson or as a list
 * reply through getLeaveList. Each request carries codes, a type, clerk identity, start and end as
 * Date values, duration and approval state as text, approver names, and a log of approval steps
 * held in ClerksListBean. Both entry points take the payload from the raw text and the head from
 * the whole text. Once the text passes Strings.isNull, the single form always returns an instance
 * and the list form always a non-null list.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Leave extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String restCode;
	private String type;
	private String clerkName;
	private String clerkObjName;
	/**
	 * startDate and endDate are Date objects produced by ReplyParser.date, unlike the text dates
	 * in other models. duration stays as text and is not derived from them.
	 */
	private Date startDate;
	private String duration;
	private String approvalState;
	private String clerkAvatar;
	private String shopName;
	private Date endDate;
	/**
	 * Plain name strings from ReplyParser.strings. The per-step records with avatar, status and
	 * date are held separately in clerksRestApproverLogViewList.
	 */
	private List<String> approvers;
	private String reason;
	/**
	 * Filled from the reply key of the same name. It is null when ReplyParser.arr yields null for
	 * it, and it holds ClerksListBean steps, not nested Leave records.
	 */
	private List<ClerksListBean> clerksRestApproverLogViewList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRestCode() {
		return restCode;
	}

	public void setRestCode(String restCode) {
		this.restCode = restCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public String getClerkObjName() {
		return clerkObjName;
	}

	public void setClerkObjName(String clerkObjName) {
		this.clerkObjName = clerkObjName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getApprovalState() {
		return approvalState;
	}

	public void setApprovalState(String approvalState) {
		this.approvalState = approvalState;
	}

	public String getClerkAvatar() {
		return clerkAvatar;
	}

	public void setClerkAvatar(String clerkAvatar) {
		this.clerkAvatar = clerkAvatar;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/** 审批人姓名。 */
	public List<String> getApprovers() {
		return approvers;
	}

	public void setApprovers(List<String> approvers) {
		this.approvers = approvers;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public List<ClerksListBean> getClerksRestApproverLogViewList() {
		return clerksRestApproverLogViewList;
	}

	public void setClerksRestApproverLogViewList(List<ClerksListBean> clerksRestApproverLogViewList) {
		this.clerksRestApproverLogViewList = clerksRestApproverLogViewList;
	}

	static Leave getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Leave item = new Leave();
		item.setCode(ReplyParser.str(o, "code"));
		item.setRestCode(ReplyParser.str(o, "restCode"));
		item.setType(ReplyParser.str(o, "type"));
		item.setClerkName(ReplyParser.str(o, "clerkName"));
		item.setClerkObjName(ReplyParser.str(o, "clerkObjName"));
		// Both dates go through ReplyParser.date, so their format handling lives there and not in
		// this class.
		item.setStartDate(ReplyParser.date(o, "startDate"));
		item.setDuration(ReplyParser.str(o, "duration"));
		item.setApprovalState(ReplyParser.str(o, "approvalState"));
		item.setClerkAvatar(ReplyParser.str(o, "clerkAvatar"));
		item.setShopName(ReplyParser.str(o, "shopName"));
		item.setEndDate(ReplyParser.date(o, "endDate"));
		item.setApprovers(ReplyParser.strings(o, "approvers"));
		item.setReason(ReplyParser.str(o, "reason"));
		// The nested parser skips null elements and returns null for a null array, so the log list
		// may be null or shorter than the reply array.
		item.setClerksRestApproverLogViewList(ClerksListBean.getFromJSONArray(ReplyParser.arr(o, "clerksRestApproverLogViewList")));
		return item;
	}

	static List<Leave> getFromJSONArray(JSONArray array) {
		// A null array gives null. Null elements are dropped, so the result can have fewer entries
		// than the array.
		if (array == null) {
			return null;
		}
		List<Leave> list = new ArrayList<Leave>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Leave getLeaveFromJson(String json) {
		// Returns null only when Strings.isNull flags the text. Otherwise it returns an instance,
		// an empty Leave when the payload holds no object, with the head set last so the fallback
		// carries it too.
		if (Strings.isNull(json)) {
			return null;
		}
		Leave item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new Leave();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Leave> getLeaveList(String json) {
		// The head is set before the payload array is parsed. A null result from ReplyParser.array
		// becomes an empty list, so the lists are never null for text that passes Strings.isNull.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Leave> model = new BaseListModel<Leave>();
		model.setHead(getHead(json));
		List<Leave> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		model.setLists(list == null ? new ArrayList<Leave>() : list);
		return model;
	}

	/**
	 * One approval step: the approver's name and avatar, a status string, and the step's date as a
	 * Date.
	 */
	public static class ClerksListBean extends BaseModel implements Serializable {

		private static final long serialVersionUID = 1L;
		private String approverName;
		private String approverAvatar;
		private String status;
		private Date date;

		public String getApproverName() {
			return approverName;
		}

		public void setApproverName(String approverName) {
			this.approverName = approverName;
		}

		public String getApproverAvatar() {
			return approverAvatar;
		}

		public void setApproverAvatar(String approverAvatar) {
			this.approverAvatar = approverAvatar;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		/**
		 * A new step is built per element, with each field read unconditionally from the key of
		 * the same name and the date parsed by ReplyParser.date.
		 */
		static ClerksListBean getFromJSONObject(JSONObject o) {
			if (o == null) {
				return null;
			}
			ClerksListBean item = new ClerksListBean();
			item.setApproverName(ReplyParser.str(o, "approverName"));
			item.setApproverAvatar(ReplyParser.str(o, "approverAvatar"));
			item.setStatus(ReplyParser.str(o, "status"));
			item.setDate(ReplyParser.date(o, "date"));
			return item;
		}

		static List<ClerksListBean> getFromJSONArray(JSONArray array) {
			if (array == null) {
				return null;
			}
			List<ClerksListBean> list = new ArrayList<ClerksListBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = ReplyParser.at(array, i);
				if (o != null) {
					list.add(getFromJSONObject(o));
				}
			}
			return list;
		}

	}

}
