/*
 * Pages through a company's coupons and builds the relative link to a red packet page from a red
 * packet id and a user's company, shop and user ids.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.util.type.CouponType;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * 代金券类型相关API接口
 */
public class CouponTypeService extends BaseDao<CouponType> {
    private static final CouponTypeService INSTANCE = new CouponTypeService();

    public static final CouponTypeService getInstance() {
        return INSTANCE;
    }

    public List<Coupon> findCouponsOfCompany(Integer page) {
        return Coupon.getListFromJson(doGet(String.format("/coupons/of_company.json?page=%d", page))).getLists();
    }

    public String getRedPacketWebUrl(Integer id, UserDetail user) {
        // Only formats a path and makes no request. The shop id goes through
        // Strings.integerToNotNullAndZeroString and is inserted with %s, while the other ids use
        // %d.
        return String.format("/marketing/red_packet?id=%d&company_id=%d&shop_id=%s&user_id=%d", id, user.getCompanyId(), Strings.integerToNotNullAndZeroString(user.getShopId()), user.getId());
    }
}
