/*
 * Models one commission record: its amount, date, customer and type, plus the related account and
 * trade amounts. The Strings helpers build records from JSON. getListFromJson splits the response
 * into head and body, walks the body as a JSON array and turns each object into a record through
 * getFromJSONObject; getFromJson uses the same method for a single object. The TYPE_ constants
 * give names to the commissionType codes.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Commission extends BaseModel implements Serializable {

    /**
     * Fixes the Java serialization version, so stored or passed records keep deserializing as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Integer tradeId;
    private Integer id;

    private int metaType;
    //	客户
    private String customerCode;
    private String relateCode;
    //    佣金
    private BigDecimal money;
    //    佣金获得日期
    private Date time;
    //    1-交易佣金、2-账户佣金、3-过期信用、4-服务奖励
    private Integer commissionType;
    //    收入账户ID
    private Integer accountId;
    //    账户余额
    private BigDecimal accountMoney;
    //    交易金额
    private BigDecimal tradeMoney;
    private String customerName;
    private String commissionTypeName;

    public String getRelateCode() {
        return relateCode;
    }

    public void setRelateCode(String relateCode) {
        this.relateCode = relateCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public int getMetaType() {
        return metaType;
    }

    public void setMetaType(int metaType) {
        this.metaType = metaType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTradeId() {
        return tradeId;
    }

    public void setTradeId(Integer tradeId) {
        this.tradeId = tradeId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    private String productName;

    public String getCommissionTypeName() {
        return commissionTypeName;
    }

    public void setCommissionTypeName(String commissionTypeName) {
        this.commissionTypeName = commissionTypeName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal get_money) {
        this.money = get_money;
    }

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public BigDecimal getAccountMoney() {
        return accountMoney;
    }

    public void setAccountMoney(BigDecimal accountMoney) {
        this.accountMoney = accountMoney;
    }

    public BigDecimal getTradeMoney() {
        return tradeMoney;
    }

    public void setTradeMoney(BigDecimal tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    /**
     * Never returns null. If Strings.isNull(json) holds, or if any exception occurs while parsing,
     * the model comes back with neither head nor list set. The list and head are set together only
     * after every element has parsed, so one bad element discards the whole list. For example, a
     * body of three entries whose second is not an object yields no list at all.
     */
    public static BaseListModel<Commission> getListFromJson(String json) {
        BaseListModel<Commission> lists = new BaseListModel<Commission>();
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<Commission> list = new ArrayList<Commission>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    list.add(getFromJSONObject(object));
                }
                lists.setLists(list);
                lists.setHead(head);
            } catch (Exception e) {
            }
        }
        return lists;
    }

    /**
     * Returns null when json does not parse as a JSON object or when mapping throws. No head/body
     * split is done here, so json must be the record object itself.
     */
    public static Commission getFromJson(String json) {
        try {
            return getFromJSONObject(new JSONObject(json));
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * The JSON keys mix camelCase and snake_case, and the date key fills time, so renaming a key
     * on either side breaks only that one field. errMsg is copied onto each record from the same
     * object.
     */
    private static Commission getFromJSONObject(JSONObject object) {
        Commission tag = new Commission();
        tag.setMoney(Strings.getMoney(object, "money"));
        tag.setCustomerName(Strings.getString(object, "customerName"));
        tag.setTime(Strings.getDateTime(object, "date"));
        tag.setCustomerCode(Strings.getString(object, "customerCode"));
        tag.setRelateCode(Strings.getString(object, "relateCode"));
        tag.setMetaType(Strings.getInt(object, "metaType"));
        tag.setId(Strings.getInt(object, "id"));
        tag.setTradeId(Strings.getInt(object, "trade_id"));
        tag.setAccountId(Strings.getInt(object, "account_id"));
        tag.setCommissionType(Strings.getInt(object, "commission_type"));
        tag.setCommissionTypeName(Strings.getString(object, "commission_type_name"));
        tag.setProductName(Strings.getString(object, "product_name"));
        tag.setAccountMoney(Strings.getMoney(object, "account_money"));
        tag.setTradeMoney(Strings.getMoney(object, "trade_money"));
        tag.setErrMsg(Strings.getString(object, "errMsg"));
        return tag;
    }

    /**
     * These values match the codes documented on commissionType: 1 trade, 2 account, 3 expired
     * credit, 4 service reward.
     */
    public static final int TYPE_TRADE = 1;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_CREDIT = 3;
    public static final int TYPE_SERVICE = 4;

}
