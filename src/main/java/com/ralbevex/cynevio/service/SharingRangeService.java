/*
 * Fetches the share range for a clerk within a company as a single SharingModel through one shared
 * instance; SharingRangChildeService asks for the second level by shop.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.SharingModel;

import java.util.HashMap;

/**
 * 分享范围
 * @Description: TODO 分享范围
 */


public class SharingRangeService extends BaseDao<SharingModel>{

    private static final SharingRangeService INSTANCE = new SharingRangeService();

    public static final SharingRangeService getInstance(){
        return INSTANCE;
    }

    /**
     * 分享范围
     * @param clerkCode
     * @param companyCode
     * @return
     */
    public SharingModel getInfo(String clerkCode,String companyCode){
        final HashMap<String, Object> params = new HashMap<>();
        params.put("clerkCode",clerkCode);
        params.put("companyCode",companyCode);
        // The company code, not a shop code, scopes this request, and the reply is parsed as one
        // object rather than a list.
        return SharingModel.getSharingModelJson(doPost("/newapi/feed/shareRange/list.jhtml",params));
    }


}
