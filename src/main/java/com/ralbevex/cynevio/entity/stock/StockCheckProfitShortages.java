/*
 * Models the record that settles one stock check line and reads the server's answer after it is
 * saved. The same fields serve both directions: they are filled in before posting, and
 * getStringCode fills either the whole record or just profitShortagesCode from the reply. The
 * record points back to its check line through stockCheckItemCode and inventorySkuCode, the same
 * names StockCheckInfo uses.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;

/**
 * The settling (平仓) of a stock check line as profit (PROFIT) or shortage (SHORTAGES). Posted
 * as is (Gson) under stockCheckProfitShortages; the reply gives its profitShortagesCode.
 */
public class StockCheckProfitShortages extends BaseModel implements Serializable {
    /**
     * Empty until the server replies; getStringCode sets it from the body.
     */
    private String profitShortagesCode;
    private String stockCheckItemCode;
    private String inventorySkuCode;
    private String type; //PROFIT 盘盈, SHORTAGES 盘亏
    private String originalDocument;
    private String comment;
    private String createUserCode;
    private String createUserName;
    /**
     * Kept as the raw long from the reply with no conversion.
     */
    private long createTime;

    public String getProfitShortagesCode() {
        return profitShortagesCode;
    }

    public void setProfitShortagesCode(String profitShortagesCode) {
        this.profitShortagesCode = profitShortagesCode;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginalDocument() {
        return originalDocument;
    }

    public void setOriginalDocument(String originalDocument) {
        this.originalDocument = originalDocument;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Reads the reply to a cover request: the body is the saved record, or just its code as text.
     * A reply without a body gives a blank record that still carries the head.
     */
    public static StockCheckProfitShortages getStringCode(String json) {
        // A null or absent reply gives null instead of an object.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockCheckProfitShortages result = null;
            // An empty body skips both branches and leaves result null, which the fallback below
            // handles.
            if (!isEmptyBody(body)) {
                // The first non-blank character decides the shape: a body opening with a brace is
                // mapped as a full record, while any other text, such as a bare code like ABC123,
                // is taken as the code itself.
                if (body.trim().startsWith("{")) {
                    result = JsonUtil.fromJson(body, StockCheckProfitShortages.class);
                } else {
                    result = new StockCheckProfitShortages();
                    // Only the test above trims, so whatever the body holds, including surrounding
                    // whitespace, is stored as the code.
                    result.setProfitShortagesCode(body);
                }
            }
            // The fallback means a present reply always returns an object, so success is read from
            // the head.
            if (result == null) {
                result = new StockCheckProfitShortages();
            }
            result.setHead(head);
            return result;
        }
        return null;
    }
}
