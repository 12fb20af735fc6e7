/*
 * Reads stock-in and stock-out orders from server replies into one bean that covers both kinds,
 * with a nested line type for each. getFromJson picks the order object by the type code and maps
 * it with JsonUtil. It then fills a line list from the body only when the order brought none, so
 * the lines may sit inside the order or beside it. getFromJSONObject is a plain variant that maps
 * the whole body without that lookup. Both return an object carrying the head whenever the reply
 * text is present, and null otherwise.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stock-in (入库) or stock-out (出库) order: its header and its product lines (inItemList for
 * an in order, outItemList for an out order).
 */
public class StockInAndOutDetailEntity extends BaseModel implements Serializable {
    private String inCode;
    private String receiptCode; //系统编号
    private String originalDocument; //原单号
    private String inventoryName;
    private String productType;
    /**
     * outType and outTypeName are a code and its display name held side by side; neither is
     * derived from the other here.
     */
    private String outType;
    private String outTypeName;
    private String toName;
    private String toClerkName;
    private String receiveInventory;
    private String customerProfileName;
    private String approvalName;
    private String createUserName;
    /**
     * Kept as the raw long from the reply with no conversion.
     */
    private long createTime;
    private String statusName;
    private String comments;
    /**
     * Both lists have no initializer, so either can be null: mapping may leave it unset, and
     * getFromJson fills it from the body only when the body has that array.
     */
    private List<InItemListBean> inItemList;
    private List<OutItemListBean> outItemList;

    public String getInCode() {
        return inCode;
    }

    public void setInCode(String inCode) {
        this.inCode = inCode;
    }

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

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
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

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToClerkName() {
        return toClerkName;
    }

    public void setToClerkName(String toClerkName) {
        this.toClerkName = toClerkName;
    }

    public String getReceiveInventory() {
        return receiveInventory;
    }

    public void setReceiveInventory(String receiveInventory) {
        this.receiveInventory = receiveInventory;
    }

    public String getCustomerProfileName() {
        return customerProfileName;
    }

    public void setCustomerProfileName(String customerProfileName) {
        this.customerProfileName = customerProfileName;
    }

    public String getApprovalName() {
        return approvalName;
    }

