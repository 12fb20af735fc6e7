/*
 * Plain Serializable record of one stock movement with no parsing of its own;
 * StockInAndOutLogDetail fills pages of these through JsonUtil.getListFromJSON with
 * StockInAndOutLog[].class.
 */
package com.ralbevex.cynevio.entity.stock;

import java.io.Serializable;

/**
 * One in/out movement of a product: when, which order, how many moved and the stock after it.
 */
public class StockInAndOutLog implements Serializable {
    private long createTime;
    private String typeName;
    private String inoutCode;
    /**
     * Both counts are plain int and default to 0 when never set. They are stored as given, and
     * nothing here checks that newStockNumber agrees with an earlier record plus
     * changeStockNumber.
     */
    private int changeStockNumber;
    private int newStockNumber;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getInoutCode() {
        return inoutCode;
    }

    public void setInoutCode(String inoutCode) {
        this.inoutCode = inoutCode;
    }

    public int getChangeStockNumber() {
        return changeStockNumber;
    }

    public void setChangeStockNumber(int changeStockNumber) {
        this.changeStockNumber = changeStockNumber;
    }

    public int getNewStockNumber() {
        return newStockNumber;
    }

    public void setNewStockNumber(int newStockNumber) {
        this.newStockNumber = newStockNumber;
    }
}
