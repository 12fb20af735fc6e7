/*
 * Manages a company's customer template, meaning its categories and their open state, and the
 * values saved under those categories for single customers. Template calls fetch the template,
 * post to the default-template back endpoint, and add, open or close, edit, delete and read
 * categories. Customer calls fetch categories by sex or by code and save category values, all tied
 * to a customerCode. Every request is a doPost to a .jhtml endpoint. The company code is read from
 * Local.getUser() and the creator from Local.getUid(), both at call time.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.customerMould.CustomerMould;
import com.ralbevex.cynevio.model.customerMould.CustomerMouldCategory;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

/**
 * 顾客模板
 */
public class CustomerMouldService extends BaseDao {

    private static final CustomerMouldService INSTANCE = new CustomerMouldService();

    public static final CustomerMouldService getInstance() {
        return INSTANCE;
    }

    public CustomerMould getCustomerMould() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // createdBy comes from Local.getUid(), a different source from the company code on the
        // next line.
        map.put("createdBy", Local.getUid());
        map.put("companyCode", Local.getUser().getCompanyCode());
        // Only templates with status NORMAL are asked for.
        map.put("status", "NORMAL");
        return CustomerMould.getFromJson(doPost("/newapi/customers/categorytemp/get.jhtml", map));
    }

    public BaseModel backMould() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("createdBy", Local.getUid());
        map.put("companyCode", Local.getUser().getCompanyCode());
        return BaseModel.getFormBaseModel(doPost("/newapi/customers/defaulttemp/back.jhtml", map));
    }

    public BaseListModel<CustomerMouldCategory> getCategoryList(String code) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The category code scopes the reply to one category's values, limited to NORMAL ones.
        map.put("categoryCode", code);
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("status", "NORMAL");
        return CustomerMouldCategory.getListFromJson(doPost("/newapi/customers/categorypptyval/get.jhtml", map));
    }

    public CustomerMouldCategory addCategory(String name, Integer sex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("categoryName", name);
        // The sex is passed as an Integer and sent as is.
        map.put("categorySex", sex);
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("createdBy", Local.getUid());
        return CustomerMouldCategory.getFromJson(doPost("/newapi/customers/categorytemp/add.jhtml", map));
    }

    //模板分类开启或关闭
    public BaseModel updateCustomerMould(String code, Integer open) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("categoryCode", code);
        // The Integer open is sent as isOpen to switch the category on or off.
        map.put("isOpen", open);
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("createdBy", Local.getUid());
        return BaseModel.getFormBaseModel(doPost("/newapi/customers/categorytempopen/update.jhtml", map));
    }

    //编辑模板分类
    public BaseModel updateAllCategory(CustomerMouldCategory categoryList) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The whole category object goes under the single key item. Only it and createdBy are
        // sent, with no company code.
        map.put("item", categoryList);
        map.put("createdBy", Local.getUid());
        return BaseModel.getFormBaseModel(doPost("/newapi/customers/categoryalltemp/update.jhtml", map));
    }

    //删除模板分类
    public BaseModel deleteCategory(String code) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The category is found by its code alone, alongside the creator id. No company code is
        // sent.
        map.put("categoryCode", code);
        map.put("createdBy", Local.getUid());
        return BaseModel.getFormBaseModel(doPost("/newapi/customers/categorytemp/del.jhtml", map));
    }

    //获取顾客模板分类
    public BaseListModel<CustomerMouldCategory> getCustomerCategory(Integer categorySex, String customerCode) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // categorySex is an Integer here, while getCategoryByCode takes it as a String.
        map.put("categorySex", categorySex);
        map.put("customerCode", customerCode);
        map.put("companyCode", Local.getUser().getCompanyCode());
        return CustomerMouldCategory.getListFromJson(doPost("/newapi/customers/customercategory/get.jhtml", map));
    }

    //通过分类code获取分类信息
    public BaseListModel<CustomerMouldCategory> getCategoryByCode(String categoryCode, String customerCode, String categorySex) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The lookup is narrowed by category code, sex, company and customer all at once.
        map.put("categoryCode", categoryCode);
        map.put("categorySex", categorySex);
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("customerCode", customerCode);
        return CustomerMouldCategory.getListFromJson(doPost("/newapi/customers/customercategorybyCode/get.jhtml", map));
    }

    //更新分类信息
    public BaseModel updateCategory(CustomerMouldCategory category, String customerCode) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A customer's category values are saved through the add endpoint. The category object
        // goes under item, tied to customerCode and the current company.
        map.put("item", category);
        map.put("createdBy", Local.getUid());
        map.put("customerCode", customerCode);
        map.put("companyCode", Local.getUser().getCompanyCode());
        return BaseModel.getFormBaseModel(doPost("/newapi/customers/customercategory/add.jhtml", map));
    }
}
