/*
 * Carries a price setting for a shop and product: codes for the shop, course card, goods type,
 * goods, category and category property, several prices, and two int flags. Money values use
 * BigDecimal, so decimal amounts keep exact digits, unlike a double. Replies come in two shapes:
 * getFromJson maps a body object onto one instance through getCustomerRoleFromJSONObject, and
 * getListFromJson maps a body array into a list through getFromJSONObject. Both first split the
 * reply into head and body with the inherited getHead and getBody, and return null when
 * Strings.isNull holds for the reply.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopSettingPrice extends BaseModel implements Serializable {
    //门店编号
    private String shopCode;
    //门店名称
    private String shopName;
    //卡项编号
    private String coursecardCode;
    //商品类型编号
    private String goodsTypeCode;
    //商品编号
    private String goodsCode;
    //分类编号
    private String categoryCode;
    //分类属性编号
    private String categoryPropertyCode;
    //商品分类
    private String goodsCategory;
    //金额
    private BigDecimal amount;
    //单次原价
    private BigDecimal price;
    //服务市场价格
    private BigDecimal serviceMarketPrice;
    //卡项市场价格
    private BigDecimal courseMarketPrice;
    //是否显示
    private int isShow;
    //原价
    private BigDecimal originPrice;
    //是否同步商品出售价到美容端(0不同步,1同步)
    private int synClient;

    /**
     * An int, not a boolean, and the setter stores any value as given, not only 0 or 1.
     */
    public int getSynClient() {
        return synClient;
    }

    public void setSynClient(int synClient) {
        this.synClient = synClient;
    }

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
    public String getCategoryPropertyCode() {
        return categoryPropertyCode;
    }

    public void setCategoryPropertyCode(String categoryPropertyCode) {
        this.categoryPropertyCode = categoryPropertyCode;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        this.goodsCategory = goodsCategory;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public BigDecimal getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(BigDecimal originPrice) {
        this.originPrice = originPrice;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCoursecardCode() {
        return coursecardCode;
    }

    public void setCoursecardCode(String coursecardCode) {
        this.coursecardCode = coursecardCode;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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

    /**
     * Also an int flag, with no range check in the setter.
     */
    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * 用于从服务端返回的json字符串中获取头和本体,返回单个对象
     */
    public static ShopSettingPrice getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            // The head is set only when getHead found one, so a missing head leaves the entity's
            // head field as JsonUtil left it.
            ShopSettingPrice entity = getCustomerRoleFromJSONObject(getBody(json));
            if (head != null) {
                entity.setHead(head);
            }
            return entity;
        } else {
            return null;
        }
    }

    /**
     * 通过json字符串获取Model对象
     */
    public static ShopSettingPrice getCustomerRoleFromJSONObject(String json) {
        // Maps a JSON object string onto a single ShopSettingPrice with JsonUtil; getFromJson uses
        // it for the reply body.
        return JsonUtil.fromJson(json, ShopSettingPrice.class);
    }

    /**
     * 获取价格设置列表
     */
    public static BaseListModel<ShopSettingPrice> getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            List<ShopSettingPrice> lists = new ArrayList<ShopSettingPrice>();
            // When Strings.isNull holds for the body, the empty ArrayList is kept, so callers get
            // an empty list rather than null; otherwise the list that JsonUtil returns replaces
            // it.
            if (!Strings.isNull(body)) {
                lists = getFromJSONObject(body);
            }
            BaseListModel<ShopSettingPrice> entity = new BaseListModel<ShopSettingPrice>();
            // The head is set unconditionally, even if getHead returned null.
            entity.setHead(head);
            entity.setLists(lists);
            return entity;
        } else {
            return null;
        }
    }

    /**
     * Passes the array class ShopSettingPrice[].class so JsonUtil can read a JSON array body into
     * a list of entries.
     */
    public static List<ShopSettingPrice> getFromJSONObject(String json) {
        return JsonUtil.getListFromJSON(json, ShopSettingPrice[].class);
    }
}
