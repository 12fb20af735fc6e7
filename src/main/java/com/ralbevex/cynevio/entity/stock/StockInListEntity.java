/*
 * Parses a paged reply of stock in and out orders into a BaseListModel of ContentBean rows, and
 * defines that row type. getFromJson reads the head and body through inherited static helpers,
 * looks up body.pageList.content and hands that array's text to JsonUtil.getListFromJSON.
 * StockInListEntity itself holds no state. The method returns the list model, not an instance of
 * this class.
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
 * Stock in/out orders as listed.
 */
public class StockInListEntity extends BaseModel implements Serializable {

    /**
     * Reads a page of in/out orders: body.pageList.content holds the entries.
     */
    public static BaseListModel<ContentBean> getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            // Starts as an empty list, so an empty body, a missing pageList, a missing content
            // array or a JSONException all return a page whose list is this empty ArrayList, with
            // the head still set.
            List<ContentBean> lists = new ArrayList<ContentBean>();
            try {
                if (!isEmptyBody(body)) {
                    JSONObject pageList = new JSONObject(body).optJSONObject("pageList");
                    // Example: a body of {"pageList":{"content":[{...},{...}]}} gives two rows.
                    // {"pageList":{"content":{}}} has content as an object, so optJSONArray
                    // returns null and the page stays empty.
                    if (pageList != null && pageList.optJSONArray("content") != null) {
                        lists = JsonUtil.getListFromJSON(pageList.optJSONArray("content").toString(), ContentBean[].class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseListModel<ContentBean> result = new BaseListModel<ContentBean>();
            result.setHead(head);
            result.setLists(lists);
            return result;
        }
        return null;
    }

    /**
     * One in or out order.
     */
    public static class ContentBean implements Serializable {
        /**
         * inCode, outCode and inOrOutCode are three independent fields; nothing in this class
         * derives one from another, so a reader must check which of them is non-null.
         */
        private String inCode;
        private String outCode;
        private String inOrOutCode;
        private String receiptCode;
        private String inventoryCode;
        private String inventoryName;
        /**
         * type with typeName, inType with inTypeName and outType with outTypeName form pairs of a
         * type field and its name field; each is stored as given, and nothing here checks that a
         * pair matches.
         */
        private String type;
        private String typeName; //入库 / 出库
        private String inType;
        private String inTypeName;
        private String outType;
        private String outTypeName;
        /**
         * status and onderStatus are separate strings; this class never compares or combines them.
         */
        private String status;
        private String onderStatus; //申请单的状态（未完成的行）
        /**
         * num is kept as a String, so a caller must parse it before any arithmetic; a missing or
         * non-numeric value is not caught here.
         */
        private String num;
        /**
         * A long that defaults to 0 when never set; this class does no date formatting.
         */
        private long createTime;

        public String getInCode() {
            return inCode;
        }

        public void setInCode(String inCode) {
            this.inCode = inCode;
        }

        public String getOutCode() {
            return outCode;
        }

        public void setOutCode(String outCode) {
            this.outCode = outCode;
        }

        public String getInOrOutCode() {
            return inOrOutCode;
        }

        public void setInOrOutCode(String inOrOutCode) {
            this.inOrOutCode = inOrOutCode;
        }

        public String getReceiptCode() {
            return receiptCode;
        }

        public void setReceiptCode(String receiptCode) {
            this.receiptCode = receiptCode;
        }

        public String getInventoryCode() {
            return inventoryCode;
        }

        public void setInventoryCode(String inventoryCode) {
            this.inventoryCode = inventoryCode;
        }

        public String getInventoryName() {
            return inventoryName;
        }

        public void setInventoryName(String inventoryName) {
            this.inventoryName = inventoryName;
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

        public String getInType() {
            return inType;
        }

        public void setInType(String inType) {
            this.inType = inType;
        }

        public String getInTypeName() {
            return inTypeName;
        }

        public void setInTypeName(String inTypeName) {
            this.inTypeName = inTypeName;
        }

        public String getOutType() {
            return outType;
        }

        public void setOutType(String outType) {
            this.outType = outType;
        }

        public String getOutTypeName() {
            return outTypeName;
        }

        public void setOutTypeName(String outTypeName) {
            this.outTypeName = outTypeName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOnderStatus() {
            return onderStatus;
        }

        public void setOnderStatus(String onderStatus) {
            this.onderStatus = onderStatus;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
