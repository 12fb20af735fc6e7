/*
 * Models a bill with order number, customer, staff codes, pay status, dates and gross amount, and
 * parses bills from JSON responses. getListFromJson takes the body from the response, walks it as
 * a JSONArray and builds each Bill through the JSONObject overload of getFromJSONObject, which
 * copies every field by key. The String overload instead binds a whole JSON string onto the class
 * with JsonUtil.fromJson.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单
 * 
 */
public class Bill extends BaseModel implements Serializable {
    /**
     * Field names keep the snake_case JSON keys that getFromJSONObject reads, one key per field.
     */
    private String code;
    private String ordersn;
    private String consumer_party_code;//顾客内码
    private String customer_name;
    private String   mobile;
    private String created_at;
    /**
     * Per the existing comments, "paid" or "unpaid".
     */
    private String pay_status;//支付状态(paid:已支付; unpaid:未支付)
    private String status;
    private String   end_date;
    private String   avatar;
    private String cashier_party_code;
    private BigDecimal gross;

    /**
     * Read from the provider_party_code key.
     */
    private String provider_party_code;//陪同人id


    public BigDecimal getGross() {
        return gross;
    }

    public void setGross(BigDecimal gross) {
        this.gross = gross;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCashier_party_code() {
        return cashier_party_code;
    }

    public void setCashier_party_code(String cashier_party_code) {
        this.cashier_party_code = cashier_party_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getConsumer_party_code() {
        return consumer_party_code;
    }

    public void setConsumer_party_code(String consumer_party_code) {
        this.consumer_party_code = consumer_party_code;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getProvider_party_code() {
        return provider_party_code;
    }

    public void setProvider_party_code(String provider_party_code) {
        this.provider_party_code = provider_party_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
    /**
     * Returns null for null or empty input and also when the body cannot be read as an array of
     * objects, so a null result does not tell the caller which case happened.
     */
    public static BaseListModel<Bill> getListFromJson(String str){
        if (Strings.isNull(str)) {
            return null;
        }else{

            Head head = getHead(str);
            String bodyString = getBody(str);
            List<Bill> items=new ArrayList<>();
            try {
                // Parsing the body as an array throws JSONException if the body is not a JSON
                // array, which takes the catch path below.
                JSONArray jsonArray = new JSONArray(bodyString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object, so one
                    // bad element makes the whole call return null rather than skipping it.
                    JSONObject jsonObject =jsonArray.getJSONObject(i);
                    Bill item = getFromJSONObject(jsonObject);
                    items.add(item)    ;
                }
            } catch (JSONException e) {
                // Discards the head as well as any items already parsed.
                return null;
            }
            // An empty array reaches here with an empty list rather than null, and the head is set
            // in every non-null result.
            BaseListModel< Bill > ms  = new BaseListModel<>();
            ms.setHead(head);
            ms.setLists(items);
            return ms;
        }

    }

    /**
     * Binds the whole string at once with JsonUtil.fromJson, so field matching depends on that
     * library rather than the explicit key list below.
     */
    public static Bill getFromJSONObject(String str) {
        return JsonUtil.fromJson(str, Bill.class);
    }
    /**
     * Copies each of the 13 fields by its JSON key: the 12 strings through Strings.getString and
     * gross through Strings.getMoney as a BigDecimal. A field added to the class stays unset here
     * until a matching line is added.
     */
    public static Bill getFromJSONObject(JSONObject jsonObject) {
        Bill bill=new Bill();
        bill.setAvatar(Strings.getString(jsonObject, "avatar"));
        bill.setCashier_party_code(Strings.getString(jsonObject, "cashier_party_code"));
        bill.setCode(Strings.getString(jsonObject, "code"));
        bill.setConsumer_party_code(Strings.getString(jsonObject, "consumer_party_code"));
        bill.setCustomer_name(Strings.getString(jsonObject, "customer_name"));
        bill.setMobile(Strings.getString(jsonObject, "mobile"));
        bill.setOrdersn(Strings.getString(jsonObject, "ordersn"));
        bill.setPay_status(Strings.getString(jsonObject, "pay_status"));//支付状态(paid:已支付, unpaid:未支付)
        bill.setProvider_party_code(Strings.getString(jsonObject, "provider_party_code"));
        bill.setStatus(Strings.getString(jsonObject, "status"));
        bill.setCreated_at(Strings.getString(jsonObject, "created_at"));
        bill.setEnd_date(Strings.getString(jsonObject, "end_date"));
        bill.setGross(Strings.getMoney(jsonObject, "gross"));
        return bill;
    }


}
