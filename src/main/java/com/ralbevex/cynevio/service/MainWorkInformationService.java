/*
 * Loads a clerk's information for the current day from the server on its own. The single eager
 * instance posts the clerk code to one server path and parses the reply with
 * MainWorkInformation.getModelFromJson.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.MainWorkInformation;

import java.util.HashMap;

/**
 * 首页抽离出的今日信息，可单独调用该数据
 */

public class MainWorkInformationService extends BaseDao<MainWorkInformation> {
    private static MainWorkInformationService mainWorkInformationService = new MainWorkInformationService();

    /**
     * The private constructor makes getInstance the only way to obtain the service.
     */
    private MainWorkInformationService() {
    }

    public static MainWorkInformationService getInstance() {
        return mainWorkInformationService;
    }

    /**
     * 请求更新接口
     *
     * @param clerkCode 员工编号
     * @return MainWorkInformation
     */
    public MainWorkInformation getMainWorkInformation(String clerkCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkCode", clerkCode);
        return MainWorkInformation.getModelFromJson(doPost("/clerk/todaywork/info", map));
    }
}
