/*
 * Lists the second-level entries of a share range for one clerk in one shop, posting both codes
 * and parsing the reply into SharingChildModel items through one shared instance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.SharingChildModel;

import java.util.HashMap;

/**
 * @Description: TODO 分享范围二级菜单
 */


public class SharingRangChildeService extends BaseDao<SharingChildModel> {

    private static final SharingRangChildeService INSTANCE = new SharingRangChildeService();

    public static final SharingRangChildeService getInstance() {
        return INSTANCE;
    }

    /**
     * 分享范围 ---二级菜单
     *
     * @param clerkCode
     * @param shopCode
     * @return
     */
    public BaseListModel<SharingChildModel> getInfo(String clerkCode, String shopCode) {

        final HashMap<String, Object> params = new HashMap<>();
        // Both codes are taken from the caller, not from the signed-in user in Local, and are put
        // into the map as given.
        params.put("clerkCode", clerkCode);
        params.put("shopCode", shopCode);
        return SharingChildModel.getListFromJson(doPost("/newapi/clerk/shareRange/clerk/list.jhtml", params));
    }

}
