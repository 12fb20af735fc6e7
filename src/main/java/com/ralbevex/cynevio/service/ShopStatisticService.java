/*
 * Fetches shop and company statistics for a given day or month from the remote API through one
 * shared instance. Dates are turned into text with Strings.textDate before they are sent, and
 * responses are parsed into Statistic objects or lists. The two per-shop lookups that receive a
 * single Statistic wrap it in a one-element list model that carries its head, so their results
 * have the same shape as the company-wide lists. Some methods build their query strings by hand
 * with String.format instead of passing a parameter map.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Statistic;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShopStatisticService extends BaseDao<Statistic> {
    private static ShopStatisticService instance = new ShopStatisticService();

    public static ShopStatisticService getInstance() {
        return instance;
    }


    public Statistic getByDay(String shopCode, Date date) {
        StringBuilder url = new StringBuilder();
        // The URL is a format template: shopCode fills shop_id and the formatted date fills date,
        // giving a path such as "/statistics/shop_day_statistic.json?shop_id=S1&date=<text date>".
        url.append("/statistics/shop_day_statistic.json?");
        url.append("shop_id=%s&");
        url.append("date=%s");
        String response = doGet(String.format(url.toString(), shopCode, Strings.textDate(date)));
        return Statistic.getFromJson(response);
    }

    public BaseListModel<Statistic> findByDay(Date date) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", Strings.textDate(date));
        // Covers every shop of the current user's company for the given day.
        params.put("companyCode", Local.getUser().getCompanyCode());
        String url = "/statistic/companyDay";
        String response = doGet(url, params);
        return Statistic.getListFromJson(response);
    }

    /**
     * 根据店铺编码与时间获取一个月的统计
     */
    public BaseListModel<Statistic> getShopStatisticByMonth(String shopCode, Date date) {
        String dateStr = Strings.textDate(date);
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", dateStr);
        params.put("shopCode", shopCode);
        String url = "/statistic/shopMonth";
        String response = doGet(url, params);
        // The shopMonth endpoint returns a single statistic object, not a list.
        Statistic statistic = Statistic.getFromJson(response);
        // The single result is wrapped to match the list return type. Its head is copied onto the
        // list model so it stays available at list level.
        BaseListModel<Statistic> listModel = new BaseListModel<>();
        listModel.setHead(statistic.getHead());
        List<Statistic> lists = new ArrayList<>();
        lists.add(statistic);
        listModel.setLists(lists);
        return listModel;
    }

    /**
     * 根据店铺编码与时间获取某天的统计
     */
    public BaseListModel<Statistic> getShopStatisticByDay(String shopCode, Date date) {
        String dateStr = Strings.textDate(date);
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", dateStr);
        params.put("shopCode", shopCode);
        String url = "/statistic/shopDay";
        String response = doGet(url, params);
        // Same wrapping as getShopStatisticByMonth, but against the shopDay endpoint.
        Statistic statistic = Statistic.getFromJson(response);
        BaseListModel<Statistic> listModel = new BaseListModel<>();
        listModel.setHead(statistic.getHead());
        List<Statistic> lists = new ArrayList<>();
        lists.add(statistic);
        listModel.setLists(lists);
        return listModel;
    }

    public BaseListModel<Statistic> findByMonth(Date date) {
        HashMap<String, Object> params = new HashMap<>();
        String dateStr = Strings.textDate(date);
        // Month-level counterpart of findByDay, covering every shop of the current user's company.
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("date", dateStr);
        String url = "/statistic/companyMonth";
        String response = doGet(url, params);
        return Statistic.getListFromJson(response);
    }

    public BaseListModel<Statistic> findCustomerByMonth(String shopCode, Date date) {
        HashMap<String, Object> params = new HashMap<>();
        String dateStr = Strings.textDate(date);
        params.put("shopCode", shopCode);
        params.put("date", dateStr);
        // Returns the customer statistics of one shop for the month that contains the given date.
        String url = "/statistic/customerOfShopMonth";
        String response = doGet(url, params);
        return Statistic.getListFromJson(response);
    }

    public List<Statistic> getByMonths(Integer shopId, Date date) {
        StringBuilder url = new StringBuilder();
        url.append("/statistics/shop_months_statistics.json?");
        // %d takes the Integer shopId, so 7 formats as "shop_id=7", and a null shopId formats as
        // "null".
        url.append("shop_id=%d&");
        url.append("date=%s");
        doGet(String.format(url.toString(), shopId, Strings.textDate(date)));
        return null;
    }

    public List<Statistic> getByDays(Integer shopId, Date date) {
        StringBuilder url = new StringBuilder();
        url.append("/statistics/shop_days_statistics.json?");
        // Same template layout as getByMonths, but against the per-day endpoint.
        url.append("shop_id=%d&");
        url.append("date=%s");
        doGet(String.format(url.toString(), shopId, Strings.textDate(date)));
        return null;
    }
}
