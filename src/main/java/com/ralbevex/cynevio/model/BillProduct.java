/*
 * Holds one item's data, parsed from a server response: codes, two name fields, category codes,
 * prices as BigDecimal and counts as int. getFromJson passes the body text to JsonUtil to fill the
 * whole object. getListFromJson instead parses the body as a JSONArray and builds each element
 * with getFromJSONObject(JSONObject), which copies a fixed set of keys one at a time. Both entry
 * points attach the Head read from the raw response, so a new field must also be added to the
 * key-by-key mapper before it appears in list results.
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

public class BillProduct extends BaseModel implements Serializable {
    private String channelName;
    private String channelType;
    private String code;
    /**
     * obj_name and objName are separate fields, filled from the separate keys "obj_name" and
     * "objName"; neither is ever copied into the other.
     */
    private String obj_name; //商品名称
    private String objName; //商品名称
    /**
     * Money fields are BigDecimal so amounts keep exact decimal digits; the list mapper reads each
     * one with Strings.getMoney.
     */
    private BigDecimal serviceMarketPrice; //服务项目市场价
    private BigDecimal courseMarketPrice;
    /**
     * The key-by-key mapper never reads purchaseType, so in list results it stays null unless
     * JsonUtil fills it on the single-item path or setPurchaseType is called.
     */
    private String purchaseType;
    private String courseCardType;
    private String twoLevType;
    private String thrLevType;
    private String goodsCategoryCode;
    private String categoryPropertyCode;
    private String categoryPropertyName;
    /**
     * duration is text and courseDuration is an int; they come from the separate keys "duration"
     * and "courseDuration", and neither is derived from the other.
     */
    private String duration;
    private String cover;
    private int courseDuration;
    private BigDecimal price;
    private BigDecimal originPrice; //原价
    private BigDecimal presentPrice; //现价
    private int times; //次数
    private int quantity; //数量
    private int stockNum;
    private int ruleValue1;
    private int goodsNumber; //商品数量
    private int visitDay; //到店天数
    private boolean unlimited; //是否限制
    /**
     * The key-by-key mapper never reads isSelect, so every list item starts as false and changes
     * only through setSelect.
     */
    private boolean isSelect;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public BigDecimal getServiceMarketPrice() {
        return serviceMarketPrice;
    }

    public void setServiceMarketPrice(BigDecimal serviceMarketPrice) {
        this.serviceMarketPrice = serviceMarketPrice;
    }

    public BigDecimal getCourseMarketPrice() {
        return courseMarketPrice;
    }

    public void setCourseMarketPrice(BigDecimal courseMarketPrice) {
        this.courseMarketPrice = courseMarketPrice;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getCourseCardType() {
        return courseCardType;
    }

    public void setCourseCardType(String courseCardType) {
        this.courseCardType = courseCardType;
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

    public String getGoodsCategoryCode() {
        return goodsCategoryCode;
    }

    public void setGoodsCategoryCode(String goodsCategoryCode) {
        this.goodsCategoryCode = goodsCategoryCode;
    }

    public String getCategoryPropertyCode() {
        return categoryPropertyCode;
    }

    public void setCategoryPropertyCode(String categoryPropertyCode) {
        this.categoryPropertyCode = categoryPropertyCode;
    }

    public String getCategoryPropertyName() {
        return categoryPropertyName;
    }

    public void setCategoryPropertyName(String categoryPropertyName) {
        this.categoryPropertyName = categoryPropertyName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCourseDuration() {
        return courseDuration;
    }

    public void setCourseDuration(int courseDuration) {
        this.courseDuration = courseDuration;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(BigDecimal originPrice) {
        this.originPrice = originPrice;
    }

    public BigDecimal getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(BigDecimal presentPrice) {
        this.presentPrice = presentPrice;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStockNum() {
        return stockNum;
    }

    public void setStockNum(int stockNum) {
        this.stockNum = stockNum;
    }

    public int getRuleValue1() {
        return ruleValue1;
    }

    public void setRuleValue1(int ruleValue1) {
        this.ruleValue1 = ruleValue1;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public int getVisitDay() {
        return visitDay;
    }

    public void setVisitDay(int visitDay) {
        this.visitDay = visitDay;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getObj_name() {
        return obj_name;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    /**
     * Returns null when Strings.isNull holds for rawJson. Otherwise it splits rawJson with
     * BaseModel's getHead and getBody and lets JsonUtil build the object from the body text.
     */
    public static BillProduct getFromJson(String rawJson) {
        if (!Strings.isNull(rawJson)) {
            Head head = getHead(rawJson);
            String body = getBody(rawJson);
            BillProduct model = getFromJSONObject(body);
            // The head is assigned only when it is non-null, so a response without a head leaves
            // the model's existing head in place rather than clearing it.
            if (head != null) {
                model.head = head;
            }
            return model;
        }

        return null;
    }

    /**
     * Expects the body to be JSON array text and maps each element with the JSONObject overload.
     * The result carries the head, which may be null, and the items in array order.
     */
    public static BaseListModel<BillProduct> getListFromJson(String rawJson) {
        if (!Strings.isNull(rawJson)) {
            Head head = getHead(rawJson);
            String body = getBody(rawJson);
            List<BillProduct> paLists = new ArrayList<>();
            // A single JSONException discards everything and returns null, not a partial list. For
            // example, with a body of [{...},5], getJSONObject(1) throws and element 0 is lost as
            // well.
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    paLists.add(getFromJSONObject(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                return null;
            }
            // The list model is built only after every element has parsed, so a caller never sees
            // a half-filled list.
            BaseListModel<BillProduct> listModel = new BaseListModel<>();
            listModel.setHead(head);
            listModel.setLists(paLists);
            return listModel;
        }
        return null;
    }

    /**
     * Delegates all mapping to JsonUtil, so which fields get filled here follows JsonUtil and not
     * the key list in the overload below; getFromJson uses this path.
     */
    public static BillProduct getFromJSONObject(String body) {
        return JsonUtil.fromJson(body, BillProduct.class);
    }

    /**
     * Copies each listed key into a fresh object with the Strings helpers: getString for text,
     * getInt for counts, getMoney for prices and getBool for unlimited. Key names match the field
     * names exactly, including the underscore in obj_name. Fields missing from this list keep
     * their Java defaults.
     */
    public static BillProduct getFromJSONObject(JSONObject obj) {
        BillProduct model = new BillProduct();
        model.setCode(Strings.getString(obj, "code"));
        model.setObj_name(Strings.getString(obj, "obj_name"));
        model.setObjName(Strings.getString(obj, "objName"));
        model.setCourseCardType(Strings.getString(obj, "courseCardType"));
        model.setTwoLevType(Strings.getString(obj, "twoLevType"));
        model.setThrLevType(Strings.getString(obj, "thrLevType"));
        model.setGoodsCategoryCode(Strings.getString(obj, "goodsCategoryCode"));
        model.setCategoryPropertyCode(Strings.getString(obj, "categoryPropertyCode"));
        model.setCategoryPropertyName(Strings.getString(obj, "categoryPropertyName"));
        model.setCover(Strings.getString(obj, "cover"));
        model.setCourseDuration(Strings.getInt(obj, "courseDuration"));
        model.setDuration(Strings.getString(obj, "duration"));
        model.setPrice(Strings.getMoney(obj, "price"));
        model.setOriginPrice(Strings.getMoney(obj, "originPrice"));
        model.setPresentPrice(Strings.getMoney(obj, "presentPrice"));
        model.setServiceMarketPrice(Strings.getMoney(obj, "serviceMarketPrice"));
        model.setCourseMarketPrice(Strings.getMoney(obj, "courseMarketPrice"));
        model.setTimes(Strings.getInt(obj, "times"));
        model.setQuantity(Strings.getInt(obj, "quantity"));
        model.setStockNum(Strings.getInt(obj, "stockNum"));
        model.setGoodsNumber(Strings.getInt(obj, "goodsNumber"));
        model.setRuleValue1(Strings.getInt(obj, "ruleValue1"));
        model.setVisitDay(Strings.getInt(obj, "visitDay"));
        model.setUnlimited(Strings.getBool(obj, "unlimited"));
        model.setChannelName(Strings.getString(obj, "channelName"));
        model.setChannelType(Strings.getString(obj, "channelType"));
        return model;
    }
}
