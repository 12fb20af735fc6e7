/*
 * Handles two groups of requests: the company's score settings (current value, saving a new value,
 * change log) and score mall goods (add or update, delete, list). Each method builds a map, sends
 * it with doGet or doPost and parses the reply with a static model parser. Most party fields come
 * from Local.getUser() at call time. addIntegralModify is the exception and takes them from the
 * IntegralMallModify it is given. Deleting a good reuses the update endpoint.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CustomerIntegral;
import com.ralbevex.cynevio.model.HeadIntegral;
import com.ralbevex.cynevio.model.IntegralMallModify;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.Map;

public class CustomerIntegralService extends BaseDao<HeadIntegral> {

    private static final CustomerIntegralService INSTANCE = new CustomerIntegralService();

    public static final CustomerIntegralService getInstance() {
        return INSTANCE;
    }
    //获取公司积分信息
    public CustomerIntegral getScore() {
        String url = "/company/score/getscore";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("companyCode", Local.getUser().getCompanyCode());
        return CustomerIntegral.getScore(doPost(url, map));
    }

    //保存修改后的积分
    public BaseModel ModifyIntegral(String settingValue)
    {
        // The save is sent with GET. settingValue goes through as the caller's string.
        String url = "/company/score/savescore";
        Map<String, Object> map = new HashMap<>();
        // Every identifying field below is read from the logged-in user when the call is made.
        map.put("createName", Local.getUser().getName());
        map.put("belongToPartyCode", Local.getUser().getCompanyCode());
        map.put("createPartyType", Local.getUser().getUserType());
        map.put("belongToPartyType", "COMPANY");
        map.put("settingValue", settingValue);
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("clerkCode", Local.getUser().getClerkCode());
        map.put("shopCode", Local.getUser().getShopCode());
        return BaseModel.getFormBaseModel(doGet(url, map));
    }

    public BaseListModel<CustomerIntegral> getModifyList(){
        String url = "/company/score/getlogs";
        Map<String, Object> map = new HashMap<>();
        map.put("companyCode", Local.getUser().getCompanyCode());
        return CustomerIntegral.getModifyHistory1(doGet(url, map));
    }

    public BaseModel addIntegralModify(IntegralMallModify integralMallModify, int type, String good_code) {
        //type==0添加 ==1修改
        String url = type==0 ? "/goods/scoremall/addscore" : "/goods/scoremall/updatescore";
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The good's code is sent only when type is 1.
        if (type==1)
            map.put("code", good_code);
        map.put("type", integralMallModify.getType());
        map.put("isScore",integralMallModify.getIsScore());
        map.put("score",integralMallModify.getScore());
        map.put("belongToPartyCode",integralMallModify.getBelongToPartyCode());
        map.put("belongToPartyType",integralMallModify.getBelongToPartyType());
        map.put("description",integralMallModify.getDescription());
        map.put("status",integralMallModify.getStatus());
        map.put("objName",integralMallModify.getObjName());
        // The cover is sent on its own when updating (type not 0) a good whose type is not SCORE.
        // For any add, or for an update of a SCORE good, goodsImgs and cover are sent together
        // only if the image list is non-null and non-empty. For example, adding with an empty
        // image list sends no cover at all.
        if (type!=0 && !integralMallModify.getType().equals("SCORE")) {
            //封面(大图)
            map.put("cover", integralMallModify.getCover());
        }
        else {
            //详情(小图)
            if (integralMallModify.getScoreImgList()!=null && integralMallModify.getScoreImgList().size() != 0) {
                map.put("goodsImgs", integralMallModify.getScoreImgList());
                map.put("cover", integralMallModify.getCover());
            }
        }
        // clerkCode comes from the passed object, not from Local.
        map.put("clerkCode", integralMallModify.getClerkCode());
        return BaseModel.getFormBaseModel(doPost(url, map));
    }

    /**
     * Deletes by posting status DELETED to the update endpoint, with the current user's clerk code
     * and the good's code.
     */
    public BaseModel deleteIntegralModify(String good_code){
        String url = "/goods/scoremall/updatescore";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("clerkCode", Local.getUser().getClerkCode());
        map.put("status", "DELETED");
        map.put("code", good_code);
        return BaseModel.getFormBaseModel(doPost(url, map));
    }

    public BaseListModel<IntegralMallModify> getProductList(String obj_name, int page, int pagesize) {
        String url = "/goods/scoremall/list";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("objName", obj_name);
        // type is sent as an empty string and isScore as 0 on every call. The list is scoped to
        // the current user's company.
        map.put("type", "");
        map.put("belongToPartyCode",Local.getUser().getCompanyCode());
        map.put("page", page);
        map.put("pageSize", pagesize);
        map.put("isScore",0);
        return IntegralMallModify.getIntegralMallListFromJson(doPost(url, map));
    }
}
