/*
 * Groups ProductSku entries under a product brand code and name, with two int counters,
 * productTypeNumber and unNormalProductTypeNumber. StockCheck holds a list of these items.
 * getListFromJson maps a JSON array to StockCheckItem[] and returns it as a list through JsonUtil.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.util.JsonUtil;

import java.util.List;

public class StockCheckItem {
    private String productBrandCode;
    private String productBrandName;
    private List<ProductSku> productList;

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

    public int getProductTypeNumber() {
        return productTypeNumber;
    }

    public void setProductTypeNumber(int productTypeNumber) {
        this.productTypeNumber = productTypeNumber;
    }

    public int getUnNormalProductTypeNumber() {
        return unNormalProductTypeNumber;
    }

    public void setUnNormalProductTypeNumber(int unNormalProductTypeNumber) {
        this.unNormalProductTypeNumber = unNormalProductTypeNumber;
    }

    public List<ProductSku> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductSku> productList) {
        this.productList = productList;
    }

    /**正常品类数
     */
    private int productTypeNumber;
    /**
     * Both counters are plain ints set by mapping or by setters; nothing here computes them from
     * productList.
     */
    private int unNormalProductTypeNumber;

    /**
     * Unlike StockCheck, this class does not extend BaseModel, so it has no head handling and only
     * maps arrays.
     */
    public static List<StockCheckItem> getListFromJson(String json) {
        return JsonUtil.getListFromJSON(json, StockCheckItem[].class);
    }
}
