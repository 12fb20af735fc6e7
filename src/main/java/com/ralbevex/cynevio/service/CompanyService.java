/*
 * Sends company records to the API: it fetches one by code, adds and updates companies, lists
 * companies by owner and status, switches customer service on or off and reads the ranking list.
 * Each method builds a parameter map, sends it with the inherited request helpers and parses the
 * reply into a Company, a BaseModel or a paged list. The customer service methods take the company
 * code from the current user in Local instead of from an argument.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Company;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

/**
 * 品牌相关的接口
 */
public class CompanyService extends BaseDao<Company> {
    private static final CompanyService INSTANCE = new CompanyService();

    public static final CompanyService getInstance() {
        return INSTANCE;
    }

    public Company get(String companyCode) {
        Map<String, Object> params = new HashMap<>();
        // The lookup key is the company code, sent as a POST body rather than in the path.
        params.put("code", companyCode);
        return Company.getFromJson(doPost("/company/get", params));
    }

    @Override
    public Company insert(Company company) {
        // toParams(true) is used for add and toParams(false) for update, so this flag is what
        // separates the create and update parameter sets.
        return Company.getFromJson(doPost("/company/add",company.toParams(true)));
    }

    @Override
    public BaseModel update(Company company) {
        return BaseModel.getFormBaseModel(doPut("/company/update", company.toParams(false)));
    }

    public BaseListModel<Company> getCompanyList(String belongToPartyType, String belongToPartyCode, String status) {
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", belongToPartyType);
        params.put("belongToPartyCode", belongToPartyCode);
        params.put("status", status);
        return Company.getListFromJson(doPost("/company/list", params));
    }

    /**
     * 商户端客服开关
     */
    public BaseModel setCustomerRole(boolean isClerkOpen, boolean isShopOpen, boolean isQianTaiOpen) {
        Map<String, Object> params = new HashMap<>();
        // All three switches are sent together in one request, so a caller changing one switch
        // must still pass the current values of the other two.
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("isClerkOpen", isClerkOpen);
        params.put("isShopOpen", isShopOpen);
        params.put("isQianTaiOpen", isQianTaiOpen);
        return BaseModel.getFormBaseModel(doPost("/company/root/update", params));
    }

    /**
     * 获取商户开户情况
     */
    public BaseListModel<CustomerRole> loadCustomerRole() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the current user's company code is sent; the reply is parsed into CustomerRole
        // items.
        params.put("companyCode", Local.getUser().getCompanyCode());
        return CustomerRole.getListFromJson(doPost("/company/customerProfile/root/list", params));
    }

    /**
     * 全国品牌排行榜
     */
    public BaseListModel<Company> getTopList(int status) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The int argument is sent under the key code.
        params.put("code", status);
        return Company.getListFromJson(doPost("/company/getTop10", params));
    }

}
