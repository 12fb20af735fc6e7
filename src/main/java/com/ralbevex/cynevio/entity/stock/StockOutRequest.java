/*
 * Holds the header and product lines of a stock-out order, with no parsing or checks of its own.
 * The header fields name the source inventory, the receiver, the receiving inventory and the
 * handler. inventoryOutItems holds one InventoryOutItemsBean per product line. Lines must be built
 * through one of the two constructors, since the nested class has no no-arg constructor.
 */
package com.ralbevex.cynevio.entity.stock;

import java.io.Serializable;
import java.util.List;

/**
 * A stock-out order as StockService.stockOut sends it: its header and its product lines.
 */
public class StockOutRequest implements Serializable {
    /**
     * All header fields are Strings with no validation, so a code and its matching name stay
     * consistent only if the caller sets both.
     */
    private String receiptCode; //系统编号
    private String originalDocument; //原单号
    private String inventoryCode; //出库仓库code
    private String inventoryName; //出库仓库名称
    private String toCode; //领取人code
    private String toName; //领取人名称
    private String toInventoryCode; //领取仓库code
    private String toInventoryName; //领取仓库名称
    private String jingshourenCode; //经手人code
    private String jingshourenName; //经手人名字
    /**
     * outType, outPattern and applyType are free text here; no enum or check limits their values.
     */
    private String outType; //出库类型
    private String outPattern; //出库模式
    /**
     * productType has no fixed set of values in this class and is stored as given.
     */
    private String productType;
    private String applyCode; //申请单号
    private String applyType; //申请类型
    private String comments;
    /**
     * Null until set. The setter keeps the caller's list itself rather than a copy, so later
     * changes to that list show up here. Nothing checks for duplicate lines or an empty order.
     */
    private List<InventoryOutItemsBean> inventoryOutItems;

    public String getReceiptCode() {
        return receiptCode;
    }

    public void setReceiptCode(String receiptCode) {
        this.receiptCode = receiptCode;
    }

    public String getOriginalDocument() {
        return originalDocument;
    }

    public void setOriginalDocument(String originalDocument) {
        this.originalDocument = originalDocument;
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

    public String getToCode() {
        return toCode;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToInventoryCode() {
        return toInventoryCode;
    }

    public void setToInventoryCode(String toInventoryCode) {
        this.toInventoryCode = toInventoryCode;
    }

    public String getToInventoryName() {
        return toInventoryName;
    }

    public void setToInventoryName(String toInventoryName) {
        this.toInventoryName = toInventoryName;
    }

    public String getJingshourenCode() {
        return jingshourenCode;
    }

    public void setJingshourenCode(String jingshourenCode) {
        this.jingshourenCode = jingshourenCode;
    }

    public String getJingshourenName() {
        return jingshourenName;
    }

    public void setJingshourenName(String jingshourenName) {
        this.jingshourenName = jingshourenName;
    }

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public String getOutPattern() {
        return outPattern;
    }

    public void setOutPattern(String outPattern) {
        this.outPattern = outPattern;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public String getApplyType() {
        return applyType;
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<InventoryOutItemsBean> getInventoryOutItems() {
        return inventoryOutItems;
    }

    public void setInventoryOutItems(List<InventoryOutItemsBean> inventoryOutItems) {
        this.inventoryOutItems = inventoryOutItems;
    }

    /**
     * One product line of a stock-out order.
     */
    public static class InventoryOutItemsBean implements Serializable {
        /**
         * Sets quantity, SKU code and version but leaves productCode null, so a line built this
         * way carries no product code.
         */
        public InventoryOutItemsBean(String quantity, String inventorySkuCode, String version) {
            this.quantity = quantity;
            this.inventorySkuCode = inventorySkuCode;
            this.version = version;
        }

        /**
         * Chains to the three-argument constructor first, then adds productCode. Example: new
         * InventoryOutItemsBean("P1", "2", "S9", "3") sets quantity "2", inventorySkuCode "S9" and
         * version "3", then productCode "P1". The argument order differs from the other
         * constructor, and swapped strings still compile.
         */
        public InventoryOutItemsBean(String productCode, String quantity, String inventorySkuCode, String version) {
            this(quantity, inventorySkuCode, version);
            this.productCode = productCode;
        }

        private String productCode;
        /**
         * quantity is a String, so a caller converts it from a number; nothing here rejects zero,
         * negative or non-numeric text.
         */
        private String quantity;
        private String inventorySkuCode;
        /**
         * Both constructors take version and store it unchanged; this class never reads or
         * compares it.
         */
        private String version;

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getInventorySkuCode() {
            return inventorySkuCode;
        }

        public void setInventorySkuCode(String inventorySkuCode) {
            this.inventorySkuCode = inventorySkuCode;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
