/*
 * Holds the account profile of a signed-in user and converts it to and from org.json objects.
 * getFromJSONObject reads each field by key through the Strings helpers and derives userType from
 * accountType. For userType 4 it also parses the companies and shops arrays into lists.
 * getInitJson feeds it a plain JSON string, and getFromJson feeds it the body that getHead and
 * getBody split from a response. getFromModel goes the other way, writing a subset of fields and
 * taking the companies, shops and shopFuncs text from the stored string fields rather than the
 * parsed lists.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String NOTMAL_STATU = "NORMAL";
	public static final String FREE_STATU = "FREE";
	private Integer id;
	private String name;
	private String token;
	/**
	 * Account type after normalisation: getFromJSONObject sets 4 when accountType is 5, 6 or 7 and
	 * otherwise copies accountType, and only the value 4 triggers company and shop parsing.
	 */
	private Integer userType;
    /**
     * The accountType value exactly as received; getFromModel does not write this field, it writes
     * userType under the accountType key instead.
     */
    private Integer accountsType;
	private String Avatar;
	private Integer companyId;
	private Integer shopId;
	private String mobile;
	private Boolean marketingService;
	private Boolean payed;
	private String dream;
	private String speciality;
	private String shopName;
	private String weChat;
	private String qq;
	private String address;
	private String code;
	private String shopCode;
	private String clerkCode;
	private String companyCode;
	private String companyName;
	private boolean isExperience;
	/**
	 * Backs getAvatar and setAvatar, and is read from and written as the clerkAvatar key.
	 */
	private String avatar;
	/**
	 * Raw companies array text, kept beside the parsed companies list so getFromModel can put it
	 * back under the companies key; it is filled only for userType 4.
	 */
	private String companyJson;
	/**
	 * Raw shops array text, kept for getFromModel the same way as companyJson and filled only for
	 * userType 4.
	 */
	private String shopJson;
	/**
	 * Number of entries in the shops array, set only for userType 4; for example, a shops value
	 * holding two objects gives 2.
	 */
	private Integer shopCount;
	private List<Company> companies;
	private String roleNames;
	private Integer totalCount;
	private Integer leftCount;
	private List<CustomerRole> customerRoles;
	public Integer getAccountsType(){
		return accountsType;
	}
	public void setAccountsType(Integer accountsType){
		 this.accountsType=accountsType;
	}

	public List<Company> getCompanies() {
		return companies;
	}

	public void setCompanies(List<Company> companies) {
		this.companies = companies;
	}

	public String getRoleNames() {
		return roleNames;
	}

	public void setRoleNames(String roleNames) {
		this.roleNames = roleNames;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public Integer getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(Integer leftCount) {
		this.leftCount = leftCount;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isExperience() {
		return isExperience;
	}

	public void setExperience(boolean isExperience) {
		this.isExperience = isExperience;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	private Integer releaseLevel;
	public Integer getReleaseLevel() {
		return releaseLevel;
	}

	public void setReleaseLevel(Integer releaseLevel) {
		this.releaseLevel = releaseLevel;
	}

	private Boolean roleBeautician;
	private Boolean roleCashier;
	private Boolean roleManager;

	public Boolean isRoleBeautician() {
		return roleBeautician;
	}

	public void setRoleBeautician(Boolean roleBeautician) {
		this.roleBeautician = roleBeautician;
	}

	public Boolean isRoleCashier() {
		return roleCashier;
	}

	public void setRoleCashier(Boolean roleCashier) {
		this.roleCashier = roleCashier;
	}

	public Boolean isRoleManager() {
		return roleManager;
	}

	public void setRoleManager(Boolean roleManager) {
		this.roleManager = roleManager;
	}

	private String seniority;
	private String jobTitle;
	public String getSeniority() {
		return seniority;
	}

	public void setSeniority(String seniority) {
		this.seniority = seniority;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDream() {
		return dream;
	}

	public void setDream(String dream) {
		this.dream = dream;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public Boolean getPayed() {
		return payed;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public Integer getShopId() {
		return shopId;
	}

	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}

	public Boolean getMarketingService() {
		return marketingService;
	}

	public void setMarketingService(Boolean marketingService) {
		this.marketingService = marketingService;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean isPayed() {
		return payed;
	}

	public void setPayed(Boolean payed) {
		this.payed = payed;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Returns null for a null user. Keys are renamed on the way out: name becomes clerkName, dream
	 * becomes dreams, avatar becomes clerkAvatar and userType becomes accountType. Fields with no
	 * line here, such as shopName, releaseLevel, clerkStatus, dutyStatus and securedAuth, are not
	 * in the result.
	 */
	public static JSONObject getFromModel(UserDetail user) {
		if (user == null)
			return null;
		JSONObject object = new JSONObject();
		try {
			object.put("id", user.getId());
			object.put("code", user.getCode());
			object.put("clerkCode", user.getClerkCode());
			object.put("clerkId", user.getClerkId());
			object.put("clerkName", user.getName());
			object.put("token", user.getToken());
			object.put("mobile", user.getMobile());
			object.put("accountType", user.getUserType());
			object.put("shopCode", user.getShopCode());
			object.put("companyCode", user.getCompanyCode());
			object.put("dreams", user.getDream());
			object.put("address", user.getAddress());
			object.put("companyName", user.getCompanyName());
			object.put("clerkAvatar", user.getAvatar());
			object.put("totalCount", user.getTotalCount());
			object.put("leftCount", user.getLeftCount());
			object.put("roleNames", user.getRoleNames());
			// These three are written as strings, not arrays; getFromJSONObject rebuilds arrays
			// from that text with new JSONArray when it reads them back.
			object.put("companies", user.getCompanyJson());
			object.put("shops", user.getShopJson());
			object.put("shopFuncs", user.getShopFuncsJson());
			object.put("wheelOrder", user.getWheelOrder());
			object.put("serviceType", user.getServiceType());
			object.put("versionType", user.getVersionType());
			object.put("needBindDevice", user.isNeedBindDevice());
			object.put("isInventoryKeeper", user.isInventoryKeeper());
			object.put("isCompanykeeper", user.isCompanykeeper);
			object.put("jckSwitch", user.jckSwitch);
			object.put("progressIsOpen", user.isProgressIsOpen());
			object.put("password", user.getPassword());
			object.put("scoreSwitch", user.scoreSwitch);
			object.put("scoreSetting", user.scoreSetting);
			object.put("deviceSetting", user.deviceSetting);
		} catch (Exception e) {
			Logger.i("", e.getMessage());
			return null;
		}
		return object;
	}

	/**
	 * Builds a UserDetail from one object whose keys match those getFromModel writes, plus extra
	 * keys such as clerkStatus, shopName, releaseLevel, companyOptionsList, dutyStatus,
	 * securedAuth and errMsg. Any exception during the reads or nested parsing, for example a
	 * companies value that is not a JSON array, is logged and null is returned, so callers do not
	 * get a half-filled user.
	 */
	public static UserDetail getFromJSONObject(JSONObject jo) {
		try {
			UserDetail user = new UserDetail();
			user.setNeedBindDevice(Strings.getBool(jo, "needBindDevice"));
			user.setInventoryKeeper(Strings.getBool(jo, "isInventoryKeeper"));
			user.setCompanykeeper(Strings.getBool(jo, "isCompanykeeper"));
			user.setId(Strings.getInt(jo, "id"));
			user.setCode(Strings.getString(jo, "code"));
			user.setCompanyCode(Strings.getString(jo, "companyCode"));
			user.setShopCode(Strings.getString(jo, "shopCode"));
			user.setClerkCode(Strings.getString(jo, "clerkCode"));
			user.setClerkId(Strings.getInt(jo, "clerkId"));
			user.setToken(Strings.getString(jo, "token"));
			user.setMobile(Strings.getString(jo, "mobile"));
			user.setAccountsType(Strings.getInt(jo, "accountType"));
			// Example: accountType 6 gives accountsType 6 and userType 4, while accountType 3
			// gives userType 3. A user written by getFromModel and read back therefore has
			// accountsType 4, since getFromModel stores userType under accountType.
			if(user.getAccountsType()==5||user.getAccountsType()==6||user.getAccountsType()==7){
				user.setUserType(4);
			}else{
				user.setUserType(Strings.getInt(jo, "accountType"));
			}
			user.setDream(Strings.getString(jo, "dreams"));
			user.setAddress(Strings.getString(jo, "address"));
			user.setCompanyName(Strings.getString(jo, "companyName"));
			user.setTotalCount(Strings.getInt(jo, "totalCount"));
			user.setLeftCount(Strings.getInt(jo, "leftCount"));
			user.setRoleNames(Strings.getString(jo, "roleNames"));
			user.setAvatar(Strings.getString(jo, "clerkAvatar"));
			user.setName(Strings.getString(jo, "clerkName"));
			user.setWheelOrder(Strings.getBool(jo, "wheelOrder"));
			user.setClerkStatus(Strings.getString(jo, "clerkStatus"));
			user.setShopName(Strings.getString(jo,"shopName"));
			user.setReleaseLevel(Strings.getInt(jo, "releaseLevel"));
			user.setServiceType(Strings.getInt(jo, "serviceType"));
			user.setVersionType(Strings.getString(jo, "versionType"));
			user.setJckSwitch(Strings.getBool(jo, "jckSwitch"));
			user.setPassword(Strings.getString(jo,"password"));
			user.setScoreSwitch(Strings.getBool(jo, "scoreSwitch"));
			user.setScoreSetting(Strings.getBool(jo,"scoreSetting"));
			user.setDeviceSetting(Strings.getBool(jo,"deviceSetting"));
			// Companies and shops are parsed only for userType 4; for any other type, companies,
			// shops, companyJson, shopJson and shopCount keep their unset values.
			if (user.getUserType() == 4) {
				List<Company> companies = new ArrayList<Company>();
				List<Shop> shops = new ArrayList<Shop>();
				user.setCompanyJson(Strings.getString(jo, "companies"));
				JSONArray jas = new JSONArray(Strings.getString(jo, "companies"));
				for (int i = 0; i < jas.length(); i++) {
					// The cast needs every array element to be an object; any other element
					// throws, and the catch below discards the user.
					JSONObject o = (JSONObject) jas.get(i);
					companies.add(Company.getFromJSONObject(o));
				}
				user.setCompanies(companies);
				user.setShopJson(Strings.getString(jo, "shops"));
				JSONArray ja = new JSONArray(Strings.getString(jo, "shops"));
				for (int i = 0; i < ja.length(); i++) {
					JSONObject o = (JSONObject) ja.get(i);
					shops.add(Shop.getFromJSONObject(o));
				}
				user.setShops(shops);
				user.setShopCount(ja.length());
			}
			// shopFuncs is parsed for every user type, but only when the key exists and its text
			// is not null; the raw text is kept in shopFuncsJson so getFromModel can write it
			// back.
			if(jo.has("shopFuncs")){
				if(Strings.getString(jo, "shopFuncs")!=null) {
					user.setShopFuncsJson(Strings.getString(jo, "shopFuncs"));
					JSONArray ja = new JSONArray(Strings.getString(jo, "shopFuncs"));
					List<PermissionEntity> shopFuncs = new ArrayList<PermissionEntity>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject o = (JSONObject) ja.get(i);
						shopFuncs.add(PermissionEntity.getFromJSONObject(o));
					}
					user.setShopFuncs(shopFuncs);
				}
			}
			// companyOptionsList is passed as text to CustomerRole.getListFromJSONObject, under
			// the same presence and null checks as shopFuncs.
			if(jo.has("companyOptionsList")){
				if(Strings.getString(jo,"companyOptionsList")!=null) {
					user.setCustomerRoles(CustomerRole.getListFromJSONObject(Strings.getString(jo,"companyOptionsList")));
				}
			}
			user.setDutyStatus(Strings.getString(jo, "dutyStatus"));
			user.setWheelOrder(Strings.getBool(jo, "wheelOrder"));
			user.setSecuredAuth(Strings.getInt(jo,"securedAuth"));
			user.setErrMsg(Strings.getString(jo, "errMsg"));
			user.setProgressIsOpen(Strings.getBool(jo,"progressIsOpen"));
			return user;
		} catch (Exception e) {
			Logger.e("", e.getMessage());
		}
		return null;
	}

	/**
	 * Parses a whole JSON object string. Only a JSONException from that parse is caught here;
	 * failures inside getFromJSONObject already come back as null.
	 */
	public static UserDetail getInitJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			return UserDetail.getFromJSONObject(jo);
		} catch (JSONException e) {
			return null;
		}

	}

	/**
	 * Handles a response envelope: getHead and getBody split the text, the body is parsed as the
	 * user object and the head is attached to the result. Returns null for input that
	 * Strings.isNull rejects, an empty body, a body that is not a JSON object, or a failed
	 * getFromJSONObject.
	 */
	public static UserDetail getFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = UserDetail.getHead(json);
			String body = UserDetail.getBody(json);
			UserDetail user = new UserDetail();
			try {
				if (Strings.isNull(body)) {
					return null;
				}
				JSONObject jo = new JSONObject(body);
				user = UserDetail.getFromJSONObject(jo);
				// The head is attached only when both are present, so a failed user parse still
				// returns null rather than an object carrying only the head.
				if (head != null && user != null) {
					user.head = head;
				}
			} catch (JSONException e) {
				return null;
			}
			return user;
		} else {
			return null;
		}
	}

	public String getShopFuncsJson() {
		return shopFuncsJson;
	}

	public void setShopFuncsJson(String shopFuncsJson) {
		this.shopFuncsJson = shopFuncsJson;
	}

	/**
	 * Parsed form of shopFuncsJson. getFromModel writes only the text, so both must be changed
	 * together when they are set outside getFromJSONObject.
	 */
	private List<PermissionEntity> shopFuncs;

	public List<PermissionEntity> getShopFuncs() {
		return shopFuncs;
	}

	public void setShopFuncs(List<PermissionEntity> shopFuncs) {
		this.shopFuncs = shopFuncs;
	}

	private String shopFuncsJson;

	private Integer clerkId;
	private String clerkStatus;
	private Integer shopNums;
	private List<Shop> shops;

	public String getClerkStatus() {
		return clerkStatus;
	}

	public void setClerkStatus(String clerkStatus) {
		this.clerkStatus = clerkStatus;
	}

	public Integer getShopNums() {
		return shopNums;
	}

	public void setShopNums(Integer shopNums) {
		this.shopNums = shopNums;
	}

	public List<Shop> getShops() {
		return shops;
	}

	public void setShops(List<Shop> shops) {
		this.shops = shops;
	}

	public Integer getClerkId() {
		return clerkId;
	}

	public void setClerkId(Integer clerkId) {
		this.clerkId = clerkId;
	}

	public String getShopJson() {
		return shopJson;
	}

	public void setShopJson(String shopJson) {
		this.shopJson = shopJson;
	}

	public String getCompanyJson() {
		return companyJson;
	}

	public void setCompanyJson(String companyJson) {
		this.companyJson = companyJson;
	}

	public Integer getShopCount() {
		return shopCount;
	}

	public void setShopCount(Integer shopCount) {
		this.shopCount = shopCount;
	}

	private String dutyStatus;

	public String getDutyStatus() {
		return dutyStatus;
	}

	public void setDutyStatus(String dutyStatus) {
		this.dutyStatus = dutyStatus;
	}

	private int serviceType;
	private String versionType;
	private boolean needBindDevice;

	public boolean isNeedBindDevice() {
		return needBindDevice;
	}

	public void setNeedBindDevice(boolean needBindDevice) {
		this.needBindDevice = needBindDevice;
	}

	public List<CustomerRole> getCustomerRoles() {
		return customerRoles;
	}

	public void setCustomerRoles(List<CustomerRole> customerRoles) {
		this.customerRoles = customerRoles;
	}

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	private boolean wheelOrder;

	public void setWheelOrder(boolean wheelOrder) {
		this.wheelOrder = wheelOrder;
	}

	public boolean getWheelOrder() {
		return this.wheelOrder;
	}

	public boolean isInventoryKeeper() {
		return isInventoryKeeper;
	}

	public void setInventoryKeeper(boolean inventoryKeeper) {
		isInventoryKeeper = inventoryKeeper;
	}

	private boolean isInventoryKeeper;

	public boolean isCompanykeeper() {
		return isCompanykeeper;
	}

	public void setCompanykeeper(boolean companykeeper) {
		isCompanykeeper = companykeeper;
	}

	private boolean isCompanykeeper;

	public boolean isJckSwitch() {
		return jckSwitch;
	}

	public void setJckSwitch(boolean jckSwitch) {
		this.jckSwitch = jckSwitch;
	}

	private boolean jckSwitch;

	public Integer getSecuredAuth() {
		return securedAuth;
	}

	public void setSecuredAuth(Integer securedAuth) {
		this.securedAuth = securedAuth;
	}

	/**
	 * Read from the securedAuth key by getFromJSONObject but not written by getFromModel.
	 */
	private Integer securedAuth;

	public boolean isProgressIsOpen() {
		return progressIsOpen;
	}

	public void setProgressIsOpen(boolean progressIsOpen) {
		this.progressIsOpen = progressIsOpen;
	}

	private boolean progressIsOpen;

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isScoreSwitch() {
		return scoreSwitch;
	}

	public void setScoreSwitch(boolean scoreSwitch) {
		this.scoreSwitch = scoreSwitch;
	}

	private boolean scoreSwitch;

	public boolean isScoreSetting() {
		return scoreSetting;
	}

	public void setScoreSetting(boolean scoreSetting) {
		this.scoreSetting = scoreSetting;
	}

	public boolean isDeviceSetting() {
		return deviceSetting;
	}

	public void setDeviceSetting(boolean deviceSetting) {
		this.deviceSetting = deviceSetting;
	}

	/**
	 * Like scoreSwitch, these two are read by getFromJSONObject and written by getFromModel
	 * straight from the fields rather than through the getters.
	 */
	private boolean scoreSetting;
	private boolean deviceSetting;


}
