/*
 * Holds one catalogue entry (a goods item, service, course card, coupon or recharge plan) as a
 * mutable bean and converts it to and from the server's JSON. The static readers split a response
 * with getHead and getBody from BaseModel and walk the body's arrays. They build each entry
 * through getFromJSONObject and wrap the results in a BaseListModel, either as a flat list or as a
 * map of groups keyed by category or goods-type name. toParams and goodsParams go the other way,
 * flattening fields into a HashMap of request parameters for card and goods saves. The listTo
 * helpers regroup lists that are already parsed.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CardMetaType;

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
 * Serves as an ISelObject through getId, getCode and getLabel. Because it is Serializable, its
 * nested MorePic, TagBeanP, Instrument and RechargeRule lists are written along with it when an
 * instance is serialized.
 */
public class Product extends BaseModel implements Serializable, ISelObject {

	private static final long serialVersionUID = 1L;
	/**
	 * PRODUCT_TYPE_ITEM : 添加套餐项目的时候用
	 * PRODUCT_TYPE_SERVICE : 添加会员项目套餐的时候用
	 * PRODUCT_TYPE_SELECT : 选择项目的时候用
	 */
	public final static int PRODUCT_TYPE_SERVICE = 0;
	public final static int PRODUCT_TYPE_ITEM = 1;
	public final static int PRODUCT_TYPE_SELECT = 2;
	/**
	 * These int codes are separate from the productType field read from JSON, although the values
	 * 3 and 4 also appear in that field's numbering, so compare each value only against its own
	 * set.
	 */
	public final static int PRODUCT_TYPE_OVER_CARD = 3;
	public final static int PRODUCT_TYPE_RECHARGE = 4; // S_ONCE

	/**
	 * Filled from the JSON key id. listToMap uses it as the map key, so two products sharing an id
	 * collapse to the later one there.
	 */
	private Integer id; // 商品id/卡券id
	/**
	 * 员工分享的标签
	 */
	private List<TagBeanP> tagBeanList;
	/**
	 * 商品的数字规格
	 */
	private double spec_name;

	private double real_use_goods_standards;
	/**
	 * 规格单位 如 ml/g
	 */
	private String spec_name_unit;
	/**
	 * 所含编码 前端顾客用
	 */
	private String goods_num;

	/**
	 * 使用单位
	 */
	private String unit_name;

	/**
	 * 适用部位(五级属性名称)
	 */
	private String part_name;

	/**
	 * 三级分类(产品分类名称)
	 */
	private String GoodsTypeXLName;
	/**
	 * 三级分类(产品分类编码)
	 */
	private String GoodsTypeXLCode;

	private Integer categoryXLId;
	/**
	 * 2级分类code(卡券分类代码)
	 */
	private String categoryXLCode;
	/**
	 * 3级分类 name
	 */
	private String categoryXLName;

	private String card_code;// 疗程卡 受保护

	private Integer companyId;
	private Integer categoryId;
	/**
	 * Both parameter builders send code only when isAdd is false, so an update request carries it
	 * and a create request leaves the key out.
	 */
	private String code;// == stdModerCode 商品code
	/**
	 * Parsed from the JSON key objName and sent back under objName. getLabel returns this field,
	 * not the separate objName field.
	 */
	private String name; // objName
	/**
	 * 前端界面用名称，区分开
	 */
	private String objName;
	/**
	 * toParams sends this price for every card type except XIANSHIYOUHUI, where parentPrice goes
	 * under the same key instead.
	 */
	private BigDecimal price;
	private BigDecimal originPrice;

	/**
	 * getFromJSONObject fills sgfValue, jfValue and their gift counterparts but not value or
	 * giftValue, while toParams sends value and giftValue but none of the sgf or jf fields.
	 */
	private BigDecimal value;
	private BigDecimal giftValue;
	private BigDecimal sgfGiftValue;
	private BigDecimal jfGiftValue;
	private BigDecimal settingAmount;
	private BigDecimal sgfValue;
	private BigDecimal jfValue;
	/**
	 * 保质期限时间
	 */
	private Integer shelfLife;
	/**
	 * 有效剩余天数
	 */
	private Integer validRemainingNum;
	/**
	 * Read from the JSON key parentPrice. toParams sends it as price, together with parentTimes as
	 * times, when the card type is XIANSHIYOUHUI.
	 */
	private BigDecimal parentPrice;

	private String cover;
	private BigDecimal handWorkMoney;// 手工费

	/**
	 * 标记客户选择单品卡券、疗程卡、充值、超级劵
	 */
	private String memberCardType;

	/**
	 * 疗程卡, 计次卡: 服务项目， 显示服务的标准时长， 注意值实际的服务时长
	 */
	private Integer duration;

	/**
	 * 自增字段，主键，桥梁编号
	 */
	private Integer tradeItemId;

	/**
	 * 自增字段，主键，1 套餐项目，2 选择项目，3历史消费记录的交易号
	 */
	private Integer tradeId;

	private int position;

	/**
	 * Written by both setIsAddData and setAddData and read by isAddData. The parameter builders
	 * ignore it and take their own isAdd argument instead.
	 */
	private boolean isAddData;
	/**
	 * 服务项目的分类名称/套餐的分类名称
	 */
	private String categoryName;
	/**
	 * 标记客户选择单品卡券、疗程卡、充值、超级劵
	 */
	private Short cardMetaType;

	private boolean isAvailable;
	/**
	 * Copied from the JSON key status and sent back unchanged by both parameter builders.
	 */
	private String status;
	// 服务分类状态详细 状态 ENABLED 启用 DISABLED禁用 USED停用
	private String categoryStatus;

	public static final int DURATION_STEP = 30;
	private Integer commission;
	/**
	 * The two owner fields are sent by both parameter builders. toParams reads them from this
	 * instance, and goodsParams reads them from its product argument.
	 */
	private String belongToPartyCode;
	private String belongToPartyType;
	// 品牌商品
	private String brandCode;
	// 品牌商品 品牌编码
	private String productBrandCode;

	// 品牌商品 品牌名称
	private String productBrandName;
	private String parentCode;
	private String parentName;
	private Integer parentTimes;

	/**
	 * 2: 私有，1： 公有
	 */
	private String type;
	private Integer quotaPolicy;// 1:单店 3：集团

	/**
	 * When this is null, toParams sends a fixed distant end date instead, so an unset end never
	 * reaches the request as null.
	 */
	private Date endDate;
	/**
	 * 有效期开始结束
	 */
	private Date startDate;
	/**
	 * 使用规则
	 */
	private String usageRule;
	// 性別 用于卡卷
	private Short gender;

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setIsAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public BigDecimal getHandWorkMoney() {
		return handWorkMoney;
	}

	public void setHandWorkMoney(BigDecimal handWorkMoney) {
		this.handWorkMoney = handWorkMoney;
	}

	private Boolean enabled;

	public Boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	private Integer discount;

