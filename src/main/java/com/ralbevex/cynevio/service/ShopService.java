/*
 * Wraps the shop and expense endpoints of a remote API behind one shared instance. Each method
 * builds a parameter map, sends it through the inherited doGet, doPost or doPut, and parses the
 * response string into a Shop, Daily or BaseModel. Company, clerk and shop codes come from the
 * current user held in Local, so a user must be in place before most calls. Expense entries are
 * created or updated through a single method, depending on whether an entry code is given.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Daily;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class ShopService extends BaseDao<Shop> {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one object.
     */
    private static ShopService instance = new ShopService();

    public static ShopService getInstance() {
        return instance;
    }

    public Shop get(String shopCode) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("code", shopCode);
        String url = "/company/shop/get";
        String response = doPost(url, params);
        return Shop.getFromJson(response);
    }

    public BaseListModel<Shop> findAllList() {

        HashMap<String, Object> params = new HashMap<>();
        // Only shops in NORMAL status that belong to the current user's company are requested.
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("status", "NORMAL");
        String url = "/company/shop/list";
        String response = doGet(url, params);
        return Shop.getListFromJson(response);
    }

    public BaseListModel<Shop> shopList() {
        HashMap<String, Object> params = new HashMap<>();
        // Unlike findAllList, this list is keyed by the current clerk rather than by the company.
        params.put("clerkCode", Local.getUser().getClerkCode());
        String url = "/app/shops";
        String response = doGet(url, params);
        return Shop.getListFromJson(response);
    }

    public BaseModel add(Shop shop) {

        String url = "/company/shop/add";
        // add passes true to toParams and update passes false, so the two calls can send different
        // field sets; the effect of the flag is defined in Shop.
        String response = doPost(url, shop.toParams(true));
        return BaseModel.getFormBaseModel(response);
    }

    @Override
    public BaseModel update(Shop shop) {
        String url = "/company/shop/update";
        // Sent as a PUT, while add sends the same kind of payload as a POST.
        String response = doPut(url, shop.toParams(false));
        return BaseModel.getFormBaseModel(response);
    }

    public BaseModel updateBegin(List<Shop> shopList) {
        HashMap<String, Object> params = new HashMap<>();
        // The Shop objects go into the map as a list, so how they are encoded is left to the
        // inherited request code.
        params.put("settings", shopList);
        params.put("companyCode", Local.getUser().getCompanyCode());
        String url = "/shop/setting/initializationSwitch";
        String response = doPost(url, params);
        return BaseModel.getFormBaseModel(response);
    }

    public Daily listExpenses(String type, String typeTime) {
        String url = "/orders/listExpenses";
        HashMap<String, Object> params = new HashMap<>();
        // User types 4 through 7 report expenses for the whole company. Any other type reports for
        // its own shop only.
        if (Local.getUser().getUserType() == 4 || Local.getUser().getUserType() == 5 ||
                Local.getUser().getUserType() == 6 || Local.getUser().getUserType() == 7) {
            params.put("providerPartyType", "COMPANY");
            params.put("providerPartyCode", Local.getUser().getCompanyCode());
        } else {
            params.put("providerPartyType", "SHOP");
            params.put("providerPartyCode", Local.getUser().getShopCode());
        }
        params.put("typeCode", type);
        // Appending "-01" turns a year-month value into the first day of that month, for example
        // "YYYY-MM" becomes "YYYY-MM-01". This assumes typeTime arrives without a day part.
        params.put("typeTime", typeTime + "-01");
        String response = doGet(url, params);
        return Daily.getFromJson(response);
    }

    public BaseListModel<Daily> getExpensesType() {
        String url = "/orders/getExpensesType";
        HashMap<String, Object> params = new HashMap<>();
        String response = doGet(url, params);
        return Daily.getListFromJson(response);
    }

    public BaseModel addExpenses(BigDecimal price, String type, String typeTime,
                                 String remarks, String code) {
        String url = "/orders/addExpenses";
        // When Strings.isNull does not reject code, the entry already exists, so the update
        // endpoint is used and the code is sent to identify it. Otherwise a new entry is added.
        if (!Strings.isNull(code)) {
            url = "/orders/updateExpenses";
        }
        HashMap<String, Object> params = new HashMap<>();
        if (!Strings.isNull(code)) {
            params.put("code", code);
        }
        // Unlike listExpenses, an entry is always filed against the user's own shop, whatever the
        // user type.
        params.put("providerPartyCode", Local.getUser().getShopCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("providerPartyType", "SHOP");
        params.put("typeCode", type);
        params.put("date", typeTime);
        params.put("price", price);
        params.put("remarks", remarks);
        String response = doPost(url, params);
        return BaseModel.getFormBaseModel(response);
    }

    public BaseModel deleteExpenses(String code) {
        String url = "/orders/deleteExpenses";
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        String response = doPost(url, params);
        return BaseModel.getFormBaseModel(response);
    }

}
