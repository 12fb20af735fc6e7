/*
 * Holds one customer both as a row of the local customer table and as the body of server replies
 * and requests. Reading goes through getFromJson, getListFromJson and their variants, which check
 * for a blank string, take the head from getHead and pass the body to getFromJSONObject; that maps
 * keys to fields, some under other names, and ends with afterRead for defaults and nested parts.
 * getCardFromJson merges card keys into an existing customer, while getCodeFromJson and
 * getStringListFromJson read back new codes. Writing goes through toJSONObject, shared by
 * toParams, toListParams and toMoreListParams.
 */
package com.ralbevex.cynevio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName="customer")
public class Customer extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String avatar;
	@DatabaseField
	private Date birthday;
	/**
	 * code is the primary key of the table, so two customers with the same code share one row.
	 */
	@DatabaseField(id=true)
	private String code;
	@DatabaseField
	private String companyCode;
	@DatabaseField
	private String customerName;
	@DatabaseField
	private String customerType;
	@DatabaseField
	private boolean demonstration;
	@DatabaseField
	private Integer gender;
	@DatabaseField
	private Date lastOrderDate;
	@DatabaseField
	private Date lastTradeDate;
	@DatabaseField
	private Date lastVisitDate;
	@DatabaseField
	private Integer level;
	@DatabaseField
	private String mobile;
	@DatabaseField
	private String ownerName;
	@DatabaseField
	private String shopCode;
	@DatabaseField
	private String shopName;
	@DatabaseField
	private String status;
	/**
	 * Not stored locally; it travels only in replies and request bodies, and toParams drops it for
	 * a create.
	 */
	private Integer id;
	private String createBy;
	private Integer userId;
	private String ownerCode;
	private Integer ownerId;
	private Integer bloodType;
	private Integer orderCount;
	private Integer traderCount;
	private Integer visitsCount;
	private BigDecimal weight;
	private Integer height;
	private String phone;
	private String pinYin;
	private String channelCode;
	private String channelName;
	private String remark;
	private String weChat;
	private Date arriveDay;
	private Integer birthdayType;
	private String eventBookingCode;
	private String belongToPartyCode;
	private Integer isVip;
	/**
	 * Text rather than a Date: afterRead fills it with a formatted date when the reply holds a
	 * number, or with the raw text otherwise.
	 */
	private String expireDate;
	private String email;
	private String profession;
	private String fileNumber;
	private String sponsor;
	private String fromSource;
	private String clerkCover;
	private String loginAccountCode;
	private String clientCMobile;
	private String qrcode_url;
	private BigDecimal money;
	private BigDecimal oweMoney;
	private BigDecimal score;
	private Integer couponCount;
	private BigDecimal itemDiscount;
	private BigDecimal serviceDiscount;
	private BigDecimal cardDiscount;
	private String projectName;
	private String projectCode;
	private String projectTime;
	private AddressObj addressObj;
	private Menstruation menstruation;
	private List<TagBean> tagBeanList;
	private List<ImageInfo> lstImgInfo;
	/**
	 * check and showHead start false and are neither read from a reply nor written to a request.
	 */
	private boolean check;
	private boolean showHead;
	/**
	 * Starts true for every new instance, including those built by getFromJSONObject, and is not
	 * read from replies.
	 */
	private boolean canBeAdd = true;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public boolean isDemonstration() {
		return demonstration;
	}

	public void setDemonstration(boolean demonstration) {
		this.demonstration = demonstration;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Date getLastOrderDate() {
		return lastOrderDate;
	}

	public void setLastOrderDate(Date lastOrderDate) {
		this.lastOrderDate = lastOrderDate;
	}

	public Date getLastTradeDate() {
		return lastTradeDate;
	}

	public void setLastTradeDate(Date lastTradeDate) {
		this.lastTradeDate = lastTradeDate;
	}

	public Date getLastVisitDate() {
		return lastVisitDate;
	}

	public void setLastVisitDate(Date lastVisitDate) {
		this.lastVisitDate = lastVisitDate;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getShopCode() {
		return shopCode;
	}

	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getOwnerCode() {
		return ownerCode;
	}

	public void setOwnerCode(String ownerCode) {
		this.ownerCode = ownerCode;
	}

	public Integer getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	public Integer getBloodType() {
		return bloodType;
	}

	public void setBloodType(Integer bloodType) {
		this.bloodType = bloodType;
	}

	public Integer getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(Integer orderCount) {
		this.orderCount = orderCount;
	}

	public Integer getTraderCount() {
		return traderCount;
	}

	public void setTraderCount(Integer traderCount) {
		this.traderCount = traderCount;
	}

	public Integer getVisitsCount() {
		return visitsCount;
	}

	public void setVisitsCount(Integer visitsCount) {
		this.visitsCount = visitsCount;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getWeChat() {
		return weChat;
	}

	public void setWeChat(String weChat) {
		this.weChat = weChat;
	}

	public Date getArriveDay() {
		return arriveDay;
	}

	public void setArriveDay(Date arriveDay) {
		this.arriveDay = arriveDay;
	}

	public Integer getBirthdayType() {
		return birthdayType;
	}

	public void setBirthdayType(Integer birthdayType) {
		this.birthdayType = birthdayType;
	}

	public String getEventBookingCode() {
		return eventBookingCode;
	}

	public void setEventBookingCode(String eventBookingCode) {
		this.eventBookingCode = eventBookingCode;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public Integer getIsVip() {
		return isVip;
	}

	public void setIsVip(Integer isVip) {
		this.isVip = isVip;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber(String fileNumber) {
		this.fileNumber = fileNumber;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getFromSource() {
		return fromSource;
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	public String getClerkCover() {
		return clerkCover;
	}

	public void setClerkCover(String clerkCover) {
		this.clerkCover = clerkCover;
	}

	public String getLoginAccountCode() {
		return loginAccountCode;
	}

	public void setLoginAccountCode(String loginAccountCode) {
		this.loginAccountCode = loginAccountCode;
	}

	public String getClientCMobile() {
		return clientCMobile;
	}

	public void setClientCMobile(String clientCMobile) {
		this.clientCMobile = clientCMobile;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public BigDecimal getOweMoney() {
		return oweMoney;
	}

	public void setOweMoney(BigDecimal oweMoney) {
		this.oweMoney = oweMoney;
	}

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public Integer getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(Integer couponCount) {
		this.couponCount = couponCount;
	}

	public BigDecimal getItemDiscount() {
		return itemDiscount;
	}

	public void setItemDiscount(BigDecimal itemDiscount) {
		this.itemDiscount = itemDiscount;
	}

	public BigDecimal getServiceDiscount() {
		return serviceDiscount;
	}

	public void setServiceDiscount(BigDecimal serviceDiscount) {
		this.serviceDiscount = serviceDiscount;
	}

	public BigDecimal getCardDiscount() {
		return cardDiscount;
	}

	public void setCardDiscount(BigDecimal cardDiscount) {
		this.cardDiscount = cardDiscount;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public String getProjectTime() {
		return projectTime;
	}

	public void setProjectTime(String projectTime) {
		this.projectTime = projectTime;
	}

	public AddressObj getAddressObj() {
		return addressObj;
	}

	public void setAddressObj(AddressObj addressObj) {
		this.addressObj = addressObj;
	}

	public Menstruation getMenstruation() {
		return menstruation;
	}

	public void setMenstruation(Menstruation menstruation) {
		this.menstruation = menstruation;
	}

	public List<TagBean> getTagBeanList() {
		return tagBeanList;
	}

	public void setTagBeanList(List<TagBean> tagBeanList) {
		this.tagBeanList = tagBeanList;
	}

	public List<ImageInfo> getLstImgInfo() {
		return lstImgInfo;
	}

	public void setLstImgInfo(List<ImageInfo> lstImgInfo) {
		this.lstImgInfo = lstImgInfo;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isShowHead() {
		return showHead;
	}

	public void setShowHead(boolean showHead) {
		this.showHead = showHead;
	}

	public boolean isCanBeAdd() {
		return canBeAdd;
	}

	public void setCanBeAdd(boolean canBeAdd) {
		this.canBeAdd = canBeAdd;
	}

	/**
	 * Returns null for null input. Several fields come from keys with other names: level from
	 * customerTag, ownerCode from clerkCode, userId from user_id, orderCount from ordersCount,
	 * traderCount from tradesCount and remark from description.
	 */
	static Customer getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Customer item = new Customer();
		item.setAvatar(ReplyParser.str(o, "avatar"));
		item.setBirthday(ReplyParser.date(o, "birthday"));
		item.setCode(ReplyParser.str(o, "code"));
		item.setCompanyCode(ReplyParser.str(o, "companyCode"));
		item.setCustomerName(ReplyParser.str(o, "customerName"));
		item.setCustomerType(ReplyParser.str(o, "customerType"));
		// demonstration is set only when the key exists, so a missing key leaves the primitive
		// false.
		if (ReplyParser.has(o, "demonstration")) {
			item.setDemonstration(ReplyParser.boolValue(o, "demonstration"));
		}
		// gender, level and isVip read 0 when absent, as FilterCustomer reads them: callers compare them unboxed
		item.setGender(Strings.getInt(o, "gender"));
		// All five dates go through ReplyParser.date, but toJSONObject sends back only birthday
		// and arriveDay; the three last dates are read-only here.
		item.setLastOrderDate(ReplyParser.date(o, "lastOrderDate"));
		item.setLastTradeDate(ReplyParser.date(o, "lastTradeDate"));
		item.setLastVisitDate(ReplyParser.date(o, "lastVisitDate"));
		// customerTag is also the key toJSONObject writes level under, so a read followed by a
		// write keeps the same key.
		item.setLevel(Strings.getInt(o, "customerTag"));
		item.setMobile(ReplyParser.str(o, "mobile"));
		item.setOwnerName(ReplyParser.str(o, "ownerName"));
		item.setShopCode(ReplyParser.str(o, "shopCode"));
		item.setShopName(ReplyParser.str(o, "shopName"));
		item.setStatus(ReplyParser.str(o, "status"));
		item.setId(ReplyParser.integer(o, "id"));
		item.setCreateBy(ReplyParser.str(o, "createBy"));
		item.setUserId(ReplyParser.integer(o, "user_id"));
		item.setOwnerCode(ReplyParser.str(o, "clerkCode"));
		item.setOwnerId(ReplyParser.integer(o, "ownerId"));
		item.setBloodType(ReplyParser.integer(o, "bloodType"));
		item.setOrderCount(ReplyParser.integer(o, "ordersCount"));
		item.setTraderCount(ReplyParser.integer(o, "tradesCount"));
		item.setVisitsCount(ReplyParser.integer(o, "visitsCount"));
		// weight and score go through ReplyParser.money, so they arrive as BigDecimal like the
		// money fields.
		item.setWeight(ReplyParser.money(o, "weight"));
		item.setHeight(ReplyParser.integer(o, "height"));
		item.setPhone(ReplyParser.str(o, "phone"));
		item.setPinYin(ReplyParser.str(o, "pinYin"));
		item.setChannelCode(ReplyParser.str(o, "channelCode"));
		item.setChannelName(ReplyParser.str(o, "channelName"));
		item.setRemark(ReplyParser.str(o, "description"));
		item.setWeChat(ReplyParser.str(o, "weChat"));
		item.setArriveDay(ReplyParser.date(o, "arriveDay"));
		item.setBirthdayType(ReplyParser.integer(o, "birthdayType"));
		item.setEventBookingCode(ReplyParser.str(o, "eventBookingCode"));
		item.setBelongToPartyCode(ReplyParser.str(o, "belongToPartyCode"));
		item.setIsVip(Strings.getInt(o, "isVip"));
		item.setEmail(ReplyParser.str(o, "email"));
		item.setProfession(ReplyParser.str(o, "profession"));
		item.setFileNumber(ReplyParser.str(o, "fileNumber"));
		item.setSponsor(ReplyParser.str(o, "sponsor"));
		item.setFromSource(ReplyParser.str(o, "fromSource"));
		item.setClerkCover(ReplyParser.str(o, "clerkCover"));
		item.setLoginAccountCode(ReplyParser.str(o, "loginAccountCode"));
		item.setClientCMobile(ReplyParser.str(o, "clientCMobile"));
		item.setQrcode_url(ReplyParser.str(o, "qrcode_url"));
		// money, oweMoney, score, couponCount and the three discounts are the fields
		// getCardFromJson later copies over when their keys are present.
		item.setMoney(ReplyParser.money(o, "money"));
		item.setOweMoney(ReplyParser.money(o, "oweMoney"));
		item.setScore(ReplyParser.money(o, "score"));
		item.setCouponCount(ReplyParser.integer(o, "couponCount"));
		item.setItemDiscount(ReplyParser.money(o, "itemDiscount"));
		item.setServiceDiscount(ReplyParser.money(o, "serviceDiscount"));
		item.setCardDiscount(ReplyParser.money(o, "cardDiscount"));
		item.setProjectName(ReplyParser.str(o, "projectName"));
		item.setProjectCode(ReplyParser.str(o, "projectCode"));
		item.setProjectTime(ReplyParser.str(o, "projectTime"));
		// Unlike Company there is no flat fallback: the address is read only from a nested
		// addressObj object.
		item.setAddressObj(AddressObj.getFromJSONObject(ReplyParser.obj(o, "addressObj")));
		// afterRead runs after the plain fields because it tests customerType and mobile as
		// already set.
		afterRead(item, o);
		return item;
	}

	/**
	 * A null array gives null, which getListFromJson turns into an empty list; entries for which
	 * ReplyParser.at yields null are skipped.
	 */
	static List<Customer> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Customer> list = new ArrayList<Customer>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Customer getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// A body without an object still yields an empty Customer carrying the head, so a
		// non-blank string never produces null.
		Customer item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new Customer();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Customer> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<Customer> model = new BaseListModel<Customer>();
		model.setHead(getHead(json));
		List<Customer> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		// An empty list replaces a null result so callers can iterate at once.
		model.setLists(list == null ? new ArrayList<Customer>() : list);
		return model;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Customer getFromJson1(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// Runs exactly the steps of getFromJson, so a change to one does not carry over to the
		// other.
		Customer item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new Customer();
		}
		item.setHead(getHead(json));
		return item;
	}

	/** 解析报文：head 与 body（或 data）中的对象。 */
	public static Customer getFromJson111(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// Another copy of the getFromJson steps; all three must be changed together for the
		// parsing to stay the same.
		Customer item = getFromJSONObject(ReplyParser.object(ReplyParser.payload(json)));
		if (item == null) {
			item = new Customer();
		}
		item.setHead(getHead(json));
		return item;
	}

private static void afterRead(Customer item, JSONObject o) {
	// When the parsed type is null it becomes NORMAL, so code reading the type after parsing does
	// not meet null.
	if (item.getCustomerType() == null) {
		item.setCustomerType("NORMAL");
	}
	// A numeric expireDate is formatted with Strings.longToDate; when ReplyParser.lng yields null
	// the raw text is kept, so the field can hold either form.
	if (ReplyParser.has(o, "expireDate")) {
		Long expire = ReplyParser.lng(o, "expireDate");
		item.setExpireDate(expire != null ? Strings.longToDate(expire, true) : ReplyParser.str(o, "expireDate"));
	}
	if (ReplyParser.has(o, "tags")) {
		// optString gives the text of the value, which TagBean then parses into the tag list.
		item.setTagBeanList(TagBean.getListFromJSONObject(o.optString("tags")));
	}
	// An empty object "{}" is skipped, leaving menstruation null.
	if (ReplyParser.has(o, "menstruation") && !"{}".equals(o.optString("menstruation"))) {
		item.setMenstruation(Menstruation.getFromJsonObject(o.optString("menstruation")));
	}
	if (ReplyParser.has(o, "attachments")) {
		// optJSONArray hands ImageInfo the attachments array, or null when the value is not an
		// array.
		item.setLstImgInfo(ImageInfo.getListFromJsonArray(o.optJSONArray("attachments")));
	}
	// customerMobile is only a fallback: it fills mobile when the mobile key gave null and never
	// overrides a parsed mobile.
	if (item.getMobile() == null && ReplyParser.has(o, "customerMobile")) {
		item.setMobile(o.optString("customerMobile"));
	}
	// errMsg is taken from the same object, so an error message inside the body reaches the caller
	// through the customer.
	item.setErrMsg(ReplyParser.str(o, "errMsg"));
}

/** 会员卡信息（余额、欠款、积分、券数、绑定账户等）并入已有顾客。 */
public static Customer getCardFromJson(Customer old, String json) {
	if (Strings.isNull(json)) {
		return null;
	}
	// Mutates and returns old when it is given, so the caller's instance changes in place; a blank
	// json returns null and leaves old untouched.
	Customer item = old != null ? old : new Customer();
	JSONObject o = ReplyParser.object(ReplyParser.payload(json));
	if (o != null) {
		// The whole body is parsed once and only fields whose keys are present are copied, so a
		// reply {"money": 10} updates money and keeps the old score, coupon count and discounts.
		Customer card = getFromJSONObject(o);
		if (ReplyParser.has(o, "money")) item.setMoney(card.getMoney());
		if (ReplyParser.has(o, "oweMoney")) item.setOweMoney(card.getOweMoney());
		if (ReplyParser.has(o, "score")) item.setScore(card.getScore());
		if (ReplyParser.has(o, "couponCount")) item.setCouponCount(card.getCouponCount());
		if (ReplyParser.has(o, "loginAccountCode")) item.setLoginAccountCode(card.getLoginAccountCode());
		if (ReplyParser.has(o, "clientCMobile")) item.setClientCMobile(card.getClientCMobile());
		if (ReplyParser.has(o, "belongToPartyCode")) item.setBelongToPartyCode(card.getBelongToPartyCode());
		if (ReplyParser.has(o, "expireDate")) item.setExpireDate(card.getExpireDate());
		if (ReplyParser.has(o, "clerkCover")) item.setClerkCover(card.getClerkCover());
		if (ReplyParser.has(o, "fromSource")) item.setFromSource(card.getFromSource());
		if (ReplyParser.has(o, "isVip")) item.setIsVip(card.getIsVip());
		if (ReplyParser.has(o, "itemDiscount")) item.setItemDiscount(card.getItemDiscount());
		if (ReplyParser.has(o, "serviceDiscount")) item.setServiceDiscount(card.getServiceDiscount());
		if (ReplyParser.has(o, "cardDiscount")) item.setCardDiscount(card.getCardDiscount());
	}
	// The head is set even when the body has no object, so old then comes back with only a new
	// head.
	item.setHead(getHead(json));
	return item;
}

/** 新增顾客的结果：body 为新顾客的 code（文本或带 code 的对象）。 */
public static Customer getCodeFromJson(String json) {
	if (Strings.isNull(json)) {
		return null;
	}
	Customer item = new Customer();
	// A body that parses to an object supplies code and errMsg; otherwise, unless
	// BaseModel.isEmptyBody rejects it, the body text itself becomes the code, so a plain-text
	// body abc gives code abc.
	String payload = ReplyParser.payload(json);
	JSONObject o = ReplyParser.object(payload);
	if (o != null) {
		item.setCode(ReplyParser.str(o, "code"));
		item.setErrMsg(ReplyParser.str(o, "errMsg"));
	} else if (!BaseModel.isEmptyBody(payload)) {
		item.setCode(payload);
	}
	// The head is set in every case, so when the body gives no code the item still carries the
	// head with a null code.
	item.setHead(getHead(json));
	return item;
}

/** 批量新增顾客的结果：body 为新顾客 code 的数组。 */
public static BaseListModel<String> getStringListFromJson(String json) {
	if (Strings.isNull(json)) {
		return null;
	}
	BaseListModel<String> model = new BaseListModel<String>();
	model.setHead(getHead(json));
	List<String> codes = new ArrayList<String>();
	JSONArray array = ReplyParser.array(ReplyParser.payload(json));
	if (array != null) {
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			// Each entry may be a code object or plain text: ["A", {"code": "B"}] gives the list
			// A, B; optString turns a non-text entry into its text form.
			codes.add(o != null ? ReplyParser.str(o, "code") : array.optString(i));
		}
	}
	// A missing array leaves an empty list rather than null.
	model.setLists(codes);
	return model;
}

/** 顾客资料的 JSON 对象（新增/修改时提交）。 */
private JSONObject toJSONObject() {
	// org.json removes a key whose value is put as null, so unset fields are absent from the body
	// rather than sent as null.
	JSONObject o = new JSONObject();
	try {
		o.put("id", id);
		o.put("code", code);
		o.put("companyCode", companyCode);
		o.put("shopCode", shopCode);
		// ownerCode goes out under clerkCode, level under customerTag and remark under
		// description, matching the keys getFromJSONObject reads.
		o.put("clerkCode", ownerCode);
		o.put("customerName", customerName);
		o.put("customerType", customerType);
		o.put("mobile", mobile);
		o.put("phone", phone);
		o.put("avatar", avatar);
		o.put("gender", gender);
		o.put("customerTag", level);
		// Dates are sent as text from Strings.textDate; a null date is checked first, so its key
		// is left out.
		o.put("birthday", birthday == null ? null : Strings.textDate(birthday));
		o.put("birthdayType", birthdayType);
		o.put("bloodType", bloodType);
		o.put("height", height);
		o.put("weight", weight);
		o.put("weChat", weChat);
		o.put("email", email);
		o.put("profession", profession);
		o.put("channelCode", channelCode);
		o.put("channelName", channelName);
		o.put("fileNumber", fileNumber);
		o.put("sponsor", sponsor);
		o.put("arriveDay", arriveDay == null ? null : Strings.textDate(arriveDay));
		o.put("description", remark);
		o.put("status", status);
		o.put("eventBookingCode", eventBookingCode);
		// Only province, city and address are written from addressObj; its area and coordinates
		// are not part of this body.
		if (addressObj != null) {
			o.put("provinceCode", addressObj.getProvinceCode());
			o.put("provinceName", addressObj.getProvinceName());
			o.put("cityCode", addressObj.getCityCode());
			o.put("cityName", addressObj.getCityName());
			o.put("address", addressObj.getAddress());
		}
		if (tagBeanList != null) {
			// The list is serialized with JsonUtil and parsed back into a JSONArray so tags nest
			// as an array rather than a quoted string; menstruation below nests as an object the
			// same way.
			o.put("tags", new JSONArray(JsonUtil.toJson(tagBeanList)));
		}
		if (menstruation != null) {
			o.put("menstruation", new JSONObject(JsonUtil.toJson(menstruation)));
		}
	} catch (JSONException e) {
		// A failed put keeps the keys written before it, and the partly filled object is still
		// returned.
		e.printStackTrace();
	}
	return o;
}

/** 单个顾客的提交内容。 */
public String toParams(boolean isCreate) {
	JSONObject o = toJSONObject();
	// On create the id key is removed, so a customer with id 7 sends everything but id; on update
	// the id stays.
	if (isCreate) {
		o.remove("id");
	}
	return o.toString();
}

/** 新增顾客：提交顾客数组，放在 body 的 customers 里（请求的 body 是一个对象）。 */
public String toListParams(List<Customer> customers) {
	// Uses only the given list, not this instance's fields, so any Customer can build the request.
	JSONObject o = new JSONObject();
	try {
		o.put("customers", toJSONArray(customers));
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return o.toString();
}

private static JSONArray toJSONArray(List<Customer> customers) {
	// A null list gives an empty array; each entry is the full toJSONObject, id included when set.
	JSONArray array = new JSONArray();
	if (customers != null) {
		for (Customer c : customers) {
			array.put(c.toJSONObject());
		}
	}
	return array;
}

/** 批量导入顾客：顾客数组与介绍人（或来源）顾客 code。 */
public String toMoreListParams(List<Customer> customers, String customerCode) {
	JSONObject o = new JSONObject();
	try {
		// A null customerCode is dropped by put, so the body then carries only customers.
		o.put("customerCode", customerCode);
		o.put("customers", toJSONArray(customers));
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return o.toString();
}

}
