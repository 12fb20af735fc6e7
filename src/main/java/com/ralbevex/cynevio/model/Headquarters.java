/*
 * Parses a list reply of clerk and role records. Each record carries codes, names, role data,
 * string lists of role names and shop codes, and a list of Shop objects. getListFromJson is the
 * entry point: it sets the head first, maps each non-null payload array element through
 * getFromJSONObject, and wraps the result in a BaseListModel. Unlike the other lists in a record,
 * familyShops is built by hand and is always a list after parsing.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Headquarters extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String code;
	private String clerkCode;
	private String clerkName;
	private String objName;
	private String mobile;
	private String avatar;
	private String roleCode;
	private String roleName;
	private String companyCode;
	private List<String> roleNames;
	private List<String> shopCodes;
	private List<Shop> familyShops;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public List<String> getRoleNames() {
		return roleNames;
	}

	public void setRoleNames(List<String> roleNames) {
		this.roleNames = roleNames;
	}

	public List<String> getShopCodes() {
		return shopCodes;
	}

	public void setShopCodes(List<String> shopCodes) {
		this.shopCodes = shopCodes;
	}

	public List<Shop> getFamilyShops() {
		return familyShops;
	}

	public void setFamilyShops(List<Shop> familyShops) {
		this.familyShops = familyShops;
	}

	static Headquarters getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Headquarters item = new Headquarters();
		item.setCode(ReplyParser.str(o, "code"));
		item.setClerkCode(ReplyParser.str(o, "clerkCode"));
		item.setClerkName(ReplyParser.str(o, "clerkName"));
		item.setObjName(ReplyParser.str(o, "objName"));
		item.setMobile(ReplyParser.str(o, "mobile"));
		item.setAvatar(ReplyParser.str(o, "avatar"));
		item.setRoleCode(ReplyParser.str(o, "roleCode"));
		item.setRoleName(ReplyParser.str(o, "roleName"));
		item.setCompanyCode(ReplyParser.str(o, "companyCode"));
		// roleNames and shopCodes are whatever ReplyParser.strings returns for their keys. No
		// empty-list fallback is applied to them, unlike familyShops.
		item.setRoleNames(ReplyParser.strings(o, "roleNames"));
		item.setShopCodes(ReplyParser.strings(o, "shopCodes"));
		// the shops the clerk manages (CheckShopListActivity checks them by shop code)
		List<Shop> shops = new ArrayList<Shop>();
		// shops is created before the array is read, and the loop condition tests for null on each
		// pass. A missing array therefore skips the loop and leaves shops empty.
		JSONArray familyShops = ReplyParser.arr(o, "familyShops");
		// Unlike getFromJSONArray, no element is filtered out. Each position's ReplyParser.at
		// result goes straight to Shop.getFromJSONObject and its return is added, so the list
		// length always equals the array length.
		for (int i = 0; familyShops != null && i < familyShops.length(); i++) {
			shops.add(Shop.getFromJSONObject(ReplyParser.at(familyShops, i)));
		}
		// Set unconditionally, so getFamilyShops never returns null for a record built by this
		// method.
		item.setFamilyShops(shops);
		return item;
	}

	static List<Headquarters> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Headquarters> list = new ArrayList<Headquarters>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Headquarters> getListFromJson(String json) {
		// Returns null only when Strings.isNull flags the text. The head is set before parsing,
		// and when ReplyParser.array yields null the lists hold an empty list of size 0 instead of
		// null.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Headquarters> model = new BaseListModel<Headquarters>();
		model.setHead(getHead(json));
		List<Headquarters> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		model.setLists(list == null ? new ArrayList<Headquarters>() : list);
		return model;
	}

}
