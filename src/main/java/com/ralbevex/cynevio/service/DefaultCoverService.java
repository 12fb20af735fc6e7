/*
 * Fetches the default cover resources for one category and parses them into a list of strings.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.DefaultCover;

import java.util.HashMap;

public class DefaultCoverService extends BaseDao<String> {

    private static DefaultCoverService instance = new DefaultCoverService();

    public static DefaultCoverService getInstance(){
        return instance;
    }

    /**
     * Category names meant for getCoversFromJson.
     */
    public static final String type_shop = "SHOP";
    public static final String type_product = "PRODUCT";
    public static final String type_recharge = "RECHARGE";

    public BaseListModel<String> getCoversFromJson(String type) {
        HashMap param = new HashMap();
        // The category gets a 1.2 suffix, so type_shop is sent as SHOP1.2.
        param.put("fileCategory", type+"1.2");
        return DefaultCover.getBaseListModelFromJson(doPost("/platform/resource/get", param));
    }

}
