/*
 * Represents one purchased deal order with its customer, amount, use state and dates, parsed from
 * JSON whose keys are snake_case, such as company_id and deal_title. Unlike the BaseModel types it
 * has no head: both public parsers take a bare object or array, and each object goes through
 * getFromJSONObject, which copies keys one by one through the Strings helpers. It implements
 * Serializable, so any field added must also be serializable.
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

public class DealOrder implements Serializable {

    /**
     * Kept fixed, so adding or removing fields does not by itself make earlier serialized orders
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer companyId;
    private Integer userId;
    private Integer customerId;
    private Integer customerUserId;
    private Integer dealId;
    private String dealTitle;
    /**
     * Amount as a decimal, read through Strings.getMoney.
     */
    private BigDecimal money;
    /**
     * Primitive, so it cannot be null; its parsed value comes from Strings.getBool.
     */
    private boolean used;
    private Date usedTime;
    private Integer tradeId;
    private Date expiredDate;
    private String customerName;
    private String customerMobile;
    private Date createdAt;
    private String customerSmallAvatar;

    public String getDealTitle() {
        return this.dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public String getCustomerSmallAvatar() {
        return this.customerSmallAvatar;
    }

    public void setCustomerSmallAvatar(String customerSmallAvatar) {
        this.customerSmallAvatar = customerSmallAvatar;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getCustomerMobile() {
        return this.customerMobile;
    }

    public void setCustomerMobile(String customerMoblie) {
        this.customerMobile = customerMoblie;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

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

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getCustomerUserId() {
        return customerUserId;
    }

    public void setCustomerUserId(Integer customerUserId) {
        this.customerUserId = customerUserId;
    }

    public Integer getDealId() {
        return dealId;
    }

    public void setDealId(Integer dealId) {
        this.dealId = dealId;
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

    public Integer getTradeId() {
        return tradeId;
    }

    public void setTradeId(Integer tradeId) {
        this.tradeId = tradeId;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * Never returns null. Any exception, such as malformed JSON or an element that is not an
     * object, is swallowed and the orders read before it are returned; for example, if element 2
     * of 4 fails, the list holds only elements 0 and 1.
     */
    public static List<DealOrder> getListFromJson(String json) {
        List<DealOrder> lists = new ArrayList<DealOrder>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                lists.add(getFromJSONObject(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return lists;
    }

    /**
     * Returns null when the text is not a JSON object or when mapping it throws; the exception is
     * dropped without logging.
     */
    public static DealOrder getFromJson(String json) {
        try {
            return getFromJSONObject(new JSONObject(json));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps snake_case keys to fields one by one. If any Strings helper throws, the exception
     * reaches the public caller, which then drops the whole order.
     */
    private static DealOrder getFromJSONObject(JSONObject jo) {
        DealOrder item = new DealOrder();
        item.setId(Strings.getInt(jo, "id"));
        item.setCompanyId(Strings.getInt(jo, "company_id"));
        item.setCustomerId(Strings.getInt(jo, "customer_id"));
        item.setCustomerUserId(Strings.getInt(jo, "customer_user_id"));
        item.setExpiredDate(Strings.getDateTime(jo, "expired_date"));
        item.setMoney(Strings.getMoney(jo, "money"));
        item.setCreatedAt(Strings.getDateTime(jo, "created_at"));
        item.setTradeId(Strings.getInt(jo, "trade_id"));
        // used and used_time are separate keys, and nothing here checks that a used order also has
        // a use time.
        item.setUsed(Strings.getBool(jo, "used"));
        item.setUsedTime(Strings.getDateTime(jo, "used_time"));
        item.setDealId(Strings.getInt(jo, "deal_id"));
        item.setUserId(Strings.getInt(jo, "user_id"));
        item.setCustomerName(Strings.getString(jo, "customer_name"));
        item.setCustomerMobile(Strings.getString(jo, "customer_mobile"));
        item.setCustomerSmallAvatar(Strings.getString(jo, "customer_small_avatar"));
        item.setDealTitle(Strings.getString(jo, "deal_title"));
        return item;
    }
}
