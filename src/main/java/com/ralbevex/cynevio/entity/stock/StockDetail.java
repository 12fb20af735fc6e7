package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stock figures around the logged-in user: the inventories they may use (and whether there are
 * several), one product's totals over the inventories, and whether the deposit store is open.
 */
public class StockDetail extends BaseModel implements Serializable {
    private List<StockInfo> inventory;
    private boolean multipleShop;
    private String productName;
    private BigDecimal productCost;
    private int inventoryCount; //库存总数
    private List<StockInfo> stockInfoList;
    private int isOpened; //1 寄存库开启, 0 关闭

    public List<StockInfo> getInventory() {
        return inventory;
    }

    public void setInventory(List<StockInfo> inventory) {
        this.inventory = inventory;
    }

    public boolean isMultipleShop() {
        return multipleShop;
    }

    public void setMultipleShop(boolean multipleShop) {
        this.multipleShop = multipleShop;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductCost() {
        return productCost;
    }

    public void setProductCost(BigDecimal productCost) {
        this.productCost = productCost;
    }

    public int getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(int inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public List<StockInfo> getStockInfoList() {
        return stockInfoList;
    }

    public void setStockInfoList(List<StockInfo> stockInfoList) {
        this.stockInfoList = stockInfoList;
    }

    public int getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(int isOpened) {
        this.isOpened = isOpened;
    }

    /**
     * Reads the user's inventories: the body is a JSON array of inventories. More than one means
     * the user works over several shops (isMultipleShop).
     */
    public static StockDetail getListFromJSONObject(String json) {
        return getInventoryList(json);
    }

    /**
     * Reads the company's inventory list: the body is a JSON array of inventories.
     */
    public static StockDetail getListFromJSONObjectList(String json) {
        return getInventoryList(json);
    }

    private static StockDetail getInventoryList(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockDetail result = new StockDetail();
            List<StockInfo> list = null;
            if (!isEmptyBody(body)) {
                list = JsonUtil.getListFromJSON(body, StockInfo[].class);
            }
            if (list == null) {
                list = new ArrayList<StockInfo>();
            }
            result.setInventory(list);
            result.setMultipleShop(list.size() > 1);
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * Reads one product's stock over the inventories: body holds productName, productCost,
     * inventoryCount and stockInfoList.
     */
    public static StockDetail getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockDetail result = null;
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, StockDetail.class);
            }
            if (result == null) {
                result = new StockDetail();
            }
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * Reads the deposit store state: body holds isOpened (1 open, 0 closed).
     */
    public static StockDetail getIsOpenedFromJSONObject(String json) {
        return getFromJson(json);
    }

    /**
     * Reads the reply to opening/closing the deposit store; the head tells the outcome.
     */
    public static StockDetail getFromJSONObject(String json) {
        return getFromJson(json);
    }
}
