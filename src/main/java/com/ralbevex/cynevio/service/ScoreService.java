/*
 * Fetches a clerk's monthly service totals and service details, and reads and saves commission
 * rules by job type, category and course card. Each method builds a parameter map, calls a fixed
 * path and parses the reply with the matching model's parser. The two service calls take a month
 * string and append -01 to form the first day of that month. The class passes itself as BaseDao's
 * type argument and is held as one shared instance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperties;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.model.ServiceScore;
import com.ralbevex.cynevio.model.ServiceScoreList;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreService extends BaseDao<ScoreService> {


    private static final ScoreService INSTANCE = new ScoreService();

    public static final ScoreService getInstance() {
        return INSTANCE;
    }


    /**
     * 服务总额 按月加载   首页服务份额
     *
     *
     * @param time
     * @return
     */
    public ServiceScore getServiceList(String time,String clerkCode) {
        // The raw Map takes any key and value; clerkCode comes from the caller here, unlike
        // getDetail which uses the signed-in clerk.
        Map params = new HashMap<>();
        params.put("clerkCode",clerkCode);
        // time must hold only year and month: a value in the form YYYY-MM becomes YYYY-MM-01,
        // while a full date would end up with a second day part.
        params.put("time", time+"-01");
        return ServiceScore.getFromJson(doPost("/service/list", params));
    }


    /**
     * 服务明细
     * @param time
     * @param businessLogo
     * @param page
     * @return
     */
    public BaseListModel<ServiceScoreList>getDetail(String time,String businessLogo,int page){
        HashMap<String, Object> params = new HashMap<>();
        // Detail always uses the signed-in clerk from Local and a fixed page size of 10, so only
        // the month, businessLogo and page vary.
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("time", time+"-01");
        params.put("businessLogo", businessLogo);
        params.put("pageSize",10);
        params.put("page", page);
        return ServiceScoreList.getListFromJson(doGet("/service/detail", params));
    }



    /**
     * Description: TODO 设置提成规则--坐骑，分类
     * @param jobType
     * @return
     */
    public BaseListModel<Category> getCategoryProperties(String jobType){
        HashMap<String, Object> params = new HashMap<>();
        params.put("jobType",jobType);
        return Category.getListFromJson(doGet("/commission/getCategoryProperties", params));
    }


    /**
     * Description: TODO 设置提成规则--明细
     * @param categoryPropertiesCode
     * @return
     */
    public BaseListModel<Product> getCourseCards(String categoryPropertiesCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("categoryPropertiesCode",categoryPropertiesCode);
        // The reply is parsed with Product.getDealListFromJson rather than a plain list parser.
        return Product.getDealListFromJson(doGet("/commission/getCourseCards", params));
    }


    /**
     * Description: TODO 设置提成规则--针对个人
     * @param commissions
     * @return
     */
    public BaseModel addOrUpdateCommission(List<CategoryProperties> commissions){
        Map<String, Object> params = new HashMap<>();
        // The whole list is sent in one request under commissions; per-person and batch changes
        // build the same map and differ only in path.
        params.put("commissions", commissions);
        return  BaseModel.getFormBaseModel(doPost("/commission/updateCommission",params));
    }

    /**
     * Description: TODO 设置提成规则--批量修改
     * @param commissions
     * @return
     */
    public BaseModel setCommissionBath(List<CategoryProperties> commissions) {
        Map<String, Object> params = new HashMap<>();
        params.put("commissions", commissions);
        return  BaseModel.getFormBaseModel(doPost("/commission/setCommissionBath",params));
    }


    /**
     * Description: TODO 得到提成详情
     * @param jobType
     * @param shopCode
     * @param coursecardCode
     * @return
     */
    public BaseListModel<CategoryProperties> getCommission(String jobType,String shopCode,String coursecardCode) {
        // All three filters are put into the map as given, null included.
        HashMap<String, Object> params = new HashMap<>();
        params.put("jobType",jobType);
        params.put("coursecardCode",coursecardCode);
        params.put("shopCode",shopCode);
        return CategoryProperties.getListFromJson(doGet("/commission/getCommission", params));
    }
}
