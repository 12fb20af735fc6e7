/*
 * Models a stock notice and parses pages of them from a reply envelope.
 * getStockMessageListFromJson reads the head and body, takes body.pageList.content and maps that
 * array to StockMessage rows. getFromJson forwards to it unchanged, so both entry points give
 * identical results for the same text.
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

/**
 * One stock warning/notice: stock low (KUCUNYUJING), expiry (YOUXIAOQI) or a transfer apply
 * (DIAOKU). code is the product/inventory code the notice is about.
 */
public class StockMessage extends BaseModel implements Serializable {
    private int id;
    private String code;
    private String type;
    private String typeName;
    private String inventoryName;
    private String profiles; //摘要
    private String content;
    /**
     * date is a preformatted String and createTime a separate long; nothing here converts one to
     * the other or keeps them in step.
     */
    private String date; //yyyy-MM-dd HH:mm:ss
    private long createTime;
    /**
     * isRead is a String, not a boolean, so tests need text comparison. When never set it is null,
     * which matches neither value in the comment.
     */
    private String isRead; //READED / UNREAD

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getProfiles() {
        return profiles;
    }

    public void setProfiles(String profiles) {
        this.profiles = profiles;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    /**
     * Reads a page of an inventory's warnings: body.pageList.content holds the entries.
     */
    public static BaseListModel<StockMessage> getStockMessageListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            // lists begins empty, so an empty or unparsable body still yields a non-null page;
            // null is returned only when Strings.isNull rejects the JSON text.
            List<StockMessage> lists = new ArrayList<StockMessage>();
            try {
                if (!isEmptyBody(body)) {
                    // Example: a body of {"pageList":{"content":[]}} gives an empty list, the same
                    // outcome as a body with no pageList key, so the two cases cannot be told
                    // apart from the result.
                    JSONObject pageList = new JSONObject(body).optJSONObject("pageList");
                    if (pageList != null && pageList.optJSONArray("content") != null) {
                        lists = JsonUtil.getListFromJSON(pageList.optJSONArray("content").toString(), StockMessage[].class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseListModel<StockMessage> result = new BaseListModel<StockMessage>();
            result.setHead(head);
            result.setLists(lists);
            return result;
        }
        return null;
    }

    /**
     * Reads a page of the user's stock notices: body.pageList.content holds the entries.
     */
    public static BaseListModel<StockMessage> getFromJson(String json) {
        // A second name for the same parse; any change to getStockMessageListFromJson changes this
        // one too.
        return getStockMessageListFromJson(json);
    }
}
