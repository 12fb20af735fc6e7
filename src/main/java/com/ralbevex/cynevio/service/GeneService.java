/*
 * Wraps the gene-testing endpoints: checking whether the service is open, polling for new samples,
 * and listing samples and orders for the WEIMENG and SHANGCHENG channels. It also reads order
 * details, reads clerk info and registers the service. Each method fills a parameter map, usually
 * adding codes from Local.getUser(), and posts it with the inherited doPost. It then hands the
 * JSON string to a static parser on the matching model class. Several methods log the raw response
 * before parsing.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.GenOpenStatus;
import com.ralbevex.cynevio.model.GeneClerckInfo;
import com.ralbevex.cynevio.model.GeneOrder;
import com.ralbevex.cynevio.model.GeneOrderDetail;
import com.ralbevex.cynevio.model.GenePayInfo;
import com.ralbevex.cynevio.model.GeneSampleData;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;

import java.util.HashMap;

/**
 * 基因检测相关服务。
 */
public class GeneService extends BaseDao {
    private final static GeneService INSTANCE = new GeneService();

    public final static GeneService getInstance() {
        return INSTANCE;
    }

    /**
     * 基因检测是否开通
     */
    public GenOpenStatus getGeneOpenStatus() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("clerkCode", Local.getUser().getClerkCode());
        // The service code is sent as the integer 11, the same value openGene registers with.
        params.put("serviceCode", 11);
        params.put("companyCode", Local.getUser().getCompanyCode());
        String jsonStr = doPost("/newapi/service/service-open-check.jhtml", params);
        // The raw response is logged at error level under a fixed tag before parsing, and later
        // methods repeat this pattern.
        Logger.e("eeeeeeeeeeee", jsonStr + "=====");
        return GenOpenStatus.getFromJson(jsonStr);
    }

    /**
     * 是否有新样本
     */
    public GenOpenStatus haveNewSample(long lastTime) {
        HashMap<String, Object> params = new HashMap<>();
        // lastTime is sent unchanged, and the reply uses the same GenOpenStatus parser as the open
        // check.
        params.put("lastTime", lastTime);
        params.put("companyCode", Local.getUser().getCompanyCode());
        String jsonStr = doPost("/newapi/sample/haveNewSample.jhtml", params);
        Logger.e("eeeeeeeeeeee", jsonStr + "=====");
        return GenOpenStatus.getFromJson(jsonStr);
    }

    /**
     * 样本列表
     *
     * @param channel      样本渠道(样本渠道=SHANGCHENG商城;WEIMENG微盟)
     * @param startTime    起始时间
     * @param endTime      结束时间
     * @param page         页数
     * @param reportStatus 报告状态
     */
    public GeneSampleData sampleList(String channel, long startTime, long endTime, int page, String reportStatus) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        // A time of 0 means no bound: the key is left out rather than sent as 0, so 0 for both
        // times leaves the range unbounded. Both order-list methods below follow the same rule.
        if (startTime != 0) {
            params.put("startTime", startTime);
        }
        if (endTime != 0) {
            params.put("endTime", endTime);
        }
        params.put("page", page);
        // channel and reportStatus are put in the map even when null; only the time bounds are
        // optional.
        params.put("reportStatus", reportStatus);
        params.put("companyCode", Local.getUser().getCompanyCode());
        String jsonStr = doPost("/newapi/sample/getSampleList.jhtml", params);
        Logger.e("eeeeeeeeeeee", jsonStr + "=====");
        return GeneSampleData.getFromJson(jsonStr);
    }

    /**
     * 微盟订单
     */
    public GeneOrder getOrderForWeimeng(long start, long end, int page) {
        HashMap<String, Object> params = new HashMap<>();
        // The channel is fixed to WEIMENG here and to SHANGCHENG in getOrderForShop; otherwise the
        // two methods differ only in endpoint.
        params.put("channel", "WEIMENG");
        if (start != 0) {
            params.put("startTime", start);
        }
        if (end != 0) {
            params.put("endTime", end);
        }
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("page", page);
        return GeneOrder.getFromJson(this.doPost("/newapi/esOrder/getWeiMengOrderList.jhtml", params));
    }

    /**
     * 商城订单
     */
    public GeneOrder getOrderForShop(long start, long end, int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", "SHANGCHENG");
        if (start != 0) {
            params.put("startTime", start);
        }
        if (end != 0) {
            params.put("endTime", end);
        }
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("page", page);
        return GeneOrder.getFromJson(this.doPost("/newapi/esOrder/getShopOrderList.jhtml", params));
    }

    /**
     * 微盟订单详情
     *
     * @param id 订单ID
     */
    public GeneOrderDetail getOrderDetailForWeimeng(String id, String modie) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", id);
        // The clerk code comes from the modie argument, not from Local.getUser(), so the caller
        // decides whose code is sent.
        params.put("clerkCode", modie);
        params.put("channel", "WEIMENG");
        params.put("companyCode", Local.getUser().getCompanyCode());
        String jsonStr = doPost("/newapi/esOrder/getWeimengOrderDetail.jhtml", params);
        Logger.e("eeeeeeeeeeee", jsonStr + "=====");
        return GeneOrderDetail.getFromJson(jsonStr);
    }

    /**
     * 商城订单详情
     *
     * @param orderId 订单ID
     */
    public GeneOrderDetail getOrderDetailForShop(String orderId, String modie) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("clerkCode", modie);
        params.put("channel", "SHANGCHENG");
        params.put("companyCode", Local.getUser().getCompanyCode());
        // Unlike the WEIMENG detail call, this response is not logged before parsing.
        return GeneOrderDetail.getFromJson(doPost("/newapi/esOrder/getShopOrderDetail.jhtml", params));
    }

    /**
     * 获取用户信息
     */
    public GeneClerckInfo getClerckInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clerkCode", Local.getUser().getClerkCode());
        String jsonStr = doPost("/newapi/clerks/clerk-info.jhtml", params);
        Logger.e("eeeeeeeeeeee", jsonStr + "=====");
        return GeneClerckInfo.getFromJson(jsonStr);
    }

    /**
     * 开通基因
     */
    public GenePayInfo openGene(String remark, String contractName, String contractPhone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userCode", Local.getUser().getClerkCode());
        // paymentId is sent as the string "6", while serviceCode and isContract are integers.
        // remark becomes shipAddr, and the contact name and phone go under shipName and shipMobi.
        params.put("paymentId", "6");
        params.put("shipAddr", remark);
        params.put("shipName", contractName);
        params.put("shipMobi", contractPhone);
        params.put("serviceCode", 11);
        params.put("isContract", 1);
        String jsonStr = doPost("/newapi/service/service-register.jhtml", params);
        Logger.e("eeeeeeeeeeee", jsonStr + "=====");
        // Parsed with getFromJSONObject rather than the getFromJson used by the other methods.
        return GenePayInfo.getFromJSONObject(jsonStr);
    }

}
