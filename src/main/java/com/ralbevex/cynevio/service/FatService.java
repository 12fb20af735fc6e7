/*
 * Wraps body-fat and instrument endpoints: each method posts a new map through doPost and parses
 * the reply with a Fat, FatDetail or BaseModel factory. instrumentCheck, beginCheck and
 * fatTestCancel all name the instrument by its hardware code, while beginCheck, fatTestCancel and
 * fatUseUpdate carry the customer code under the key code. Callers reach the shared instance
 * through getInstance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Fat;
import com.ralbevex.cynevio.model.FatDetail;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class FatService extends BaseDao<String> {

    /**
     * Single shared instance handed out by getInstance.
     */
    private static final FatService INSTANCE = new FatService();

    public static final FatService getInstance() {
        return INSTANCE;
    }

    /**
     * 小白帮
     *  基础数据
     */

    public BaseListModel<Fat> getFatList(String customerCode,Integer pageSize,Integer page) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("customerCode",customerCode);
        // Boxed Integer arguments go into the map unchanged, so a null page or pageSize is passed
        // on to doPost as null.
        map.put("pageSize", pageSize);
        map.put("page", page);
        return Fat.getListFromJson(doPost("/customer/bodyfat/list", map));
    }


    public FatDetail getFatDetail(String code) {
        Map<String, Object> map = new HashMap();
        map.put("code",code);
        return FatDetail.getFromJson(doPost("/customer/bodyfat/detail", map));
    }





    /**
     * 查询仪器是否可用
     *  基础数据
     */
    public Fat instrumentCheck(String hardwareCode) {
        Map<String, Object> map = new HashMap();
        // Here the hardware code travels under the key code, which the other instrument calls use
        // for the customer code.
        map.put("code",hardwareCode);
        return Fat.getFromJson1(doPost("/newapi/instrument/use/check.jhtml", map));
    }



    /**
     * 开始仪器
     *  基础数据
     * 可用查询会员信息，
     */
    public Fat beginCheck(String clerkCode, String customerCode,String hardwareCode) {
        Map<String, Object> map = new HashMap();
        map.put("clerkCode",clerkCode); //营养师的code
        map.put("code",customerCode);  //会员的code
        map.put("hardwareCode",hardwareCode);  //仪器的
        return Fat.getFromJson1(doPost("/newapi/instrument/use/begin.jhtml", map));
    }


    /**
     * 取消仪器检测
     */
    public BaseModel fatTestCancel(String customerCode, String hardwareCode) {
        Map<String, Object> map = new HashMap();
        map.put("hardwareCode",hardwareCode);  //仪器的
        map.put("code",customerCode);  //会员的code
        return BaseModel.getFormBaseModel(doPost("/newapi/instrument/use/cancel.jhtml", map));
    }

    /**
     * 更新会员测量信息
     */
    public Fat fatUseUpdate(Customer customer) {
        Map<String, Object> map = new HashMap();
        // The clerk comes from the logged-in user rather than a parameter, unlike beginCheck,
        // which takes clerkCode from its caller.
        map.put("clerkCode", Local.getUser().getClerkCode());
        map.put("shopCode",customer.getShopCode());
        map.put("code",customer.getCode());  //客户code
        map.put("birthday",customer.getBirthday());
        map.put("height",customer.getHeight());
        // A null gender is sent as 0, so the server always gets a value; for example a customer
        // with no gender set is posted with gender 0. Birthday and height are passed as they are,
        // null included.
        map.put("gender",customer.getGender()== null ? 0 :customer.getGender());

        return Fat.getFromJson1(doPost("/newapi/instrument/use/update.jhtml", map));
    }
}
