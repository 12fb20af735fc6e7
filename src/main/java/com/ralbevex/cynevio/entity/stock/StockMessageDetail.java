/*
 * Models one stock warning with its product and maps a reply body onto it. getFromJson reads head
 * and body. A non-empty body goes through JsonUtil.fromJson; an empty body, or a null mapping
 * result, gives a fresh object whose own fields are all null. The head is set last, on whichever
 * object resulted.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;

/**
 * One stock warning in full: its type, date, inventory and the product it is about.
 */
public class StockMessageDetail extends BaseModel implements Serializable {
    private String type;
    private String typeName;
    private String date;
    private String inventoryName;
    /**
     * When non-null, productSku must itself be serializable for Java serialization of this detail
     * to succeed, since it is an ordinary field of a Serializable class.
     */
    private ProductSku productSku;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public ProductSku getProductSku() {
        return productSku;
    }

    public void setProductSku(ProductSku productSku) {
        this.productSku = productSku;
    }

    /**
     * Reads a warning (body is the warning object, with its productSku) and attaches the head.
     */
    public static StockMessageDetail getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockMessageDetail result = null;
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, StockMessageDetail.class);
            }
            if (result == null) {
                result = new StockMessageDetail();
            }
            result.setHead(head);
            return result;
        }
        // Null comes back only when Strings.isNull rejects the text; any other input yields an
        // object carrying the reply's head.
        return null;
    }
}