	public Integer getDiscount() {
		return discount;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	private BigDecimal commissionRate;

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public BigDecimal getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(BigDecimal commissionRate) {
		this.commissionRate = commissionRate;
	}

	private Integer count;
	private BigDecimal cardPrice;
	// 卡多少次
	private Integer cardCount;
	// 次疗单价
	private BigDecimal cardUnitPrice;
	/**
	 * 疗程卡市场价
	 */
	private BigDecimal serviceMarketprice;
	private BigDecimal courseMarketprice;

	public BigDecimal getServiceMarketprice() {
		return serviceMarketprice;
	}

	public void setServiceMarketprice(BigDecimal serviceMarketprice) {
		this.serviceMarketprice = serviceMarketprice;
	}

	public BigDecimal getCourseMarketprice() {
		return courseMarketprice;
	}

	public void setCourseMarketprice(BigDecimal courseMarketprice) {
		this.courseMarketprice = courseMarketprice;
	}

	/**
	 * Returns the same boxed field as isEnabled, under the get-prefixed name.
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	/**
	 * The underscore fields are separate from serviceMarketprice and courseMarketprice.
	 * getFromJSONObject fills only the camel-case pair, from serviceMarketPrice and
	 * courseMarketPrice.
	 */
	private BigDecimal service_market_price;
	private BigDecimal course_market_price;

	public BigDecimal getService_market_price() {
		return service_market_price;
	}

	public void setService_market_price(BigDecimal service_market_price) {
		this.service_market_price = service_market_price;
	}

	public BigDecimal getCourse_market_price() {
		return course_market_price;
	}

	public void setCourse_market_price(BigDecimal course_market_price) {
		this.course_market_price = course_market_price;
	}

	public String getCard_code() {
		return card_code;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public boolean isShowHead() {
		return isShowHead;
	}

	public void setShowHead(boolean showHead) {
		isShowHead = showHead;
	}

	private boolean isShowHead;

	private String unit;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	private double goodNum;

	public double getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(double goodNum) {
		this.goodNum = goodNum;
	}

	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	private BigDecimal priceC;
	private BigDecimal amountC;

	/**
	 * 是否积分
	 */
	private boolean isIntegral;

	public BigDecimal getScoreC() {
		return scoreC;
	}

	public void setScoreC(BigDecimal scoreC) {
		this.scoreC = scoreC;
	}

	public boolean isIntegral() {
		return isIntegral;
	}

	public void setIntegral(boolean integral) {
		isIntegral = integral;
	}

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	/**
	 * 积分的分数
	 */
	private BigDecimal score;
	/**
	 * getFromJSONObject writes the parsed score into score, while both parameter builders send
	 * scoreC under the key score, so the two fields hold independent values.
	 */
	private BigDecimal scoreC;

	public BigDecimal getPriceC() {
		return priceC;
	}

	public void setPriceC(BigDecimal priceC) {
		this.priceC = priceC;
	}

	public BigDecimal getAmountC() {
		return amountC;
	}

	public void setAmountC(BigDecimal amountC) {
		this.amountC = amountC;
	}

	/**
	 * 卡券上的仪器
	 */
	private ArrayList<Instrument> cardsInstruments;

	public ArrayList<Instrument> getCardsInstruments() {
		return cardsInstruments;
	}

	public void setCardsInstruments(ArrayList<Instrument> cardsInstruments) {
		this.cardsInstruments = cardsInstruments;
	}

	/**
	 * getFromJSONObject sets this from whichever image key it checks last among those present.
	 * toParams sends it as courseCardImgs and goodsParams sends it as goodsImgs.
	 */
	private List<MorePic> morePicList;// 本地使用

	private String orderCode;

	public String getWxCover() {
		return wxCover;
	}

	public void setWxCover(String wxCover) {
		this.wxCover = wxCover;
	}

	// 本地使用
	private List<MorePic> covers;

	public List<MorePic> getCovers() {
		return covers;
	}

	public void setCovers(List<MorePic> covers) {
		this.covers = covers;
	}

	private List<MorePic> moreHandPicList;// 本地使用

	public List<MorePic> getMoreHandPicList() {
		return moreHandPicList;
	}

	public void setMoreHandPicList(List<MorePic> moreHandPicList) {
		this.moreHandPicList = moreHandPicList;
	}
	/**
	 * 关联厂家卡券code
	 */
	private String relatedFactoryCoursecardCode;
	private String wxCover;

	public String getRelatedFactoryCoursecardCode() {
		return relatedFactoryCoursecardCode;
	}

	public void setRelatedFactoryCoursecardCode(
			String relatedFactoryCoursecardCode) {
		this.relatedFactoryCoursecardCode = relatedFactoryCoursecardCode;
	}

	/**
	 * 图片地址的列表
	 */
	public List<MorePic> getMorePicList() {
		return morePicList;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Writes the same field as setIsAvailable.
	 */
	public void setAvailable(boolean available) {
		isAvailable = available;
	}

	/**
	 * 商品规格
	 */
	private String goodsStandards;
	/**
	 * 商品规格的单位
	 */
	private String goodsStandardsUnit;

	public String getGoodsStandards() {
		return goodsStandards;
	}

	public void setGoodsStandards(String goodsStandards) {
		this.goodsStandards = goodsStandards;
	}

	public String getGoodsStandardsUnit() {
		return goodsStandardsUnit;
	}

	public void setGoodsStandardsUnit(String goodsStandardsUnit) {
		this.goodsStandardsUnit = goodsStandardsUnit;
	}

	/**
	 * 订单数量
	 */
	private int quantity;

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setMorePicList(List<MorePic> morePicList) {
		this.morePicList = morePicList;
	}

	public String getVisitDay() {
		return visitDay;
	}

	public void setVisitDay(String visitDay) {
		this.visitDay = visitDay;
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public BigDecimal getGiftValue() {
		return giftValue;
	}

	public void setGiftValue(BigDecimal giftValue) {
		this.giftValue = giftValue;
	}

	public BigDecimal getSgfGiftValue() {
		return sgfGiftValue;
	}

	public void setSgfGiftValue(BigDecimal sgfGiftValue) {
		this.sgfGiftValue = sgfGiftValue;
	}

	public BigDecimal getJfGiftValue() {
		return jfGiftValue;
	}

	public void setJfGiftValue(BigDecimal jfGiftValue) {
		this.jfGiftValue = jfGiftValue;
	}

	public BigDecimal getSettingAmount() {
		return settingAmount;
	}

	public void setSettingAmount(BigDecimal settingAmount) {
		this.settingAmount = settingAmount;
	}

	public BigDecimal getSgfValue() {
		return sgfValue;
	}

	public void setSgfValue(BigDecimal sgfValue) {
		this.sgfValue = sgfValue;
	}

	public BigDecimal getJfValue() {
		return jfValue;
	}

	public void setJfValue(BigDecimal jfValue) {
		this.jfValue = jfValue;
	}

	public Integer getShelfLife() {
		return shelfLife;
	}

	public void setShelfLife(Integer shelfLife) {
		this.shelfLife = shelfLife;
	}

	public Integer getValidRemainingNum() {
		return validRemainingNum;
	}

	public void setValidRemainingNum(Integer validRemainingNum) {
		this.validRemainingNum = validRemainingNum;
	}

	private String visitDay;// 拜访日期

	public int getSafetyDate() {
		return safetyDate;
	}

	public void setSafetyDate(int safetyDate) {
		this.safetyDate = safetyDate;
	}

	private int safetyDate;//安全天数

	public int getWarningSafeDate() {
		return warningSafeDate;
	}

	public void setWarningSafeDate(int warningSafeDate) {
		this.warningSafeDate = warningSafeDate;
	}

	private int warningSafeDate;//警告日期

	public Integer getRemainTimes() {
		return remainTimes;
	}

	public void setRemainTimes(Integer remainTimes) {
		this.remainTimes = remainTimes;
	}

	private Integer remainTimes;// 剩余次数

	public String getCoursecardRuleValue() {
		return coursecardRuleValue;
	}

	public void setCoursecardRuleValue(String coursecardRuleValue) {
		this.coursecardRuleValue = coursecardRuleValue;
	}

	public String getProductRuleValue() {
		return productRuleValue;
	}

	public void setProductRuleValue(String productRuleValue) {
		this.productRuleValue = productRuleValue;
	}

	public String getSingleRuleValue() {
		return singleRuleValue;
	}

	public void setSingleRuleValue(String singleRuleValue) {
		this.singleRuleValue = singleRuleValue;
	}

	/**
	 * getProductCardListFromJson fills these three rule strings and the three discounts from the
	 * wrapper object around memberCard, not from the card object itself.
	 */
	private String coursecardRuleValue;//疗程规则
	private String productRuleValue;//套餐规则
	private String singleRuleValue;//单次规则

	public ArrayList<RechargeRule> getProductRule() {
		return productRule;
	}

	public void setProductRule(ArrayList<RechargeRule> productRule) {
		this.productRule = productRule;
	}

	public ArrayList<RechargeRule> getCoursecardRule() {
		return coursecardRule;
	}

	public void setCoursecardRule(ArrayList<RechargeRule> coursecardRule) {
		this.coursecardRule = coursecardRule;
	}

	public ArrayList<RechargeRule> getSingleRule() {
		return singleRule;
	}

	public void setSingleRule(ArrayList<RechargeRule> singleRule) {
		this.singleRule = singleRule;
	}

	private ArrayList<RechargeRule> productRule;
	private ArrayList<RechargeRule> coursecardRule;
	private ArrayList<RechargeRule> singleRule;

	private Integer productDiscount;

	public Integer getSingleDiscount() {
		return singleDiscount;
	}

	public void setSingleDiscount(Integer singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	public Integer getCoursecardDiscount() {
		return coursecardDiscount;
	}

	public void setCoursecardDiscount(Integer coursecardDiscount) {
		this.coursecardDiscount = coursecardDiscount;
	}

	public Integer getProductDiscount() {
		return productDiscount;
	}

	public void setProductDiscount(Integer productDiscount) {
		this.productDiscount = productDiscount;
	}

	/**
	 * 充值项目的 充值折扣 充值用 m_charge_once M_PRODUCT 单次 M_COURSECARD 疗程 M_PACKAGE 产品
	 */

	private Integer singleDiscount;
	private Integer coursecardDiscount;

	/**
	 * 充值项目的 充值金额 rechargeCount 充值用 同 m_charge_once 的 charge_amount
	 */
	private BigDecimal rechargeCount;

	public BigDecimal getRechargeCount() {
		return rechargeCount;
	}

	public void setRechargeCount(BigDecimal rechargeCount) {
		this.rechargeCount = rechargeCount;
	}

	public String getMemberCardType() {
		return memberCardType;
	}

	public void setMemberCardType(String memberCardType) {
		this.memberCardType = memberCardType;
	}

	public String getGoodsTypeStatus() {
		return goodsTypeStatus;
	}

	public void setGoodsTypeStatus(String goodsTypeStatus) {
		this.goodsTypeStatus = goodsTypeStatus;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getGoodsCategory() {
		return goodsCategory;
	}

	public void setGoodsCategory(String goodsCategory) {
		this.goodsCategory = goodsCategory;
	}

	public Integer getWarningNum() {
		return warningNum;
	}

	public void setWarningNum(Integer warningNum) {
		this.warningNum = warningNum;
	}

	private String barcode;//商品条码
	private String goodsCategory;//商品种类
	private Integer warningNum;//警告数

	public String getTwoLevType() {
		return twoLevType;
	}

	public void setTwoLevType(String twoLevType) {
		this.twoLevType = twoLevType;
	}

	public String getThrLevType() {
		return thrLevType;
	}

	public void setThrLevType(String thrLevType) {
		this.thrLevType = thrLevType;
	}

	/**
	 * toParams sends twoLevType and thrLevType only when the card type is LIAOCHENGKA.
	 */
	private String twoLevType;
	private String thrLevType;

	// TWO_LEV,THR_LEV
	public final static String BY_TWO_LEV_TYPE = "TWO_LEV";// 二级
	public final static String BY_THR_LEV_TYPE = "THR_LEV";// 三级
	// COURSE_TYPE
	public final static String BY_COURSE_CARD_TYPE = "COURSE_TYPE";// 疗程卡

	public final static String THR_LEV_TYPE_MONTH = "MONTH";// 月卡
	public final static String THR_LEV_TYPE_QUARTER = "QUARTER";// 季卡
	public final static String THR_LEV_TYPE_HALFYEAR = "HALFYEAR";// 半年卡
	public final static String THR_LEV_TYPE_YEAR = "YEAR";// 年卡

	public BigDecimal getOnceCost() {
		return onceCost;
	}

	public void setOnceCost(BigDecimal onceCost) {
		this.onceCost = onceCost;
	}

	public Integer getMonthNum() {
		return monthNum;
	}

	public void setMonthNum(Integer monthNum) {
		this.monthNum = monthNum;
	}

	private BigDecimal onceCost;
	private Integer monthNum;

	public Boolean getUnlimited() {
		return unlimited;
	}

	public void setUnlimited(Boolean unlimited) {
		this.unlimited = unlimited;
	}

	/**
	 * 是否为不限次
	 */
	private Boolean unlimited;

	/**
	 * Holds a raw List. getBrandCard stores Product children here and toParams sends the list as
	 * taoSubList, so the element type depends on whoever set it.
	 */
	public List getTaoSubList() {
		return TaoSubList;
	}

	public void setTaoSubList(List taoSubList) {

		TaoSubList = taoSubList;
	}
	/**
	 * 套餐项目列表
	 */
	@SuppressWarnings("rawtypes")
	private List TaoSubList;

	public Integer getServiceType() {
		return serviceType;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	private BigDecimal amount; // 购买转赠总金额
	/**
	 * 0: 不使用。
	 * 1： 卡券分享。卡劵必须是 SALES_PROMOTION ，（购买型）。
	 * 2： 朋友圈广告分享,卡劵必须是 SALES_PROMOTION。
	 * 3： 优惠券分享，卡劵必须是 DOCUMENT
	 */
	private Integer serviceType;
	/**
	 * 收藏数量
	 */
	private Integer collectNumber;
	/**
	 * 服务单品的剩余次数
	 */
	private Integer remainCount;

	public Integer getCollectNumber() {
		return collectNumber;
	}

	public void setCollectNumber(Integer collectNumber) {
		this.collectNumber = collectNumber;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(Integer remainCount) {
		this.remainCount = remainCount;
	}

	public String getUsageRule() {
		return usageRule;
	}

	public void setUsageRule(String usageRule) {
		this.usageRule = usageRule;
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

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Integer getQuotaPolicy() {
		return quotaPolicy;
	}

	public void setQuotaPolicy(Integer quotaPolicy) {
		this.quotaPolicy = quotaPolicy;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public Integer getParentTimes() {
		return parentTimes;
	}

	public void setParentTimes(Integer parentTimes) {
		this.parentTimes = parentTimes;
	}

	public BigDecimal getParentPrice() {
		return parentPrice;
	}

	public void setParentPrice(BigDecimal parentPrice) {
		this.parentPrice = parentPrice;
	}

	public String getCategoryStatus() {
		return categoryStatus;
	}

	public void setCategoryStatus(String categoryStatus) {
		this.categoryStatus = categoryStatus;
	}

	public String getGoodsTypeName() {
		return GoodsTypeName;
	}

	public void setGoodsTypeName(String goodsTypeName) {
		GoodsTypeName = goodsTypeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public BigDecimal getOriginPrice() {
		return originPrice;
	}

	public void setOriginPrice(BigDecimal originPrice) {
		this.originPrice = originPrice;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIsAddData(boolean isAddData) {
		this.isAddData = isAddData;
	}

	public Short getCardMetaType() {
		return cardMetaType;
	}

	public void setCardMetaType(Short cardMetaType) {
		this.cardMetaType = cardMetaType;
	}

	public String getCourseCardType() {
		return courseCardType;
	}

	public void setCourseCardType(String courseCardType) {
		this.courseCardType = courseCardType;
	}

	/**
	 * Boxed, so it may be null. toParams sends false for null under synClient, while goodsParams
	 * passes the raw value through, null included.
	 */
	public Boolean isPublic() {
		return isPublic;
	}

	public void setIsPublic(Boolean isPublic) {
		this.isPublic = isPublic;
	}

	public Boolean isAllShops() {
		return isAllShops;
	}

	public void setIsAllShops(Boolean isAllShops) {
		this.isAllShops = isAllShops;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getProductBrandCode() {
		return productBrandCode;
	}

	public void setProductBrandCode(String productBrandCode) {
		this.productBrandCode = productBrandCode;
	}

	public String getProductBrandName() {
		return productBrandName;
	}

	public void setProductBrandName(String productBrandName) {
		this.productBrandName = productBrandName;
	}

	public String getProductGoodsCode() {
		return productGoodsCode;
	}

	public void setProductGoodsCode(String productGoodsCode) {
		this.productGoodsCode = productGoodsCode;
	}

	public String getGoodsTypeCode() {
		return goodsTypeCode;
	}

	public void setGoodsTypeCode(String goodsTypeCode) {
		this.goodsTypeCode = goodsTypeCode;
	}

	public Boolean isLimitedDisplay() { // 是否有次数限制
		return isLimitedDisplay;
	}

	public void setIsLimitedDisplay(Boolean isLimitedDisplay) { // 是否有次数限制
		this.isLimitedDisplay = isLimitedDisplay;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String brandType;
	private Date createdAt;
	private Date updatedAt;

	private String courseCardType;// 疗程卡 M 主；S 子卡

	private Boolean isPublic;

	private Boolean isAllShops;

	private Boolean isLimitedDisplay;

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	private String description;
	/**
	 * This capitalized field is the one used by getGoodsTypeName, setGoodsTypeName and the
	 * GoodsTypeName key in toParams.
	 */
	private String GoodsTypeName;
	private String goodsTypeName;
	/**
	 * toParams sends a null totalCount as Integer.MAX_VALUE instead of leaving it null.
	 */
	private Integer totalCount;
	private String categoryCode;
	private String productGoodsCode;
	private String goodsTypeCode;

	public String getBrandType() {
		return brandType;
	}

	public void setBrandType(String brandType) {
		this.brandType = brandType;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * Builds the request parameters for saving a card from this instance. type selects the card
	 * kind and is also sent back as courseCardType. type must be non-null, because it is compared
	 * with equals. Any field left unset goes into the map as a null value unless a default is
	 * substituted below.
	 */
	public HashMap<String, Object> toParams(String type, boolean isAdd) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		// Only updates (isAdd false) carry code; a create request has no code key at all.
		if (!isAdd) {
			map.put("code", code);
		}

		// Course cards (LIAOCHENGKA) also carry the course meta type and both level types; every
		// other type omits these three keys.
		if (type.equals("LIAOCHENGKA")) {
			map.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
			map.put("twoLevType", twoLevType);
			map.put("thrLevType", thrLevType);
		}

		// Example: with price 100, cardCount 10, parentPrice 80 and parentTimes 5, XIANSHIYOUHUI
		// sends price 80 and times 5, and any other type sends price 100 and times 10.
		if(type.equals("XIANSHIYOUHUI")){
			map.put("price", parentPrice);
			map.put("times", parentTimes);
		}else{
			map.put("price", price);
			map.put("times", cardCount);
		}
		map.put("objName", name);
		map.put("cover", cover);
		map.put("belongToPartyType", belongToPartyType);
		map.put("belongToPartyCode", belongToPartyCode);
		map.put("courseDuration", duration);
		// createBy comes from Local.getUid and createPartyType is fixed to CLERK, for creates and
		// updates alike.
		map.put("createBy", Local.getUid());
		map.put("createPartyType", "CLERK");
		// An unset totalCount becomes the largest int rather than zero or null.
		map.put("totalCount", totalCount == null ? Integer.MAX_VALUE : totalCount);
		// 卡分类： 长期的卡是存在会员里的， 是另外一种方式存储的。
		map.put("categoryCode", categoryCode);
		map.put("amount", amount);
		map.put("settingAmount", settingAmount);
		map.put("value", value);
		map.put("giftValue", giftValue);
		map.put("usageRule", usageRule); // 使用规则
		map.put("courseCardType", type); // 卡劵类型

		map.put("categoryName", categoryName); // 二級目錄名稱
		map.put("GoodsTypeName", GoodsTypeName); // 三級目錄名稱

		map.put("description", description);
		// A missing start date defaults to the moment the map is built.
		map.put("startDate", startDate == null ? new Date() : startDate);

		// The deprecated Date(int, int, int) constructor counts years from 1900 and months from
		// zero. Subtracting 1900 and passing 11 therefore lands in the last month of the written
		// year. This value is used only when endDate is null, while objExpiredDate on the next
		// line is always this kind of fixed date.
		map.put("endDate", endDate == null ? new Date(2099 - 1900, 11, 30) : endDate);
		map.put("objExpiredDate", new Date(2088 - 1900, 11, 30));
		// allShops is always sent as true, whatever isAllShops holds.
		map.put("allShops", true); // 默认支持所有门店
		map.put("parentCode", parentCode);// 优惠特价选择的卡券
		map.put("quotaPolicy", quotaPolicy); // 1单店 3集团
		// Mapping a null isPublic to false means synClient is always a boolean in this map.
		map.put("synClient", isPublic == null ? false : isPublic);// 集团卡卷，可以在其子品牌发布

		map.put("serviceType", serviceType);
		map.put("status", status);

		map.put("gender", gender); // 性别
		map.put("taoSubList", TaoSubList); // 套餐列表
		map.put("unlimited", unlimited); // 不限次
		map.put("visitDay", visitDay);
		map.put("monthNum", monthNum);
		map.put("onceCost", onceCost);
		// categoryPropertyCode comes from categoryXLCode, which getFromJSONObject fills from the
		// JSON key of the same name.
		map.put("categoryPropertyCode",categoryXLCode);
		map.put("courseCardImgs", morePicList);

		//积分参数
		map.put("isScore", isIntegral());//是否积分
		// isScore reflects isIntegral, but the score sent is scoreC rather than the score field
		// that parsing fills.
		map.put("score", scoreC);//积分的分数
		map.put("cardsInstruments", cardsInstruments);//卡券上的仪器

		return map;
	}

	/**
	 * Builds save parameters for a goods item, with metaType PRODUCT. Most values come from the
	 * product argument, but code, barcode, goodsCategory, warningNum, shelfLife and
	 * validRemainingNum come from this instance. The result therefore mixes two objects unless
	 * product is this instance.
	 */
	public HashMap<String, Object> goodsParams(Product product,boolean isAdd){
		HashMap<String, Object> map = new HashMap<String, Object>();

		if(!isAdd){
			map.put("code", code);
		}
		map.put("objName", product.getName());
		map.put("metaType", "PRODUCT");
		// goodsTypeCode is filled from the product's categoryCode, not from its goodsTypeCode
		// field.
		map.put("goodsTypeCode", product.getCategoryCode());
		map.put("cover", product.getCover());
		map.put("belongToPartyType", product.getBelongToPartyType());
		map.put("belongToPartyCode", product.getBelongToPartyCode());
		// synClient passes isPublic as is, so a null stays null here, unlike in toParams.
		map.put("synClient", product.isPublic());
		map.put("description", product.getDescription());
		map.put("status", product.getStatus());
		map.put("originPrice", product.getOriginPrice());
		map.put("price", product.getPrice());
		map.put("barcode", barcode);
		map.put("goodsCategory", goodsCategory);
		map.put("warningNum", warningNum);

		map.put("shelfLife",shelfLife);
		map.put("validRemainingNum",validRemainingNum);
		// categoryPropertyCode comes from GoodsTypeXLCode. Parsing fills this field from the same
		// JSON key as categoryXLCode, so both builders send the parsed value.
		map.put("categoryPropertyCode",product.getGoodsTypeXLCode());
		map.put("goodsNumber",product.getGoods_num());
		// goodsStandards is sent as the double spec_name, which parsing sets to 0 when the server
		// value is missing or not a number.
		map.put("goodsStandards",product.getSpec_name());
		map.put("goodsStandardsUnit",product.getSpec_name_unit());
		map.put("goodsUnit",product.getUnit_name());
		map.put("fitPart",product.getPart_name());

		// The tag and image lists are put into the map as object lists; encoding them is left to
		// whatever serializes the map.
		map.put("goodsTagRelList",product.getTagBeanList());
		map.put("goodsImgs", product.morePicList);

		//积分参数
		map.put("isScore", product.isIntegral());//是否积分
		// Sends scoreC, not the parsed score field, exactly as toParams does.
		map.put("score", product.getScoreC());//积分的分数

		return map;
	}

	/**
	 * 会员卡列表，每项的 memberCard 字段下是卡券内容
	 * 
	 * @param json
	 *            服务器返回的内容
	 * @return
	 */
	public static BaseListModel<Product> getProductCardListFromJson(String json) {
		// Returns null for any input that Strings.isNull rejects. Otherwise the result always
		// carries the head and a list, which may be partial: a JSONException ends the loop, keeps
		// the products parsed so far and is only printed.
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String s = getBody(json);
			List<Product> list = new ArrayList<Product>();
			try {
				JSONArray jsonArray = new JSONArray(s);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					// Each array element wraps the card under memberCard, so that value is parsed
					// as its own object. The discounts and rule strings are then read from the
					// wrapper and copied onto the parsed card.
					JSONObject object1=new JSONObject(Strings.getString(object,"memberCard"));
					Product p = getFromJSONObject(object1);
					p.setSingleDiscount(Strings.getInt(object,"singleDiscount"));
					p.setCoursecardDiscount(Strings.getInt(object,"coursecardDiscount"));
					p.setProductDiscount(Strings.getInt(object,"productDiscount"));
					p.setSingleRuleValue(Strings.getString(object,"singleRuleValue"));
					p.setCoursecardRuleValue(Strings.getString(object,"coursecardRuleValue"));
					p.setProductRuleValue(Strings.getString(object,"productRuleValue"));
					list.add(p);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			BaseListModel<Product> blm = new BaseListModel<Product>();
			blm.setHead(head);
			blm.setLists(list);
			return blm;
		} else {
			return null;
		}
	}

	/**
	 * 自己项目表模型类 普通的PageInsBean的pageList 字段下的subjects 的列表
	 * 
	 * @param json
	 *            服务器pageList 字段下的subjects 的列表
	 * @return
	 */
	public static BaseListModel<Product> getProductListFromJson(String json) {
		// The body is an array of groups. Each group's subjects array is flattened, in order, into
		// one list, so group boundaries are not kept. A JSONException stops parsing and keeps the
		// items gathered so far.
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String s = getBody(json);
			List<Product> list = new ArrayList<Product>();
			try {
				JSONArray jsonArray = new JSONArray(s);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					JSONArray jsonArr = object.getJSONArray("subjects");
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject object1 = jsonArr.getJSONObject(j);
						Product p = getFromJSONObject(object1);
						list.add(p);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			BaseListModel<Product> blm = new BaseListModel<Product>();
			blm.setHead(head);
			blm.setLists(list);
			return blm;
		} else {
			return null;
		}
	}

	/**
	 * 从Json中初始化一个对象
	 * 
	 * @param json
	 *            s_card_public 里面的值
	 * @return
	 */
	public static BaseListModel<Product> getListFromJson(String json) {
		// Unlike the flat readers, this puts each group's subjects into its own list, keyed by the
		// group's categoryName. checkIsContainsKey appends spaces so that repeated names do not
		// overwrite each other. For example, two groups both named Face end up under Face and
		// under Face followed by one space.
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String s = getBody(json);
			HashMap<String, List<Product>> map = new HashMap<String, List<Product>>();
			// 对每个字段进行解析
			try {
				JSONArray jsonArray = new JSONArray(s);
				for (int i = 0; i < jsonArray.length(); i++) {
					List<Product> list = new ArrayList<Product>();
					JSONObject object = jsonArray.getJSONObject(i);
					JSONArray goodArray = object.getJSONArray("subjects");
					for (int j = 0; j < goodArray.length(); j++) {
						JSONObject goodObject = goodArray.getJSONObject(j);
						Product product = getFromJSONObject(goodObject);
						System.out.println(product.toString());
						list.add(product);
					}
					String key = object.getString("categoryName");
					checkIsContainsKey(map, key, list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BaseListModel<Product> baseListModel = new BaseListModel<Product>();
			baseListModel.setHead(head);

			// setMap is guarded on its own, so a failure there still returns the model with its
			// head set.
			try {
				baseListModel.setMap(map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseListModel;
		} else {
			return null;
		}
	}

	/**
	 * Parses one card and its package children from a response. The body must hold a taoSubList
	 * array, which is read first. If that array is missing, the JSONException is swallowed and the
	 * blank Product created above is returned with no head and no fields.
	 */
	public static Product getBrandCard(String json) {
		Product product = new Product();
		String body = getBody(json);
		JSONObject obj;
		try {
			obj = new JSONObject(body);
			JSONArray array = obj.getJSONArray("taoSubList");
			// getFromJson re-parses the whole body into the parent, replacing the blank instance.
			// The children are parsed one by one and stored as its taoSubList.
			product = getFromJson(body);
			List<Product> list = new ArrayList<Product>();
			for (int i = 0; i < array.length(); i++) {
				Product pro = getFromJSONObject(array.getJSONObject(i));
				list.add(pro);
			}
			product.setHead(getHead(json));
			product.setTaoSubList(list);

			// 错误消息体
			JSONObject bodyJson = new JSONObject(getBody(json));
			// errMsg is read from a fresh parse of the body, and setErroBody keeps the raw body
			// text on the product.
			product.setErrMsg(Strings.getString(bodyJson, "errMsg"));
			product.setErroBody(body);

		} catch (JSONException e) {
		}
		return product;
	}

	/**
	 * The body is a plain array of items, each parsed directly. A JSONException keeps the items
	 * read before it.
	 */
	public static BaseListModel<Product> getDealListFromJson(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			List<Product> productList = new ArrayList<Product>();
			try {
				JSONArray array = new JSONArray(body);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Product product = getFromJSONObject(jsonObject);
					productList.add(product);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			BaseListModel<Product> baseListModel = new BaseListModel<Product>();
			baseListModel.setHead(head);
			baseListModel.setLists(productList);
			return baseListModel;
		} else
			return null;
	}

	/*
	 * 判断是否含有key,如果有，key值后边加空格 递归
	 */
	private static void checkIsContainsKey(
			Map<String, List<Product>> product_map, String key,
			List<Product> productList) {
		// Stores the list under key, or, if key is taken, under key with spaces appended until an
		// unused name is found; each recursion adds one space. Example: with Face and Face plus
		// one space both taken, the call recurses on the one-space name, finds the two-space name
		// free and stores the list there. An existing group is never overwritten.
		if (product_map.containsKey(key)) {
			String temp = key + " ";
			if (product_map.containsKey(temp))
				checkIsContainsKey(product_map, temp, productList);
			else product_map.put(temp, productList);
		} else product_map.put(key, productList);
	}

	/**
	 * 从Json中初始化一个对象
	 * 
	 * @param json
	 *            s_card_goods 里面的值
	 * @return
	 */
	public static BaseListModel<Product> getGoodsListJson(String json) {
		// Uses the same grouping as getListFromJson but keys groups by goodsTypeName.
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			HashMap<String, List<Product>> product_map = new HashMap<String, List<Product>>();
			try {
				JSONArray jsonArray = new JSONArray(body);
				for (int i = 0; i < jsonArray.length(); i++) {
					List<Product> productList = new ArrayList<Product>();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JSONArray subjects = jsonObject.getJSONArray("subjects");
					for (int j = 0; j < subjects.length(); j++) {
						JSONObject subject = subjects.getJSONObject(j);
						Product product = getFromJSONObject(subject);
						productList.add(product);
					}
					String key = jsonObject.getString("goodsTypeName");
					checkIsContainsKey(product_map, key, productList);
				}
			} catch (JSONException e) {
				// Here a JSONException makes the whole call return null, instead of returning the
				// groups parsed so far.
				return null;
			}

			BaseListModel<Product> baseListModel = new BaseListModel<Product>();
			baseListModel.setHead(head);

			try {
				baseListModel.setMap(product_map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseListModel;

		} else {
			return null;
		}
	}

	/**
	 * Returns null when the string is not a JSON object or when any exception escapes
	 * getFromJSONObject; otherwise returns the parsed product.
	 */
	public static Product getFromJson(String json) {
		Product product = null;
		try {
			JSONObject object = new JSONObject(json);
			product = getFromJSONObject(object);
		} catch (Exception e) {
			return null;
		}
		return product;
	}

	/**
	 * Works like getFromJson for an object that is already parsed: any exception from
	 * getFromJSONObject becomes a null result.
	 */
	public static Product getFromJson1(JSONObject object) {
		Product product = null;
		try {
			product = getFromJSONObject(object);
		} catch (Exception e) {
			return null;
		}
		return product;
	}

	/**
	 * 从品牌的接口得到一列
	 * 
	 * @param json
	 * @return
	 */
	public static BaseListModel<Product> getListByBrand(String json) {
		// The body is an object whose pageList string holds an object, whose content string holds
		// the item array. Each level is re-parsed from its string form. Any JSONException is
		// printed and the method returns null, not a partial list.
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			try {
				// Strings.getString hands back pageList as text, which is why it is wrapped in a
				// new JSONObject before content is read.
				String pageList = Strings.getString(new JSONObject(body), "pageList");
				String content = Strings.getString(new JSONObject(pageList), "content");
				List<Product> productList = new ArrayList<Product>();
				JSONArray array = new JSONArray(content);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Product product = getFromJSONObject(jsonObject);
					productList.add(product);
				}
				BaseListModel<Product> baseListModel = new BaseListModel<Product>();
				baseListModel.setHead(head);
				baseListModel.setLists(productList);
				return baseListModel;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;
	}

	/**
	 * 从JsonObject取出，并生成对象
	 * 
	 * @param object
	 *            很多字段的Json
	 * @return
	 */
	public static Product getFromJSONObject(JSONObject object) {
		// Maps one server object onto a new Product key by key through the Strings helpers.
		// Several JSON keys feed two fields each: categoryPropertyCode sets both categoryXLCode
		// and GoodsTypeXLCode, categoryPropertyName sets both XL names, and goodsStandardsUnit
		// sets both spec_name_unit and goodsStandardsUnit.
		Product product = new Product();

		product.setId(Strings.getInt(object, "id"));
		product.setCode(Strings.getString(object, "code"));
		// The server's objName lands in name, not in the objName field.
		product.setName(Strings.getString(object, "objName"));
		product.setIsPublic(Strings.getBool(object, "synClient")); // 是否共享集团疗程卡。 0: 否, 1： 是
		product.setProductType(Strings.getInt(object, "productType"));// 产品类型 1 单品，2 疗程卡，3 超级劵，4 充值
		// courseCardType is read from the key courCodeType, while toParams sends its type argument
		// under courseCardType.
		product.setCourseCardType(Strings.getString(object, "courCodeType"));// TWO_LEV 二级 THR_LEV 三级 COURSE_TYPE 疗程卡
		product.setCategoryId(Strings.getInt(object, "categoryId"));// 类目id 2级
		product.setCategoryCode(Strings.getString(object, "categoryCode"));
		product.setGoodsTypeCode(Strings.getString(object, "goodsTypeCode"));
		product.setBelongToPartyCode(Strings.getString(object,"belongToPartyCode"));
		product.setBelongToPartyType(Strings.getString(object,"belongToPartyType"));
		product.setCategoryName(Strings.getString(object, "categoryName"));
		product.setGoodsTypeName(Strings.getString(object, "goodsTypeName"));
		product.setPrice(Strings.getMoney(object, "price"));// 疗程
		product.setServiceMarketprice(Strings.getMoney(object,"serviceMarketPrice"));
		product.setCourseMarketprice(Strings.getMoney(object,"courseMarketPrice"));
		product.setCommissionRate(Strings.getMoney(object, "commissionRate"));
		// times fills cardCount, which toParams sends back as times for every type except
		// XIANSHIYOUHUI.
		product.setCardCount(Strings.getInt(object, "times")); // 疗程
		product.setRemainTimes(Strings.getInt(object, "remainTimes"));// 疗程
		product.setEnabled(Strings.getBool(object, "enabled"));
		product.setHandWorkMoney(Strings.getMoney(object, "handWorkMoney"));
		product.setCover(Strings.getString(object, "cover"));
		product.setAmount(Strings.getMoney(object, "amount")); // 会员卡使用金额
		product.setOriginPrice(Strings.getMoney(object, "originPrice")); // 价格
		product.setDuration(Strings.getInt(object, "courseDuration")); // 服务项目的时长
		product.setTotalCount(Strings.getInt(object, "totalCount")); // 总量
		product.setStatus(Strings.getString(object, "status"));

		product.setDescription(Strings.getString(object, "description"));
		product.setParentName(Strings.getString(object, "parentName"));
		product.setParentTimes(Strings.getInt(object, "parentTimes"));
		product.setParentPrice(Strings.getMoney(object, "parentPrice"));
		product.setParentCode(Strings.getString(object, "parentCode"));

		product.setQuotaPolicy(Strings.getInt(object, "quotaPolicy"));// 1:单店 3：集团
		product.setStartDate(Strings.getDate(object, "startDate"));
		product.setEndDate(Strings.getDate(object, "endDate"));
		product.setUsageRule(Strings.getString(object, "usageRule"));
		product.setGender(Strings.getInt(object, "gender").shortValue());
		product.setRemainCount(Strings.getInt(object, "remainCount"));
		product.setCollectNumber(Strings.getInt(object, "collectNumber"));
		product.setServiceType(Strings.getInt(object, "serviceType"));
		product.setUnlimited(Strings.getBool(object, "unlimited")); // 不限次
		product.setTwoLevType(Strings.getString(object, "twoLevType"));
		product.setVisitDay(Strings.getString(object, "visitDay"));
		product.setThrLevType(Strings.getString(object, "thrLevType"));
		product.setMonthNum(Strings.getInt(object, "monthNum")); // 多少个月
		product.setOnceCost(Strings.getMoney(object, "onceCost"));

		product.setBarcode(Strings.getString(object, "barcode")); // 商品条码
		product.setGoodsCategory(Strings.getString(object, "goodsCategory")); // 商品种类
		product.setWarningNum(Strings.getInt(object, "warningNum")); // 警告数

		product.setCategoryXLCode(Strings.getString(object,
				"categoryPropertyCode"));
		product.setCategoryXLName(Strings.getString(object,
				"categoryPropertyName"));

		product.setGoodsTypeXLCode(Strings.getString(object,
				"categoryPropertyCode")); // 相当于旧的products 的goodsTypeXLCode
		product.setGoodsTypeXLName(Strings.getString(object,
				"categoryPropertyName"));// 相当于旧的products 的GoodsTypeXLName

		product.setGoods_num(Strings.getString(object, "goodsNumber"));

		product.setSpec_name_unit(Strings.getString(object,"goodsStandardsUnit"));
		product.setGoodsStandardsUnit(Strings.getString(object,"goodsStandardsUnit"));

		product.setUnit_name(Strings.getString(object, "goodsUnit"));

		product.setPart_name(Strings.getString(object, "fitPart"));
		product.setErrMsg(Strings.getString(object, "errMsg"));// 错误消息体
		product.setRechargeCount(Strings.getMoney(object, "rechargeCount"));// 充值金额
		product.setMemberCardType(Strings.getString(object, "memberCardType"));// 客户选择卡券类型

		product.setRelatedFactoryCoursecardCode(Strings.getString(object, "relatedFactoryCoursecardCode"));// 关联厂家卡券编码
		product.setShelfLife(Strings.getInt(object, "shelfLife"));
		product.setValidRemainingNum(Strings.getInt(object, "validRemainingNum"));

		product.setSgfValue(Strings.getMoney(object, "sgfValue"));
		product.setJfValue(Strings.getMoney(object, "jfValue"));
		product.setSgfGiftValue(Strings.getMoney(object, "sgfGiftValue"));
		product.setJfGiftValue(Strings.getMoney(object, "jfGiftValue"));

		// The parsed score goes into score, not scoreC; isScore fills isIntegral.
		product.setScore(Strings.getMoney(object, "score"));
		product.setIntegral(Strings.getBool(object, "isScore"));
		//图片列表
		//疗程卡
		if (object.has("courseCardImgList")) {
			// The four image keys are checked in a fixed order, and each one that is present and
			// non-empty replaces morePicList. When several appear, the last one checked wins. For
			// example, an object with both courseCardImgList and goodsImgList ends up with the
			// goodsImgList pictures.
			String courseCardImgList = Strings.getString(object,"courseCardImgList");
			if (!Strings.isNull(courseCardImgList)) {
				product.setMorePicList(MorePic.getListFromJson(courseCardImgList));
			}
		}
		//会员卡
		if (object.has("memberCardImgList")) {
			String memberCardImgList = Strings.getString(object,"memberCardImgList");
			if (!Strings.isNull(memberCardImgList)) {
				product.setMorePicList(MorePic.getListFromJson(memberCardImgList));
			}
		}
		//商品列表
		if (object.has("goodsGoodsImgList")) {
			String goodsGoodsImgList = Strings.getString(object,"goodsGoodsImgList");
			if (!Strings.isNull(goodsGoodsImgList)) {
				product.setMorePicList(MorePic.getListFromJson(goodsGoodsImgList));
			}
		}
		//商品详情
		if (object.has("goodsImgList")) {
			String goodsImgList = Strings.getString(object,"goodsImgList");
			if (!Strings.isNull(goodsImgList)) {
				product.setMorePicList(MorePic.getListFromJson(goodsImgList));
			}
		}
		//设置规格
		try {
			// goodsStandards arrives as a string. When it is missing or not a number, the
			// exception is caught and spec_name falls back to 0.
			product.setSpec_name(Double.parseDouble(Strings.getString(object,
					"goodsStandards")));
		} catch (Exception e) {
			product.setSpec_name(0);
		}
		//设置标签
		try {
			// If goodsTagRelList is absent or not an array, getJSONArray throws before the list is
			// created, and tagBeanList stays null.
			JSONArray goodsTagRelArray = object.getJSONArray("goodsTagRelList");
			Logger.e(goodsTagRelArray.toString());

			// product was created at the top of this method, so tagBeanList is null here and a
			// fresh list is always made; the clear branch does not run on this path.
			if (product.getTagBeanList() == null) {
				product.setTagBeanList( new ArrayList<TagBeanP>());
			} else {
				product.getTagBeanList().clear();
			}

			for (int i = 0; i < goodsTagRelArray.length(); i++) {
				JSONObject goodsTagRelObj = goodsTagRelArray.getJSONObject(i);

				TagBeanP tagBean = new TagBeanP();
				// Each tag keeps only the code and name from goodsCommonTagCode and
				// goodsCommonTagName. A bad entry ends the loop but keeps the tags added before
				// it.
				tagBean.setCode(Strings.getString(goodsTagRelObj,"goodsCommonTagCode"));
				tagBean.setObjName(Strings.getString(goodsTagRelObj,"goodsCommonTagName"));

				product.getTagBeanList().add(tagBean);
			}
		} catch (Exception e12) {

		}

		return product;
	}

	/**
	 * Unlike getFromJSONObject, this hands the whole mapping to JsonUtil.fromJson, with Product as
	 * the target class.
	 */
	public static Product getCustomerRoleFromJSONObject(String json) {
		return JsonUtil.fromJson(json, Product.class);
	}

	/**
	 * Splits the response, maps the body through getCustomerRoleFromJSONObject and attaches the
	 * head only when one was found. Returns null for input that Strings.isNull rejects.
	 */
	public static Product getFromJson111(String json) {
		if (!Strings.isNull(json)) {
			Head head = getHead(json);
			String body = getBody(json);
			Product product = getCustomerRoleFromJSONObject(body);

			if (head != null)
				product.setHead(head);
			return product;
		} else
			return null;
	}

	/**
	 * 将产品列表转化为Map
	 * 
	 * @param productList
	 *            产品列表
	 * @return key = product.id
	 */
	public static Map<Integer, Product> listToMap(List<Product> productList) {
		// Keys products by getId. A later product with the same id replaces the earlier one, and a
		// null id is a legal HashMap key. Example: ids 5, 7, 5 give two entries, with 5 pointing
		// to the third product.
		Map<Integer, Product> productMap = new HashMap<Integer, Product>();
		for (Product product : productList) {
			productMap.put(product.getId(), product);
		}
		return productMap;
	}

	/**
	 * 将产品列表按照产品的分类ID 分类
	 * 
	 * @param productList
	 *            产品列表
	 * @return 键值对的Map
	 */
	public static Map<Integer, List<Product>> listToCategoryIdMap(
			List<Product> productList) {
		// Groups products by categoryId, keeping input order within each list. Products without a
		// category share the null key.
		Map<Integer, List<Product>> map = new HashMap<Integer, List<Product>>();
		for (Product product : productList) {
			Integer categoryId = product.getCategoryId();
			if (!map.containsKey(categoryId)) {
				map.put(categoryId, new ArrayList<Product>());
			}
			map.get(categoryId).add(product);
		}
		return map;
	}

	/**
	 * 将产品列表按照产品的分类名称 分类
	 * 
	 * @param productList
	 *            产品列表
	 * @return 键值对的Map
	 */
	public static Map<String, List<Product>> listToCategoryNameMap(
			List<Product> productList) {
		// Groups products by categoryName in input order. Products with a null name share one
		// group, and names differing only by trailing spaces stay in separate groups.
		Map<String, List<Product>> map = new HashMap<String, List<Product>>();
		for (Product product : productList) {
			String categoryName = product.getCategoryName();
			if (!map.containsKey(categoryName)) {
				map.put(categoryName, new ArrayList<Product>());
			}
			map.get(categoryName).add(product);
		}
		return map;
	}

	public final static String TYPE_KEZHUANG = "KEZHUANG";
	public final static String TYPE_YUANZHUANG = "YUANZHUANG";
	public final static String TYPE_YIHAO = "YIHAOPIN";

	public final static String METATYPE_SERVICE_SINGLE = "SERVICE_SINGLE";
	/**
	 * goodsParams writes the same PRODUCT string as a literal rather than through this constant.
	 */
	public final static String METATYPE_PRODUCT = "PRODUCT";
	public final static String METATYPE_SCORE_GOODS = "SCORE";
	public final static String METATYPE_SERVICE_COURSE_CARD = "METATYPE_SERVICE_COURSE_CARD";

	private String goodsTypeStatus;
	/**
	 * 产品类型 1 单品，2 疗程卡，3 超级劵，4 充值
	 */
	private Integer productType;

	public Integer getProductType() {
		return productType;
	}

	public void setProductType(Integer productType) {
		this.productType = productType;
	}

	/**
	 * The selection label is name, the value parsed from the JSON key objName.
	 */
	@Override
	public String getLabel() {
		return name;
	}

	public double getReal_use_goods_standards() {
		return real_use_goods_standards;
	}

	public void setReal_use_goods_standards(double real_use_goods_standards) {
		this.real_use_goods_standards = real_use_goods_standards;
	}

	public BigDecimal getCardPrice() {
		return cardPrice;
	}

	public void setCardPrice(BigDecimal cardPrice) {
		this.cardPrice = cardPrice;
	}

	public Integer getCardCount() {
		return cardCount;
	}

	public void setCardCount(Integer cardCount) {
		this.cardCount = cardCount;
	}

	public BigDecimal getCardUnitPrice() {
		return cardUnitPrice;
	}

	public void setCardUnitPrice(BigDecimal cardUnitPrice) {
		this.cardUnitPrice = cardUnitPrice;
	}

	public Integer getTradeItemId() {
		return tradeItemId;
	}

	public void setTradeItemId(Integer tradeItemId) {
		this.tradeItemId = tradeItemId;
	}

	public Integer getTradeId() {
		return tradeId;
	}

	public void setTradeId(Integer tradeId) {
		this.tradeId = tradeId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isAddData() {
		return isAddData;
	}

	/**
	 * Writes the same field as setIsAddData.
	 */
	public void setAddData(boolean isAddData) {
		this.isAddData = isAddData;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getCommission() {
		return commission;
	}

	public void setCommission(Integer commission) {
		this.commission = commission;
	}

	public String getBelongToPartyCode() {
		return belongToPartyCode;
	}

	public void setBelongToPartyCode(String belongToPartyCode) {
		this.belongToPartyCode = belongToPartyCode;
	}

	public String getBelongToPartyType() {
		return belongToPartyType;
	}

	public void setBelongToPartyType(String belongToPartyType) {
		this.belongToPartyType = belongToPartyType;
	}

	public String getSpec_name_unit() {
		return spec_name_unit;
	}

	public void setSpec_name_unit(String spec_name_unit) {
		this.spec_name_unit = spec_name_unit;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	/**
	 * GoodsTypeXLCode is filled from the same JSON key as categoryXLCode, and it is the field that
	 * goodsParams sends.
	 */
	public String getGoodsTypeXLCode() {
		return GoodsTypeXLCode;
	}

	public void setGoodsTypeXLCode(String goodsTypeXLCode) {
		GoodsTypeXLCode = goodsTypeXLCode;
	}

	public String getGoodsTypeXLName() {
		return GoodsTypeXLName;
	}

	public void setGoodsTypeXLName(String goodsTypeXLName) {
		GoodsTypeXLName = goodsTypeXLName;
	}

	public List<TagBeanP> getTagBeanList() {
		return tagBeanList;
	}

	public void setTagBeanList(List<TagBeanP> tagBeanList) {
		this.tagBeanList = tagBeanList;
	}

	public double getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(double spec_name) {
		this.spec_name = spec_name;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getPart_name() {
		return part_name;
	}

	public void setPart_name(String part_name) {
		this.part_name = part_name;
	}

	public Integer getCategoryXLId() {
		return categoryXLId;
	}

	public void setCategoryXLId(Integer categoryXLId) {
		this.categoryXLId = categoryXLId;
	}

	public String getCategoryXLCode() {
		return categoryXLCode;
	}

	public void setCategoryXLCode(String categoryXLCode) {
		this.categoryXLCode = categoryXLCode;
	}

	public String getCategoryXLName() {
		return categoryXLName;
	}

	public void setCategoryXLName(String categoryXLName) {
		this.categoryXLName = categoryXLName;
	}

	/**
	 * Returns the fixed serialization version. Changing serialVersionUID makes instances that were
	 * serialized earlier fail to deserialize.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
