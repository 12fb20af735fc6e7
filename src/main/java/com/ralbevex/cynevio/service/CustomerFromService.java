/*
 * Lists, adds and updates customer channel records through BaseDao's doGet and doPost, parsing
 * replies with static model parsers. The list and add calls scope records by belongToPartyType
 * COMPANY plus the company code of the user held in Local, read at call time. update finds the
 * record by its code alone.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CustomerFrom;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

public class CustomerFromService extends BaseDao<CustomerFrom> {

    private static final CustomerFromService INSTANCE = new CustomerFromService();

    public static final CustomerFromService getInstance() {
        return INSTANCE;
    }

    /**
     * 顾客渠道列表
     */
    public BaseListModel<CustomerFrom> getList() {
        String url = "/customer/channel/list";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("belongToPartyType", "COMPANY");
        // The company code is read from Local.getUser() on each call, so it follows whoever is
        // logged in.
        map.put("belongToPartyCode", Local.getUser().getCompanyCode());
        return CustomerFrom.getListFromJson(doGet(url, map));
    }

    /**
     * 添加渠道
     *
     * @param name 渠道名称
     */
    public BaseModel add(String name) {
        String url = "/customer/channel/add";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("objName", name);
        map.put("belongToPartyType", "COMPANY");
        map.put("belongToPartyCode", Local.getUser().getCompanyCode());
        // The reply is parsed only as a generic BaseModel result, with no channel data returned.
        return BaseModel.getFormBaseModel(doPost(url, map));
    }

    /**
     * 更新顾客渠道状态
     */
    public BaseModel update(String code, String status) {
        String url = "/customer/channel/update";
        HashMap<String, Object> map = new HashMap<String, Object>();
        // code picks the channel, and status is sent exactly as the caller passes it.
        map.put("code", code);
        map.put("status", status);
        return BaseModel.getFormBaseModel(doPost(url, map));
    }
}
