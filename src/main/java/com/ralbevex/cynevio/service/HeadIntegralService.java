/*
 * Reads and changes company-level card settings for points given on card purchase. Each request is
 * sent with the inherited doPost, and the reply is parsed through HeadIntegral static helpers.
 * Most methods tag the request with belongToPartyType COMPANY and the company code from
 * Local.getUser(); updateCardsgoodsList sends only the product list and type.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.HeadIntegral;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.util.Local;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class HeadIntegralService extends BaseDao<HeadIntegral> {
    private final static HeadIntegralService INSTANCE = new HeadIntegralService();

    public final static HeadIntegralService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取会员卡购卡送积分设置
     */
    public HeadIntegral getCardSetting(String categoryCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyType", "COMPANY");
        params.put("belongToPartyCode", Local.getUser().getCompanyCode());
        params.put("type", categoryCode);
        // The reply goes through getCardStting, while every other method here uses
        // getFromJSONObject.
        return HeadIntegral.getCardStting(doPost("/card/cardSetting/list", params));
    }

    //*设置会员卡积分发送
    public BaseModel setCardPriceSetting(String categoryCode, int onOff, int payMount, int basicIntegral) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyType", "COMPANY");
        params.put("belongToPartyCode", Local.getUser().getCompanyCode());
        params.put("type", categoryCode);
        params.put("onOff", onOff);
        // payMount is sent under cost and basicIntegral under highAmount.
        params.put("cost", payMount);
        params.put("highAmount", basicIntegral);

        return HeadIntegral.getFromJSONObject(doPost("/card/cardSetting/setCardSetting", params));
    }

    /**
     * 设置会员卡积分送积分
     */
    public HeadIntegral setCardSetting(String categoryCode, int onOff) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("belongToPartyType", "COMPANY");
        params.put("belongToPartyCode", Local.getUser().getCompanyCode());
        params.put("type", categoryCode);
        params.put("onOff", onOff);

        // Uses the same endpoint as setCardPriceSetting but sends only the on/off flag, so cost
        // and highAmount are left out.
        return HeadIntegral.getFromJSONObject(doPost("/card/cardSetting/setCardSetting", params));
    }

    /**
     * 一键设置送积分商品.
     */
    public BaseModel updateCardsgoodsList(List<Product> productList, String categoryCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The product list goes into the map unchanged under subView, and no company code is
        // added.
        params.put("subView", productList);
        params.put("type", categoryCode);
        return HeadIntegral.getFromJSONObject(doPost("/card/cardSetting/updateCardsgoodsList", params));
    }

    public BaseModel updateCardsgoodsBatch(String categoryCode, BigDecimal money, BigDecimal highAmount, String cardCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The cardCode argument goes under type and categoryCode under its own key, whereas the
        // other methods send categoryCode as type.
        params.put("type", cardCode);
        params.put("categoryCode", categoryCode);
        params.put("value", money);
        params.put("giftValue", highAmount);
        params.put("belongToPartyType", "COMPANY");
        params.put("belongToPartyCode", Local.getUser().getCompanyCode());
        return HeadIntegral.getFromJSONObject(doPost("/card/cardSetting/updateCardsgoodsListByCatagory", params));
    }
}
