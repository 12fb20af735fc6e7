/*
 * Loads a clerk's gratuity records from the backend and parses them into an EvaluaterTip list
 * model, through one shared instance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.EvaluaterTip;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class TipsService extends BaseDao<EvaluaterTip> {
    private static TipsService tipsService = new TipsService();

    public static TipsService getInstance() {
        return tipsService;
    }

    /**
     * 获取员工的打赏列表
     */
    public BaseListModel<EvaluaterTip> getListTip(String shopCode, String accurateTime, int page) {
        // The clerk code always comes from the user held by Local, and accurateTime is sent as the
        // month filter together with the shop code.
        Map<String, Object> map = new HashMap<>();
        map.put("shopCode", shopCode);
        map.put("clerkCode", Local.getUser().getClerkCode());
        map.put("month", accurateTime);
        map.put("page", 1);
        map.put("pageSize", 100);
        String json = doPost("/clerk/shopGratuity/list", map);
        return EvaluaterTip.getTips(json);
    }
}
