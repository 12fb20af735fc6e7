/*
 * Covers coupon definitions owned by a company and the coupons handed out to customers. Older
 * methods hit /coupons paths and return raw strings, while the /cardBrand/coupon and
 * /card/objCoupon methods build parameter maps and parse replies into BaseModel or paged list
 * models. Company-owned queries always send belongToPartyType COMPANY with the party code from
 * Coupon.getPartyCode(), and the receive and view mode queries take the company code from the
 * current user in Local.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.model.CouponMould;
import com.ralbevex.cynevio.model.CouponReceive;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.type.CouponType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代金券优惠券相关API接口
 */
public class CouponService extends BaseDao<Coupon> {
    /**
     * Created once at class load; getInstance always returns this shared object.
     */
    private static final CouponService INSTANCE = new CouponService();

    public static final CouponService getInstance() {
        return INSTANCE;
    }


    public List<Coupon> findUsableByCustomerId(Integer customer_id) {
        // The id is formatted with %d into the query string, and only the parsed list is returned.
        return Coupon.getListFromJson(doGet(String.format("/coupons/usable_of_customer.json?customer_id=%d", customer_id))).getLists();
    }


    @Override
    public String insert(Coupon entity) {
        return doPost("/coupons.json", Coupon.toParams(entity));
    }

    @Override
    public String delete(Coupon entity) {
        return doDelete(String.format("/coupons/%d.json", entity.getId()));
    }

    public BaseModel add(Coupon coupon) {
        // toParams(true) builds the create parameters for add, and updateCoupon below uses
        // toParams(false) for the update parameters.
        return BaseModel.getFormBaseModel(doPost("/cardBrand/coupon/add",coupon.toParams(true)));
    }

    public BaseModel updateCoupon(Coupon coupon) {
        return BaseModel.getFormBaseModel(doPut("/cardBrand/coupon/update",coupon.toParams(false)));
    }

    public BaseListModel<Coupon> findBrandAllList(int page, Integer couponType, Integer cardBrandCode) {
        // cardBrandCode is sent as parentType and must be non-null, because equals is called on
        // it. couponType is sent only when the brand code equals TYPE_ZHUANFAYOULI. The status
        // list is fixed to five delivery and audit states.
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType","COMPANY");
        params.put("belongToPartyCode", Coupon.getPartyCode());
        params.put("page", page);
        params.put("parentType", cardBrandCode);
        if (cardBrandCode.equals(CouponType.TYPE_ZHUANFAYOULI)){
            params.put("couponType", new Integer[] {couponType});
        }
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_IN_DELIVERING);
        status.add(Card.STATUS_WAIT_DELIVER);
        status.add(Card.STATUS_DELIVER_PAUSE);
        status.add(Card.STATUS_DELIVER_END);
        status.add(Card.STATUS_AUDITED);
        params.put("status", status);
        return Coupon.getListFromJson(doGet("/cardBrand/coupon/list", params));
    }

    public BaseListModel<Coupon> findCouponList(int page, Integer couponType, Integer cardBrandCode, List<String> status) {
        // Same query as findBrandAllList, except that the caller supplies the status list, which
        // is sent without any checks.
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType","COMPANY");
        params.put("belongToPartyCode", Coupon.getPartyCode());
        params.put("page", page);
        params.put("parentType", cardBrandCode);
        if (cardBrandCode.equals(CouponType.TYPE_ZHUANFAYOULI)){
            params.put("couponType", new Integer[] {couponType});
        }
        params.put("status", status);
        return Coupon.getListFromJson(doGet("/cardBrand/coupon/list", params));
    }


    public BaseListModel<CouponReceive> couponReceiveList(int page, String couponType, String customer_id) {
        // Lists the coupons received in the current company, with ten explicit status values,
        // parentType fixed at 1 and 20 items per page. customer_id is sent as customerMobileR only
        // when it is non-null, and the couponType string is sent as cardBrandCode.
        Map<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("status",new String[]{"AUDITED", "COLLECTED", "DELETED", "EXPIRED", "INIT", "LOCKED", "NORMAL","NOT_COLLECT", "REFUND", "USED"});
        params.put("parentType", 1);
        params.put("page", page);
        params.put("pageSize", 20);
        if (customer_id != null){
            params.put("customerMobileR",customer_id);
        }
        params.put("cardBrandCode", couponType);
        return CouponReceive.getListFromJson(doGet("/card/objCoupon/list", params));
    }

    public BaseListModel<CouponMould> getCouponType() {
        // Requests the coupon view modes of the current user's company.
        Map<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        return CouponMould.getListFromJson(doGet("/cardBrand/coupon/viewMode/list", params));
    }
}
