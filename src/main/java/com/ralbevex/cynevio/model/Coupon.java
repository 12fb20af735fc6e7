/*
 * Models one coupon or card record and moves it between JSON responses and request parameter maps.
 * Incoming data enters through getFromJson for a single object, or through getListFromJson for a
 * response whose body, split off by BaseModel.getHead and getBody, is an array. Both pass each
 * object through the private getFromJSONObject, which reads older snake_case keys and newer
 * camelCase keys into the same fields. Outgoing data leaves in two shapes: a static toParams with
 * bracketed coupon[...] keys, and an instance toParams for add or edit whose optional keys depend
 * on parentType. getNewCoupon builds the starting instance for the add path and takes the owning
 * party code from the current user through getPartyCode.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CardMetaType;
import com.ralbevex.cynevio.util.type.CouponType;
import com.ralbevex.cynevio.util.type.GenderType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable data holder; every field starts null or false until a parser, getNewCoupon or a
 * setter fills it, and no getter computes or checks anything.
 */
public class Coupon extends BaseModel implements Serializable {

	/**
     * 红包
     */
    public final static int COUPON_KIND_RED_PACKET = 0;
    /**
     * 优惠券
     */
    public final static int COUPON_KIND_CASH = 1;
    /**
     * 名品券
     */
    public final static int COUPON_KIND_PRODUCT = 2;

	/**
	 * Serialized instances stay readable only while this value is left unchanged.
	 */
	private static final long serialVersionUID = -6378572372101511339L;

	/**
	 * Read from "id" and sent back only by toParams(false), together with code, to identify the
	 * record being edited.
	 */
	private Integer id;
	
	private String cashierName;
	
	private String note;

	/**
	 * Read from "kind" and sent as coupon[kind] by the static toParams.
	 */
	private Integer kind;

	private Date createdAt;

	private String customerSmallAvatar;  //头像

	private String customerMobile; //顾客手机

	private String couponTypeName; //抵用券名称(自定义)

	private Integer customerId; //顾客id 未激活的为空

	private String customerName; //顾客姓名 未激活抵用券的抵用券为"抵用券"

	private Integer couponTypeId;

	/**
	 * Read from "money" and sent as coupon[money] by the static toParams; the add/edit map sends
	 * amount instead.
	 */
	private BigDecimal money;

	private boolean used;
	
	private Date usedTime;
	
	/**
	 * Filled from the "objExpiredDate" key and returned under that same key by toParams(boolean);
	 * the static toParams does not use it and sends endDate as the expiry.
	 */
	private Date expiredDate;
	
	private Date updatedAt;
	
	/**
	 * Paired with id in edit requests built by toParams(false).
	 */
	private String code;
	private String createBy;
	private String createPartyType;
	private String updateBy;
	private String updatePartyType;
	private String comments;
	private String goodsCode;
	private boolean discountAble;
	private boolean deductAble;
	/**
	 * remainCount and availableCounts are parsed from JSON but placed in neither parameter map.
	 */
	private Integer remainCount;
	private Integer availableCounts;
	//卡券类别，1卡，2券，3课程包，现金券为1，时效券为2
	private Short cardMetaType;
	//卡券所属主体：company，organization，shop
	private String belongToPartyType;
	/**
	 * New coupons get the company code of the logged-in user here, matching belongToPartyType
	 * "COMPANY".
	 */
	private String belongToPartyCode;
	//卡券绑定的课程包编码
	private String courseCardCode;
	//卡券绑定的课程包名称
	private String courseCardName;
	//折扣金额
	private BigDecimal amount;
	//原价
	private BigDecimal price;
	/**
	 * Read from and sent under the same key "times".
	 */
	private Integer times;
	//总量
	private Integer totalCount;
	//卡券名称
	private String objName;
	private String description;
	//卡券有效期开始日期
	private Date startDate;
	//卡券适用范围，2表示女性，1表示男性，3表示全部
	private Short gender;
	//卡券有效期结束日期
	private Date endDate;
	//封面图片
	private String cover;
	//时效券、现金券、折扣券、兑换券、礼品券，系统提供模板样式
	private Integer couponType;
	//时效券：赠送的有效时间天数
	private Integer objDuration;
	//时效券：时效券卡券对应日期
	private Date objAvailableDate;
	//总量的使用限制
	private String limitedType;
	//卡券状态：1待投放，2进行中，3已终止，4已结束
	private String status;
	//是否全部门店适用
	private Boolean isAllShops;
	//卡券使用的门店编码，isAllShops为true时，该值为全部门店编码
	private String shopCodes;
	//卡券创建类型，1现金券等4个主类型，2时效券，3限时优惠，4转发有礼，5充值营销
	private Integer parentType;
	//是否面向所有顾客公开，只针对于限时优惠卡券
	private boolean isPublic;
	//是否同步到端上，true表示在客户端不能看到
	private boolean synClient;
	//向用户发卡快照方案，1：购买多少赠送多少，2：购买多少赠送特定张数，3：购买一定面值赠送一张，4：买多少就赠送面值的百分(以2为例)
	private Integer quotaPolicy;
	//卡券使用说明
	private String usageRule;
	/**
	 * type and objCouponName are only read from JSON; neither toParams sends them.
	 */
	private String type;
	private String objCouponName;

