/*
 * Reads the current company's commission rates and saves a whole list of rates in a single batch
 * request.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.CommissionRate;

import java.util.List;

/**
 * 提成比例相关API接口
 */
public class CommissionRateService extends BaseDao<CommissionRate> {
    private static final CommissionRateService INSTANCE = new CommissionRateService();

    public static final CommissionRateService getInstance() {
        return INSTANCE;
    }

    public List<CommissionRate> findCommissionRatesOfCompany() {
        return CommissionRate.getListFromJson(doGet("/commission_rates/of_company.json"));
    }

    public String batchInsertCommissionRates(List<CommissionRate> commissionRateList) {
        // CommissionRate.toMap flattens the entire list into one parameter map, so the batch goes
        // out as one POST.
        return doPost("/commission_rates/batch.json", CommissionRate.toMap(commissionRateList));
    }
}
