/*
 * Fetches one shop's customer statistics for a month and parses them into Present models through a
 * single shared instance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Present;

import java.util.Date;
import java.util.HashMap;

public class PresentService extends BaseDao<Present> {
    private static PresentService instance = new PresentService();

    public static PresentService getInstance() {
        return instance;
    }

    public BaseListModel<Present> findPresentListOfShop(String shopCode, Date date){
        HashMap map = new HashMap();
        map.put("shopCode", shopCode);
        // The Date goes into the map as an object, unformatted, so its wire form depends on
        // doPost.
        map.put("date", date);
        return Present.getListFromJson(doPost("/statistic/customerOfShopMonth", map));
    }


}
