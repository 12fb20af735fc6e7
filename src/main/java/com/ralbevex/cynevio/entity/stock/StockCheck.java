/*
 * Models a stock check record with status, times, quantities, creator and updater details, and
 * nested lists of ProductSku and StockCheckItem. Three static parsers take a full response and
 * split it with the inherited getHead and getBody, then differ in where they look in the body.
 * getStockCheckLogList reads pageList.content as a list, getStockCheckItems maps the
 * inventoryStockCheck object, and getStockCheckCode maps the whole body when it has a
 * stockCheckCode key. Each returns null when Strings.isNull rejects the input or when a
 * JSONException is caught, and getListFromJson and getFromJson do the JsonUtil mapping for them.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockCheck extends BaseModel implements Serializable {
    /**
     * The parsers call this no-argument constructor to make the default object they return when
     * the expected key is missing.
     */
    public StockCheck(){

    }

    private String status;
    private String updateUserName;
    /**
     * These item-level values (difference, fact quantity, SKU code, item code) sit on the same
     * class as check-level fields such as stockCheckCode, so one type carries both.
     */
    private int differenceQuantity;
    private int factQuantity;
    private String inventorySkuCode;
    private String stockCheckItemCode;
    private List<ProductSku> inventorySkuList;

    /**
     * createTime, startTime, endTime and updateTime are all long.
     */
    private long createTime;
    private String createUserCode;
    private String createUserName;
    private long endTime;
    private int id;
    private String inventoryCode;
    /**
     * Each StockCheckItem in this list carries its own productList of ProductSku.
     */
    private List<StockCheckItem> stockCheckItemList;

    public List<StockCheckItem> getStockCheckItemList() {
        return stockCheckItemList;
    }

    public void setStockCheckItemList(List<StockCheckItem> stockCheckItemList) {
        this.stockCheckItemList = stockCheckItemList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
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

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void setInventoryCode(String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStockCheckCode() {
        return stockCheckCode;
    }

    public void setStockCheckCode(String stockCheckCode) {
        this.stockCheckCode = stockCheckCode;
    }

    public int getUnNormalNumber() {
        return unNormalNumber;
    }

    public void setUnNormalNumber(int unNormalNumber) {
        this.unNormalNumber = unNormalNumber;
    }
    public List<ProductSku> getInventorySkuList() {
        return inventorySkuList;
    }

    public void setInventorySkuList(List<ProductSku> inventorySkuList) {
        this.inventorySkuList = inventorySkuList;
    }
    public int getDifferenceQuantity() {
        return differenceQuantity;
    }

    public void setDifferenceQuantity(int differenceQuantity) {
        this.differenceQuantity = differenceQuantity;
    }

    public int getFactQuantity() {
        return factQuantity;
    }

    public void setFactQuantity(int factQuantity) {
        this.factQuantity = factQuantity;
    }

    public String getInventorySkuCode() {
        return inventorySkuCode;
    }

    public void setInventorySkuCode(String inventorySkuCode) {
        this.inventorySkuCode = inventorySkuCode;
    }

    public String getStockCheckItemCode() {
        return stockCheckItemCode;
    }

    public void setStockCheckItemCode(String stockCheckItemCode) {
        this.stockCheckItemCode = stockCheckItemCode;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateUserCode() {
        return updateUserCode;
    }

    public void setUpdateUserCode(String updateUserCode) {
        this.updateUserCode = updateUserCode;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    private long startTime;

    private String stockCheckCode;
    private int unNormalNumber;


    private int stockQuantity;


    private long updateTime;
    private String updateUserCode;




    public static BaseListModel<StockCheck> getStockCheckLogList(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            // The empty list is the fallback, so an empty body gives a model with an empty,
            // non-null list rather than null.
            List<StockCheck> defaultList = new ArrayList<StockCheck>();
            List<StockCheck> lists = defaultList;
            try {
                if (!isEmptyBody(body)) {
                    JSONObject bodyJson = new JSONObject(body);
                    // The list sits two levels down, e.g. {"pageList":{"content":[...]}}; pageList
                    // is read as a string and parsed again into its own JSONObject before content
                    // is read.
                    String pageList = Strings.getString(bodyJson, "pageList");
                    JSONObject pageListJson = new JSONObject(pageList);

                    lists = getListFromJson(Strings.getString(pageListJson, "content"));
                }
            } catch (JSONException e) {
                // A JSONException anywhere on that path drops the head too and returns null, with
                // no stack trace printed.
                return null;
            }
            BaseListModel<StockCheck> result = new BaseListModel<StockCheck>();
            result.setHead(head);
            result.setLists(lists);
            return result;
        }

        return null;
    }

    /**
     * 盘库单及其子项
     */
    public static StockCheck getStockCheckItems(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            // A blank StockCheck is the default, so a body without inventoryStockCheck still gives
            // a non-null object that carries only the head.
            StockCheck defaultList = new StockCheck();
            StockCheck result = defaultList;
            try {
                // The body is parsed before the isEmptyBody check, so a body that is not valid
                // JSON reaches the catch whatever isEmptyBody would report.
                JSONObject bodyJson = new JSONObject(body);
                if (!isEmptyBody(body)) {
                    if (bodyJson.has("inventoryStockCheck")) {
                        // Only the nested inventoryStockCheck value is mapped onto StockCheck;
                        // other top-level keys of the body are not read.
                        result = getFromJson(Strings.getString(bodyJson, "inventoryStockCheck"));
                    }
                }
                result.setHead(head);
            } catch (JSONException e) {
                // The stack trace is printed before null is returned, unlike getStockCheckLogList,
                // which returns null silently.
                e.printStackTrace();
                return null;
            }
            return result;
        }
        return null;
    }

    public static StockCheck getStockCheckCode(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockCheck defaultList = new StockCheck();
            StockCheck result = defaultList;
            try {
                JSONObject bodyJson = new JSONObject(body);
                if (!isEmptyBody(body)) {
                    // Here stockCheckCode only gates the mapping: the whole body, not a nested
                    // value, is mapped onto StockCheck.
                    if (bodyJson.has("stockCheckCode")) {
                        result = getFromJson(body);
                    }
                }
                result.setHead(head);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return result;
        }
        return null;
    }

    /**
     * Maps a JSON array to StockCheck[] and returns it as a List; getStockCheckLogList uses it for
     * pageList.content.
     */
    public static List<StockCheck> getListFromJson(String json) {
        return JsonUtil.getListFromJSON(json, StockCheck[].class);
    }

    /**
     * Maps one JSON object onto StockCheck; both single-record parsers call it.
     */
    public static StockCheck getFromJson(String json) {
        return JsonUtil.fromJson(json, StockCheck.class);
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * statusName is stored apart from status, and nothing here derives one from the other.
     */
    private String statusName;
}
