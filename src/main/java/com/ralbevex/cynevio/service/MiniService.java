/*
 * Handles the mini-program opening flow: progress and reminder status for the home page, closing
 * the progress bar, submitting the application data, and recording an upgrade intention. Requests
 * are built as parameter maps and posted with doPost. Three methods split the reply with
 * BaseModel.getBody and getHead, parse the body part with Gson and attach the head afterwards; the
 * rest use BaseModel.getFormBaseModel. The single instance is created lazily on the first
 * getInstance call.
 */
package com.ralbevex.cynevio.service;

import com.google.gson.Gson;
import com.ralbevex.cynevio.activity.miniprogram.MiniProgramOpenFormActivity;
import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.MiniOpenDataSave;
import com.ralbevex.cynevio.model.MiniRemindStatus;
import com.ralbevex.cynevio.model.MiniStatus;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MiniService extends BaseDao {

    private static MiniService miniService;

    private MiniService() {
    }

    public static MiniService getInstance() {
        // The instance is created on the first call and reused after that.
        if (miniService == null) {
            miniService = new MiniService();
        }
        return miniService;
    }

    /**
     * 获取首页 “开通进度条” 所需数据
     *
     * @return （MiniStatus）小程序开通进度状态
     */
    public MiniStatus getMiniOpenProcessStatus(String companyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyCode", companyCode);
        String body = doPost("/newapi/mini/b/getMiniOpenProcessStatus.jhtml", map);
        // Only the body part is parsed by Gson; the head is then attached, so the caller gets both
        // the payload and the response status.
        MiniStatus miniStatus = new Gson().fromJson(BaseModel.getBody(body), MiniStatus.class);
        miniStatus.setHead(BaseModel.getHead(body));
        return miniStatus;
    }

    /**
     * 获取首页 “提醒开通进度条” 所需数据
     *
     * @return （MiniRemindStatus）小程序提醒开通进度状态
     */
    public MiniRemindStatus getMiniSetUpStatus(String shopCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("shopCode", shopCode);
        // Unlike the other requests, this one is keyed by shop code and posts to a different path
        // prefix.
        String body = doPost("/PFVersion/remind/getRemindProcess", map);
        MiniRemindStatus miniStatus = new Gson().fromJson(BaseModel.getBody(body), MiniRemindStatus.class);
        miniStatus.setHead(BaseModel.getHead(body));
        return miniStatus;
    }

    /**
     * Asks the server to close the opening progress bar for the given company.
     */
    public BaseModel closeMiniOpenProgressBar(String companyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyCode", companyCode);
        return BaseModel.getFormBaseModel(doPost("/newapi/mini/b/closeMiniOpenProgressBar.jhtml", map));
    }

    /**
     * 小程序进驻流程 第四步，提交数据
     */
    public MiniOpenDataSave addMiniOpenSource(String corporateName, String email, String emailPasswd, String iconUrl,
                                              ArrayList<MiniProgramOpenFormActivity.ImageBean> imgList, String legalPerson, String minisoftName,
                                              String openerMobile, String openBankName, String openBankNo, int openBankType) {
        Map<String, Object> map = new HashMap<>();
        // The stored user is dereferenced without a check and supplies the address, company and
        // shop codes, and the dean name; everything else comes from the arguments.
        UserDetail user = Local.getUser();
        map.put("address", user.getAddress());
        map.put("companyCode", user.getCompanyCode());
        map.put("companyShopCode", user.getShopCode());
        map.put("corporateName", corporateName);
        map.put("deanName", user.getName());
        map.put("email", email);
        map.put("emailPasswd", emailPasswd);
        map.put("iconUrl", iconUrl);
        // The image list is placed in the map as one list value.
        map.put("imgList", imgList);
        // isOpen is always sent as "0".
        map.put("isOpen", "0");
        map.put("legalPerson", legalPerson);
        map.put("minisoftName", minisoftName);
        map.put("openerMobile", openerMobile);
        map.put("openBankName", openBankName);
        map.put("openBankNo", openBankNo);
        map.put("openBankType", openBankType);
        String body = doPost("/newapi/mini/b/addMiniOpenSource.jhtml", map);
        MiniOpenDataSave save = new Gson().fromJson(BaseModel.getBody(body), MiniOpenDataSave.class);
        save.setHead(BaseModel.getHead(body));
        return save;
    }


    /**
     * 首页显示 “小程序开通进度条” 时，点击查看详情
     */
    public BaseModel saveUpgradeIntention(String companyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyCode", companyCode);
        return BaseModel.getFormBaseModel(doPost("/newapi/mini/b/saveUpgradeIntention.jhtml", map));
    }

    /**
     * Posts to the same path as saveUpgradeIntention; the only difference is the added version
     * value "FREE".
     */
    public BaseModel upgradePfIntention(String companyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyCode", companyCode);
        map.put("version", "FREE");
        return BaseModel.getFormBaseModel(doPost("/newapi/mini/b/saveUpgradeIntention.jhtml", map));
    }

}
