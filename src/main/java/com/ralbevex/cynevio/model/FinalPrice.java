/*
 * A holder for a final price together with its price meta type and source id, all stored as int;
 * the class defines no parsing method of its own.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;

public class FinalPrice extends BaseModel implements Serializable {

    private int finalPrice;
    private int priceMetaType;
    private int sourceId;

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public int getPriceMetaType() {
        return priceMetaType;
    }

    public void setPriceMetaType(int priceMetaType) {
        this.priceMetaType = priceMetaType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
