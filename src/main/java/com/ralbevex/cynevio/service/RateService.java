/*
 * Sends card-payment fee rate records to the server and reads them back through one shared
 * instance. Each method copies fields of a Rate, or a shop code, into a parameter map and posts it
 * to a fixed path. Add and update replies are parsed into a BaseModel, and the list reply into a
 * list of Rate.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Rate;

import java.util.HashMap;

public class RateService extends BaseDao<Rate> {

    private static RateService instance = new RateService();

    public static RateService getInstance() {
        return instance;
    }

    /**
     * 刷卡费率添加
     *
     * @param rate
     * @return
     */
    public BaseModel addRate(Rate rate) {
        // No code or status is sent on add, and createBy and createPartyType are sent only here,
        // never on update.
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopCode", rate.getShopCode());
        params.put("posName", rate.getPosName());
        params.put("posRate", rate.getPosRate());
        params.put("posMaxMoney", rate.getPosMaxMoney());
        params.put("posRateEffective", rate.getPosRateEffective());
        params.put("createBy", rate.getCreateBy());
        params.put("createPartyType", rate.getCreatePartyType());
        return BaseModel.getFormBaseModel(doPost("/company/shop/pos/add", params));
    }


    /**
     * 刷卡费率编辑
     *
     * @param rate
     * @return
     */
    public BaseModel updateRate(Rate rate) {
        HashMap<String, Object> params = new HashMap<>();
        // The code picks the existing record to change; update sends status but leaves out the
        // creator fields.
        params.put("code", rate.getCode());
        params.put("shopCode", rate.getShopCode());
        params.put("posName", rate.getPosName());
        params.put("posRate", rate.getPosRate());
        params.put("posMaxMoney", rate.getPosMaxMoney());
        params.put("posRateEffective", rate.getPosRateEffective());
        params.put("status", rate.getStatus());
        return BaseModel.getFormBaseModel(doPost("/company/shop/pos/update", params));
    }

    /**
     * 出纳刷卡提成列表
     * @param shopCode
     * @return
     */
    public BaseListModel<Rate>getRateList(String shopCode){
        HashMap<String,Object> params = new HashMap<>();
        params.put("shopCode",shopCode);
        // The status filter is fixed to NORMAL, so callers cannot ask for records in any other
        // status through this method.
        params.put("status", "NORMAL");
        return Rate.getListFromJson(doPost("/company/shop/pos/list", params));
    }


}