	private Integer usedTimes;  //抵用券使用次数
	private BigDecimal useMoney; //抵用券使用金额
	/**
	 * Stays null unless the JSON holds a "trades" key, so callers must check before iterating.
	 */
	private List<CouponItem> lstCouponItem; // 项目列表
	private String parentName; //父节点名称
	/**
	 * Parsed from "total_money" only; it is not sent back.
	 */
	private BigDecimal totalMoney;
	private String relatedFactoryCouponCode;
	/**
	 * viewModelName and viewModelType are read from JSON and echoed unchanged by
	 * toParams(boolean).
	 */
	private String viewModelName;
	private String viewModelType;

	public String getRelatedFactoryCouponCode() {
		return relatedFactoryCouponCode;
	}

	public void setRelatedFactoryCouponCode(String relatedFactoryCouponCode) {
		this.relatedFactoryCouponCode = relatedFactoryCouponCode;
	}

	public boolean isSynClient() {
		return synClient;
	}

	public void setSynClient(boolean synClient) {
		this.synClient = synClient;
	}

	public String getViewModelName() {
		return viewModelName;
	}

	public void setViewModelName(String viewModelName) {
		this.viewModelName = viewModelName;
	}

	public String getViewModelType() {
		return viewModelType;
	}

	public void setViewModelType(String viewModelType) {
		this.viewModelType = viewModelType;
	}

	public String getObjCouponName() {
		return objCouponName;
	}

