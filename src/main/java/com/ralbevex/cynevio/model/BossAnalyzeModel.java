/*
 * Builds one model from a server response. It holds scalar values at the top level, per-shop
 * entries under "list", per-item entries under "project" and counts under "guestNumber".
 * getFromJson splits the response into head and body, and getFromJSONObject reads the scalars with
 * the Strings helpers. Each nested part is turned back into JSON text and handed to JsonUtil,
 * which fills the inner classes. Any exception in that chain makes getFromJson return null instead
 * of a partly filled model.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BossAnalyzeModel extends BaseModel {

    /**
     * Filled by JsonUtil from the text of the body's "list" array.
     */
    private List<ShopAnalyzeModel> shopAnalyzeModels;

    private String title;
    /**
     * yeji : 7.0
     * total : 7
     * list : [{"shopCode":"1010","yeji":"0","shopName":"测试门店"},{"shopCode":"1020","yeji":"0","shopName":"前端展示门店"},{"shopCode":"1021","yeji":"0","shopName":"测试2-店1"},{"shopCode":"1022","yeji":"0","shopName":"测试2-店2"},{"shopCode":"1023","yeji":"7","shopName":"测试2-店3"},{"shopCode":"8010","yeji":"0","shopName":"测试门店"},{"shopCode":"6010","yeji":"0","shopName":"测试门店"}]
     * project : [{"goodsName":"测试门店","objName":"测试门店","price":"7","quantity":"6"}]
     * guestNumber : {"c_new":"2","old":"6","man":"2","girl":"6"}
     * kahao : 0
     * haoka : 7
     */

    private String kahao;
    /**
     * haoka, kahao and yeji stay as the raw strings from the response, and only total is
     * converted, through Strings.getMoney. For example, the sample's yeji of 7.0 stays the text
     * "7.0".
     */
    private String haoka;
    private String yeji;
    /**
     * BigDecimal keeps the total's exact decimal digits.
     */
    private BigDecimal total;
    /**
     * Built from the JSON text of the "guestNumber" object rather than from the JSONObject itself.
     */
    private GuestNumber guestNumber;
    private List<Project> project;


    /**
     * One try block wraps the whole parse. Any exception thrown while splitting rawJson, while
     * building the body JSONObject or during a nested conversion is printed, and null is returned.
     * The head is set unconditionally, so a null head is stored as null.
     */
    public static BossAnalyzeModel getFromJson(String rawJson) {
        try {
            Head head = getHead(rawJson);
            String body = getBody(rawJson);
            BossAnalyzeModel model = getFromJSONObject(new JSONObject(body));
            model.setHead(head);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Private and called only from getFromJson, so every exception it throws lands in that catch.
     * Scalar keys are read first. Then the "list" and "project" arrays are turned back into text
     * with toString, and "guestNumber" is read as a string, so JsonUtil fills all three inner
     * types.
     */
    private static BossAnalyzeModel getFromJSONObject(JSONObject obj) {
        BossAnalyzeModel model = new BossAnalyzeModel();
        model.setTitle(Strings.getString(obj, "title"));
        model.setHaoka(Strings.getString(obj,"haoka"));
        model.setKahao(Strings.getString(obj,"kahao"));
        model.setYeji(Strings.getString(obj,"yeji"));
        model.setTotal(Strings.getMoney(obj,"total"));

        JSONArray array = Strings.getArray(obj, "list");
        JSONArray projectArray = Strings.getArray(obj, "project");
        // Holds the nested object's JSON text, which JsonUtil parses into GuestNumber a few lines
        // below.
        String gusetNumbers = Strings.getString(obj,"guestNumber");
        List<ShopAnalyzeModel> mListData = JsonUtil.getListFromJSON(array.toString(), ShopAnalyzeModel[].class);
        model.setShopAnalyzeModels(mListData);
        List<Project> mProjects = JsonUtil.getListFromJSON(projectArray.toString(), Project[].class);
        GuestNumber guestNumber = JsonUtil.fromJson(gusetNumbers,GuestNumber.class);
        model.setProject(mProjects);
        model.setGuestNumber(guestNumber);
        return model;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public GuestNumber getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(GuestNumber guestNumber) {
        this.guestNumber = guestNumber;
    }

    public List<Project> getProject() {
        return project;
    }

    public void setProject(List<Project> project) {
        this.project = project;
    }

    public String getKahao() {
        return kahao;
    }

    public void setKahao(String kahao) {
        this.kahao = kahao;
    }

    public String getHaoka() {
        return haoka;
    }

    public void setHaoka(String haoka) {
        this.haoka = haoka;
    }

    public String getYeji() {
        return yeji;
    }

    public void setYeji(String yeji) {
        this.yeji = yeji;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ShopAnalyzeModel> getShopAnalyzeModels() {
        return shopAnalyzeModels;
    }

    public void setShopAnalyzeModels(List<ShopAnalyzeModel> shopAnalyzeModels) {
        this.shopAnalyzeModels = shopAnalyzeModels;
    }

    /**
     * One element of the "list" array: a shop's code and name, plus its own kahao, haoka and yeji
     * strings.
     */
    public class ShopAnalyzeModel {
        /**
         * shopCode : 1010
         * yeji : 0
         * shopName : 测试门店
         */

        private String shopCode;
        private String shopName;
        private String kahao;
        private String haoka;
        private String yeji;

        public String getShopCode() {
            return shopCode;
        }

        public void setShopCode(String shopCode) {
            this.shopCode = shopCode;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getKahao() {
            return kahao;
        }

        public void setKahao(String kahao) {
            this.kahao = kahao;
        }

        public String getHaoka() {
            return haoka;
        }

        public void setHaoka(String haoka) {
            this.haoka = haoka;
        }

        public String getYeji() {
            return yeji;
        }

        public void setYeji(String yeji) {
            this.yeji = yeji;
        }
    }

    /**
     * One element of the "project" array. price and quantity are kept as strings, so callers must
     * parse them before doing arithmetic.
     */
    public class Project {
        /**
         * goodsName : 测试门店
         * objName : 测试门店
         * price : 7
         * quantity : 6
         */

        private String goodsName;
        private String objName;
        private String price;
        private String quantity;

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }

    /**
     * Holds the "guestNumber" values as ints. The fields are named exactly like the response keys,
     * c_new included.
     */
    public class GuestNumber {
        /**
         * c_new : 2
         * old : 6
         * man : 2
         * girl : 6
         */

        private int c_new;
        private int old;
        private int man;
        private int girl;

        public int getC_new() {
            return c_new;
        }

        public void setC_new(int c_new) {
            this.c_new = c_new;
        }

        public int getOld() {
            return old;
        }

        public void setOld(int old) {
            this.old = old;
        }

        public int getMan() {
            return man;
        }

        public void setMan(int man) {
            this.man = man;
        }

        public int getGirl() {
            return girl;
        }

        public void setGirl(int girl) {
            this.girl = girl;
        }
    }
}
