/*
 * Holds one open stock check line as a bean and reads it from a reply. getStockCheckInfo takes the
 * head and body through the inherited helpers and maps a non-empty body straight onto this class
 * with JsonUtil. Whenever the reply text is present it returns an object carrying the head, even
 * if the body was empty.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;

/**
 * One line of a stock check not yet settled: the product, its book and counted quantities,
 * and the version the cover request sends back.
 */
public class StockCheckInfo extends BaseModel implements Serializable {
    private String stockCheckItemCode;
    private String inventorySkuCode;
    private String productName;
    /**
     * The three quantities are ints, so any the reply omits stay 0 and cannot be told apart from a
     * real zero.
     */
    private int stockQuantity;
    private int factQuantity;
    /**
     * Held exactly as the reply gives it; nothing here computes it from the other two, so stock 10
     * and fact 8 do not turn into -2 unless the server sends that.
     */
    private int differenceQuantity;
    /**
     * Read from the reply and held unchanged; nothing in this class increments or checks it.
     */
    private int version;

    public String getStockCheckItemCode() {
        return stockCheckItemCode;
    }

    public void setStockCheckItemCode(String stockCheckItemCode) {
        this.stockCheckItemCode = stockCheckItemCode;
    }

    public String getInventorySkuCode() {
        return inventorySkuCode;
    }

    public void setInventorySkuCode(String inventorySkuCode) {
        this.inventorySkuCode = inventorySkuCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(int stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public int getFactQuantity() {
        return factQuantity;
    }

    public void setFactQuantity(int factQuantity) {
        this.factQuantity = factQuantity;
    }

    public int getDifferenceQuantity() {
        return differenceQuantity;
    }

    public void setDifferenceQuantity(int differenceQuantity) {
        this.differenceQuantity = differenceQuantity;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Reads a stock check line (body is the line object) and attaches the head.
     */
    public static StockCheckInfo getStockCheckInfo(String json) {
        // A null or absent reply gives null instead of an object.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockCheckInfo result = null;
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, StockCheckInfo.class);
            }
            // If the body was empty or JsonUtil produced nothing, a blank instance is used, so a
            // present reply never returns null and the caller judges success by the head.
            if (result == null) {
                result = new StockCheckInfo();
            }
            result.setHead(head);
            return result;
        }
        return null;
    }
}
