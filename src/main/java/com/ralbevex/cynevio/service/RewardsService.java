/*
 * Reads award projects, award types and award records, and adds new award entries, all scoped to
 * the signed-in user's company from Local. Identity fields are read from Local.getUser() afresh on
 * every call, so they follow whichever user is stored at that moment. The three reads use GET and
 * parse into RewardsProject lists; add uses POST and parses into a BaseModel.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.RewardsProject;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class RewardsService extends BaseDao<RewardsProject> {

    private static final RewardsService INSTANCE = new RewardsService();

    public static final RewardsService getInstance() {
        return INSTANCE;
    }


    /**
     * 查询项目
     *
     * @return
     */
    public BaseListModel<RewardsProject> getProjects() {
        final HashMap<String, Object> params = new HashMap<>();
        // Projects and types are fetched with the same single companyCode key and parsed by the
        // same RewardsProject list parser; only the path differs.
        params.put("companyCode", Local.getUser().getCompanyCode());
        return RewardsProject.getListFromJson(doGet("/award/projects", params));
    }


    /**
     * 查询类型
     *
     * @return
     */
    public BaseListModel<RewardsProject> getTypes() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        return RewardsProject.getListFromJson(doGet("/award/class", params));
    }


    /**
     * 新增
     *
     * @param clerkCode  被奖励人 店员覅去户号
     * @param apCode     当前项目的值
     * @param fillValue  填写的值
     * @param type       表示加扣,ADD,DEDCUT
     * @param note
     * @return BaseModel
     */
    public BaseModel add(String clerkCode, String apCode, String fillValue, String type, String note) {
        Map<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // The filling clerk is the current user, while clerkCode is the clerk being awarded; type
        // is ADD or DEDCUT per the doc and is not checked here.
        params.put("clerkFillCode", Local.getUser().getClerkCode());
        params.put("clerkCode", clerkCode);
        params.put("apCode", apCode);
        params.put("fillValue", fillValue);
        params.put("type", type);
        params.put("note", note);
        return BaseModel.getFormBaseModel(doPost("/award/add", params));
    }


    /**
     * 查询记录列表
     *
     * @param clerkCode 被奖励人 店员富暖户号
     * @param type      表示加扣,ADD,DEDCUT
     * @param apCode    当前项目的值
     * @param classCode 当前类型的值
     * @return BaseListModel
     */
    public BaseListModel<RewardsProject> getList(String clerkCode, String type, String apCode, String classCode, String startTime, String endTime, int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        // shopCode also comes from the current user, so the list is limited to that user's company
        // and shop; null filter values are still put into the map.
        params.put("shopCode", Local.getUser().getShopCode());
        params.put("clerkCode", clerkCode);
        params.put("type", type);
        params.put("apCode", apCode);
        params.put("classCode", classCode);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // page is sent as given and no page size is set here.
        params.put("page", page);
        return RewardsProject.getListFromJson(doGet("/award/list", params));
    }


}
