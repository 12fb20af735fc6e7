/*
 * Models an inventory record that arrives in several different reply shapes, and parses each of
 * them. getFromJson and getFromKeeperJson share one path: it maps the whole body onto a StockInfo
 * and sets the head. getFromJSONObject maps bare JSON with no head, and
 * getStockDetailListFromJSONObject reads a page under body.pageList.content. The nested StockKeep
 * and DepositoryBean lists and the self-typed inventory field let one class hold both a single
 * inventory and a warehouse list entry.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One inventory (仓库): its code, name, type and owner, with its figures for one product
 * (stock, cost, deposits), and, in the warehouse list, the inventory and its keepers. Kept in Local as
 * JSON and passed between screens as Serializable.
 */
public class StockInfo extends BaseModel implements Serializable {
    private int id;
    private String inventoryCode;
    private String inventoryName;
    private String inventoryType; //INVENTORY_PARENT / INVENTORY_CHILD
    private String inventoryShopCode;
    private String inventoryShopName;
    private String childCode;
    private String companyCode;
    private String updateUserCode;
    private String updateUserName;
    private int stockNumber;
    private int registerNum;
    /**
     * inventoryProductCost is a BigDecimal and can be null. The int counts stockNumber and
     * registerNum cannot be null and read as 0 on an object built by new StockInfo().
     */
    private BigDecimal inventoryProductCost;
    /**
     * StockKeep and DepositoryBean implement Serializable, which Java serialization requires of
     * every non-null element reached from a serialized StockInfo.
     */
    private List<DepositoryBean> depositoryList;
    /**
     * inventory is of this same class, so a list entry holds a second StockInfo whose fields are
     * separate from the outer object's. Code must read whichever of the two the reply actually
     * filled.
     */
    private StockInfo inventory;
    private List<StockKeep> inventoryKeeper;
    /**
     * result is a String, so checking the name check outcome means comparing text. On the
     * empty-body fallback in getFromJson it is null, which differs from any text value.
     */
    private String result;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    public void setInventoryCode(String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public String getInventoryName() {
        return inventoryName;
    }

    public void setInventoryName(String inventoryName) {
        this.inventoryName = inventoryName;
    }

    public String getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(String inventoryType) {
        this.inventoryType = inventoryType;
    }

    public String getInventoryShopCode() {
        return inventoryShopCode;
    }

    public void setInventoryShopCode(String inventoryShopCode) {
        this.inventoryShopCode = inventoryShopCode;
    }

    public String getInventoryShopName() {
        return inventoryShopName;
    }

    public void setInventoryShopName(String inventoryShopName) {
        this.inventoryShopName = inventoryShopName;
    }

    public String getChildCode() {
        return childCode;
    }

    public void setChildCode(String childCode) {
        this.childCode = childCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getUpdateUserCode() {
        return updateUserCode;
    }

    public void setUpdateUserCode(String updateUserCode) {
        this.updateUserCode = updateUserCode;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public int getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(int stockNumber) {
        this.stockNumber = stockNumber;
    }

    public int getRegisterNum() {
        return registerNum;
    }

    public void setRegisterNum(int registerNum) {
        this.registerNum = registerNum;
    }

    public BigDecimal getInventoryProductCost() {
        return inventoryProductCost;
    }

    public void setInventoryProductCost(BigDecimal inventoryProductCost) {
        this.inventoryProductCost = inventoryProductCost;
    }

    public List<DepositoryBean> getDepositoryList() {
        return depositoryList;
    }

    public void setDepositoryList(List<DepositoryBean> depositoryList) {
        this.depositoryList = depositoryList;
    }

    public StockInfo getInventory() {
        return inventory;
    }

    public void setInventory(StockInfo inventory) {
        this.inventory = inventory;
    }

    public List<StockKeep> getInventoryKeeper() {
        return inventoryKeeper;
    }

    public void setInventoryKeeper(List<StockKeep> inventoryKeeper) {
        this.inventoryKeeper = inventoryKeeper;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Reads one inventory (body is the inventory object) and attaches the head.
     */
    public static StockInfo getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            StockInfo result = null;
            if (!isEmptyBody(body)) {
                result = JsonUtil.fromJson(body, StockInfo.class);
            }
            // An empty body, or a body that JsonUtil.fromJson maps to null, falls back to a new
            // StockInfo with every field at its default. So this method returns null only when
            // Strings.isNull rejects the text.
            if (result == null) {
                result = new StockInfo();
            }
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * Reads the name check reply: body carries "result" ("1" when the name is free), kept with the
     * head.
     */
    public static StockInfo getFromKeeperJson(String json) {
        // Shares getFromJson unchanged: the whole body is mapped onto StockInfo, and an empty body
        // gives the fallback object, whose result is null.
        return getFromJson(json);
    }

    /**
     * Reads an inventory stored by Local.setStockInfo (plain JSON, no envelope).
     */
    public static StockInfo getFromJSONObject(String json) {
        // Unlike getFromJson, there is no getHead call and no fallback object, so the result is
        // exactly what JsonUtil.fromJson returns for the bare JSON.
        return JsonUtil.fromJson(json, StockInfo.class);
    }

    /**
     * Reads a page of warehouses: body.pageList.content holds the entries, each with its
     * "inventory" and "inventoryKeeper" list. An empty body gives an empty list with the head.
     */
    public static BaseListModel<StockInfo> getStockDetailListFromJSONObject(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            // The list starts empty and is replaced only when body.pageList.content is a JSON
            // array. It stays empty after an empty body, a missing key or a printed JSONException.
            List<StockInfo> lists = new ArrayList<StockInfo>();
            try {
                if (!isEmptyBody(body)) {
                    JSONObject pageList = new JSONObject(body).optJSONObject("pageList");
                    if (pageList != null && pageList.optJSONArray("content") != null) {
                        lists = JsonUtil.getListFromJSON(pageList.optJSONArray("content").toString(), StockInfo[].class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseListModel<StockInfo> result = new BaseListModel<StockInfo>();
            result.setHead(head);
            result.setLists(lists);
            return result;
        }
        return null;
    }

    /**
     * One keeper (库管) of an inventory.
     */
    public static class StockKeep implements Serializable {
        /**
         * All three fields are stored as given; nothing here ties shopCode to the owning
         * inventory's inventoryShopCode.
         */
        private String clerkCode;
        private String clerkName;
        private String shopCode;

        public String getClerkCode() {
            return clerkCode;
        }

        public void setClerkCode(String clerkCode) {
            this.clerkCode = clerkCode;
        }

        public String getClerkName() {
            return clerkName;
        }

        public void setClerkName(String clerkName) {
            this.clerkName = clerkName;
        }

        public String getShopCode() {
            return shopCode;
        }

        public void setShopCode(String shopCode) {
            this.shopCode = shopCode;
        }
    }

    /**
     * One customer deposit (寄存) of the product in this inventory.
     */
    public static class DepositoryBean implements Serializable {
        private String customerName;
        /**
         * An int count that defaults to 0; this class does not sum deposits or compare them with
         * stockNumber.
         */
        private int num;

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
