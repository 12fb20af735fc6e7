/*
 * Reads and saves shop and company settings on the server: cashier reminder rules and switch
 * settings per shop, their mini-version counterparts, payment account switches and selections,
 * notices, the recharge-total flag and app banners. Company, shop and clerk codes come from the
 * signed-in user in Local at each call, while shop-level rule calls take the shop code from the
 * caller. Each method builds a parameter map, calls a fixed path and parses the reply with a
 * model-specific parser.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.AccountSwitch;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.DefaultSeting;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.Setting;
import com.ralbevex.cynevio.model.SettingRules;
import com.ralbevex.cynevio.model.WeChat;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingService extends BaseDao<Setting> {

    private static SettingService instance = new SettingService();

    public static SettingService getInstance() {
        return instance;
    }

    public Setting get() {
        doGet("/settings/of_user.json");
        return null;
    }

    @Override
    public String insert(Setting entity) {
        // Only four notification flags are sent, under setting[...] bracket keys, and the raw
        // reply string is returned without parsing.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("setting[alienate_notification]", entity.getAlienateNotification());
        params.put("setting[birthday_notification]", entity.getBirthdayNotification());
        params.put("setting[order_notification]", entity.getOrderNotification());
        params.put("setting[visit_notification]", entity.getVisitNotification());
        return doPost("/settings.json", params);
    }


    /**
     * 门店--设置-收银设置
     *
     * @param shopCode
     * @param remindType
     * @return
     */
    public BaseListModel<Setting> getListRemind(String shopCode, String remindType) {
        HashMap<String, Object> params = new HashMap<>();
        // The party type is fixed to SHOP, so the shop code passed in names the owner; remindType
        // selects the set of rules.
        params.put("belongToPartyType", "SHOP");
        params.put("belongToPartyCode", shopCode);
        params.put("remindType", remindType);
        return Setting.getRemindFromJson(doPost("/remind/rules/list", params));
    }


    /**
     * 门店--设置-开关设置
     *
     * @param shopCode
     * @return
     */
    public BaseListModel<Setting> getSetting(String shopCode, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "SHOP");
        params.put("belongToPartyCode", shopCode);
        params.put("type", type);
        // Switch settings use the setting-list parser while getListRemind uses the remind parser,
        // though both return BaseListModel of Setting.
        return Setting.getSettingListFromJson(doPost("/remind/list", params));
    }

    /**
     * 修改收银设置设置和开关设置
     *
     * @param shopCode
     * @return
     */
    public BaseModel saveOrUpdate(String shopCode, List<SettingRules> ruleCodes, String remindType, String type) {
        // One method and path save both cashier rules and switches; remindType and type are both
        // sent, and either may be null in the map.
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "SHOP");
        params.put("belongToPartyCode", shopCode);
        params.put("rules", ruleCodes);
        params.put("remindType", remindType);
        params.put("type", type);
        return BaseModel.getFormBaseModel(doPost("/remind/saveOrUpdate", params));
    }


    /**
     * 启用/禁用微信支付宝
     *
     * @param
     * @return
     */
    public BaseModel updateAccount(boolean isCompanyOpen) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // The option type is fixed, and isCompanyOpen is sent as a boolean for the current user's
        // company.
        params.put("optionesType", "COMPANY_OPTIONS_TYPE_ACCOUNT");
        params.put("isCompanyOpen", isCompanyOpen);
        return BaseModel.getFormBaseModel(doPost("/company/root/update", params));
    }


    /**
     * 微信选择/支付宝选择
     *
     * @param
     * @return
     */
    public BaseModel changeSelected(String title, String type, List<WeChat> selectedList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("title", title);
        // The type argument is sent under the key titleType, next to title and the whole selected
        // list.
        params.put("titleType", type);
        params.put("selectedList", selectedList);
        return BaseModel.getFormBaseModel(doPost("/company/changeSelected", params));
    }


    /**
     * 设置--设置微信支付宝状态
     *
     * @return
     */
    public AccountSwitch getAccountSwitch() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        return AccountSwitch.getFromJson(doPost("/company/account/root/list", params));
    }


    /**
     * 添加小喇叭
     *
     * @param title
     * @return
     */
    public BaseModel add(String title, String content, Feed.ShareRange shareRange) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("shopCode", Local.getUser().getShopCode());
        // Shop and creator come from the current user; shareRange is put into the map as the enum
        // value itself.
        params.put("createBy", Local.getUser().getClerkCode());
        params.put("title", title);
        params.put("content", content);
        params.put("shareRange", shareRange);
        return BaseModel.getFormBaseModel(doPost("/newapi/feed/addNotice.jhtml", params));
    }

    /**
     * 充值总额
     *
     * @param isShow
     * @return
     */
    public BaseModel switchTotal(String isShow) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // isShow is a string, not a boolean, and is sent as given.
        params.put("isShow", isShow);
        return BaseModel.getFormBaseModel(doPost("/shop/balanceSetAsPrivate", params));
    }

    /**
     * 获取是几否充值总额可用
     *
     * @return
     */
    public DefaultSeting getDefault() {
        Map<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        return DefaultSeting.getFromJson(doPost("/minipro/viewSettings", params));
    }

    /**
     * 迷你版本msg查询列表
     *
     * @param shopCode
     * @param type
     * @return
     */
    public BaseListModel<Setting> remindGetSetting(String shopCode, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "SHOP");
        // The shopCode argument goes under the key companyCode, not belongToPartyCode as in
        // getListRemind, while the party type stays SHOP.
        params.put("companyCode", shopCode);
        params.put("remindType", type);
        return Setting.getRemindFromJson(doPost("/miniBRemind/rules/list", params));
    }

    /**
     * 迷你版本msg修改
     *
     * @param shopCode
     * @param ruleCodes
     * @param remindType
     * @param type
     * @return
     */
    public BaseModel remindSaveOrUpdate(String shopCode, List<SettingRules> ruleCodes, String remindType, String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "SHOP");
        // The same key swap as remindGetSetting applies: shopCode is sent under companyCode.
        params.put("companyCode", shopCode);
        params.put("rules", ruleCodes);
        params.put("remindType", remindType);
        params.put("type", type);
        return BaseModel.getFormBaseModel(doPost("/miniBRemind/saveOrUpdate", params));
    }

    /**
     * 切换支付宝微信选择
     *
     * @param type
     * @return
     */
    public BaseListModel<WeChat> getSelected(String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // Uses the same titleType key that changeSelected sends, for the current user's company.
        params.put("titleType", type);
        return WeChat.getListFromJson(doPost("/company/getSelected", params));
    }

    /**
     * APP轮播图修改
     *
     * @return
     */
    public BaseModel changeBanner(List<WeChat> list) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // The whole banner list is sent in one call; getBanner reads banners back with the same
        // WeChat list parser that getSelected uses.
        params.put("list", list);
        return BaseModel.getFormBaseModel(doPost("/company/banner/change", params));
    }

    /**
     * APP轮播图查询
     *
     * @return
     */
    public BaseListModel<WeChat> getBanner() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        return WeChat.getListFromJson(doPost("/company/banner/get", params));
    }

}
