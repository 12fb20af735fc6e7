/*
 * Wraps wallet operations for the current clerk: reading the balance, listing, binding and
 * releasing bank cards, requesting SMS codes and applying for withdrawal. Every method posts a
 * form map to a /newapi/dealAccount/wallet path with the inherited doPost and parses the reply,
 * mostly into a BaseModel. The constructor is private, so the eagerly built object returned by
 * getInstance is the only instance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.WalletDetail;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;

public class WalletDetailService extends BaseDao<WalletDetail> {
    private static WalletDetailService walletDetailService = new WalletDetailService();

    private WalletDetailService() {
    }

    public static WalletDetailService getInstance() {
        return walletDetailService;
    }

    /**
     * 获取个人余额
     */
    public WalletDetail getWalletDetail() {
        // The clerk code is read from Local.getUser(), so a user must be stored there before this
        // call, or getUser().getClerkCode() throws.
        String url = "/newapi/dealAccount/wallet/info.jhtml";

        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkCode", Local.getUser().getClerkCode());
        String result = doPost(url, map);
        return WalletDetail.getObjectFromJson(result);
    }

    /**
     * 绑定银行卡
     */
    public BaseModel bindBankCard(HashMap<String, Object> map) {
        // The caller builds the whole form map and it is posted unchanged, so the caller supplies
        // every key the bind request needs.
        String url = "/newapi/dealAccount/wallet/bond/add.jhtml";
        String result = doPost(url, map);
        return BaseModel.getFormBaseModel(result);
    }

    public BaseListModel<String> getBanList(String belongToAccountCode) {
        String url = "/newapi/dealAccount/wallet/bond/list.jhtml";
        HashMap<String, Object> map = new HashMap<>();
        map.put("belongToAccountCode", belongToAccountCode);
        String result = doPost(url, map);
        return WalletDetail.getStringListFromJson(result);
    }

    public BaseModel getSmsBindCard(String mobile) {
        String url = "/newapi/dealAccount/wallet/cardBond/sendSMS.jhtml";
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        String result = doPost(url, map);
        return BaseModel.getFormBaseModel(result);
    }

    public BaseModel getSmsWithdrawCash() {
        String url = "/newapi/dealAccount/wallet/withdraw/sendSMS.jhtml";
        HashMap<String, Object> map = new HashMap<>();
        // Unlike getSmsBindCard, the number is not a parameter: the login name held by Local is
        // sent as the mobile, together with the clerk code.
        map.put("mobile", Local.getLoginName());
        map.put("clerkCode", Local.getUser().getClerkCode());
        String result = doPost(url, map);
        return BaseModel.getFormBaseModel(result);
    }

    /**
     * 申请提现
     */
    public BaseModel applyWithdrawCash(HashMap<String, Object> map) {
        String url = "/newapi/dealAccount/wallet/withdraw/apply.jhtml";
        String result = doPost(url, map);
        return BaseModel.getFormBaseModel(result);
    }

    /**
     * 解绑
     *
     * @param belongToAccountCode 钱包账户编码
     * @param acId                绑定卡ID
     */
    public BaseModel releaseBankCard(String belongToAccountCode, String acId) {
        String url = "/newapi/dealAccount/wallet/bond/delte.jhtml";
        HashMap<String, Object> map = new HashMap<>();
        map.put("belongToAccountCode", belongToAccountCode);
        map.put("acId", acId);
        String result = doPost(url, map);
        return BaseModel.getFormBaseModel(result);
    }
}
