/*
 * Builds request parameter maps for customer-profile operations and sends them through the
 * inherited doGet, doPost, doPut and doDelete calls of BaseDao, then hands each raw response to a
 * static parser on Customer, BaseModel, FilterCustomer, CustomerMould or BeauticianAndCustomerNum.
 * The class keeps no state of its own beyond one instance created when it loads. Several methods
 * read the signed-in user's clerk, company or shop code or the user id from Local at call time, so
 * a user must be stored there before they run. The list queries share one pattern: a level of "0"
 * widens the tag filter to the five tags "0" to "4", and many add a fixed status of NORMAL.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.BeauticianAndCustomerNum;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerTag;
import com.ralbevex.cynevio.model.FilterCustomer;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.model.customerMould.CustomerMould;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CardMetaType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerService extends BaseDao<Customer> {
    /**
     * Created when the class loads; getInstance returns this same object on every call.
     */
    private static final CustomerService INSTANCE = new CustomerService();

    public static final CustomerService getInstance() {
        return INSTANCE;
    }

    /**
     * Looks up one profile by its code, limited to NORMAL status; the id argument travels as the
     * code parameter, not as a numeric id.
     */
    public Customer get(String id) {
        Map params = new HashMap();
        params.put("code", id);
        params.put("status", "NORMAL");
        return Customer.getFromJson(doGet("/newapi/customer/customerProfile/get.jhtml", params));
    }

    public Customer getCustomerDetail(Customer old) {
        Map params = new HashMap();
        // The member-card code is the customer code with an MC_ prefix, so a customer with code
        // 1001 is queried as MC_1001.
        params.put("code", "MC_" + old.getCode());
        params.put("cardMetaType", CardMetaType.CARD_TYPE_MEMBER);
        return Customer.getCardFromJson(old, doGet("/card/objMemberCard/getInfo", params));
    }

    public BaseListModel<Customer> findByShopCode(String shopCode, String level, Date lastGetTime, int page, int pageSize) {
        Map params = new HashMap();
        params.put("shopCode", shopCode);
        // lastGetTime is put in as a Date object, so its wire format is left to doGet.
        params.put("lastFetchDate", lastGetTime);
        // level "0" means all customer tags
        if(level.equals("0")){
            params.put("customerTag", new String[]{"0", "1", "2", "3", "4"});
        }else{
            // Any other level is sent as a one-element array, so level "2" gives {"2"}; a null
            // level throws NullPointerException at level.equals.
            params.put("customerTag", new String[]{level});
        }
        params.put("status", "NORMAL");
        params.put("page", page);
        params.put("pageSize", pageSize);
        return Customer.getListFromJson(doGet("/clerk/customerProfile/list", params));
    }

    /**
     * Same query as findByShopCode, scoped by company code instead of shop code and sent to the
     * same list endpoint.
     */
    public BaseListModel<Customer> findByCompanyCode(String companyCode, String level, Date lastGetTime, int page, int pageSize) {
        Map params = new HashMap();
        params.put("companyCode", companyCode);
        params.put("lastFetchDate", lastGetTime);
        if(level.equals("0")){
            params.put("customerTag", new String[]{"0", "1", "2", "3", "4"});
        }else{
            params.put("customerTag", new String[]{level});
        }
        params.put("status", "NORMAL");
        params.put("page", page);
        params.put("pageSize", pageSize);
        return Customer.getListFromJson(doGet("/clerk/customerProfile/list", params));
    }

    public BaseListModel<Customer> findByEmployeeId(String employeeId, UserDetail userDetail) {
        Map params = new HashMap();
        // The employeeId argument goes into the type parameter, while clerk, company and shop
        // codes come from userDetail.
        params.put("type", employeeId);
        params.put("clerkCode", userDetail.getClerkCode());
        params.put("companyCode", userDetail.getCompanyCode());
        params.put("shopCode", userDetail.getShopCode());
        // Requests page 1 with a page size of 10000, so the result is one page of up to 10000
        // entries.
        params.put("page", 1);
        params.put("pageSize", 10000);
        return Customer.getListFromJson(doGet("/clerk/customerProfile/listByBeautician", params));
    }
    public Customer addCustomer(List<Customer> entity) {
        String url = "/newapi/customer/profile/add.jhtml";
        // A new Customer is created here only to call toListParams, which turns the whole list
        // into one request body string.
        String params = new Customer().toListParams(entity);
        return Customer.getCodeFromJson(doPost(url, params));
    }
    public BaseListModel<String> addList(List<Customer> customer, String custCode) {
        String url = "/newapi/customer/profilebatch/add.jhtml";
        // Same pattern as addCustomer, but toMoreListParams also takes custCode and the reply is
        // parsed as a list of strings.
        String params = new Customer().toMoreListParams(customer,custCode);
        return Customer.getStringListFromJson(doPost(url, params));
    }
    public BaseModel updateCustomer(Customer entity) {
        String url = "/newapi/customer/profile/update.jhtml";
        // Sent with PUT, while the add calls above use POST.
        String params = entity.toParams(false);
        return BaseModel.getFormBaseModel(doPut(url, params));
    }
    public Customer updateCustomer(String customers) {
        // Reuses the updateCustomer name but posts only a customerCode to the check endpoint and
        // parses the reply with getFromJson1.
        String url = "/newapi/customer/profile/check.jhtml";
        Map params = new HashMap();
        params.put("customerCode",customers);
        return Customer.getFromJson1(doPost(url,params));
    }
    public Customer getXcxQrcodeImg(String code) {
        String url = "/nodeapi/getXcxQrcodeImg";
        Map params = new HashMap();
        // The shopCode parameter comes from the code argument, while clerk and company codes come
        // from the signed-in user; category and type are fixed at BUYVIP and CUSTOMERVIP.
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("category", "BUYVIP");
        params.put("type", "CUSTOMERVIP");
        params.put("shopCode", code);
        params.put("companyCode", Local.getUser().getCompanyCode());
        return Customer.getFromJson111(doPost(url,params));
    }

    public Customer getCustomerSanke() {
        String url = "/nodeapi/getCustomerSanke";
        Map params = new HashMap();
        // Its only parameter, the shop code, comes from the signed-in user, and it shares the
        // getFromJson111 parser with getXcxQrcodeImg and getVipInfo.
        params.put("shopCode", Local.getUser().getShopCode());
        return Customer.getFromJson111(doPost(url,params));
    }
    public Customer getVipInfo(String customerCode) {
        String url = "/nodeapi/getVipInfo";
        Map params = new HashMap();
        params.put("customerCode",customerCode);
        return Customer.getFromJson111(doPost(url,params));
    }
    public BaseModel insertCustomer(Customer entity, String customerCode) {
        // Copies the customer's fields into a flat map for the coupon update endpoint, sending
        // customerCode as code and marking both the profile and the related customer NORMAL.
        String url = "/card/objCoupon/update";
        Map params = new HashMap();
        params.put("customerName", entity.getCustomerName());
        params.put("companyCode", entity.getCompanyCode());
        params.put("operateClerkCode", Local.getUid());
        params.put("shopCode", entity.getShopCode());
        int sex =0;
        // A null gender is sent as 0.
        if(entity.getGender() == null){
            sex = 0;
        }else{
            sex = entity.getGender();
        }
        params.put("gender", sex);
        params.put("birthday",entity.getBirthday());
        params.put("pinYin", entity.getPinYin());
        params.put("mobile", entity.getMobile());
        params.put("phone", entity.getPhone());
        // The sex variable is reused here: a null birthdayType is sent as 1, otherwise the stored
        // value.
        if(entity.getBirthdayType()==null){
            sex = 1;
        }else{
            sex = entity.getBirthdayType();
        }
        params.put("birthdayType", sex);
        params.put("bloodType", entity.getBloodType());
        params.put("avatar", entity.getAvatar());
        // The customer's level is what travels as customerTag.
        params.put("customerTag", entity.getLevel());
        params.put("height", entity.getHeight());
        params.put("weight", entity.getWeight());
        params.put("description", entity.getRemark());
        params.put("channelCode", entity.getChannelCode());
        params.put("clerkCode", entity.getOwnerCode());
        params.put("tags", entity.getTagBeanList());
        params.put("menstruation", entity.getMenstruation());
        params.put("arriveDay",entity.getArriveDay());
        params.put("weChat",entity.getWeChat());
        params.put("code", customerCode);
        params.put("status", "NORMAL");
        params.put("relatedCustomerStatus", "NORMAL");
        // When no owner is set, the clerkCode put earlier as null is replaced by the current user
        // id from Local.
        if(entity.getOwnerCode() == null){
            params.put("clerkCode", Local.getUid());
        }
        params.put("addressObj",entity.getAddressObj());
        params.put("profession",entity.getProfession());
        params.put("sponsor",entity.getSponsor());
        params.put("fileNumber",entity.getFileNumber());
        params.put("email",entity.getEmail());
        return BaseModel.getFormBaseModel(doPost(url, params));
    }
    @Override
    public String delete(Customer entity) {
        // Deletes by numeric id through the /customers path instead of the customer code the other
        // calls use.
        return doDelete(String.format("/customers/%d.json", entity.getId()));
    }

    public void allocate(Integer ownerId, List<Integer> checkBoxes) {
        Map params = new HashMap();
        // Sends the owner id and the customer ids as an array under the customer_ids[] key; the
        // response is discarded.
        params.put("owner_id", ownerId);
        params.put("customer_ids[]", checkBoxes.toArray());
        doPost("/customers/allocate.json", params);
    }

    /**
     * Assigns the given customers to the employee's clerk code, company and shop. Each customer
     * becomes one map of code, mobile and name, so two customers give a two-entry list.
     */
    public BaseModel allocate(User employee, List<Customer> currentBoxes) {
        Map params = new HashMap();
        params.put("clerkCode", employee.getCode());
        params.put("companyCode", employee.getCompanyCode());
        params.put("shopCode", employee.getShopCode());

        List<Map<String, String>> customerProfileInfos = new ArrayList<>();
        for(int i=0; i< currentBoxes.size();i++){
            Map<String, String> customerProfileInfo = new HashMap<>();
            customerProfileInfo.put("code",currentBoxes.get(i).getCode());
            // The mobile entry takes its value from getPhone, not getMobile.
            customerProfileInfo.put("mobile",currentBoxes.get(i).getPhone());
            customerProfileInfo.put("customerName",currentBoxes.get(i).getCustomerName());
            customerProfileInfos.add(customerProfileInfo);
        }

        params.put("customerProfileInfos", customerProfileInfos);

        return BaseModel.getFormBaseModel(doPost("/clerk/customerProfile/assignCustomerProfile", params));
    }

    public void recycle(List<Integer> checkBoxes) {
        Map params = new HashMap();
        // Posts only the id array to the reclaim endpoint and discards the response.
        params.put("customer_ids[]", checkBoxes.toArray());
        doPost("/customers/reclaim.json", params);
    }

    public BaseModel changeProfile(String loginCode, String defaultProfileCode, String operatorType) {

        Map params = new HashMap();
        // The LoginAccountCode key starts with a capital letter, unlike the other keys.
        params.put("LoginAccountCode", loginCode);
        params.put("defaultCustomerProfileCode", defaultProfileCode);
        params.put("operatorType", operatorType);

        return BaseModel.getFormBaseModel(doPost("/customer/loginAccount/changeDefaultProfile", params));
    }

    public BaseListModel<Customer> findCustomerNew(String companyCode, String level, int page, int pageSize, String clerkCode, String shopCode, String type, String searchKey) {
        Map params = new HashMap();
        params.put("companyCode", companyCode);
        if(level.equals("0")){
            params.put("customerTag", new String[]{"0", "1", "2", "3", "4"});
        }else{
            params.put("customerTag", new String[]{level});
        }
        // In this overload shop, type and searchKey are optional and left out when null, while
        // clerkCode is always sent, even when null.
        if(shopCode != null){
            params.put("shopCode", shopCode);
        }
        params.put("status", "NORMAL");
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("clerkCode", clerkCode);
        if(type != null){
            params.put("type", type);
        }
        if(searchKey != null){
            params.put("searchKey", searchKey);
        }
        return Customer.getListFromJson(doGet("/clerk/customerProfile/listNew", params));
    }

    public FilterCustomer findCustomerNew(String companyCode, String level, int page, int pageSize, String clerkCode,
                                          String shopCode, String type, String searchKey, int filterType) {
        Map params = new HashMap();
        params.put("companyCode", companyCode);
        if(level.equals("0")){
            params.put("customerTag", new String[]{"0", "1", "2", "3", "4"});
        }else{
            params.put("customerTag", new String[]{level});
        }
        // Same request as the eight-argument overload, except that shopCode is always sent,
        // filterType may be added and the reply is parsed as a FilterCustomer.
        params.put("shopCode", shopCode);
        params.put("status", "NORMAL");
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("clerkCode", clerkCode);
        if(type != null){
            params.put("type", type);
        }
        if(searchKey != null){
            params.put("searchKey", searchKey);
        }
        // -1 means no filter
        if(filterType != -1){
            params.put("filterType", filterType);
        }
        return FilterCustomer.getListFromJson(doGet("/clerk/customerProfile/listNew", params));
    }

    public BaseListModel<BeauticianAndCustomerNum> getBeauticianAndCustomerNum(String shopCode) {
        Map params = new HashMap();
        params.put("shopCode", shopCode);
        return BeauticianAndCustomerNum.getListFromJson(doGet("/clerk/customerProfile/listForCustomerNum", params));
    }

    public CustomerMould getRelationCustomer(String customerCode,Integer categorySex) {
        Map params = new HashMap();
        params.put("customerCode", customerCode);
        params.put("categorySex", categorySex);
        // Besides the given customer and categorySex, the request carries the signed-in user id as
        // createdBy and the company code from Local.
        params.put("createdBy", Local.getUid());
        params.put("companyCode", Local.getUser().getCompanyCode());
        return  CustomerMould.getFromJson(doPost("/newapi/customer/custcategoryrelation/get.jhtml", params));
    }

    public BaseModel updateRelationCustomer(String customerCode,String categoryCode,Integer isOpen) {
        Map params = new HashMap();
        params.put("customerCode", customerCode);
        params.put("categoryCode", categoryCode);
        params.put("createdBy", Local.getUid());
        params.put("isOpen", isOpen);
        // Parsed with CustomerMould.getFromJson, the same parser getRelationCustomer uses, and
        // returned as a BaseModel.
        return CustomerMould.getFromJson(doPost("/newapi/customer/cuscategorystatus/update.jhtml", params));
    }

    public FilterCustomer getTagCustomerList(String clerkCode, String tagCode, String isExist, String companyCode,
                                             String searchKey, String seq, Boolean addCustomer, int page) {
        Map params = new HashMap();
        params.put("status", "NORMAL");
        params.put("clerkCode", clerkCode);
        params.put("tagCode", tagCode);
        params.put("isExist", isExist);
        params.put("companyCode", companyCode);
        params.put("searchKey", searchKey);
        // seq and the user's shop code are added only when Strings.isNull reports them present; a
        // true addCustomer adds filterType 1, and a null addCustomer throws on unboxing.
        if(!Strings.isNull(seq)){
            params.put("seq", seq);
        }

        if(!Strings.isNull(Local.getUser().getShopCode())){
            params.put("shopCode", Local.getUser().getShopCode());
        }
        if(addCustomer){
            params.put("filterType", 1);
        }
        params.put("page", page);
        // Pages are fixed at 50 entries.
        params.put("pageSize", 50);
        return FilterCustomer.getTagCustomerListFromJson(doPost("/clerk/customerProfileByTagCode/list", params));
    }

    public BaseModel addCustomerTag( CustomerTag customerTag) {
        Map params = new HashMap();
        params.put("clerkCode", customerTag.getClerkCode());
        params.put("companyCode", customerTag.getCompanyCode());
        // The tag's customerProfileCode is sent as customerCode and getTagNames as tagName.
        params.put("customerCode", customerTag.getCustomerProfileCode());
        params.put("tagName", customerTag.getTagNames());
        return BaseModel.getFormBaseModel(doPost("/clerk/customerTags/add", params));
    }



}