	public void setObjCouponName(String objCouponName) {
		this.objCouponName = objCouponName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getUsedTimes() {
		return usedTimes;
	}

	public void setUsedTimes(Integer usedTimes) {
		this.usedTimes = usedTimes;
	}

	public BigDecimal getUseMoney() {
		return useMoney;
	}

	public void setUseMoney(BigDecimal useMoney) {
		this.useMoney = useMoney;
	}

	public String getCourseCardName() {
		return courseCardName;
	}

	public void setCourseCardName(String courseCardName) {
		this.courseCardName = courseCardName;
	}

	public List<CouponItem> getLstCouponItem() {
		return lstCouponItem;
	}

	public void setLstCouponItem(List<CouponItem> lstCouponItem) {
		this.lstCouponItem = lstCouponItem;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BigDecimal getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(BigDecimal totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getCashierName() {
		return cashierName;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getKind() {
		return kind;
	}

	public void setKind(Integer kind) {
		this.kind = kind;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getCustomerSmallAvatar() {
		return customerSmallAvatar;
	}

	public void setCustomerSmallAvatar(String customerSmallAvatar) {
		this.customerSmallAvatar = customerSmallAvatar;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getCouponTypeName() {
		return couponTypeName;
	}

	public void setCouponTypeName(String couponTypeName) {
		this.couponTypeName = couponTypeName;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Integer getCouponTypeId() {
		return couponTypeId;
	}

	public void setCouponTypeId(Integer couponTypeId) {
		this.couponTypeId = couponTypeId;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public Date getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(Date usedTime) {
		this.usedTime = usedTime;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreatePartyType() {
		return createPartyType;
	}

	public void setCreatePartyType(String createPartyType) {
		this.createPartyType = createPartyType;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getUpdatePartyType() {
		return updatePartyType;
	}

	public void setUpdatePartyType(String updatePartyType) {
		this.updatePartyType = updatePartyType;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public boolean isDiscountAble() {
		return discountAble;
	}

	public void setDiscountAble(boolean discountAble) {
		this.discountAble = discountAble;
	}

	public boolean isDeductAble() {
		return deductAble;
	}

	public void setDeductAble(boolean deductAble) {
		this.deductAble = deductAble;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(Integer remainCount) {
		this.remainCount = remainCount;
	}

	public Integer getAvailableCounts() {
		return availableCounts;
	}

	public void setAvailableCounts(Integer availableCounts) {
		this.availableCounts = availableCounts;
	}

	public Short getCardMetaType() {
		return cardMetaType;
	}

	public void setCardMetaType(Short cardMetaType) {
		this.cardMetaType = cardMetaType;
	}

	public String getBelongToPartyType() {
		return belongToPartyType;
	}

	public void setBelongToPartyType(String belongToPartyType) {
		this.belongToPartyType = belongToPartyType;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * price travels under the JSON key "gift" in both directions, not "price".
	 */
	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getTimes() {
		return times;
	}

	public void setTimes(Integer times) {
		this.times = times;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Short getGender() {
		return gender;
	}

	public void setGender(Short gender) {
		this.gender = gender;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Integer getCouponType() {
		return couponType;
	}

	public void setCouponType(Integer couponType) {
		this.couponType = couponType;
	}

	public Integer getObjDuration() {
		return objDuration;
	}

	public void setObjDuration(Integer objDuration) {
		this.objDuration = objDuration;
	}

	public Date getObjAvailableDate() {
		return objAvailableDate;
	}

	public void setObjAvailableDate(Date objAvailableDate) {
		this.objAvailableDate = objAvailableDate;
	}

	public String getLimitedType() {
		return limitedType;
	}

	public void setLimitedType(String limitedType) {
		this.limitedType = limitedType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Boxed Boolean, so this returns null until set; getNewCoupon sets it to true.
	 */
	public Boolean getIsAllShops() {
		return isAllShops;
	}

	public void setIsAllShops(Boolean isAllShops) {
		this.isAllShops = isAllShops;
	}

	public String getShopCodes() {
		return shopCodes;
	}

	public void setShopCodes(String shopCodes) {
		this.shopCodes = shopCodes;
	}

	public Integer getParentType() {
		return parentType;
	}

	public void setParentType(Integer parentType) {
		this.parentType = parentType;
	}

	/**
	 * Filled from the JSON key "public" and sent as "isPublic" only for TYPE_XIANSHIYOUHUI
	 * coupons.
	 */
	public boolean getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(boolean aPublic) {
		isPublic = aPublic;
	}

	public String getCourseCardCode() {
		return courseCardCode;
	}

	public void setCourseCardCode(String courseCardCode) {
		this.courseCardCode = courseCardCode;
	}

	public Integer getQuotaPolicy() {
		return quotaPolicy;
	}

	public void setQuotaPolicy(Integer quotaPolicy) {
		this.quotaPolicy = quotaPolicy;
	}

	public String getUsageRule() {
		return usageRule;
	}

	public void setUsageRule(String usageRule) {
		this.usageRule = usageRule;
	}
	
	/**
	 * Parses JSON text into a Coupon and returns null instead of throwing when anything fails,
	 * whether the text is malformed or a field read inside getFromJSONObject throws, so callers
	 * must handle a null result and cannot see the cause.
	 */
	public static Coupon getFromJson(String json){
		Coupon coupon = null;
		try{
			JSONObject jo = new JSONObject(json);
			return getFromJSONObject(jo);
		}catch(Exception e){
			
		}
		// Reached only after an exception, so it returns the null assigned at the start.
		return coupon;
	};
	
	/**
	 * Builds one Coupon by reading each key through the Strings helpers. Keys guarded by has()
	 * leave the field at its default when absent, so a missing "used" keeps used false; every
	 * other key is assigned whatever the helper yields. Exceptions escape to the caller:
	 * getFromJson turns them into null, while getListFromJson catches only JSONException.
	 */
	private static Coupon getFromJSONObject(JSONObject jo){
		Coupon coupon = new Coupon();
		coupon.setId(Strings.getInt(jo, "id"));   //抵用券ID
		if(jo.has("customer_id")) 
			coupon.setCustomerId(Strings.getInt(jo, "customer_id")); //用户ID
		coupon.setCustomerName(Strings.getString(jo, "customer_name")); //用户名
		coupon.setMoney(Strings.getMoney(jo, "money")); //抵用券面值
		if(jo.has("coupon_type_id")) 
			coupon.setCouponTypeId(Strings.getInt(jo, "coupon_type_id")); //名品券Id
		coupon.setCouponTypeName(Strings.getString(jo, "coupon_type_name")); //名品券名称
		if(jo.has("used")) 
			coupon.setUsed(Strings.getBool(jo, "used")); //是否使用
		if(jo.has("used_time")) 
			coupon.setUsedTime(Strings.getDate(jo, "used_time")); //使用时间
		// createdAt is assigned again from "createdAt" further down, and that later assignment
		// replaces the value set here only when that key is present.
		if(jo.has("created_at")) 
			coupon.setCreatedAt(Strings.getDateTime(jo, "created_at")); //创建时间
		if(jo.has("trades")) 
			coupon.setLstCouponItem(CouponItem.getListFromJsonArray(Strings.getArray(jo, "trades"))); //抵用券项目
		coupon.setExpiredDate(Strings.getDate(jo, "objExpiredDate"));
		coupon.setNote(Strings.getString(jo, "note")); //详情
		coupon.setCashierName(Strings.getString(jo, "cashier_name")); //营业员名称
		coupon.setTotalMoney(Strings.getMoney(jo, "total_money"));
		coupon.setKind(Strings.getInt(jo, "kind"));
		coupon.setUseMoney(Strings.getMoney(jo, "useMoney")); //优惠金额
		// The Integer from Strings.getInt is narrowed with shortValue, so values outside the short
		// range wrap: 1 stays 1, but 70000 becomes 4464. gender below is narrowed the same way.
		coupon.setCardMetaType(Strings.getInt(jo, "cardMetaType").shortValue()); //卡类型
		coupon.setBelongToPartyType(Strings.getString(jo, "belongToPartyType")); //卡券所属主体
		coupon.setBelongToPartyCode(Strings.getString(jo, "belongToPartyCode")); //卡券所属主体编码
		coupon.setCourseCardCode(Strings.getString(jo, "courseCardCode")); //课程包编码
		coupon.setCourseCardName(Strings.getString(jo, "courseCardName")); //课程包名称
		coupon.setAmount(Strings.getMoney(jo, "amount")); //抵用券面值
		// Read from "gift", the same key toParams(boolean) writes price to.
		coupon.setPrice(Strings.getMoney(jo, "gift")); //原价
		coupon.setTimes(Strings.getInt(jo, "times")); //项目次数
		coupon.setTotalCount(Strings.getInt(jo, "totalCount")); //总量
		coupon.setObjName(Strings.getString(jo, "objName")); //卡券名称
		coupon.setDescription(Strings.getString(jo, "description")); //卡券内容描述
		coupon.setViewModelType(Strings.getString(jo, "viewModelType")); //实体类型
		coupon.setStartDate(Strings.getDate(jo, "startDate")); //起始时间
		coupon.setGender(Strings.getInt(jo, "gender").shortValue()); //适用性别
		coupon.setEndDate(Strings.getDate(jo, "endDate")); //结束时间
		coupon.setCover(Strings.getString(jo, "cover")); //封面图片
		coupon.setViewModelName(Strings.getString(jo, "viewModelName")); //实体名称
		coupon.setCouponType(Strings.getInt(jo, "couponType")); //抵用券类型
		coupon.setObjDuration(Strings.getInt(jo, "objDuration")); //有效时间
		coupon.setObjAvailableDate(Strings.getDate(jo, "objAvailableDate")); //有效时间
		coupon.setLimitedType(Strings.getString(jo, "limitedType")); //抵用券可用数量类型
		coupon.setStatus(Strings.getString(jo, "status")); //状态
		coupon.setIsAllShops(Strings.getBool(jo, "isAllShops")); //是否全部门店适用
		// The JSON key is "public", unlike the "isPublic" parameter name used when sending.
		coupon.setIsPublic(Strings.getBool(jo, "public")); //是否公开
		coupon.setSynClient(Strings.getBool(jo, "synClient")); //是否同步到客户端
		coupon.setShopCodes(Strings.getString(jo, "shopCodes")); //适用门店编码
		if(jo.has("createdAt"))
			coupon.setCreatedAt(Strings.getDate(jo, "createdAt"));
		coupon.setUpdatedAt(Strings.getDate(jo, "updatedAt"));
		coupon.setCode(Strings.getString(jo, "code"));
		coupon.setCreateBy(Strings.getString(jo, "createBy"));
		coupon.setCreatePartyType(Strings.getString(jo, "createPartyType"));
		coupon.setUpdateBy(Strings.getString(jo, "updateBy"));
		coupon.setUpdatePartyType(Strings.getString(jo, "updatePartyType"));
		coupon.setComments(Strings.getString(jo, "comments"));
		coupon.setGoodsCode(Strings.getString(jo, "goodsCode"));
		coupon.setDiscountAble(Strings.getBool(jo, "discountAble"));
		coupon.setDeductAble(Strings.getBool(jo, "deductAble"));
		coupon.setRemainCount(Strings.getInt(jo, "remainCount"));
		coupon.setAvailableCounts(Strings.getInt(jo, "availableCounts"));
		coupon.setParentType(Strings.getInt(jo, "parentType")); //卡券创建类型
		coupon.setQuotaPolicy(Strings.getInt(jo, "quotaPolicy"));
		coupon.setUsageRule(Strings.getString(jo, "usageRule"));
		coupon.setUsedTimes(Strings.getInt(jo, "usedTimes")); //使用次数
		coupon.setType(Strings.getString(jo, "type"));
		coupon.setObjCouponName(Strings.getString(jo, "objCouponName")); //卡券名称
		// Keeps the server's error text through the setter inherited from BaseModel.
		coupon.setErrMsg(Strings.getString(jo, "errMsg")); //错误信息
		coupon.setRelatedFactoryCouponCode(Strings.getString(jo, "relatedFactoryCouponCode"));
		return coupon;
	}
	
	/**
	 * Builds the bracketed map from five fields only: customerId, money, endDate passed through
	 * Strings.textDate, kind and note. Fields that are null still become keys with null values,
	 * since HashMap accepts them.
	 */
	public static Map<String, Object> toParams(Coupon coupon) {
		Map<String,Object> params = new HashMap<String,Object>();
		
		params.put("coupon[customer_id]", coupon.customerId);
		params.put("coupon[money]", coupon.money);
		params.put("coupon[expired_date]", Strings.textDate(coupon.endDate));
		params.put("coupon[kind]", coupon.getKind());
		params.put("coupon[note]", coupon.getNote());
		
		return params;
	}
	
	//对抵用券进行添加或者编辑 params
	public Map<String, Object> toParams(boolean isAdd) {
		// Builds the flat add/edit map. parentType must be set before this call because equals is
		// invoked on it at several steps; getNewCoupon always sets it. Dates go in as Date
		// objects, not as text the way the static toParams sends them.
		Map<String,Object> params = new HashMap<String,Object>();
		
		if (!isAdd) {  //是编辑直接传递id，code(更新卡券时使用)
			params.put("id", this.id);
			params.put("code", this.code);
		}
		params.put("belongToPartyType", this.belongToPartyType);
		params.put("belongToPartyCode", this.belongToPartyCode);
		params.put("courseCardName", this.courseCardName);
		params.put("amount", this.amount);
		params.put("gift", this.price);
		params.put("times", this.times);
		params.put("totalCount", this.totalCount);
		if (!this.parentType.equals(CouponType.TYPE_CHONGZHIYINGXIAO)) {  //充值营销不需要设置卡券名称
			params.put("objName", this.objName);
		}
		params.put("description", this.description);
		params.put("startDate", this.startDate);
		params.put("gender", this.gender);
		params.put("endDate", this.endDate);
		params.put("cover", this.cover);
		// getNewCoupon stores couponType only for TYPE_ZHUANFAYOULI, so for TYPE_XIANSHIYOUHUI
		// this sends null unless setCouponType was called separately.
		if (this.parentType.equals(CouponType.TYPE_XIANSHIYOUHUI) || this.parentType.equals(CouponType.TYPE_ZHUANFAYOULI)) {  //限时优惠和转发有礼需要设置卡券类型
			params.put("couponType", this.couponType);
		}
		params.put("parentType", this.parentType);
		params.put("objDuration", this.objDuration);
		// Uses the same key getFromJSONObject reads, so a parsed coupon sends its expiry back
		// under the name it arrived with.
		params.put("objExpiredDate", this.expiredDate);
		params.put("objAvailableDate", this.objAvailableDate);
		params.put("limitedType", this.limitedType);
		params.put("status", this.status);
		params.put("isAllShops", this.isAllShops);
		params.put("shopCodes", this.shopCodes);
		params.put("synClient", this.synClient);
		// Same parentType test that getNewCoupon applies before storing isPublic.
		if (this.parentType.equals(CouponType.TYPE_XIANSHIYOUHUI)) {  //限时优惠专属参数
			params.put("isPublic", this.isPublic);
			params.put("courseCardCode", this.courseCardCode);
		}
		// A missing or zero quotaPolicy is sent as 1 and any other value passes through: null
		// gives 1, 0 gives 1, 3 gives 3.
		params.put("quotaPolicy", (this.quotaPolicy == null || this.quotaPolicy.equals(0))?1:this.quotaPolicy);
		params.put("usageRule", this.usageRule);
		params.put("viewModelType", this.getViewModelType());
		params.put("viewModelName", this.getViewModelName());	
		return params;
	}
	
    /**
     * Splits a list response into head and body with BaseModel, parses the body as a JSON array
     * and maps each element through getFromJSONObject. Input that Strings.isNull rejects yields
     * null rather than an empty list.
     */
    public static BaseListModel<Coupon> getListFromJson(String json) {
    	
    	if(Strings.isNull(json)) return null;
		BaseListModel<Coupon> baseList = new BaseListModel<Coupon>();
		Head head = BaseModel.getHead(json);
		String body = BaseModel.getBody(json);
		List<Coupon> lists = new ArrayList<Coupon>();
		JSONArray ja;
		// On JSONException the loop stops but elements already added are kept and the head is
		// still set: a body of three entries whose third is not an object gives a list of two.
		// Other exceptions from getFromJSONObject are not caught here.
		try {
			ja = new JSONArray(body);
			for(int i=0;i<ja.length();i++){
				lists.add(getFromJSONObject(ja.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		baseList.setHead(head);
		baseList.setLists(lists);
		return baseList;
	}
    
    /**
     * Creates the starting coupon for an add request, owned by the current user's company.
     * couponStyleType is stored only when couponType is TYPE_ZHUANFAYOULI and isPublic only when
     * it is TYPE_XIANSHIYOUHUI; otherwise both arguments are ignored. couponType must not be null,
     * since equals is called on it.
     */
    public static Coupon getNewCoupon(Integer couponType, Integer couponStyleType, boolean isPublic) {
    	Coupon coupon = new Coupon();
    	coupon.setBelongToPartyType("COMPANY");
    	// With no logged-in user getPartyCode returns null and the coupon is still built, carrying
    	// a null party code.
    	coupon.setBelongToPartyCode(getPartyCode());
    	if (couponType.equals(CouponType.TYPE_ZHUANFAYOULI)) {  //转发有礼需要单独设置卡券类型
    		coupon.setCouponType(couponStyleType);
    	} 
    	coupon.setParentType(couponType);  //设置作为哪个营销活动
    	coupon.setCardMetaType(CardMetaType.CARD_TYPE_COUPON);  //设置为抵用券类型
    	coupon.setGender(GenderType.GENDER_NV); //设置接收对象  默认女性
    	coupon.setIsAllShops(true);  //设置是否全店使用  默认是全店适用
    	// toParams(boolean) sends this default unchanged unless setLimitedType replaces it.
    	coupon.setLimitedType("ONCE");
    	if (couponType.equals(CouponType.TYPE_XIANSHIYOUHUI)) { //限时优惠需要设置是否公开
    		coupon.setIsPublic(isPublic);
    	}
    	return coupon;
	}
    
    /**
     * Returns the company code of the user held by Local, or null when there is none.
     */
    public static String getPartyCode(){
    	UserDetail user = Local.getUser();
    	if(user!=null){
    		return user.getCompanyCode();
    	}else{
    		return null;
    	}
    }
}
