/*
 * Sends account and device requests: password and SMS login, requesting a login SMS code, logout,
 * binding a push client id to the device, experience-account login, the upgrade request, mobile
 * and SMS checks, location logging and the app update check. Each method builds a parameter map,
 * sends it with the inherited doPost, or with doGet for logout, and parses the reply into
 * UserDetail, BaseModel or UpdateInfo. Two methods deviate from this: getui discards the reply,
 * and experienceLoginWithMobile returns the raw response string. Several methods read the stored
 * user from Local; getui and AddAddressLog allow it to be missing, while updateFree does not.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.UpdateInfo;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录退出
 */
public class LoginService extends BaseDao<User> {

    /**
     * Created when the class loads and handed out by getInstance.
     */
    private static final LoginService INSTANCE = new LoginService();

    public static final LoginService getInstance() {
        return INSTANCE;
    }

    /**
     * 登录
     *
     * @param userName  用户名
     * @param passWord  密码
     * @param isNotAuto isNotAuto
     * @return UserDetail
     */
    public UserDetail Login(String userName, String passWord, Boolean isNotAuto) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", userName);
        map.put("password", passWord);
        map.put("isNotAuto", isNotAuto);
        // Password login and rapidLogin post to the same path; the server tells them apart by the
        // parameters that are sent.
        return UserDetail.getFromJson(doPost("/clerk/loginAccount/login", map));
    }

    /**
     * 快捷登录
     *
     * @param userName  用户名
     * @param smsCode   验证码
     * @param isNotAuto isNoAuto
     * @return UserDetail
     */
    public UserDetail rapidLogin(String userName, String smsCode, Boolean isNotAuto) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", userName);
        map.put("smsCode", smsCode);
        // loginType 1, together with smsCode in place of a password and an empty status, marks
        // this as the SMS login variant.
        map.put("loginType", 1);
        map.put("status", "");
        map.put("isNotAuto", isNotAuto);
        return UserDetail.getFromJson(doPost("/clerk/loginAccount/login", map));
    }

    /**
     * 登录获取验证码
     *
     * @param userName 用户名
     * @return BaseModel
     */
    public BaseModel getVerification(String userName) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", userName);

        return BaseModel.getFormBaseModel(doPost("/newapi/clerk/sendSMSForLogin.jhtml", map));
    }

    /**
     * 退出登录
     *
     * @param loginCode 登录code
     * @return 返回退出状态
     */
    public BaseModel logout(String loginCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("loginAccountCode", loginCode);
        // Logout is the only request in this class sent with doGet.
        return BaseModel.getFormBaseModel(doGet("/clerk/loginAccount/logout", map));
    }

    /**
     * 绑定个推ID
     *
     * @param getuiClientId id
     */
    public void getui(final String getuiClientId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceCode", Tools.getDeviceId());
        map.put("pushCode", getuiClientId);
        map.put("pushType", "GETUI");
        map.put("belongToPartyType", "CLERK_LOGIN");
        // When no user is stored, an empty party code is sent, so the device is still bound
        // without an owner.
        map.put("belongToPartyCode", Local.getUser() == null ? "" : Local.getUser().getCode());
        // The reply is ignored, so the caller gets no result from the bind call.
        doPost("/platform/bindDevice", map);
    }

    /**
     * 登录体验帐号
     */
    public String experienceLoginWithMobile(String mobile, String smsCode) {
        Map<String, Object> map = new HashMap<>();
        // This request uses the bracketed key "user[mobile]" and lowercase "smscode", and its
        // reply is returned unparsed.
        map.put("user[mobile]", mobile);
        map.put("smscode", smsCode);
        return doPost("/users/experience_login.json", map);
    }

    /**
     * 美业版本更新
     */
    public BaseModel updateFree() {
        HashMap<String, Object> map = new HashMap<>();
        // Dereferences the stored user, so a logged-in user is required.
        map.put("clerkCode", Local.getUser().getClerkCode());
        return BaseModel.getFormBaseModel(doPost("/clerk/addBossForCompany", map));
    }

    /**
     * 检查下一步操作
     *
     * @param mobile   手机号
     * @param smsCode  验证码
     * @param operType 添加或更新必传 1 添加，2更新
     */
    public BaseModel checkNextInfo(String mobile, String smsCode, String operType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("smsCode", smsCode);
        map.put("operType", operType);
        return BaseModel.getFormBaseModel(doPost("/clerk/mobile/check", map));
    }

    /**
     * 添加定位信息
     */
    public BaseModel AddAddressLog(Double longitude, Double latitude) {
        HashMap<String, Object> map = new HashMap<>();
        // With no stored user, the location is still posted, but without company, clerk or shop
        // codes.
        if (Local.getUser() != null) {
            map.put("companyCode", Local.getUser().getCompanyCode());
            map.put("clerkCode", Local.getUser().getClerkCode()  );
            // The shop code is left out for users whose type is 4, so only the company and clerk
            // codes are sent for them.
            if (Local.getUser().getUserType() != 4) {
                map.put("shopCode", Local.getUser().getShopCode());
            }
        }
        map.put("appType", "ANDROID_B_PHONE_NEW");
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        return BaseModel.getFormBaseModel(doPost("/address/log/add", map));
    }


    /**
     * 获取更新信息
     *
     * @return UpdateInfo
     */
    public UpdateInfo getAppUpdateInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("1", 1);
        // The reply is parsed by UpdateInfo.getFromJson.
        map.put("isCustomization", 0);
        return UpdateInfo.getFromJson(doPost("/app/update", map));
    }

}
