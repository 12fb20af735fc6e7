/*
 * Deserializes clerk records from server replies and turns a list of them back into request
 * parameters. Single replies go through getFromJson, which parses the body with the String
 * overload of getFromJSONObject and attaches the head whenever the reply text is not empty; list
 * replies go through getListFromArray, which returns a non-null list. getStringListFromJson reads
 * a body of plain strings with org.json instead of JsonUtil, and toBatchParams flattens users into
 * indexed form keys for a batch request. Most fields have setters, so instances can also be built
 * or edited in code.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工（clerk）：员工列表、选择员工、业绩分配、员工资料。登录账户是另一个类 UserDetail（Local.getUser()）。JSON 键即字段名。
 */
public class User extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String avatar;
	private String mobile;
	private String jobTitle;
	private String code;
	private String shopCode;
	private String companyCode;
	/**
	 * A boxed flag, null until set; callers unboxing isChecked() must handle null.
	 */
	private Boolean checked;
	private BigDecimal rate;
	private String clerkCode;
	private String clerkRole;
	private String status;
	/**
	 * Roles appear twice, as one string here and as an array in roleName below; neither is derived
	 * from the other in this class.
	 */
	private String roleNames;
	private Integer id;
	private String[] roleName;
	private String twoLevel;
	private String personalIntroduction;
	private String seniority;
	private String speciality;
	private Integer gender;
	private List<MorePic> photos;
	/**
	 * Read by toBatchParams as role_manager and role_cashier; boxed, so a null goes into the
	 * parameter map as is.
	 */
	private Boolean roleManager;
	private Boolean roleCashier;
	private String defaultLoginAccountCode;
	private String shopName;
	private String companyName;
	private String dream;
	private String weChat;
	private String qq;
	private String address;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public Boolean isChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getClerkRole() {
		return clerkRole;
	}

	public String getStatus() {
		return status;
	}

	public String getRoleNames() {
		return roleNames;
	}

	public void setRoleNames(String roleNames) {
		this.roleNames = roleNames;
	}

	public Integer getId() {
		return id;
	}

	public String[] getRoleName() {
		return roleName;
	}

	public void setRoleName(String[] roleName) {
		this.roleName = roleName;
	}

	public String getTwoLevel() {
		return twoLevel;
	}

	public void setTwoLevel(String twoLevel) {
		this.twoLevel = twoLevel;
	}

	public String getPersonalIntroduction() {
		return personalIntroduction;
	}

	public void setPersonalIntroduction(String personalIntroduction) {
		this.personalIntroduction = personalIntroduction;
	}

	public String getSeniority() {
		return seniority;
	}

	public void setSeniority(String seniority) {
		this.seniority = seniority;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public List<MorePic> getPhotos() {
		return photos;
	}

	public void setPhotos(List<MorePic> photos) {
		this.photos = photos;
	}

	public Boolean isRoleManager() {
		return roleManager;
	}

	public Boolean isRoleCashier() {
		return roleCashier;
	}

	public String getDefaultLoginAccountCode() {
		return defaultLoginAccountCode;
	}

	public String getShopName() {
		return shopName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDream() {
		return dream;
	}

	public void setDream(String dream) {
		this.dream = dream;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Reads "head" and the "body" object of a reply; returns null only for an empty reply.
	 */
	public static User getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// Resolves to the String overload because getBody yields text; a non-object body gives
		// null and is replaced below by an empty User.
		User model = getFromJSONObject(getBody(json));
		if (model == null) {
			model = new User();
		}
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A JSON array of User; an empty list for empty or non-array text.
	 */
	public static List<User> getListFromArray(String array) {
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<User>();
		}
		// JsonUtil's null result is replaced so the list is never null.
		List<User> list = JsonUtil.getListFromJSON(array, User[].class);
		return list == null ? new ArrayList<User>() : list;
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<User> getListFromJson(String json) {
		// No empty-input check: json goes straight to getHead and getBody.
		BaseListModel<User> model = new BaseListModel<User>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}

	public static User getFromJSONObject(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		// Goes back to text so JsonUtil parses it the same way the String overload does.
		return JsonUtil.fromJson(jo.toString(), User.class);
	}

	public static User getFromJSONObject(String body) {
		if (Strings.isNull(body) || !body.trim().startsWith("{")) {
			return null;
		}
		return JsonUtil.fromJson(body, User.class);
	}

	/**
	 * Hands the text to getFormBaseModel and returns its result typed as BaseModel, so no User
	 * fields are read.
	 */
	public static BaseModel getBaseModleFromJsonObject(String json) {
		return getFormBaseModel(json);
	}

	/**
	 * Reads "head" and a "body" array of strings.
	 */
	public static BaseListModel<String> getStringListFromJson(String json) {
		BaseListModel<String> model = new BaseListModel<String>();
		model.setHead(getHead(json));
		// Created before the body check, so the model always gets a non-null list, empty when
		// nothing is parsed.
		List<String> list = new ArrayList<String>();
		String body = getBody(json);
		// Only a body starting with '[' after trimming is parsed; anything else leaves the list
		// empty while the head is still set.
		if (!Strings.isNull(body) && body.trim().startsWith("[")) {
			try {
				JSONArray ja = new JSONArray(body);
				for (int i = 0; i < ja.length(); i++) {
					// getString reads the element at index i; an element it rejects throws
					// JSONException, which ends the loop.
					list.add(ja.getString(i));
				}
			} catch (JSONException e) {
				// The exception is logged, not thrown, so the list keeps the strings read before
				// the failure; for three elements with a bad third, two are returned.
				Logger.e("User", e.toString());
			}
		}
		model.setLists(list);
		return model;
	}

	/**
	 * The clerks kept by Local.setLeaveInfo (a JSON array written by JsonUtil.toJson).
	 */
	public static List<User> getLeaveListFromJSONObject(String array) {
		// Same rules as getListFromArray, so a missing or non-array value yields an empty list.
		return getListFromArray(array);
	}

	/**
	 * Parameters of /users/batch.json: one users[i][...] group for each user.
	 */
	public static Map<String, Object> toBatchParams(List<User> users) {
		// users must not be null since size() is called on it; an empty list gives an empty map.
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < users.size(); i++) {
			User user = users.get(i);
			// Each user adds four keys under its index; two users give eight entries, from
			// users[0][name] to users[1][role_cashier]. Values are put as is, so nulls enter the
			// map.
			map.put(String.format("users[%d][name]", i), user.getName());
			map.put(String.format("users[%d][mobile]", i), user.getMobile());
			map.put(String.format("users[%d][role_manager]", i), user.isRoleManager());
			map.put(String.format("users[%d][role_cashier]", i), user.isRoleCashier());
		}
		return map;
	}
}
