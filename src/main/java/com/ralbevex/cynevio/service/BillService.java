/*
 * Client for the order, product, payment and customer-account endpoints used at the till. Each
 * method fills a map, sends it through the inherited doPost (or doGet, in getOrdersByStatus only)
 * to a /nodeapi, /orders, /bill or /pay path, and parses the reply into Bill, BillProduct,
 * BillOder, BillCustomer or BaseModel. The methods share no state. The order code that links
 * confirmOrder, qrCodeOrde, orderCancel, updateOrdersOrder, getOrdersOrder and deleted is passed
 * in by the caller. Company, shop and clerk codes are read from the user held by Local in several
 * methods, so that user must be set first.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Bill;
import com.ralbevex.cynevio.model.BillAccount;
import com.ralbevex.cynevio.model.BillCustomer;
import com.ralbevex.cynevio.model.BillOder;
import com.ralbevex.cynevio.model.BillProduct;
import com.ralbevex.cynevio.model.SaveBill;
import com.ralbevex.cynevio.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 订单管理
 * </p>
 *
 */
public class BillService extends BaseDao<Bill> {
    /**
     * A single instance is created when the class loads and is returned by getInstance.
     */
    private static final BillService INSTANCE = new BillService();

    public static final BillService getInstance() {
        return INSTANCE;
    }

