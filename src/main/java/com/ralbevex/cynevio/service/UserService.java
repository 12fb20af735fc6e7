/*
 * Handles clerk data on the backend: lookup by code, lists by company or shop, the family
 * listings, profile updates, bulk creation and unbinding. Most methods build a parameter map, fill
 * company or shop codes from the user held by Local, call a BaseDao GET, POST or PUT helper and
 * parse the JSON with a static helper of User, Family or Headquarters. The /users endpoints are
 * addressed by numeric user id with Rails-style keys and return raw response text. Unbinding by
 * User object goes through FindBossService instead of this class's /clerk/unBind call.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.entity.Family;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Headquarters;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Local;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService extends BaseDao<User> {
    private static final UserService INSTANCE = new UserService();

    public static final UserService getInstance() {
        return INSTANCE;
    }

    public User get(String clerkCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", clerkCode);
        String json = doGet("/clerk/get", map);
        return User.getFromJson(json);
    }

    /**
     * 获取员工列表
     *
     * @return 员工列表
     */
    public BaseListModel<User> findAllList() {

        // Lists NORMAL-status clerks of the current user's company; only page 1 is requested, and
        // no page size is sent.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("status", "NORMAL");
        map.put("page", 1);
        String json = doGet("/clerk/list", map);
        return User.getListFromJson(json);
    }

    /**
     * 获取门店或整个公司的员工
     */
    public BaseListModel<User> findByShopCode(String comCode, String shopCode, boolean isAllCompany) {
        // Delegates with otherEmployee false, so isFilter is sent as 0.
        return findByShopCodeEmployee(comCode, shopCode, isAllCompany, false);
    }

    /**
     * 获取公司下门店的员工
     */
    public BaseListModel<Family> findFamily(String shopCode) {
        // Unlike findFamilyByShopCode, this also restricts by the current user's company code.
        // Both request INIT and NORMAL clerks in one page of up to 10000.
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("status", new String[]{"INIT", "NORMAL"});
        map.put("shopCode", shopCode);
        map.put("page", 1);
        map.put("pageSize", 10000);
        String json = doPost("/clerk/family", map);
        return Family.getListFromJson(json);
    }

    /**
     * 按门店获取员工
     */
    public BaseListModel<Family> findFamilyByShopCode(String shopCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopCode", shopCode);
        map.put("status", new String[]{"INIT", "NORMAL"});
        map.put("page", 1);
        map.put("pageSize", 10000);
        String json = doPost("/clerk/family", map);
        return Family.getListFromJson(json);
    }

    public BaseListModel<User> findByShopCodeEmployee(String comCode, String shopCode, boolean isAllCompany, boolean otherEmployee) {
        HashMap<String, Object> map = new HashMap<>();
        // isAllCompany picks exactly one scope: the company code when true, otherwise the shop
        // code, so the unused argument may be null.
        if (isAllCompany)
            map.put("companyCode", comCode);
        else
            map.put("shopCode", shopCode);
        map.put("status", new String[]{"INIT", "NORMAL"});
        // The boolean otherEmployee is sent as 1 or 0 under isFilter.
        map.put("isFilter", otherEmployee ? 1 : 0);
        map.put("page", 1);
        map.put("pageSize", 10000);
        String json = doGet("/clerk/list", map);
        return User.getListFromJson(json);
    }

    public BaseModel update(User user, File file) {
        // The clerk's own code identifies the record, while the company and shop codes come from
        // the current user rather than from the given user.
        Map<String, Object> map = new HashMap<>();
        map.put("code", user.getCode());
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("shopCode", Local.getUser().getShopCode());
        map.put("objName", user.getName());
        map.put("personalIntroduction", user.getPersonalIntroduction());
        map.put("seniority", user.getSeniority());
        map.put("speciality", user.getSpeciality());
        map.put("gender", user.getGender());
        map.put("avatar", user.getAvatar());
        map.put("photos", user.getPhotos());
        map.put("jobTitle", user.getJobTitle());
        String json = doPut("/clerk/update", map);
        User.getFormBaseModel(json);
        return User.getFormBaseModel(json);
    }

    public String updateEmployeeRole(User user) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Role flags are sent as booleans under Rails-style keys; for example, id 7 gives
        // /users/7/change_role.json.
        String requestUrl = String.format("/users/%d/change_role.json", user.getId());
        map.put("user[role_manager]", user.isRoleManager());
        map.put("user[role_cashier]", user.isRoleCashier());

        return doPut(requestUrl, map);
    }

    public String updateEmployeeChecked(User user) {
        Map<String, Object> map = new HashMap<String, Object>();
        String requestUrl = String.format("/users/%d/check.json", user.getId());
        map.put("user[checked]", user.isChecked());

        return doPut(requestUrl, map);
    }

    @Override
    public String delete(User user) {
        return doDelete(String.format("/users/%d.json", user.getId()));
    }

    /**
     * Unbinds the clerk from her shop as the boss does on the staff list (LAOBANUNBIND, by clerk
     * code) and returns the parsed result.
     */
    public BaseModel unbind(User user) {
        // Uses the clerk's own company and shop codes, unlike update, which takes them from the
        // current user.
        return FindBossService.getInstance().BindBossShop(user.getCode(), user.getCompanyCode(), user.getShopCode(),
                FindBossService.UPDATE_OPERTYPE_LAOBAN_UNBIND);
    }

    public void unbindSelf(Integer userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        doPost("/users/unbind_self.json", map);
    }

    public String upGrade() {
        return doPost("/users/upgrade.json", new HashMap<String, Object>());
    }

    public UserDetail getExperienceUser(int userType) {
        String json = doGet(String.format("/users/experience.json?user_type=%d", userType));
        return UserDetail.getFromJson(json);
    }

    /**
     * 创建用户
     */
    public BaseModel add(List<User> list) {
        HashMap<String, Object> map = new HashMap<>();
        List<HashMap<String, Object>> listm = new ArrayList<>();
        // Each user becomes one clerkInfos entry with name, shop, company, mobile and role names,
        // so a list of n users adds n clerks in a single POST.
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> info = new HashMap<>();
            info.put("objName", list.get(i).getName());
            info.put("shopCode", list.get(i).getShopCode());
            info.put("companyCode", list.get(i).getCompanyCode());
            info.put("mobile", list.get(i).getMobile());
            info.put("roleNames", list.get(i).getRoleName());
            listm.add(info);
        }
        map.put("clerkInfos", listm);
        String json = doPost("/clerk/add", map);
        return User.getBaseModleFromJsonObject(json);
    }

    /**
     * Posts the same clerkInfos as add plus each user's twoLevel, and parses the response into a
     * list of strings rather than a BaseModel.
     */
    public BaseListModel<String> insertList(List<User> list) {
        HashMap<String, Object> map = new HashMap<>();
        List<HashMap<String, Object>> listm = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> info = new HashMap<>();
            info.put("objName", list.get(i).getName());
            info.put("shopCode", list.get(i).getShopCode());
            info.put("companyCode", list.get(i).getCompanyCode());
            info.put("mobile", list.get(i).getMobile());
            info.put("roleNames", list.get(i).getRoleName());
            info.put("twoLevel", list.get(i).getTwoLevel());
            listm.add(info);
        }
        map.put("clerkInfos", listm);
        String json = doPost("/clerk/add", map);
        return User.getStringListFromJson(json);
    }

    /**
     * 批量创建用户
     */

    public String batchInsertEmployees(User user) {
        List<User> users = new ArrayList<>();
        users.add(user);
        // Wraps the single user in a list and posts the batch parameters built by
        // User.toBatchParams; any exception during building or posting yields null instead of
        // propagating.
        try {
            return users.size() > 0 ? doPost("/users/batch.json", User.toBatchParams(users)) : "";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches Headquarters entries for the current user's company in one page of up to 10000.
     */
    public BaseListModel<Headquarters> otherFamily() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("page", 1);
        map.put("pageSize", 10000);
        String json = doGet("/clerk/otherFamily", map);
        return Headquarters.getListFromJson(json);
    }

    public BaseModel addOther(List<Headquarters> headquarterses) {
        HashMap<String, Object> map = new HashMap<>();
        // The Headquarters objects are sent directly as the clerkInfos list, without the per-field
        // mapping that add performs.
        map.put("clerkInfos", headquarterses);
        String json = doPost("/clerk/addOther", map);
        return User.getBaseModleFromJsonObject(json);
    }

    /**
     * Unbinds by clerk code through /clerk/unBind; this overload does not go through
     * FindBossService.
     */
    public BaseModel unbind(String clerkCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", clerkCode);
        String json = doPost("/clerk/unBind", map);
        return User.getBaseModleFromJsonObject(json);
    }

    @Override
    public String update(User t) {
        return null;
    }
}
