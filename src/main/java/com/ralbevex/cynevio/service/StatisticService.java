/*
 * Reads statistics for shops, clerks, customers and products from the remote API through one
 * shared instance and returns parsed Statistic objects. Two request styles are mixed here. The
 * /statistic endpoints receive parameter maps through doGet, while the /statistics endpoints
 * receive hand-formatted query strings. For employee figures the clerk comes from Local, either as
 * the user id or from the current user. One method posts an email address, a password and a shop
 * id to request a statistics export.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Statistic;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticService extends BaseDao<Statistic> {
    /**
     * Final and created at class load, so every getInstance call returns the same object.
     */
    private static final StatisticService INSTANCE = new StatisticService();

    public static final StatisticService getInstance() {
        return INSTANCE;
    }


    @Override
    public Statistic get(Integer id) {
        // The id is inserted with %d, so an id of 12 requests "/statistics/12.json".
        String response = doGet(String.format("/statistics/%d.json", id));
        return Statistic.getFromJson(response);
    }

    @Override
    public List<Statistic> findAll() {
        doGet("/statistics.json");
        return null;
    }

    public Statistic findRankOfShop(String shopCode, Date date) {
        String url = "/statistic/shopMonth";
        Map<String, Object> params = new HashMap<>();
        params.put("shopCode", shopCode);
        // The Date object itself goes into the map, whereas findShopAnalyzeByMonth sends the same
        // endpoint a Strings.textDate string. How this Date is serialized depends on the inherited
        // doGet.
        params.put("date", date);

        String response = doGet(url, params);
        return Statistic.getFromJson(response);
    }

    public Statistic findRankOfEmployee(Date date) {
        String url = "/statistic/employeeMonth";
        Map<String, Object> params = new HashMap<>();

        // The clerk code is taken from Local.getUid(), not from the user object as in
        // findEmployeeAnalyzeByMonths.
        params.put("clerkCode", Local.getUid());
        params.put("date", date);

        String response = doGet(url, params);
        return Statistic.getFromJson(response);
    }


    /**
     * 根据时间和店铺编码返回数据
     */
    public Statistic findShopAnalyzeByMonth(Date date, String shopCode) {
        HashMap<String, Object> params = new HashMap<>();
        // Same endpoint and keys as findRankOfShop, but the date is sent already formatted as
        // text.
        params.put("shopCode", shopCode);
        params.put("date", Strings.textDate(date));
        String url = "/statistic/shopMonth";
        String response = doGet(url, params);
        return Statistic.getFromJson(response);
    }


    public Statistic findEmployeeAnalyzeByMonth(Date date, Integer userId) {
        StringBuilder url = new StringBuilder();
        url.append("/statistics/employee_month_statistic.json?");
        // The format arguments fill the template in order: userId goes to user_id and the text
        // date goes to date.
        url.append("user_id=%d&");
        url.append("date=%s");
        String response = doGet(String.format(url.toString(), userId, Strings.textDate(date)));
        return Statistic.getFromJson(response);
    }

    public Statistic findCustomerAnalyzeByMonth(Date date, Integer customerId) {
        StringBuilder url = new StringBuilder();
        url.append("/statistics/customer_month_statistic.json?");
        url.append("customer_id=%d&");
        url.append("date=%s");
        String response = doGet(String.format(url.toString(), customerId, Strings.textDate(date)));
        return Statistic.getFromJson(response);
    }

    public List<Statistic> findEmployeeAnalyzeByMonths(Date date, Integer userId) {
        String url = "/statistic/employeeMonth";
        Map<String, Object> params = new HashMap<>();
        // The clerk code comes from the current user in Local.
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("date", date);
        doGet(url, params);
        return null;
    }

    public List<Statistic> findCustomerAnalyzeByMonths(Date date, Integer customerId) {
        StringBuilder url = new StringBuilder();
        url.append("/statistics/customer_months_statistics.json?");
        url.append("customer_id=%d&");
        url.append("date=%s");
        doGet(String.format(url.toString(), customerId, Strings.textDate(date)));
        return null;
    }

    public List<Statistic> findProductAnalyzeByMonths(Date date, Integer productId) {
        StringBuilder url = new StringBuilder();
        // productId fills product_id through %d, and the text date fills date.
        url.append("/statistics/shop_months_product_statistics.json?");
        url.append("product_id=%d&");
        url.append("date=%s");
        doGet(String.format(url.toString(), productId, Strings.textDate(date)));
        return null;
    }

    public void exportFileIntoEmail(String email, String password, Integer shopId) {
        StringBuilder url = new StringBuilder();
        // The path carries no query string. Email, password and shop_id are sent in the POST body
        // map, and the method returns nothing to its caller.
        url.append("/statistics/generate_shop_statistic_pdf_via_email.json");
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("shop_id", shopId);
        doPost(url.toString(), params);
    }
}
