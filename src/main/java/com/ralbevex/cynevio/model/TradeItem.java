/*
 * Parses server replies into trade records and exposes each field through a getter; it declares no
 * setters for its own fields, leaving the JsonUtil-based parsers below to fill them. The
 * single-object path splits a reply with BaseModel's getHead and getBody, parses the body through
 * the String overload of getFromJSONObject, and stamps the head onto the result. The list paths
 * all funnel into getListFromArray, which returns a non-null list, falling back to an empty
 * ArrayList. getListFromJson returns only the records, while getFromJs wraps them with the head in
 * a BaseListModel.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;
import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 卡项消费/操作日志的一条（划卡记录、操作记录）以及交易明细的一项。
 */
public class TradeItem extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Date createdAt;
	private Integer useCount;
	private String largeSignature;
	private String relatedClerkNames;
	private String usedShopName;
	private String courseCardName;
	private String status;
	private Date cancelDate;
	private String productName;
	private BigDecimal price;
	private BigDecimal discount;
	private Integer count;
	private BigDecimal money;
	/**
	 * Three employee slots; the number in each name ties a name and rate here to the matching id
	 * further down, e.g. employee2Name, employee2Rate and employee2Id.
	 */
	private String employee1Name;
	private BigDecimal employee1Rate;
	private String employee2Name;
	private BigDecimal employee2Rate;
	private String employee3Name;
	private BigDecimal employee3Rate;
	private String operatorName;
	private Date createdAtDate;
	private String typeName;
	private String type;
	private Date lockStartDate;
	private Date lockEndDate;
	private Integer remainCount;
	private String relatedOrder;
	private Integer productId;
	private Integer id;
	private Integer tradeItemType;
	private Integer cardId;
	private Integer categoryId;
	private BigDecimal commissionRate;
	private BigDecimal unitHandworkMoney;
	private Integer employee1Id;
	private Integer employee2Id;
	private Integer employee3Id;
	private String code;
	private BigDecimal useMoney; //券使用金额
	private String goodName;

	public Date getCreatedAt() {
		return createdAt;
	}

	public Integer getUseCount() {
		return useCount;
	}

	public String getLargeSignature() {
		return largeSignature;
	}

	public String getRelatedClerkNames() {
		return relatedClerkNames;
	}

	public String getUsedShopName() {
		return usedShopName;
	}

	public String getCourseCardName() {
		return courseCardName;
	}

	public String getStatus() {
		return status;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public String getProductName() {
		return productName;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public Integer getCount() {
		return count;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public String getEmployee1Name() {
		return employee1Name;
	}

	public BigDecimal getEmployee1Rate() {
		return employee1Rate;
	}

	public String getEmployee2Name() {
		return employee2Name;
	}

	public BigDecimal getEmployee2Rate() {
		return employee2Rate;
	}

	public String getEmployee3Name() {
		return employee3Name;
	}

	public BigDecimal getEmployee3Rate() {
		return employee3Rate;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public Date getCreatedAtDate() {
		return createdAtDate;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getType() {
		return type;
	}

	public Date getLockStartDate() {
		return lockStartDate;
	}

	public Date getLockEndDate() {
		return lockEndDate;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public String getRelatedOrder() {
		return relatedOrder;
	}

	public Integer getProductId() {
		return productId;
	}

	public Integer getId() {
		return id;
	}

	public Integer getTradeItemType() {
		return tradeItemType;
	}

	public Integer getCardId() {
		return cardId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public BigDecimal getCommissionRate() {
		return commissionRate;
	}

	public BigDecimal getUnitHandworkMoney() {
		return unitHandworkMoney;
	}

	public Integer getEmployee1Id() {
		return employee1Id;
	}

	public Integer getEmployee2Id() {
		return employee2Id;
	}

	public Integer getEmployee3Id() {
		return employee3Id;
	}

	public String getCode() {
		return code;
	}

	public BigDecimal getUseMoney() {
		return useMoney;
	}

	public String getGoodName() {
		return goodName;
	}

	/**
	 * Reads "head" and the "body" object of a reply; returns null only for an empty reply.
	 */
	public static TradeItem getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		// getBody's result is passed as text, so this resolves to the String overload, which
		// returns null for empty text or text not starting with '{'.
		TradeItem model = getFromJSONObject(getBody(json));
		// Falls back to an empty TradeItem so a reply whose body is missing or is an array still
		// returns a model carrying its head.
		if (model == null) {
			model = new TradeItem();
		}
		// Set after parsing, so the head always comes from the outer reply whatever the body
		// contained.
		model.setHead(getHead(json));
		return model;
	}

	/**
	 * A JSON array of TradeItem; an empty list for empty or non-array text.
	 */
	public static List<TradeItem> getListFromArray(String array) {
		// The check trims but the untrimmed text is parsed; an object body such as {"id":1} yields
		// an empty list, not a one-item list.
		if (Strings.isNull(array) || !array.trim().startsWith("[")) {
			return new ArrayList<TradeItem>();
		}
		List<TradeItem> list = JsonUtil.getListFromJSON(array, TradeItem[].class);
		// Replaces a null result from JsonUtil, so callers of each list method here can iterate
		// without a null check.
		return list == null ? new ArrayList<TradeItem>() : list;
	}

	/**
	 * Reads the "body" array of a reply into a plain list.
	 */
	public static List<TradeItem> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return new ArrayList<TradeItem>();
		}
		// The head is dropped; callers that need it use getFromJs.
		return getListFromArray(getBody(json));
	}

	public static TradeItem getFromJSONObject(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		// Round-trips the JSONObject through its text so both overloads deserialize with the same
		// JsonUtil.fromJson call.
		return JsonUtil.fromJson(jo.toString(), TradeItem.class);
	}

	public static TradeItem getFromJSONObject(String body) {
		if (Strings.isNull(body) || !body.trim().startsWith("{")) {
			return null;
		}
		return JsonUtil.fromJson(body, TradeItem.class);
	}

	/**
	 * Reads "head" and the "body" array of a reply into a list model.
	 */
	public static BaseListModel<TradeItem> getFromJs(String json) {
		// Unlike getFromJson there is no empty-input check, so json goes straight to getHead and
		// getBody.
		BaseListModel<TradeItem> model = new BaseListModel<TradeItem>();
		model.setHead(getHead(json));
		model.setLists(getListFromArray(getBody(json)));
		return model;
	}
}
