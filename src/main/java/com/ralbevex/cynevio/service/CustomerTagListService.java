/*
 * Wraps the tag endpoints: listing tags, updating or adding links between tags and customers, and
 * updating a tag's name, with every request posted as a map through BaseDao.doPost. The single
 * instance is built when the class loads, and the private constructor keeps other code from
 * creating more. Most calls fill the clerk or company code from the signed-in user in Local, so a
 * user must be stored there first.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CustomerTag;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>标签列表接口</p >
 */
public class CustomerTagListService extends BaseDao<CustomerTag> {

    private static CustomerTagListService instance = new CustomerTagListService();

    public static CustomerTagListService getInstance(){
        return instance;
    }
    private CustomerTagListService(){

    }
    public BaseListModel<CustomerTag> getCustomerTagList(String companyCode, String shopCode, String clerkCode, int page) {
        Map params = new HashMap();
        params.put("companyCode", companyCode);
        params.put("clerkCode", clerkCode);
        params.put("shopCode", shopCode);
        params.put("page", page);
        // Page size is fixed at 50, so callers move through the list by page number.
        params.put("pageSize", 50);
        return CustomerTag.getCustomerTagList(doPost("/clerk/customerProfileTag/list", params));
    }

    public BaseModel deleteCustomerTag(String tagCode, String clientCode) {
        Map params = new HashMap();
        // Only the clerk code comes from Local; the customer is passed in as clientCode and sent
        // as customerCode.
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("tagCode", tagCode);
        params.put("customerCode", clientCode);
        return BaseModel.getFormBaseModel(doPost("/clerk/customersCustomerTag/update", params));
    }

    public BaseModel addCustomerForTag(String tagName, String tagCode, List<String> customerCodes) {
        Map params = new HashMap();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("tagName", tagName);
        params.put("tagCode", tagCode);
        // The whole list of customer codes goes out in a single request.
        params.put("customerCodes", customerCodes);
        return BaseModel.getFormBaseModel(doPost("/clerk/customersCustomerTag/add", params));
    }

    public BaseModel editTagName(String tagName,String code, String clientCode,String ischecked) {
        Map params = new HashMap();
        params.put("tagName", tagName);
        params.put("tagCode", code);
        // The clientCode argument is sent as clerkCode here, not as a customer code, and ischecked
        // travels as isCheck.
        params.put("clerkCode", clientCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("isCheck", ischecked);
        return BaseModel.getFormBaseModel(doPost("/clerk/customersCommonTagName/update", params));
    }

    /**
     * Posts the same parameters to the same endpoint as editTagName but parses the reply into a
     * TagBean instead of a BaseModel.
     */
    public TagBean editTagNameNew(String tagName,String code, String clientCode,String ischecked) {
        Map params = new HashMap();
        params.put("tagName", tagName);
        params.put("tagCode", code);
        params.put("clerkCode", clientCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("isCheck", ischecked);
        return TagBean.getFromJson(doPost("/clerk/customersCommonTagName/update", params));
    }
}
