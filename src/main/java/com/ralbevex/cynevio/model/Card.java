/*
 * Models a card held by a customer and turns reply JSON into Card objects. getFromJSONObject
 * copies the scalar keys through ReplyParser helpers, then afterRead fills the two nested lists
 * through JsonUtil; getFromJSONArray repeats this for each array entry. Card extends
 * BaseListModel<Card>, so getFromJson and getCardDetail return one Card whose own lists hold any
 * array found in the payload. getListFromJson instead wraps the array in a plain BaseListModel.
 * toParams goes the other way, turning a Card and an optional image into a request map.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Card extends BaseListModel<Card> implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These are plain strings. getFromJSONObject stores status, twoLevType and thrLevType exactly
	 * as the reply gives them, without matching them against these values, so an unknown value is
	 * kept unchanged.
	 */
	public static final String STATUS_NORMAL = "NORMAL";
	public static final String STATUS_USED = "USED";
	public static final String STATUS_REFUND = "REFUND";
	public static final String STATUS_EXPIRED = "EXPIRED";
	public static final String STATUS_LOCKED = "LOCKED";
	public static final String STATUS_COLLECTED = "COLLECTED";
	public static final String STATUS_DELETED = "DELETED";
	public static final String STATUS_WAIT_DELIVER = "WAIT_DELIVER";
	public static final String STATUS_IN_DELIVERING = "IN_DELIVERING";
	public static final String STATUS_DELIVER_PAUSE = "DELIVER_PAUSE";
	public static final String STATUS_DELIVER_END = "DELIVER_END";
	public static final String STATUS_AUDITED = "AUDITED";
	public static final String TWO_LEV_TYPE_CIKA = "CIKA";
	public static final String TWO_LEV_TYPE_SHIXIAOKA = "SHIXIAOKA";
	public static final String TWO_LEV_TYPE_TAOPARENT = "TAOPARENT";
	public static final String COURSE_CARD_TYPE_TAOKA = "TAOKA";
	public static final String THR_LEV_TYPE_MONTH = "MONTH";
	public static final String THR_LEV_TYPE_QUARTER = "QUARTER";
	public static final String THR_LEV_TYPE_HALFYEAR = "HALFYEAR";
	public static final String THR_LEV_TYPE_YEAR = "YEAR";
	/**
	 * The Integer, BigDecimal and Date fields can hold null, so an unread value and a zero differ.
	 * The four boolean fields cannot hold null and default to false.
	 */
	private Integer id;
	private String code;
	private String productName;
	private Integer categoryId;
	private String status;
	private Integer parentType;
	private Integer couponType;
	private String twoLevType;
	private String thrLevType;
	private String source;
	/**
	 * amount and money are separate values read from their own keys; nothing in this class derives
	 * one from the other.
	 */
	private BigDecimal amount;
	private BigDecimal money;
	private Integer count;
	private Integer remainCount;
	private boolean unLimited;
	private boolean gift;
	private boolean returned;
	private boolean hasLocked;
	/**
	 * Because the field is named getDate, its accessors are getGetDate and setGetDate.
	 */
	private Date getDate;
	private Date availableDate;
	private Date expiredDate;
	private Date lockStartDate;
	private Date lockEndDate;
	private Date delayToDate;
	private Date time;
	private String comments;
	private String cashierName;
	private String customerName;
	private String customerMobile;
	private String createByName;
	private String collectNumber;
	private String relatedCustomerStatus;
	private String relatedOrder;
	private String relatedOrderCode;
	private String updateBy;
	private String paymentMethod;
	private String returnReason;
	/**
	 * Both lists are filled only by afterRead, and they stay null when the reply lacks the key.
	 */
	private List<TradeItem> tradeItems;
	/**
	 * Typed as Product rather than Card, so sub-entries carry Product fields, not card fields.
	 */
	private List<Product> taoSubList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getParentType() {
		return parentType;
	}

	public void setParentType(Integer parentType) {
		this.parentType = parentType;
	}

	public Integer getCouponType() {
		return couponType;
	}

	public void setCouponType(Integer couponType) {
		this.couponType = couponType;
	}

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(Integer remainCount) {
		this.remainCount = remainCount;
	}

	public boolean isUnLimited() {
		return unLimited;
	}

	public void setUnLimited(boolean unLimited) {
		this.unLimited = unLimited;
	}

	public boolean isGift() {
		return gift;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public boolean isReturned() {
		return returned;
	}

	public void setReturned(boolean returned) {
		this.returned = returned;
	}

	public boolean isHasLocked() {
		return hasLocked;
	}

	public void setHasLocked(boolean hasLocked) {
		this.hasLocked = hasLocked;
	}

	public Date getGetDate() {
		return getDate;
	}

	public void setGetDate(Date getDate) {
		this.getDate = getDate;
	}

	public Date getAvailableDate() {
		return availableDate;
	}

	public void setAvailableDate(Date availableDate) {
		this.availableDate = availableDate;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(Date expiredDate) {
		this.expiredDate = expiredDate;
	}

	public Date getLockStartDate() {
		return lockStartDate;
	}

	public void setLockStartDate(Date lockStartDate) {
		this.lockStartDate = lockStartDate;
	}

	public Date getLockEndDate() {
		return lockEndDate;
	}

	public void setLockEndDate(Date lockEndDate) {
		this.lockEndDate = lockEndDate;
	}

	public Date getDelayToDate() {
		return delayToDate;
	}

	public void setDelayToDate(Date delayToDate) {
		this.delayToDate = delayToDate;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCashierName() {
		return cashierName;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getCreateByName() {
		return createByName;
	}

	public void setCreateByName(String createByName) {
		this.createByName = createByName;
	}

	public String getCollectNumber() {
		return collectNumber;
	}

	public void setCollectNumber(String collectNumber) {
		this.collectNumber = collectNumber;
	}

	public String getRelatedCustomerStatus() {
		return relatedCustomerStatus;
	}

	public void setRelatedCustomerStatus(String relatedCustomerStatus) {
		this.relatedCustomerStatus = relatedCustomerStatus;
	}

	public String getRelatedOrder() {
		return relatedOrder;
	}

	public void setRelatedOrder(String relatedOrder) {
		this.relatedOrder = relatedOrder;
	}

	public String getRelatedOrderCode() {
		return relatedOrderCode;
	}

	public void setRelatedOrderCode(String relatedOrderCode) {
		this.relatedOrderCode = relatedOrderCode;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getReturnReason() {
		return returnReason;
	}

	public void setReturnReason(String returnReason) {
		this.returnReason = returnReason;
	}

	public List<TradeItem> getTradeItems() {
		return tradeItems;
	}

	public void setTradeItems(List<TradeItem> tradeItems) {
		this.tradeItems = tradeItems;
	}

	public List<Product> getTaoSubList() {
		return taoSubList;
	}

	public void setTaoSubList(List<Product> taoSubList) {
		this.taoSubList = taoSubList;
	}

	/**
	 * Reads every scalar field first and calls afterRead last, so the nested lists are attached to
	 * an otherwise complete item. A null object gives null.
	 */
	static Card getFromJSONObject(JSONObject o) {
		if (o == null) {
			return null;
		}
		Card item = new Card();
		// Whole numbers go through ReplyParser.integer, the two amounts through ReplyParser.money
		// into BigDecimal, and the seven dates through ReplyParser.date.
		item.setId(ReplyParser.integer(o, "id"));
		item.setCode(ReplyParser.str(o, "code"));
		item.setProductName(ReplyParser.str(o, "productName"));
		item.setCategoryId(ReplyParser.integer(o, "categoryId"));
		item.setStatus(ReplyParser.str(o, "status"));
		item.setParentType(ReplyParser.integer(o, "parentType"));
		item.setCouponType(ReplyParser.integer(o, "couponType"));
		item.setTwoLevType(ReplyParser.str(o, "twoLevType"));
		item.setThrLevType(ReplyParser.str(o, "thrLevType"));
		item.setSource(ReplyParser.str(o, "source"));
		item.setAmount(ReplyParser.money(o, "amount"));
		item.setMoney(ReplyParser.money(o, "money"));
		item.setCount(ReplyParser.integer(o, "count"));
		item.setRemainCount(ReplyParser.integer(o, "remainCount"));
		if (ReplyParser.has(o, "unLimited")) {
			item.setUnLimited(ReplyParser.boolValue(o, "unLimited"));
		}
		// The reply key is isGift while the field is gift. Each of the four boolean reads is
		// guarded by has, so an absent key leaves the field false.
		if (ReplyParser.has(o, "isGift")) {
			item.setGift(ReplyParser.boolValue(o, "isGift"));
		}
		if (ReplyParser.has(o, "returned")) {
			item.setReturned(ReplyParser.boolValue(o, "returned"));
		}
		if (ReplyParser.has(o, "hasLocked")) {
			item.setHasLocked(ReplyParser.boolValue(o, "hasLocked"));
		}
		item.setGetDate(ReplyParser.date(o, "getDate"));
		item.setAvailableDate(ReplyParser.date(o, "availableDate"));
		item.setExpiredDate(ReplyParser.date(o, "expiredDate"));
		item.setLockStartDate(ReplyParser.date(o, "lockStartDate"));
		item.setLockEndDate(ReplyParser.date(o, "lockEndDate"));
		item.setDelayToDate(ReplyParser.date(o, "delayToDate"));
		item.setTime(ReplyParser.date(o, "time"));
		item.setComments(ReplyParser.str(o, "comments"));
		item.setCashierName(ReplyParser.str(o, "cashierName"));
		item.setCustomerName(ReplyParser.str(o, "customerName"));
		item.setCustomerMobile(ReplyParser.str(o, "customerMobile"));
		item.setCreateByName(ReplyParser.str(o, "createByName"));
		item.setCollectNumber(ReplyParser.str(o, "collectNumber"));
		item.setRelatedCustomerStatus(ReplyParser.str(o, "relatedCustomerStatus"));
		item.setRelatedOrder(ReplyParser.str(o, "relatedOrder"));
		item.setRelatedOrderCode(ReplyParser.str(o, "relatedOrderCode"));
		item.setUpdateBy(ReplyParser.str(o, "updateBy"));
		item.setPaymentMethod(ReplyParser.str(o, "paymentMethod"));
		item.setReturnReason(ReplyParser.str(o, "returnReason"));
		afterRead(item, o);
		return item;
	}

	static List<Card> getFromJSONArray(JSONArray array) {
		if (array == null) {
			return null;
		}
		List<Card> list = new ArrayList<Card>();
		// Entries that ReplyParser.at gives as null are skipped. Every other entry becomes a Card,
		// nested lists included.
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = ReplyParser.at(array, i);
			if (o != null) {
				list.add(getFromJSONObject(o));
			}
		}
		return list;
	}

	/** 解析列表报文：head 与 body（或 data）中的数组。 */
	public static BaseListModel<Card> getListFromJson(String json) {
		// When Strings.isNull holds for the text, this returns null rather than an empty model, so
		// callers must check for null before reading head or lists.
		if (Strings.isNull(json)) {
			return null;
		}
		// A plain BaseListModel rather than a Card, so the rows live only in its lists and no card
		// fields are read from the payload.
		BaseListModel<Card> model = new BaseListModel<Card>();
		model.setHead(getHead(json));
		// When the payload has no array, lists becomes an empty ArrayList. Unlike getFromJson,
		// this result therefore never has null lists.
		List<Card> list = getFromJSONArray(ReplyParser.array(ReplyParser.payload(json)));
		model.setLists(list == null ? new ArrayList<Card>() : list);
		return model;
	}

/**
 * Each nested array is written back to text and bound by JsonUtil.getListFromJSON against the
 * element array class, so TradeItem and Product entries are not read through ReplyParser. An
 * absent key leaves that field null.
 */
private static void afterRead(Card item, JSONObject o) {
	if (ReplyParser.has(o, "tradeItems")) {
		item.setTradeItems(JsonUtil.getListFromJSON(o.optJSONArray("tradeItems").toString(), TradeItem[].class));
	}
	if (ReplyParser.has(o, "taoSubList")) {
		item.setTaoSubList(JsonUtil.getListFromJSON(o.optJSONArray("taoSubList").toString(), Product[].class));
	}
}

/**
 * 解析报文：body 为对象时是一张卡；body 为数组（或含 list/content 数组）时这些卡放进 lists
 * （领取记录等列表查询用它，故 Card 本身也是 BaseListModel）。
 */
public static Card getFromJson(String json) {
	if (Strings.isNull(json)) {
		return null;
	}
	// The payload is taken once and offered to both ReplyParser.object and ReplyParser.array. Each
	// one that yields a value fills its part: the card's own fields or its lists.
	String payload = ReplyParser.payload(json);
	Card item = getFromJSONObject(ReplyParser.object(payload));
	// When the payload gives no object, an empty Card is made, so the head and any list still have
	// a holder and non-empty text never gives null.
	if (item == null) {
		item = new Card();
	}
	List<Card> list = getFromJSONArray(ReplyParser.array(payload));
	// Lists are set only when an array was found. Otherwise they stay null, and since no map is
	// set either, BaseListModel.getLists returns null.
	if (list != null) {
		item.setLists(list);
	}
	// The head is read from the whole reply text, not from the payload.
	item.setHead(getHead(json));
	return item;
}

/** 卡的详情（按卡 code 与卡类型查询）。 */
public static Card getCardDetail(String json) {
	// Delegates wholly to getFromJson, so any change there changes card detail parsing too.
	return getFromJson(json);
}

/** 开卡/退卡的参数；退卡时附凭证图片。 */
public static Map<String, Object> toParams(Card card, File image) {
	// HashMap accepts null values, so all eight card keys are always present, with null for any
	// unset getter. With an image there are nine keys.
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("id", card.getId());
	params.put("code", card.getCode());
	params.put("categoryId", card.getCategoryId());
	params.put("amount", card.getAmount());
	params.put("money", card.getMoney());
	params.put("count", card.getCount());
	params.put("comments", card.getComments());
	params.put("returnReason", card.getReturnReason());
	// The image key is added only when a file is given; otherwise it is absent rather than mapped
	// to null.
	if (image != null) {
		params.put("image", image);
	}
	return params;
}

}
