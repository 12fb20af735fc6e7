/*
 * Parses a paged customer listing into a total count and a BaseListModel of Customer.
 * getListFromJson and getTagCustomerListFromJson differ only in the array key, "list" versus
 * "data". Both split head and body through BaseModel, read "totalNum", and build each Customer
 * through getFromJSONObject. They then wrap the customers and the head in a BaseListModel stored
 * on the result. A JSONException stops the loop but keeps the customers already added, so a partly
 * filled list can be returned.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterCustomer extends BaseModel {
    /**
     * Carries both the response head and the customers. The FilterCustomer itself never gets a
     * head set, so callers read the head from here.
     */
    private BaseListModel<Customer> listModel;
    /**
     * Read from its own "totalNum" key and never checked against the number of parsed customers.
     */
    private int totalNum;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public BaseListModel<Customer> getListModel() {
        return listModel;
    }

    public void setListModel(BaseListModel<Customer> listModel) {
        this.listModel = listModel;
    }

    /**
     * Returns null only when the input passes Strings.isNull. An empty body still returns a
     * FilterCustomer with totalNum 0 and an empty list that carries the head.
     */
    public static FilterCustomer getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            List<Customer> lists = new ArrayList<Customer>();
            FilterCustomer worker = new FilterCustomer();
            JSONArray jsonArray;
            // isEmptyBody skips JSON parsing entirely, leaving the list empty but still wrapped
            // below.
            if (!isEmptyBody(body)) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    worker.setTotalNum(Strings.getInt(jsonObject, "totalNum"));
                    jsonArray = Strings.getArray(jsonObject, "list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        lists.add(getFromJSONObject(jsonObject1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            BaseListModel<Customer> listModel = new BaseListModel<Customer>();
            listModel.setHead(head);
            listModel.setLists(lists);
            worker.setListModel(listModel);
            return worker;
        }
        return null;
    }

    /**
     * Same flow as getListFromJson, except the customers are read from the "data" array.
     */
    public static FilterCustomer getTagCustomerListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            List<Customer> lists = new ArrayList<Customer>();
            FilterCustomer worker = new FilterCustomer();
            JSONArray jsonArray;
            if (!isEmptyBody(body)) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    worker.setTotalNum(Strings.getInt(jsonObject, "totalNum"));
                    jsonArray = Strings.getArray(jsonObject, "data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        lists.add(getFromJSONObject(jsonObject1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            BaseListModel<Customer> listModel = new BaseListModel<Customer>();
            listModel.setHead(head);
            listModel.setLists(lists);
            worker.setListModel(listModel);
            return worker;
        }
        return null;
    }

    /**
     * Maps most keys to the setter of the same name, but several differ: "clerkCode" goes to
     * ownerCode, "ordersCount" to orderCount, "tradesCount" to traderCount, "description" to
     * remark, and "customerTag" to level.
     */
    private static Customer getFromJSONObject(JSONObject jsonObj) {
        Customer customer = new Customer();
        customer.setId(Strings.getInt(jsonObj, "id"));
        customer.setCode(Strings.getString(jsonObj,"code"));
        customer.setCompanyCode(Strings.getString(jsonObj,"companyCode"));
        customer.setShopCode(Strings.getString(jsonObj,"shopCode"));
        customer.setShopName(Strings.getString(jsonObj,"shopName"));
        customer.setCreateBy(Strings.getString(jsonObj,"createBy"));
        customer.setStatus(Strings.getString(jsonObj,"status"));
        customer.setUserId(Strings.getInt(jsonObj, "user_id"));
        customer.setOwnerCode(Strings.getString(jsonObj,"clerkCode"));
        customer.setOwnerName(Strings.getString(jsonObj,"ownerName"));
        customer.setGender(Strings.getInt(jsonObj, "gender"));
        customer.setBloodType(Strings.getInt(jsonObj, "bloodType"));
        // When Strings.getString returns null for "customerType", the customer is stored as
        // "NORMAL"; otherwise the value is read a second time and stored as given.
        customer.setCustomerType(Strings.getString(jsonObj,"customerType") == null ? "NORMAL" :
                Strings.getString(jsonObj,"customerType"));
        customer.setOrderCount(Strings.getInt(jsonObj, "ordersCount"));
        customer.setTraderCount(Strings.getInt(jsonObj, "tradesCount"));
        customer.setVisitsCount(Strings.getInt(jsonObj, "visitsCount"));
        customer.setAvatar(Strings.getString(jsonObj,"avatar"));
        // Weight is read as a string and passed through Strings.parseMoney, while height uses the
        // three-argument getInt with null as its last argument.
        customer.setWeight(Strings.parseMoney(Strings.getString(jsonObj,"weight")));
        customer.setHeight(Strings.getInt(jsonObj, "height", null));// 获取高度
        customer.setMobile(Strings.getString(jsonObj,"mobile"));
        customer.setPhone(Strings.getString(jsonObj,"phone"));
        customer.setBirthday(Strings.getDate(jsonObj, "birthday"));
        customer.setPinYin(Strings.getString(jsonObj,"pinYin"));
        customer.setChannelCode(Strings.getString(jsonObj,"channelCode"));
        customer.setChannelName(Strings.getString(jsonObj,"channelName"));
        customer.setLastTradeDate(Strings.getDateTime(jsonObj, "lastTradeDate"));
        customer.setLastVisitDate(Strings.getDateTime(jsonObj, "lastVisitDate"));
        customer.setLastOrderDate(Strings.getDateTime(jsonObj, "lastOrderDate"));
        customer.setRemark(Strings.getString(jsonObj,"description"));
        customer.setCustomerName(Strings.getString(jsonObj,"customerName"));
        customer.setLevel(Strings.getInt(jsonObj, "customerTag"));
        customer.setWeChat(Strings.getString(jsonObj,"weChat"));
        customer.setArriveDay(Strings.getDate(jsonObj, "arriveDay"));
        customer.setBirthdayType(Strings.getInt(jsonObj, "birthdayType"));
        customer.setEventBookingCode(Strings.getString(jsonObj,"eventBookingCode"));
        customer.setBelongToPartyCode(Strings.getString(jsonObj,"belongToPartyCode"));
        customer.setIsVip(Strings.getInt(jsonObj, "isVip"));
        // expireDate arrives as a long and is turned into a date by Strings.longToDate with its
        // flag set to true.
        customer.setExpireDate(Strings.longToDate(Strings.getLong(jsonObj, "expireDate"), true));
        customer.setErrMsg(Strings.getString(jsonObj, "errMsg"));
        // Tags are parsed only when the key exists and its string value is non-null; otherwise
        // tagBeanList keeps whatever Customer starts with.
        if (jsonObj.has("tags")) {
            if (Strings.getString(jsonObj,"tags") != null) {
                customer.setTagBeanList(TagBean
                        .getListFromJSONObject(Strings.getString(jsonObj,"tags")));
            }
        }
        if (jsonObj.has("menstruation")) {
            // Skips the literal "{}" so that Menstruation is not built from an empty object.
            if (Strings.getString(jsonObj, "menstruation") != null && !Strings.getString(jsonObj, "menstruation").equals("{}")) {
                customer.setMenstruation(Menstruation.getFromJsonObject(Strings.getString(jsonObj, "menstruation")));
            }
        }
        // Attachments are converted from the "attachments" array by
        // ImageInfo.getListFromJsonArray.
        customer.setLstImgInfo(ImageInfo.getListFromJsonArray(Strings.getArray(jsonObj,"attachments")));
        return customer;
    }

}
