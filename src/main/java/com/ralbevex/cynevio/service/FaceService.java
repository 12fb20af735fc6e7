/*
 * Sends face-recognition device requests to the backend: each public method builds a fresh
 * parameter map, posts it through the inherited doPost to a fixed path, and hands the response to
 * a static Face parser. Most calls read the company code from the logged-in user held by Local, so
 * Local.getUser() must return a user before they run or the call throws. One shared instance is
 * reached through getInstance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Face;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceService extends BaseDao<Face> {

    /**
     * Eagerly created single instance; FaceService declares no other fields, so all callers share
     * it.
     */
    private static final FaceService INSTANCE = new FaceService();

    public static final FaceService getInstance() {
        return INSTANCE;
    }

    /**
     * 设备列表
     */

    public BaseListModel<Face> getDeviceList() {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("companyCode",Local.getUser().getCompanyCode());
        // Only this call parses a list model, through getDealListFromJson; the other calls here
        // parse a single Face through getStting.
        return Face.getDealListFromJson(doPost("/newapi/zkface/deviceList.jhtml", mMap));
    }


    /**
     *  后台心跳
     */

    public Face getServiceObser() {
        Map<String, Object> map = new HashMap();
        map.put("companyCode",Local.getUser().getCompanyCode());
        return Face.getStting(doPost("/newapi/zkface/serviceObser.jhtml", map));
    }


    /**
     * 水鸟面面部识别仪 激活设备
     * @param ShopCode   门店id
     * @param deviceSn   设备 sn
     */

    public Face getRegisterDecice(String shopCode, String deviceSn) {
        Map<String, Object> map = new HashMap();
        map.put("companyCode",Local.getUser().getCompanyCode());
        map.put("shopCode",shopCode);
        // The acting user is the logged-in user's clerk code, so activation is tied to whoever is
        // signed in, not to a parameter.
        map.put("userCode",Local.getUser().getClerkCode());
        map.put("deviceSn",deviceSn);
        return Face.getStting(doPost("/newapi/zkface/registerDevice.jhtml", map));
    }


    /**
     * 关闭或打卡设备  停用设备
     * @param shopCode
     * @param id
     */

    public Face getDeviceDisable(String shopCode, int id) {
        Map<String, Object> map = new HashMap();
        map.put("companyCode",Local.getUser().getCompanyCode());
        map.put("shopCode",shopCode);
        map.put("id",id);
        return Face.getStting(doPost("/newapi/zkface/deviceDisable.jhtml", map));
    }


    /**
     *  打开设备
     * @param paras
     */

    public Face getDeviceDisable(List<Face.Paras>paras ) {
        // This overload sends only the paras list, with no company or shop code, and posts to
        // deviceSwitch rather than deviceDisable; the list goes into the map as is, so its
        // encoding is left to doPost.
        Map<String, Object> map = new HashMap();
        map.put("paras",paras);
        return Face.getStting(doPost("/newapi/zkface/deviceSwitch.jhtml", map));
    }


}
