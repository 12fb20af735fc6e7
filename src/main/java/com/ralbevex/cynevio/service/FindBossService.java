/*
 * Looks up shops by mobile number and submits clerk approval actions. Each method builds a
 * string-keyed parameter map, sends it with the inherited doGet or doPost, and parses the reply
 * into a Shop list or a BaseModel. The operType strings declared here are the values callers pass
 * to BindBossShop.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

public class FindBossService extends BaseDao<Shop> {
    private final static FindBossService INSTANCE = new FindBossService();

    public final static FindBossService getInstance() {
        return INSTANCE;
    }

    /**
     * Values for the operType argument of BindBossShop, which forwards the string unchanged.
     */
    public static String UPDATE_OPERTYPE_LAOBAN_UNBIND = "LAOBANUNBIND";
    public static String UPDATE_OPERTYPE_LAOBAN_TONGYI = "LAOBANTONGYI";
    public static String UPDATE_OPERTYPE_LAOBAN_JUJUE = "LAOBANJUJUE";

    public static String UPDATE_OPERTYPE_YUANGONG_SHENQING = "YUANGONGSHENQING";
    public static String UPDATE_OPERTYPE_YUANGONG_QUXIAO = "YUANGONGQUXIAO";

    /**
     * 寻找老板，通过手机号。
     */
    public BaseListModel<Shop> FindBossMobile(String mobile) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        // Only shops with NORMAL status are requested, and this lookup is sent as a GET.
        map.put("status", "NORMAL");
        return Shop.getListFromJson(doGet("/company/shop/listByMobile", map));
    }

    /**
     * 绑定公司
     */
    public BaseModel BindBossShop(String code, String companyCode, String shopCode, String operType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // operatorCode is the clerk code from Local.getUser(), so a user must be set before this
        // runs; code, companyCode and shopCode come from the caller.
        map.put("operatorCode", Local.getUser().getClerkCode());
        map.put("companyCode", companyCode);

        map.put("shopCode", shopCode);
        map.put("operType", operType);
        return BaseModel.getFormBaseModel(this.doPost("/clerk/approve", map));
    }

}