    /**
     * 获取订单
     *
     * @param shopCode
     * @param type
     * @param searchMobile
     * @param currPage
     * @return
     */
    public BaseListModel<Bill> getOrdersByStatus(String shopCode, String type, String searchMobile, int currPage) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopCode", shopCode);
        map.put("type", type);
        map.put("searchMobile", searchMobile);
        map.put("currPage", currPage);
        // This is the only method in the class that uses a GET. The page number is sent along with
        // the shop, status type and mobile filter.
        return Bill.getListFromJson(doGet("/nodeapi/getOrdersByStatus", map));
    }

    /**
     * 获取商品类型
     *
     * @return
     */
    public BaseListModel<BillProduct> getGoodsTypes() {
        Map<String, Object> map = new HashMap<>();
        map.put("companyCode", Local.getUser().getCompanyCode());
        // The goods categories are scoped to the current user's company, so no parameter is
        // needed.
        return BillProduct.getListFromJson(doPost("/nodeapi/getGoodsTypes", map));
    }

    /**
     * 获取服务类型
     *
     * @param jobType
     * @return
     */

    public BaseListModel<BillProduct> getCardsCategorysList(String jobType) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("jobType", jobType);
        return BillProduct.getListFromJson(doPost("/nodeapi/getCardsCategorysList", map));
    }

    /**
     * 获取支付方式
     *
     * @return
     */
    public BaseListModel<BillProduct> getChannels() {
        // No filter is needed, so an empty map is sent instead of null.
        return BillProduct.getListFromJson(doPost("/orders/getChannels", new HashMap<String, Object>()));
    }

    /**
     * 获取商品规格
     *
     * @param categoryCode
     * @return
     */
    public BaseListModel<BillProduct> getGoodsTypeProperties(String categoryCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("categoryCode", categoryCode);
        return BillProduct.getListFromJson(doPost("/nodeapi/getGoodsTypeProperties", map));
    }

    /**
     * 获取服务规格
     *
     * @param categoryCode
     * @return
     */
    public BaseListModel<BillProduct> getCardsCategoryProperties(String categoryCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("categoryCode", categoryCode);
        return BillProduct.getListFromJson(doPost("/nodeapi/getCardsCategoryProperties", map));
    }

    /**
     * 获取商品
     *
     * @param categoryCode
     * @param objMemberCardCode
     * @param purchaseType
     * @param propertyCode
     * @return
     */

    public BaseListModel<BillProduct> getOrderList(String categoryCode, String objMemberCardCode,
                                                   String purchaseType, String propertyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("categoryCode", categoryCode);
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("shopCode", Local.getUser().getShopCode());
        // The query is fixed at applicable 1, page 1 and page size 999. One call therefore returns
        // at most 999 items, and any further page is never requested.
        map.put("applicable", 1);
        map.put("pageIndex", 1);
        map.put("pageSize", 999);
        map.put("propertyCode", propertyCode);
        map.put("objMemberCardCode", objMemberCardCode);
        map.put("purchaseType", purchaseType);
        return BillProduct.getListFromJson(doPost("/orders/listItems", map));

    }



    /**
     * 获取新订单
     *
     *
     * @return
     */
    public BillProduct addOrder(String consumerPartyCode, List<SaveBill> saveBills) {
        // A raw Map is used, so values of any type, including the SaveBill list, can be put in it
        // without generic checks.
        Map map = new HashMap<String, Object>();
        // Business subject, currency, offer type and source are fixed literals, so every order
        // created here carries the same values for them.
        map.put("businessSubjectCode", "BS1001");
        // The cashier is the current clerk and the provider is the current user's shop. The
        // consumer is the given customer.
        map.put("cashierPartyCode", Local.getUser().getClerkCode());
        map.put("cashierPartyType", "CLERK");
        map.put("consumerPartyCode", consumerPartyCode);
        map.put("consumerPartyType", "CUSTOMER_PROFILE");
        map.put("currencyCode", "RMB");
        // The member card code is derived, not looked up. For a consumerPartyCode of "C100" the
        // method sends "MC_C100", and a null code becomes "MC_null" through string concatenation.
        map.put("objMemberCardCode", "MC_" + consumerPartyCode);
        map.put("items", saveBills);
        map.put("providerPartyCode", Local.getUser().getShopCode());
        map.put("providerPartyType", "SHOP");
        map.put("serviceOfferType", "1");
        map.put("source", "PHONE_PURCHASE");
        return BillProduct.getFromJson(doPost("/orders/add", map));

    }

    /**
     * 同步订单
     *
     * @param saveBills
     * @return
     */
    public BaseModel addSyncOrderitem(List<SaveBill> saveBills) {
        Map<String, Object> map = new HashMap<>();
        // The items go under the key orderItemViewList, the same key that confirmOrder and
        // updateOrdersOrder use.
        map.put("orderItemViewList", saveBills);
        return BaseModel.getFormBaseModel(doPost("/nodeapi/addSyncOrderitem", map));

    }

    /**
     * 删除订单
     *
     * @param orderCode
     * @return
     */
    public BaseModel deleted(String orderCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        return BaseModel.getFormBaseModel(doPost("/orders/deleted", map));
    }

    /**
     * 获取订单详情
     *
     * @param orderCode
     * @return
     */

    public BillOder getOrdersOrder(String orderCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        return BillOder.getFromJson(doPost("/nodeapi/getOrdersOrder", map));
    }

    /**
     * 确认订单
     *
     * @param saveBills
     * @param gross
     * @param orderCode
     * @param coupons
     * @return
     */

    public BillOder confirmOrder(List<SaveBill> saveBills, int gross, String orderCode, List<?> coupons) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderItemViewList", saveBills);
        // The booking code and comments are always sent empty and orderDataType is fixed to "0".
        // The caller controls only the items, gross, order code and coupons.
        map.put("bookingCode", "");
        map.put("comments", "");
        map.put("coupons", coupons);
        map.put("gross",gross);
        map.put("orderCode", orderCode);
        map.put("orderDataType", "0");
        return BillOder.getFromJson(doPost("/orders/confirm", map));
    }

    /**
     * 支付订单
     *
     * @param billCode
     * @param billAccount
     * @return
     */
    public BaseModel biiPay(String billCode, List<BillAccount> billAccount) {
        Map<String, Object> map = new HashMap<>();
        map.put("billCode", billCode);
        map.put("signature", "123");
        map.put("accounts", billAccount);
        // As in addOrder, the cashier is always the current clerk, whatever the accounts list
        // contains.
        map.put("cashierPartyType", "CLERK");
        map.put("cashierPartyCode", Local.getUser().getClerkCode());
        return BaseModel.getFormBaseModel(doPost("/bill/pay", map));

    }


    /**
     * 获取支付二维码
     *
     * @param orderCode
     * @param price
     * @return
     */
    public BillOder qrCodeOrde(String orderCode, int price) {
        Map<String, Object> map = new HashMap<>();
        // The QR request is scoped by the current user's company and shop, and price is sent as
        // the int the caller gives.
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("shopCode", Local.getUser().getShopCode());
        map.put("orderCode", orderCode);
        map.put("price", price);
        return BillOder.getFromJson(doPost("/pay/qrCodeOrder", map));
    }

    /**
     * 订单撤单
     *
     * @param orderCode
     * @return
     */
    public BaseModel orderCancel(String orderCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        // The current clerk's code is sent with the order code, so the cancel request names the
        // clerk who made it.
        map.put("clerkCode", Local.getUser().getClerkCode());
        return BaseModel.getFormBaseModel(doPost("/orders/cancel", map));
    }

    /**
     * 修改订单
     *
     * @param orderCode
     * @param saveBills
     * @return
     */
    public BaseModel updateOrdersOrder(String orderCode, List<SaveBill> saveBills) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        map.put("orderItemViewList", saveBills);
        return BaseModel.getFormBaseModel(doPost("/nodeapi/updateOrdersOrder", map));
    }

    /**
     *获取客户账户
     *
     * @param customerCode
     * @return
     */
    public BaseListModel<BillCustomer> getBill(String customerCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("customerCode", customerCode);
        // The reply is parsed as a list, so one customer code can return several BillCustomer
        // accounts.
        return BillCustomer.getListFromJson(doPost("/bill/getBill", map));
    }

}
