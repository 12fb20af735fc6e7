package com.ralbevex.cynevio.entity.stock;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The stock holding of one SKU in one inventory (货主): how many are in stock, their average
 * price and the row version the server checks on write.
 */
public class InventoryItem implements Serializable {
    private int stockNumber;
    private BigDecimal averagePrice;
    private int version;

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    public BigDecimal getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(BigDecimal averagePrice) {
        this.averagePrice = averagePrice;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