    public void setApprovalName(String approvalName) {
        this.approvalName = approvalName;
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

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<InItemListBean> getInItemList() {
        return inItemList;
    }

    public void setInItemList(List<InItemListBean> inItemList) {
        this.inItemList = inItemList;
    }

    public List<OutItemListBean> getOutItemList() {
        return outItemList;
    }

    public void setOutItemList(List<OutItemListBean> outItemList) {
        this.outItemList = outItemList;
    }

    /**
     * Reads an in order (type 101) or out order (type 102). The order is body.inventoryIn (101) or
     * body.inventoryOut (102) when the body has it, else the body itself; its lines are
     * inItemList / outItemList, read from the order or from the body.
     */
    public static StockInAndOutDetailEntity getFromJson(String json, int type) {
        // A null or absent reply gives null instead of an object.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockInAndOutDetailEntity result = null;
            try {
                if (!isEmptyBody(body)) {
                    // The body is parsed once into bodyJson and reused for the key lookup and both
                    // line lookups; only the order mapping works on text.
                    JSONObject bodyJson = new JSONObject(body);
                    // Any type other than 101 picks inventoryOut, so a code such as 103 is read as
                    // an out order rather than rejected.
                    String key = type == 101 ? "inventoryIn" : "inventoryOut";
                    // optJSONObject gives null when the key is missing or is not an object, and
                    // then the body itself is treated as the order.
                    JSONObject order = bodyJson.optJSONObject(key);
                    // With type 101 and a body of the form {inventoryIn:{...}, inItemList:[...]},
                    // the inner object is mapped and the lines are added from the body below; with
                    // a flat body, the whole body is mapped, including any lines it holds.
                    result = JsonUtil.fromJson(order != null ? order.toString() : body, StockInAndOutDetailEntity.class);
                    // Lines already inside the order are kept: the body's inItemList is read only
                    // when mapping left the list null, so a body that repeats the lines does not
                    // overwrite them.
                    if (result != null && result.getInItemList() == null && bodyJson.optJSONArray("inItemList") != null) {
                        result.setInItemList(JsonUtil.getListFromJSON(bodyJson.optJSONArray("inItemList").toString(), InItemListBean[].class));
                    }
                    // This check runs whatever the type, so a 101 reply whose body carries an
                    // outItemList gets that list as well.
                    if (result != null && result.getOutItemList() == null && bodyJson.optJSONArray("outItemList") != null) {
                        result.setOutItemList(JsonUtil.getListFromJSON(bodyJson.optJSONArray("outItemList").toString(), OutItemListBean[].class));
                    }
                }
            } catch (JSONException e) {
                // If parsing the body throws, the exception is only logged and the fallback below
                // supplies an instance carrying the head.
                e.printStackTrace();
            }
            // The fallback means a present reply never returns null; the caller reads the outcome
            // from the head.
            if (result == null) {
                result = new StockInAndOutDetailEntity();
            }
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * Reads the reply to correcting an in line; the head tells the outcome.
     */
    public static StockInAndOutDetailEntity getFromJSONObject(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockInAndOutDetailEntity result = null;
            if (!isEmptyBody(body)) {
                // The whole body is mapped directly, with no inventoryIn or inventoryOut lookup
                // and no separate line lists, unlike getFromJson.
                result = JsonUtil.fromJson(body, StockInAndOutDetailEntity.class);
            }
            // An empty or unmappable body still yields a blank instance so the head can be
            // attached.
            if (result == null) {
                result = new StockInAndOutDetailEntity();
            }
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * One product line of an in order.
     */
    public static class InItemListBean implements Serializable {
        /**
         * Only in-lines carry an item code, production time and unit price; OutItemListBean has
         * none of these.
         */
        private String inItemCode;
        private String productName;
        private String productBrandName;
        private String cover;
        private String goodsNumber;
        private String goodsUnit;
        private String goodsStandards;
        private String goodsStandardsUnit;
        /**
         * Kept as the raw long from the reply with no conversion.
         */
        private long productionTime;
        /**
         * The three counts are separate values from the reply and none is derived from another;
         * quantity 10 with realInQuantity 8 is held exactly as given.
         */
        private int quantity; //申请数量
        private int outQuantity; //出库数量
        private int realInQuantity; //实际入库数量
        /**
         * BigDecimal keeps the price exact, so arithmetic on it should stay in BigDecimal rather
         * than go through double.
         */
        private BigDecimal singlePrice;

        public String getInItemCode() {
            return inItemCode;
        }

        public void setInItemCode(String inItemCode) {
            this.inItemCode = inItemCode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductBrandName() {
            return productBrandName;
        }

        public void setProductBrandName(String productBrandName) {
            this.productBrandName = productBrandName;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getGoodsNumber() {
            return goodsNumber;
        }

        public void setGoodsNumber(String goodsNumber) {
            this.goodsNumber = goodsNumber;
        }

        public String getGoodsUnit() {
            return goodsUnit;
        }

        public void setGoodsUnit(String goodsUnit) {
            this.goodsUnit = goodsUnit;
        }

        public String getGoodsStandards() {
            return goodsStandards;
        }

        public void setGoodsStandards(String goodsStandards) {
            this.goodsStandards = goodsStandards;
        }

        public String getGoodsStandardsUnit() {
            return goodsStandardsUnit;
        }

        public void setGoodsStandardsUnit(String goodsStandardsUnit) {
            this.goodsStandardsUnit = goodsStandardsUnit;
        }

        public long getProductionTime() {
            return productionTime;
        }

        public void setProductionTime(long productionTime) {
            this.productionTime = productionTime;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getOutQuantity() {
            return outQuantity;
        }

        public void setOutQuantity(int outQuantity) {
            this.outQuantity = outQuantity;
        }

        public int getRealInQuantity() {
            return realInQuantity;
        }

        public void setRealInQuantity(int realInQuantity) {
            this.realInQuantity = realInQuantity;
        }

        public BigDecimal getSinglePrice() {
            return singlePrice;
        }

        public void setSinglePrice(BigDecimal singlePrice) {
            this.singlePrice = singlePrice;
        }

        /**
         * The modify screen reads the real in quantity under this name.
         */
        public int getRealInQuality() {
            // Returns the same field as getRealInQuantity; there is no setter under this name, so
            // changes go through setRealInQuantity.
            return realInQuantity;
        }
    }

    /**
     * One product line of an out order.
     */
    public static class OutItemListBean implements Serializable {
        /**
         * Holds the same display fields as an in-line, but has no item code, production time or
         * price.
         */
        private String productName;
        private String productBrandName;
        private String cover;
        private String goodsNumber;
        private String goodsUnit;
        private String goodsStandards;
        private String goodsStandardsUnit;
        private int quantity; //申请数量
        /**
         * The field, getter and setter all use this one spelling; unlike InItemListBean, there is
         * no second accessor under another name.
         */
        private int realOutQuality; //实出数量

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductBrandName() {
            return productBrandName;
        }

        public void setProductBrandName(String productBrandName) {
            this.productBrandName = productBrandName;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getGoodsNumber() {
            return goodsNumber;
        }

        public void setGoodsNumber(String goodsNumber) {
            this.goodsNumber = goodsNumber;
        }

        public String getGoodsUnit() {
            return goodsUnit;
        }

        public void setGoodsUnit(String goodsUnit) {
            this.goodsUnit = goodsUnit;
        }

        public String getGoodsStandards() {
            return goodsStandards;
        }

        public void setGoodsStandards(String goodsStandards) {
            this.goodsStandards = goodsStandards;
        }

        public String getGoodsStandardsUnit() {
            return goodsStandardsUnit;
        }

        public void setGoodsStandardsUnit(String goodsStandardsUnit) {
            this.goodsStandardsUnit = goodsStandardsUnit;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getRealOutQuality() {
            return realOutQuality;
        }

        public void setRealOutQuality(int realOutQuality) {
            this.realOutQuality = realOutQuality;
        }
    }
}
