/*
 * Posts queries for a clerk's performance records, paged and filtered by date and company, and for
 * a company's customer comments and rewards, then parses each response into a paged list model.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Commission;
import com.ralbevex.cynevio.model.CustomerComment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 提成相关API接口
 */
public class CommissionService extends BaseDao<Commission> {
    private static final CommissionService INSTANCE = new CommissionService();

    public static final CommissionService getInstance() {
        return INSTANCE;
    }

    /**
     * The Date object is placed in the map as is, so its text form on the wire depends on how
     * doPost serialises map values.
     */
    public BaseListModel<Commission> findByMonth(String clerkCode, int page, Date date, String companyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("clerkCode", clerkCode);
        params.put("page", page);
        params.put("date", date);
        params.put("companyCode", companyCode);
        return Commission.getListFromJson(doPost("/facades/performance/list/ofClerk", params));
    }

    public BaseListModel<CustomerComment> getCommentsAndRewards(String companyCode) {
        // Returns CustomerComment rather than Commission items; the BaseDao type parameter does
        // not constrain the return types of extra methods like this one.
        Map<String, Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        return CustomerComment.getListFromJson(doPost("/newapi/mini/b/getCommentsAndRewards.jhtml", params));
    }
}
