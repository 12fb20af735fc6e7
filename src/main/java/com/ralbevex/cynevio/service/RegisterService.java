/*
 * Handles account actions on the server through one shared instance: registering, asking for an
 * SMS code, resetting a forgotten password, changing the signed-in user's password, and setting or
 * editing role names for accounts. Each method builds a parameter map, posts it to a fixed path
 * and parses the reply, into a UserDetail for registration and a BaseModel for the rest.
 * Registration and password reset both take an smsCode argument, and GetSmsCode posts a mobile
 * number to the SMS path.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.entity.RoleNameInfo;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterService extends BaseDao<Object> {

    private static final RegisterService INSTANCE = new RegisterService();

    public static final RegisterService getInstance() {
        return INSTANCE;
    }

    /**
     * 注册
     *
     * @param name
     * @param mobile
     * @param password
     * @param smsCode
     * @return 成功返回
     */
    public UserDetail regiest(String name, String mobile, String password, String smsCode, int accountType, String status, String invitationCode) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // The name argument is sent under the key objName; the other arguments go under their own
        // names, with accountType as a number.
        params.put("objName", name);
        params.put("password", password);
        params.put("smsCode", smsCode);
        params.put("status", status);
        params.put("accountType", accountType);
        params.put("invitationCode", invitationCode);
        return UserDetail.getFromJson(doPost("/clerk/loginAccount/regist", params));
    }

    /**
     * 找回密码
     *
     * @param mobile
     * @param passWord
     * @param smsCode
     * @return 成功1
     */
    public BaseModel findPassWord(String mobile, String passWord, String smsCode) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // The new password is sent under the plain key password, together with the mobile number
        // and smsCode.
        params.put("password", passWord);
        params.put("smsCode", smsCode);
        return BaseModel.getFormBaseModel(doPost("/clerk/loginAccount/resetPassword", params));
    }

    /**
     * 主副号初始化
     *
     * @param list
     * @return
     */
    public BaseModel initWithRoleName(List<RoleNameInfo> list) {
        final HashMap<String, Object> params = new HashMap<>();
        // Each RoleNameInfo becomes its own map of roleNames, status and loginAccountCode, and the
        // list of maps goes under loginAccountCodeRoles; an empty list sends an empty array, and a
        // null list throws NullPointerException at size().
        List<HashMap<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("roleNames", list.get(i).getRoleNames());
            map.put("status", list.get(i).getStatus());
            map.put("loginAccountCode", list.get(i).getLoginAccountCode());
            l.add(map);
        }
        params.put("loginAccountCodeRoles", l);
        return BaseModel.getFormBaseModel(doPost("/clerk/privilege/initWithRoleName", params));
    }

    /**
     * 主副号编辑
     *
     * @param list
     * @return
     */
    public BaseModel updateWithRoleName(List<RoleNameInfo> list) {
        final HashMap<String, Object> params = new HashMap<>();
        // Builds the same shape as initWithRoleName plus twoLevel for each entry, and posts to the
        // update path instead.
        List<HashMap<String, Object>> l = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("roleNames", list.get(i).getRoleNames());
            map.put("status", list.get(i).getStatus());
            map.put("loginAccountCode", list.get(i).getLoginAccountCode());
            map.put("twoLevel", list.get(i).getTwoLevel());
            l.add(map);
        }
        params.put("loginAccountCodeRoles", l);
        return BaseModel.getFormBaseModel(doPost("/clerk/privilege/updateWithRoleName", params));
    }

    /**
     * 注册获取验证码
     *
     * @param mobile
     * @return
     */
    public BaseModel GetSmsCode(String mobile, String operType) {

        final HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // operType is passed through unchanged next to the mobile number; this method adds no
        // check of its value.
        params.put("operType", operType);
        return BaseModel.getFormBaseModel(doPost("/sms/sendSms", params));
    }

    /**
     * 修改密码
     *
     * @param oldPass
     * @param newPass
     * @return
     */
    public BaseModel UpdatePass(String oldPass, String newPass) {
        final HashMap<String, Object> params = new HashMap<>();
        // The account code is read from the signed-in user held by Local, so if Local.getUser()
        // returns null this line throws NullPointerException.
        params.put("loginAccountCode", Local.getUser().getCode());
        params.put("oldPassword", oldPass);
        params.put("newPassword", newPass);
        return BaseModel.getFormBaseModel(doPost("/clerk/loginAccount/changePassword", params));
    }
}
