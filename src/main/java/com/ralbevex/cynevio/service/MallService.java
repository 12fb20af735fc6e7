/*
 * Loads a wallet's transaction lists: withdrawal records and incoming commission records. Both
 * methods post an account code with paging values to their own server path and parse the reply
 * into a paged list with the matching model's getFromJSONObject.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CommissionInInfo;
import com.ralbevex.cynevio.model.CommissionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城管理
 */
public class MallService extends BaseDao {

    /**
     * Created when the class loads and handed out by getInstance.
     */
    private static final MallService INSTANCE = new MallService();

    public static final MallService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取提现列表
     *
     * @param accountCode 帐号
     * @param pageIndex   页码
     * @param pageSize    size
     * @return BaseListModel<CommissionInfo>
     */
    public BaseListModel<CommissionInfo> getChargeOff(String accountCode, int pageIndex, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountCode", accountCode);
        // The caller's pageIndex is sent under the key "page".
        map.put("page", pageIndex);
        map.put("pageSize", pageSize);
        return CommissionInfo.getFromJSONObject(doPost("/newapi/dealAccount/wallet/withdraw/list.jhtml", map));
    }

    /**
     * 获取佣金入账列表
     *
     * @param accountCode 佣金编号
     * @param pageIndex   页码
     * @param pageSize    size
     * @return BaseListModel<CommissionInInfo>
     */
    public BaseListModel<CommissionInInfo> getChargeIn(String accountCode, int pageIndex, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountCode", accountCode);
        map.put("page", pageIndex);
        map.put("pageSize", pageSize);
        // The parameters match getChargeOff; only the path and the CommissionInInfo parser differ.
        return CommissionInInfo.getFromJSONObject(doPost("/newapi/dealAccount/wallet/fund/list.jhtml", map));
    }
}
