/*
 * Manages group-buy activities: creating them, changing their status, listing activities and
 * participation records, and updating a participant record. It also registers share resources,
 * redeems a participant's code and resends it. Each method copies its arguments into a parameter
 * map, often adding codes from Local.getUser(), and posts it with the inherited doPost. The reply
 * is parsed into BaseModel or a BaseListModel of the matching type. getResource alone returns the
 * raw response string.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.GroupBuy;
import com.ralbevex.cynevio.model.GroupShoppingJoinGroup;
import com.ralbevex.cynevio.model.JoinGroupBuy;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class GroupBuyService extends BaseDao {
    private final static GroupBuyService INSTANCE = new GroupBuyService();

    public final static GroupBuyService getInstance() {
        return INSTANCE;
    }

    /**
     * 添加拼团
     */
    public BaseModel addGroupBuy(GroupBuy groupBuy) {
        HashMap<String, Object> params = new HashMap<>();
        // Each GroupBuy field is copied under its own key, except for the cases noted below.
        params.put("code", groupBuy.getCode());
        params.put("objName", groupBuy.getObjName());
        params.put("cardName", groupBuy.getCardName());
        params.put("cardCode", groupBuy.getCardCode());
        params.put("imgurl", groupBuy.getImgurl());
        params.put("rule", groupBuy.getRule());
        params.put("description", groupBuy.getDescription());
        params.put("marketPrice", groupBuy.getMarketPrice());
        params.put("activityPrice", groupBuy.getActivityPrice());
        params.put("groupSize", groupBuy.getGroupSize());
        params.put("activityStartTime", groupBuy.getActivityStartTime());
        params.put("activityEndTime", groupBuy.getActivityEndTime());
        params.put("cardNum", groupBuy.getCardNum());
        params.put("payType", groupBuy.getPayType());
        params.put("quantitySale", groupBuy.getQuantitySale());
        params.put("activityType", groupBuy.getActivityType());
        params.put("activityItems", groupBuy.getActivityItems());
        // validBefore carries the validity end date and validAfter the start date.
        params.put("validBefore", groupBuy.getValidityEndDate());
        params.put("validAfter", groupBuy.getValidityStartDate());
        params.put("isShowWxapp", groupBuy.getIsShowWxapp());

        // The activity is always marked for all shops, whatever the GroupBuy holds.
        params.put("isAllShops", true);
        // A gender of 0 is replaced with 2 on the caller's own GroupBuy before sending, so the
        // caller sees the change after this returns. Any other value is sent unchanged.
        if (groupBuy.getGender() == 0) {
            groupBuy.setGender(2);
        }
        params.put("gender", groupBuy.getGender());
        params.put("belongToPartyCode", Local.getUser().getCompanyCode());
        params.put("createPartyCode", Local.getUser().getClerkCode());
        return BaseModel.getFormBaseModel(this.doPost("/newapi/activity/fightGroups/add.jhtml", params));
    }

    /**
     * 更新拼团
     */
    public BaseModel updeteStatus(String code, String status) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("status", status);
        return BaseModel.getFormBaseModel(this.doPost("/newapi/activity/fightGroups/update.jhtml", params));
    }

    /**
     * 拼团列表
     */
    public BaseListModel<GroupBuy> getGroupList(int page, String[] status) {
        HashMap<String, Object> params = new HashMap<>();
        // This list uses pageIndex while the record lists below use page. Each of them sends a
        // fixed pageSize of 20.
        params.put("pageIndex", page);
        params.put("pageSize", 20);
        params.put("belongToPartyType", "Company");
        params.put("belongToPartyCode", Local.getUser().getCompanyCode());
        // The status array is put in the map as-is, and its encoding depends on doPost.
        params.put("status", status);
        return GroupBuy.getListFromJson(this.doPost("/newapi/activity/fightGroups/list.jhtml", params));
    }

    /**
     * 参与列表
     */
    public BaseListModel<JoinGroupBuy> getJoinList(int page, String code, String searchstr) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 20);
        // searchstr is sent as the customer mobile filter, and the code argument is used as the
        // company code instead of a code from Local.getUser().
        params.put("customerMobileR", searchstr);
        params.put("companyCode", code);
        return JoinGroupBuy.getListFromJson(this.doPost("/newapi/activity/fightGroupsRecord/pastList.jhtml", params));
    }

    /**
     * 拼团记录列表
     */
    public BaseListModel<GroupShoppingJoinGroup> getGroupJoinList(int page, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 20);
        params.put("code", code);
        return GroupShoppingJoinGroup.getListFromJson(this.doPost("/newapi/activity/fightGroupsRecord/list.jhtml", params));
    }

    public BaseModel updateJoin(JoinGroupBuy groupBuy, boolean status, Customer customer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", groupBuy.getCode());
        // When status is true, the record is linked to a customer: relatedCustomerStatus NORMAL,
        // the clerk code and the customer's full profile are sent. When status is false, only
        // status NORMAL is sent and customer is never read, so it may be null.
        if (status) {
            params.put("relatedCustomerStatus", "NORMAL");
            params.put("clerkCode", Local.getUser().getClerkCode());
            params.put("customerName", customer.getCustomerName());
            params.put("customerType", customer.getCustomerType());
            params.put("mobile", customer.getMobile());
            params.put("birthdayType", customer.getBirthdayType());
            params.put("gender", customer.getGender());
            params.put("birthday", customer.getBirthday());
            params.put("avatar", customer.getAvatar());
            params.put("bloodType", customer.getBloodType());
            params.put("phone", customer.getPhone());
            // The customer's level is sent as customerTag, and its remark as description.
            params.put("customerTag", customer.getLevel());
            params.put("weight", customer.getWeight());
            params.put("weChat", customer.getWeChat());
            params.put("channelCode", customer.getChannelCode());
            params.put("height", customer.getHeight());
            params.put("arriveDay", customer.getArriveDay());
            params.put("description", customer.getRemark());
            // getTagBeanList() must not return null here, since toArray is called on it directly.
            params.put("tags", customer.getTagBeanList().toArray());
            params.put("menstruation", customer.getMenstruation());
            params.put("addressObj", customer.getAddressObj());
            params.put("profession", customer.getProfession());
            params.put("sponsor", customer.getSponsor());
            params.put("fileNumber", customer.getFileNumber());
            params.put("email", customer.getEmail());

        } else {
            params.put("status", "NORMAL");
        }
        return BaseModel.getFormBaseModel(this.doPost("/newapi/activity/fightGroupsRecord/update.jhtml", params));
    }

    public String getResource(String type, String userCode, String brandCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("createBy", Local.getUser().getClerkCode());
        params.put("resourcesType", type);
        // resourcesType selects the extra keys. ACTIVITY sends userCode as the resource code;
        // HONGBAO sends the company code plus brandCode; QRCODE sends brandCode and the company
        // code. Any other type sends only createBy and resourcesType, and a null type throws
        // NullPointerException from the String switch.
        switch (type) {
            case "ACTIVITY":
                params.put("resourcesCode", userCode);
                break;
            case "HONGBAO":
                params.put("resourcesCode", Local.getUser().getCompanyCode());
                params.put("cardBrandCode", brandCode);
                break;
            case "QRCODE":
                params.put("cardBrandCode", brandCode);
                params.put("companyCode", Local.getUser().getCompanyCode());
                break;
        }
        // The response string is returned unparsed, so the caller must interpret it.
        return this.doPost("/client/shares/addResource", params);
    }

    /**
     * 拼团--核销
     */
    public BaseModel identifyCode(JoinGroupBuy entity, String jsonStr, String brandCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("customerProfileCode", entity.getCreatePartyCode());
        params.put("activityInfoCode", entity.getActivityCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("couponCode", jsonStr);
        params.put("recordCode", entity.getCode());
        // A null brandCode falls back to the shop code from Local.getUser(). A non-null one is
        // sent as the shop code, even when empty.
        if (brandCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        } else {
            params.put("shopCode", brandCode);
        }
        return BaseModel.getFormBaseModel(this.doPost("/newapi/activity/expend/get.jhtml", params));
    }

    /**
     * 拼团--切台重发
     */
    public BaseModel resendGroupCode(String recordCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("recordNo", recordCode);
        return BaseModel.getFormBaseModel(this.doPost("/newapi/activity/valicode/resend.jhtml", params));
    }
}
