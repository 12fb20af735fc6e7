/*
 * Holds one stock apply read from a reply. The header strings sit directly on the object,
 * brandModelList groups the lines by brand, and logList holds the progress steps. getFromJson
 * parses the body into this class and then attaches the reply's head, so callers can check the
 * head even when the body is empty or yields nothing.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.List;

/**
 * One stock apply in full: its header, its lines grouped by brand, and its progress log.
 */
public class ApplyDetailEntity extends BaseModel implements Serializable {
    private String type;
    private String status;
    private String statusName;
    private String productTypeName;
    private String inventoryName;
    private String toName;
    private String createUserCode;
    private String createUserName;
    private String comments;
    /**
     * Both lists are null on an instance built without a body, so callers must check them before
     * iterating.
     */
    private List<BrandModelListBean> brandModelList;
    private List<LogListBean> logList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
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

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<BrandModelListBean> getBrandModelList() {
        return brandModelList;
    }

    public void setBrandModelList(List<BrandModelListBean> brandModelList) {
        this.brandModelList = brandModelList;
    }

    public List<LogListBean> getLogList() {
        return logList;
    }

    public void setLogList(List<LogListBean> logList) {
        this.logList = logList;
    }

    /**
     * Reads an apply: body holds the header, brandModelList and logList.
     */
    public static ApplyDetailEntity getFromJson(String json) {
        // A json for which Strings.isNull is true gives null, the only case in which this method
        // returns null, so callers must handle it apart from an error head.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            ApplyDetailEntity result = null;
            // Parsing is skipped when isEmptyBody reports no body, which leaves result null for
            // the fallback below.
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, ApplyDetailEntity.class);
            }
            // The fallback covers both a skipped parse and a fromJson that returns null, so any
            // json that passes the first check yields a non-null object.
            if (result == null) {
                result = new ApplyDetailEntity();
            }
            // The head is set after parsing, so it replaces any head the body parse filled in.
            // Example: a reply with an error head and an empty body returns an empty entity whose
            // getHead is that error head and whose lists are null.
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * The lines of one brand.
     */
    public static class BrandModelListBean implements Serializable {
        /**
         * Each bean is one brand group: brandName labels it and products holds its lines, and
         * either one can be null.
         */
        private String brandName;
        private List<ApplyItem> products;

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public List<ApplyItem> getProducts() {
            return products;
        }

        public void setProducts(List<ApplyItem> products) {
            this.products = products;
        }
    }

    /**
     * One step of the apply's progress.
     */
    public static class LogListBean implements Serializable {
        /**
         * operateTime is kept as the raw long from the reply; no time conversion happens here.
         */
        private long operateTime;
        private String operatorCode;
        private String operatorName;
        /**
         * newStatus and nowStatusName are separate fields, so one can be set while the other is
         * null.
         */
        private String newStatus;
        private String nowStatusName;

        public long getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(long operateTime) {
            this.operateTime = operateTime;
        }

        public String getOperatorCode() {
            return operatorCode;
        }

        public void setOperatorCode(String operatorCode) {
            this.operatorCode = operatorCode;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

        public String getNewStatus() {
            return newStatus;
        }

        public void setNewStatus(String newStatus) {
            this.newStatus = newStatus;
        }

        public String getNowStatusName() {
            return nowStatusName;
        }

        public void setNowStatusName(String nowStatusName) {
            this.nowStatusName = nowStatusName;
        }
    }
}
