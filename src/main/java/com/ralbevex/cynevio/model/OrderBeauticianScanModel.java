/*
 * Maps one booking as a clerk's list shows it: customer mobile, avatar, name and tag, start and
 * end date strings, project names and count, status, source, and the shop, clerk and booking
 * codes. There are only getters, so the values come solely from JsonUtil's mapping.
 * getListFromJson reads the head and passes the body to getListFromArray. getListFromArray returns
 * an empty list unless the trimmed text starts with '['.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 美容师看到的一条预约（/clerk/booking/list 的 body 数组）。
 */
public class OrderBeauticianScanModel extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String customerMobile;
	private String customerAvatar;
	private String customerName;
	/**
	 * Dates are kept as the server's strings and are not parsed here, so formatting and comparison
	 * are left to callers.
	 */
	private String startDate;
	private String endDate;
	private String projectNames;
	private String status;
	private String code;
	private String shopCode;
	private String clerkCode;
	private String customerTag;
	/**
	 * Boxed, so a missing count is null rather than 0.
	 */
	private Integer projectCount;
	private String source;

	public String getCustomerMobile() {
		return customerMobile;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getProjectNames() {
		return projectNames;
	}

	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getShopCode() {
		return shopCode;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public String getCustomerTag() {
		return customerTag;
	}

	public Integer getProjectCount() {
		return projectCount;
	}

	public String getSource() {
		return source;
	}

	/**
	 * A JSON array of OrderBeauticianScanModel; an empty list for empty or non-array text.
	 */
	public static List<OrderBeauticianScanModel> getListFromArray(String array) {
		// Example: null, "" or an object body gives an empty list without any parsing.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<OrderBeauticianScanModel>();
		}
		List<OrderBeauticianScanModel> list = JsonUtil.getListFromJSON(array, OrderBeauticianScanModel[].class);
		// A null from JsonUtil is replaced by an empty list, so the result is never null.
		return list == null ? new ArrayList<OrderBeauticianScanModel>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<OrderBeauticianScanModel> getListFromJson(String json) {
		// There is no empty-input check here. Null json still gives a model, with the head from
		// getHead and an empty list.
		BaseListModel<OrderBeauticianScanModel> model = new BaseListModel<OrderBeauticianScanModel>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}
}
