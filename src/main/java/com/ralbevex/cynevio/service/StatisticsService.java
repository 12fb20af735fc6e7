/*
 * Posts a clerk's work-summary request to one endpoint and parses the reply into a
 * StatisticsModel. The request is identified by operator type, clerk, shop and company codes and a
 * summary type, and one shared instance serves all callers. The raw response is also written to
 * the Android log at error level under the tag "ssss".
 */
package com.ralbevex.cynevio.service;

import android.util.Log;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.StatisticsModel;

import java.util.HashMap;
import java.util.Map;

public class StatisticsService extends BaseDao {

    private static final StatisticsService INSTANCE = new StatisticsService();

    public static final StatisticsService getInstance() {
        return INSTANCE;
    }

    public StatisticsModel seed(String operatorType, String clerkCode, String shopCode, String companyCode,
                                String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("operatorType", operatorType);
        params.put("clerkCode", clerkCode);
        params.put("shopCode", shopCode);
        params.put("companyCode", companyCode);
        // The type argument is sent under the key workSummaryType, the name the endpoint reads.
        params.put("workSummaryType", type);
        String response = doPost("/newapi/clerk/statistics/get.jhtml", params);
        Log.e("ssss", response);
        return StatisticsModel.getFromJson(response);
    }
}
