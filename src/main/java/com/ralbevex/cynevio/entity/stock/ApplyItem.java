/*
 * Models one item with an inventory SKU code, a requested quantity, a real quantity, creator
 * details, and nested InventoryItem and ProductSku objects. The static parsers turn response JSON
 * into this type through JsonUtil. getApplyCode splits the JSON with the inherited getHead and
 * getBody helpers, maps the body and attaches the head. getApplyItemFromJSONObject maps a JSON
 * array into a list.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class ApplyItem extends BaseModel {
    private String applyCode;

    // 货主
    private InventoryItem inventoryItem;
    // 商品
    private ProductSku inventorySku;

    private String applyItemCode;
    private int createTime;
    private String createUserCode;
    private String createUserName;
    private int id;
    private String inventorySkuCode;
    private int quantity;

    /**
     * realQuantity is held apart from quantity, and both are ints that read 0 until set.
     */
    public int getRealQuantity() {
        return realQuantity;
    }

    public void setRealQuantity(int realQuantity) {
        this.realQuantity = realQuantity;
    }

    private int realQuantity;

    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    public void setInventoryItem(InventoryItem inventoryItem) {
        this.inventoryItem = inventoryItem;
    }

    public ProductSku getInventorySku() {
        return inventorySku;
    }

    public void setInventorySku(ProductSku inventorySku) {
        this.inventorySku = inventorySku;
    }

    /**
     * Sets only the SKU code and quantity; the other references stay null and id, createTime and
     * realQuantity stay 0.
     */
    public ApplyItem(String inventorySkuCode,int quantity){
        this.inventorySkuCode=inventorySkuCode;
        this.quantity=quantity;
    }
    public ApplyItem(){}

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }



    public String getApplyItemCode() {
        return applyItemCode;
    }

    public void setApplyItemCode(String applyItemCode) {
        this.applyItemCode = applyItemCode;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserCode() {
        return createUserCode;
    }

    public void setCreateUserCode(String createUserCode) {
        this.createUserCode = createUserCode;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInventorySkuCode() {
        return inventorySkuCode;
    }

    public void setInventorySkuCode(String inventorySkuCode) {
        this.inventorySkuCode = inventorySkuCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    /**
     * 拿到申请单号
     */
    public static ApplyItem getApplyCode(String json) {
        // When Strings.isNull reports the input as null, the method returns null without parsing.
        if (!Strings.isNull(json)) {
            // The head is read from the full JSON and the body is extracted on its own; only the
            // body is mapped onto ApplyItem fields, and the head is attached afterwards through
            // setHead.
            Head head = getHead(json);
            String body = getBody(json);
            ApplyItem result = getFromJSONObject(body);
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * Maps a bare body object onto ApplyItem with no head handling; getApplyCode calls it once the
     * body has been extracted.
     */
    public static ApplyItem getFromJSONObject(String json) {
        return JsonUtil.fromJson(json, ApplyItem.class);
    }

    /**
     * Maps a JSON array to ApplyItem[] and returns it as a List through JsonUtil.getListFromJSON.
     */
    public static List<ApplyItem> getApplyItemFromJSONObject(String json) {
        return JsonUtil.getListFromJSON(json, ApplyItem[].class);
    }
}
