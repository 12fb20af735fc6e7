/*
 * Carries one material record and parses it from server JSON. getFromJson and getListFromJson both
 * split the envelope into a head and a body with the BaseModel helpers. The single form maps the
 * body through getCustomerRoleFromJSONObject. The list form reads a JSON array through
 * getFromJSONObject and wraps it in a BaseListModel together with the head. Many values exist
 * twice, in camelCase (goodName, goodCode, cardCode, goodNum) and in snake_case (good_name,
 * good_code, card_code, good_num). These are independent fields, and nothing here copies one into
 * the other, so a caller must read the field its source fills.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Material extends BaseModel implements Serializable{

    private String goodName;

    public String getAdditional1() {
        return additional1;
    }

    public void setAdditional1(String additional1) {
        this.additional1 = additional1;
    }

    private String additional1; // 彩妆备注产品名称

    public String getGood_name() {
        return good_name;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    private String good_name; // 医美用到产品名称
    private String goodCode;
    private String goodAvatar;

    public String getGoodCode() {
        return goodCode;
    }

    public void setGoodCode(String goodCode) {
        this.goodCode = goodCode;
    }

    public String getGoodsNameR() {
        return goodsNameR;
    }

    public void setGoodsNameR(String goodsNameR) {
        this.goodsNameR = goodsNameR;
    }

    public String getGoodsStandardsUnit() {
        return goodsStandardsUnit;
    }

    public void setGoodsStandardsUnit(String goodsStandardsUnit) {
        this.goodsStandardsUnit = goodsStandardsUnit;
    }

    private String goodsNameR; // 化妆名称
    private String goodsStandardsUnit;
    /**
     * Held as a double, like realUseGoodsStandardsStr, so it reads 0.0 on a new instance until
     * set.
     */
    private double goodsStandardsStr;
    private double realUseGoodsStandardsStr;

    private String status;
    private String relate_good_code;

    public double getGoodsStandardsStr() {
        return goodsStandardsStr;
    }

    public void setGoodsStandardsStr(double goodsStandardsStr) {
        this.goodsStandardsStr = goodsStandardsStr;
    }

    public double getRealUseGoodsStandardsStr() {
        return realUseGoodsStandardsStr;
    }

    public void setRealUseGoodsStandardsStr(double realUseGoodsStandardsStr) {
        this.realUseGoodsStandardsStr = realUseGoodsStandardsStr;
    }

    private String material_code;
    private String orderitem_sync_code;
    private String good_avatar;
    private String good_code;
    private String goods_standards_unit;
    private String card_name;
    /**
     * use_goods_standards and real_use_goods_standards are two separate amounts; nothing in this
     * class derives one from the other.
     */
    private double use_goods_standards;
    private double real_use_goods_standards;
    private String code;

    public String getGoods_standards_unit() {
        return goods_standards_unit;
    }

    public void setGoods_standards_unit(String goods_standards_unit) {
        this.goods_standards_unit = goods_standards_unit;
    }

    public String getMaterial_code() {
        return material_code;
    }

    public void setMaterial_code(String material_code) {
        this.material_code = material_code;
    }

    public String getOrderitem_sync_code() {
        return orderitem_sync_code;
    }

    public void setOrderitem_sync_code(String orderitem_sync_code) {
        this.orderitem_sync_code = orderitem_sync_code;
    }

    public String getGood_avatar() {
        return good_avatar;
    }

    public void setGood_avatar(String good_avatar) {
        this.good_avatar = good_avatar;
    }

    public String getGood_code() {
        return good_code;
    }

    public void setGood_code(String good_code) {
        this.good_code = good_code;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public double getUse_goods_standards() {
        return use_goods_standards;
    }

    public void setUse_goods_standards(double use_goods_standards) {
        this.use_goods_standards = use_goods_standards;
    }

    public double getReal_use_goods_standards() {
        return real_use_goods_standards;
    }

    public void setReal_use_goods_standards(double real_use_goods_standards) {
        this.real_use_goods_standards = real_use_goods_standards;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCard_code() {
        return card_code;
    }

    public void setCard_code(String card_code) {
        this.card_code = card_code;
    }

    private String card_code;

    public String getRelate_good_code() {
        return relate_good_code;
    }

    public void setRelate_good_code(String relate_good_code) {
        this.relate_good_code = relate_good_code;
    }

    /**
     * createdAt and updatedAt stay as the raw strings from the JSON; no date parsing happens in
     * this class.
     */
    private String createdAt;
    private String updatedAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRelate_good_name() {
        return relate_good_name;
    }

    public void setRelate_good_name(String relate_good_name) {
        this.relate_good_name = relate_good_name;
    }

    public String getRelate_good_avatar() {
        return relate_good_avatar;
    }

    public void setRelate_good_avatar(String relate_good_avatar) {
        this.relate_good_avatar = relate_good_avatar;
    }

    private String relate_good_name;
    private String relate_good_avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getGood_num() {
        return good_num;
    }

    public void setGood_num(double good_num) {
        this.good_num = good_num;
    }

    /**
     * id is a primitive int and good_num a primitive double, so both read 0 on a new instance. A
     * zero id therefore cannot be told apart from one that was never set.
     */
    private int id;
    private double good_num;

    public String getGoodAvatar() {
        return goodAvatar;
    }

    public void setGoodAvatar(String goodAvatar) {
        this.goodAvatar = goodAvatar;
    }

    private String cardCode;

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    private double goodNum;

    private String goodsCode;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public double getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(double goodNum) {
        this.goodNum = goodNum;
    }

    private String unit;

    /**
     * Returns null without parsing when Strings.isNull accepts the input. Otherwise the head and
     * the body are both taken from the same string before the body is mapped.
     */
    public static Material getFromJson(String jsonStr) {
        if (Strings.isNull(jsonStr)) {
            return null;
        }

        Head head = getHead(jsonStr);
        String body = getBody(jsonStr);
        Material result = getCustomerRoleFromJSONObject(body);
        // The head is attached only when both it and the parsed object exist. A missing head
        // leaves result.head as the mapping left it, and a null result is returned as null.
        if (head != null && result != null) {
            result.head = head;
        }
        return result;
    }

    /**
     * Maps a bare body, with no envelope around it, straight onto Material through
     * JsonUtil.fromJson. getFromJson calls this after splitting the envelope, and it can also be
     * used on a body that was already extracted.
     */
    public static Material getCustomerRoleFromJSONObject(String jsonStr) {
        return JsonUtil.fromJson(jsonStr, Material.class);
    }

    // 根据json数组返回Material列表
    public static BaseListModel<Material> getListFromJson(String jsonStr) {
        if (Strings.isNull(jsonStr)) {
            return null;
        }

        Head head = getHead(jsonStr);
        String body = getBody(jsonStr);

        // The list starts empty, so a blank body still gives the result a list object. A non-blank
        // body replaces it with whatever getFromJSONObject returns.
        List<Material> list = new ArrayList<Material>();

        if (!Strings.isNull(body)) {
            list = getFromJSONObject(body);
        }

        // The head is set even when getHead found none, so a caller can receive a BaseListModel
        // whose head is null.
        BaseListModel<Material> result = new BaseListModel<Material>();
        result.setHead(head);
        result.setLists(list);
        return result;
    }

    /**
     * Expects the body to be a JSON array. Each element becomes one Material through
     * JsonUtil.getListFromJSON with the Material[] type.
     */
    public static List<Material> getFromJSONObject(String jsonStr) {
        List<Material> result = JsonUtil.getListFromJSON(jsonStr,
                Material[].class);
        return result;
    }

}
