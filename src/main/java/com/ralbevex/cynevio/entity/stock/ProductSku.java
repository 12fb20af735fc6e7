/*
 * One SKU record shared by the stock screens and requests, with product facts, stock counts,
 * values typed by the user and stock-check codes all on one object. Typed input such as quantity
 * and singlePrice is held as String, so callers parse and check it, while counts are int and
 * averagePrice is BigDecimal. getFromJson reads a product reply by parsing its body into this
 * class and attaching the head.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One product (SKU) as the stock screens use it: product facts, its stock numbers, the quantity
 * and price typed for a stock in/out, and the stock-check line it belongs to. Posted as is (Gson)
 * in inventoryInProductModels and inventorySkuList.
 */
public class ProductSku extends BaseModel implements Serializable {
    private String inventorySkuCode; //库存商品code
    private String productCode;
    private String productName;
    private String productType; //PRODUCT_CUSTOM 客装, PRODUCT_COMPANY 院装, PRODUCT_YHP
    private String productBrandCode;
    private String productBrandName;
    private String categoryPropertyName;
    private String cover;
    private String goodsNumber; //编号
    private String goodsUnit;
    /**
     * goodsStandards and goodsStandardsUnit are separate strings, so any display that joins them
     * must handle either one being null.
     */
    private String goodsStandards;
    private String goodsStandardsUnit;
    /**
     * BigDecimal keeps the average price exact; it is null when not set, unlike the int counts
     * below, which default to 0.
     */
    private BigDecimal averagePrice;
    /**
     * stockNumber, allStockNum, shopStockNum and factStockNumber are separate primitives and no
     * relation between them is enforced here; a count that is never set reads as 0, which cannot
     * be told apart from a real zero.
     */
    private int stockNumber; //库存数量
    private int allStockNum;
    private int shopStockNum;
    private int factStockNumber;
    private String condition;
    /**
     * Nothing here changes version. InventoryItem's comment calls a field of the same name the row
     * version that the server checks on write, so copying a stale value onto a posted ProductSku
     * sends that stale value.
     */
    private int version;
    /**
     * quantity, realityCount, differenceQuantity and singlePrice are text, so an empty or
     * non-numeric entry reaches callers unchanged, and nothing here works out differenceQuantity
     * from realityCount and stockNumber.
     */
    private String quantity; //填写的数量
    private String realityCount;
    private String differenceQuantity;
    private String singlePrice;
    private String productionTime; //生产日期（秒）
    private String productExpiredime;
    private String showTime;
    private String status;
    private String stockCheckItemCode;
    private String profitShortagesCode;
    /**
     * check, checked and showHead are independent flags, and none is derived from another. Because
     * the class is posted as is, under Gson's default settings these flags are sent along with the
     * product data, and fields left null are left out of the JSON.
     */
    private boolean check;
    private boolean checked;
    private boolean showHead;

    public String getInventorySkuCode() {
        return inventorySkuCode;
    }

    public void setInventorySkuCode(String inventorySkuCode) {
        this.inventorySkuCode = inventorySkuCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductBrandCode() {
        return productBrandCode;
    }

    public void setProductBrandCode(String productBrandCode) {
        this.productBrandCode = productBrandCode;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public String getCategoryPropertyName() {
        return categoryPropertyName;
    }

    public void setCategoryPropertyName(String categoryPropertyName) {
        this.categoryPropertyName = categoryPropertyName;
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

    public BigDecimal getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(BigDecimal averagePrice) {
        this.averagePrice = averagePrice;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    public int getAllStockNum() {
        return allStockNum;
    }

    public void setAllStockNum(int allStockNum) {
        this.allStockNum = allStockNum;
    }

    public int getShopStockNum() {
        return shopStockNum;
    }

    public void setShopStockNum(int shopStockNum) {
        this.shopStockNum = shopStockNum;
    }

    public int getFactStockNumber() {
        return factStockNumber;
    }

    public void setFactStockNumber(int factStockNumber) {
        this.factStockNumber = factStockNumber;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRealityCount() {
        return realityCount;
    }

    public void setRealityCount(String realityCount) {
        this.realityCount = realityCount;
    }

    public String getDifferenceQuantity() {
        return differenceQuantity;
    }

    public void setDifferenceQuantity(String differenceQuantity) {
        this.differenceQuantity = differenceQuantity;
    }

    public String getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getProductionTime() {
        return productionTime;
    }

    public void setProductionTime(String productionTime) {
        this.productionTime = productionTime;
    }

    public String getProductExpiredime() {
        return productExpiredime;
    }

    public void setProductExpiredime(String productExpiredime) {
        this.productExpiredime = productExpiredime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStockCheckItemCode() {
        return stockCheckItemCode;
    }

    public void setStockCheckItemCode(String stockCheckItemCode) {
        this.stockCheckItemCode = stockCheckItemCode;
    }

    public String getProfitShortagesCode() {
        return profitShortagesCode;
    }

    public void setProfitShortagesCode(String profitShortagesCode) {
        this.profitShortagesCode = profitShortagesCode;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowHead() {
        return showHead;
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }

    /**
     * Reads a product reply (body is the product object) and attaches the head.
     */
    public static ProductSku getFromJson(String json) {
        // A json for which Strings.isNull is true gives null, and any other json gives an
        // instance. Example: a reply for which isEmptyBody is true returns a new ProductSku with
        // that head, null strings, 0 counts and false flags.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            ProductSku result = null;
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, ProductSku.class);
            }
            // This also covers a fromJson that returns null, so a reply that passes the first
            // check never comes back as null.
            if (result == null) {
                result = new ProductSku();
            }
            // The head is set after parsing, so it replaces any head filled in from the body.
            result.setHead(head);
            return result;
        }
        return null;
    }
}
