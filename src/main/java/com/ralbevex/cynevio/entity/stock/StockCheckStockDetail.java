/*
 * Wraps the three objects the server returns for a settled check line and reads them in one step.
 * getFromJson maps the whole body onto this class, so JsonUtil fills the nested settling record,
 * product and check line from keys of the same names, and the head is attached afterwards.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;

/**
 * A settled stock check line: the settling record, the product and the check line figures.
 */
public class StockCheckStockDetail extends BaseModel implements Serializable {
    /**
     * Any of the three nested objects stays null when the reply leaves out its key; nothing here
     * creates defaults.
     */
    private StockCheckProfitShortages stockCheckProfitShortages;
    private ProductSku productSku;
    private StockCheck stockCheck;

    public StockCheckProfitShortages getStockCheckProfitShortages() {
        return stockCheckProfitShortages;
    }

    public void setStockCheckProfitShortages(StockCheckProfitShortages stockCheckProfitShortages) {
        this.stockCheckProfitShortages = stockCheckProfitShortages;
    }

    public ProductSku getProductSku() {
        return productSku;
    }

    public void setProductSku(ProductSku productSku) {
        this.productSku = productSku;
    }

    public StockCheck getStockCheck() {
        return stockCheck;
    }

    public void setStockCheck(StockCheck stockCheck) {
        this.stockCheck = stockCheck;
    }

    /**
     * Reads a settled line: body holds stockCheckProfitShortages, productSku and stockCheck.
     */
    public static StockCheckStockDetail getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockCheckStockDetail result = null;
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, StockCheckStockDetail.class);
            }
            // A blank instance keeps all three nested objects null but still carries the head.
            if (result == null) {
                result = new StockCheckStockDetail();
            }
            result.setHead(head);
            return result;
        }
        return null;
    }
}
