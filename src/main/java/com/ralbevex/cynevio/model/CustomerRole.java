/*
 * Represents one on/off permission option of the logged-in user, an option type paired with a
 * boolean, and decides from these options whether the user may use the mobile client.
 * getListFromJson turns a response body array into options through JsonUtil. getRoleMobile reads
 * the current user from Local and combines its user type, its role names and its stored options.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class CustomerRole extends BaseModel {

	//权限 前台
	public static final String ROLE_QIANTAI = "PROFILE_IS_PUBLIC_QIANTAI";
	//权限 美容师
	public static final String ROLE_MEIRONGSHI = "PROFILE_IS_PUBLIC_MEIRONGSHI";
	//权限 店长
	public static final String ROLE_DIANZHANG = "PROFILE_IS_PUBLIC_DIANZHANG";


	private String optionType;
	private boolean value;

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}


	/**
	 * An empty body yields an empty list rather than null, so callers can iterate it; only input
	 * that Strings.isNull rejects gives null.
	 */
	public static BaseListModel<CustomerRole> getListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			List<CustomerRole> roleLists = new ArrayList<>();
			if (!BaseModel.isEmptyBody(body)) {
				roleLists = getListFromJSONObject(body);
			}
			BaseListModel<CustomerRole> listMode = new BaseListModel<CustomerRole>();
			listMode.setHead(head);

			listMode.setLists(roleLists);
			return listMode;
		} else {
			return null;
		}
	}

	public static List<CustomerRole> getListFromJSONObject(String json) {

		return JsonUtil.getListFromJSON(json, CustomerRole[].class);
	}

	/**
	 * 该用户是否有权限使用手机端
	 */
	public static Boolean getRoleMobile() {
		// Starts false and is only ever set to true, so the loop needs no early exit and the order
		// of the options does not matter.
		boolean roleMobile = false;
		//判断是否是微信端
		if (Local.getUser().getUserType() == 4) {
			roleMobile = true;
		} else {
			if (Local.getUser().getCustomerRoles() != null) {
				for (int i = 0; i < Local.getUser().getCustomerRoles().size(); i++) {
					// An option grants access only when its type matches, the user's role names
					// contain the matching word and the option's value is true; for example, a
					// MEIRONGSHI option set to true grants access only if the role names contain
					// MEIRONGSHI. ROLE_QIANTAI options are never checked here.
					if (ROLE_DIANZHANG.equals(Local.getUser().getCustomerRoles().get(i).getOptionType())) {
						if (Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1) {
							if (Local.getUser().getCustomerRoles().get(i).isValue()) {
								roleMobile = true;
							}
						}
					}
					if (ROLE_MEIRONGSHI.equals(Local.getUser().getCustomerRoles().get(i).getOptionType())) {
						if (Local.getUser().getRoleNames().indexOf("MEIRONGSHI") != -1) {
							if (Local.getUser().getCustomerRoles().get(i).isValue()) {
								roleMobile = true;
							}
						}
					}
				}
			}
		}
		return roleMobile;
	}
}
