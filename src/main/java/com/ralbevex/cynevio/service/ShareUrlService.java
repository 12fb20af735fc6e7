/*
 * Requests a share link for a coupon from the server and parses the reply into a ShareUrl, through
 * one shared instance.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.ShareUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享Url
 */
public class ShareUrlService extends BaseDao<ShareUrl>{

    private static ShareUrlService shareUrlService =new ShareUrlService();

    /**
     * The private constructor leaves the static field as the only instance, unlike the services
     * here that declare no constructor.
     */
    private ShareUrlService(){}

    public static ShareUrlService getInstance(){
        return shareUrlService;
    }

    /**
     * 得到分享的跳转连接
     * @param companyCode
     * @param couponCode
     * @param clerkCode
     * @return
     */
    public ShareUrl getShareUrl(String companyCode,String couponCode,String clerkCode ){
        Map<String,Object>params = new HashMap<String, Object>();
        params.put("companyCode", companyCode);
        params.put("couponCode", couponCode);
        params.put("clerkCode", clerkCode);
        // All three codes come from the caller and are sent as given, with no lookup from the
        // signed-in user.
        return ShareUrl.getShareModel(doPost("/newapi/redbao/erweimashares.jhtml", params));
    }

}
