package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Aftermarket;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.ClerkTodo;
import com.ralbevex.cynevio.model.Logistics;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.model.OrderBeauticianRestInfo;
import com.ralbevex.cynevio.model.OrderBeauticianScanModel;
import com.ralbevex.cynevio.model.OrderDetailModel;
import com.ralbevex.cynevio.model.ShopTodo;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderService extends BaseDao<Order> {
    /**
     * Eagerly created singleton returned by getInstance().
     */
    private static OrderService instance = new OrderService();

    public static OrderService getInstance() {
        return instance;
    }

    @Override
    public Order get(Integer id) {
        String str = doGet(String.format("/orders/%d.json", id));
        return Order.getFromJson(str);
    }

    /**
     * Sends the booking code as "bookingCode" and the status as "actType" to the newapi endpoint;
     * the status string is passed through unchanged.
     */
    public BaseModel updateOrderStatus(String orderCode, String status) {
        HashMap map = new HashMap();
        map.put("bookingCode", orderCode);
        map.put("actType", status);
        return BaseModel.getFormBaseModel(doPut("/newapi/clerk/booking/update.jhtml", map));
    }


    /**
     * Same action against the "/clerk/booking/update" endpoint, which expects the keys "code" and
     * "act" and also needs the shop code.
     */
    public BaseModel updateOrderStatus(String orderCode, String status, String shopCode) {
        HashMap map = new HashMap();
        map.put("code", orderCode);
        map.put("act", status);
        map.put("shopCode", shopCode);
        return BaseModel.getFormBaseModel(doPut("/clerk/booking/update", map));
    }

    /**
     * The order code goes in as "bookingCode", and the whole list of UseCourseCardView holders is
     * placed in the map as one value, so it is up to doPut how the list is encoded.
     */
    public BaseModel updateCardOrderStatus(String shopCode, String operatorPartyCode, String orderCode, String operatorPartyType, ArrayList<UseCourseCardView> useCourseCardViewList) {
        HashMap map = new HashMap();
        map.put("shopCode", shopCode);
        map.put("operatorPartyCode", operatorPartyCode);
        map.put("operatorPartyType", operatorPartyType);
        map.put("bookingCode", orderCode);
        map.put("useCourseCardViewList", useCourseCardViewList);

        return BaseModel.getFormBaseModel(doPut("/card/useObjCourseCard", map));
    }

    /**
     * The date is reduced to text with Strings.formatDate before sending; the response is parsed
     * as a list of per-shop entries.
     */
    public BaseListModel<ShopTodo> getOrderList(Date time, String companyCode) {
        HashMap map = new HashMap();
        map.put("date", Strings.formatDate(time));
        map.put("companyCode", companyCode);
        return ShopTodo.getOrderListFromJson(doPost("/newapi/company/shopBookingDetails/list.jhtml", map));
    }

    /**
     * Uses the same ShopTodo parser as getOrderList(Date, String) but posts to the booking-count
     * endpoint and takes the company code from the logged-in user instead of a parameter.
     */
    public BaseListModel<ShopTodo> getShopOrderList(Date time) {
        HashMap map = new HashMap();
        map.put("date", Strings.formatDate(time));
        map.put("companyCode", Local.getUser().getCompanyCode());
        return ShopTodo.getOrderListFromJson(doPost("/newapi/company/shopBookingCount/list.jhtml", map));
    }

    /**
     * Lists booking counts per clerk for a single shop on the given day.
     */
    public BaseListModel<ClerkTodo> getBeauticianOrderList(Date time, String shopCode) {
        HashMap map = new HashMap();
        map.put("date", Strings.formatDate(time));
        map.put("shopCode", shopCode);
        return ClerkTodo.getOrderListFromJson(doPost("/newapi/clerk/bookingCount/list.jhtml", map));
    }

    /**
     * Lists one clerk's bookings for the single day starting at time (days is fixed at 1). showAll
     * takes priority over showOrderByDate. For example, showAll=false and showOrderByDate=true
     * sends pageSize 999 with only the canceled status. showAll=true sends pageSize 10 with all
     * seven statuses, whatever showOrderByDate is.
     */
    public BaseListModel<OrderBeauticianScanModel> getOrderList(int page, Date time, boolean showOrderByDate, boolean showAll, String clerkCode) {
        HashMap map = new HashMap();
        // The full view is paged 10 at a time; the filtered views ask for 999 rows so that one
        // page holds the whole day.
        if (showAll)
            map.put("pageSize", 10);
        else
            map.put("pageSize", 999);
        map.put("page", page);
        map.put("days", 1);
        map.put("startDate", Strings.formatDate(time));
        List<String> status = new ArrayList<>();
        // The non-showAll branches split the same statuses into two sets: canceled only, or the
        // six non-canceled ones.
        if (showAll) {
            status.add(Order.BOOKING_TYPE_CANCELED);
            status.add(Order.BOOKING_TYPE_INIT);
            status.add(Order.BOOKING_TYPE_CONFIRMED);
            status.add(Order.BOOKING_TYPE_WAIT_SERVICE);
            status.add(Order.BOOKING_TYPE_IN_SERVICE);
            status.add(Order.BOOKING_TYPE_END_SERVICE);
            status.add(Order.BOOKING_TYPE_LOG_COMPLETED);
        } else if (showOrderByDate) {
            status.add(Order.BOOKING_TYPE_CANCELED);
        } else {
            status.add(Order.BOOKING_TYPE_INIT);
            status.add(Order.BOOKING_TYPE_CONFIRMED);
            status.add(Order.BOOKING_TYPE_WAIT_SERVICE);
            status.add(Order.BOOKING_TYPE_IN_SERVICE);
            status.add(Order.BOOKING_TYPE_END_SERVICE);
            status.add(Order.BOOKING_TYPE_LOG_COMPLETED);
        }
        map.put("status", status);
        // A null clerkCode means the current user's own bookings; an empty string is still sent as
        // given.
        if (clerkCode != null) {
            map.put("clerkCode", clerkCode);
        } else {
            map.put("clerkCode", Local.getUser().getClerkCode());
        }

        return OrderBeauticianScanModel.getListFromJson(doPost("/clerk/booking/list", map));
    }

    public OrderDetailModel getOrderDetail(String orderCode) {
        HashMap map = new HashMap();
        map.put("code", orderCode);

        // The booking is looked up by its code, not by a numeric id.
        return OrderDetailModel.getModelFromJson(doPost("/clerk/booking/get", map));
    }

    public OrderBeauticianRestInfo getBeauticianArrangeInfo(String clerkCode, Date date) {
        HashMap map = new HashMap();
        // Same null fallback as in getOrderList: without a clerk code, the current user's duty
        // arrangement for that date is fetched.
        if (clerkCode != null) {
            map.put("clerkCode", clerkCode);
        } else {
            map.put("clerkCode", Local.getUser().getClerkCode());
        }

        map.put("date", Strings.formatDate(date));
        return OrderBeauticianRestInfo.getModelFromJson(doPost("/newapi/clerk/dayDuty/get.jhtml", map));
    }


    /**
     * Posts to the same endpoint as getOrderList(int, ...) but parses the rows as Order models.
     * clerkCode and shopCode are left out of the map when Strings.isNull treats them as absent.
     * startTime is put in as a Date rather than passed through Strings.formatDate, so its wire
     * form depends on doPost.
     */
    public BaseListModel<Order> getList(String clerkCode, String shopCode, Date startTime, Integer days, List<String> statusType, int page, int pageSize) {
        HashMap map = new HashMap();
        if (!Strings.isNull(clerkCode)) {
            map.put("clerkCode", clerkCode);
        }

        if (!Strings.isNull(shopCode)) {
            map.put("shopCode", shopCode);
        }

        map.put("status", statusType);
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("startDate", startTime);
        map.put("days", days);
        return Order.getListFromJson(doPost("/clerk/booking/list", map));
    }

    @Override
    public String insert(Order entity) {
        HashMap map = new HashMap();
        // The legacy endpoint expects Rails-style bracketed keys. "time" is formatted with an
        // explicit pattern, for example 2024-03-05 14:30:00, while "start_time" uses
        // Strings.textDateTime.
        map.put("order[customer_id]", entity.getCustomerCode());
        map.put("order[category_id]", entity.getCategoryId());
        map.put("order[remark]", entity.getRemark());
        map.put("order[time]", Strings.textDate(entity.getTime(), "yyyy-MM-dd HH:mm:ss"));
        map.put("order[duration]", entity.getDuration());
        map.put("order[start_time]", Strings.textDateTime(entity.getStartTime()));
        map.put("order[user_id]", entity.getUserCode());
        return doPost("/orders.json", map);
    }

    @Override
    public String update(Order entity) {
        HashMap map = new HashMap();
        // The id appears both in the URL and as "order[id]". Unlike insert, no customer field is
        // sent, so the customer is not changed through this call.
        String url = String.format("/orders/%d.json", entity.getId());
        map.put("order[category_id]", entity.getCategoryId());
        map.put("order[remark]", entity.getRemark());
        map.put("order[time]", Strings.textDate(entity.getTime(), "yyyy-MM-dd HH:mm:ss"));
        map.put("order[id]", entity.getId());
        map.put("order[duration]", entity.getDuration());
        map.put("order[start_time]", Strings.textDateTime(entity.getStartTime()));
        map.put("order[user_id]", entity.getUserCode());
        return doPut(url, map);
    }

    @Override
    public String delete(Order entity) {
        // Only the id matters; %d with id 7 gives "/orders/7.json".
        String url = String.format("/orders/%d.json", entity.getId());
        return doDelete(url);
    }

    public BaseListModel<Aftermarket> getAftermarketList(List<String> status, String shopCode, int page) {
        HashMap map = new HashMap();
        // A blank shopCode widens the query to the current user's whole company (type "COMPANY");
        // otherwise only that shop is queried (type "SHOP").
        if (Strings.isNull(shopCode)) {
            map.put("providerPartyCode", Local.getUser().getCompanyCode());
            map.put("providerPartyType", "COMPANY");
        } else {
            map.put("providerPartyCode", shopCode);
            map.put("providerPartyType", "SHOP");
        }
        map.put("page", page);
        // The page size is fixed at 10, so callers step through results with page alone.
        map.put("pageSize", 10);
        map.put("status", status);
        return Aftermarket.getListFromJson(doPost("/orders/listOfAfter", map));
    }

    public Aftermarket detailAfterSales(String code) {
        HashMap map = new HashMap();
        map.put("code", code);
        return Aftermarket.getFromJson(doPost("/orders/detailAfterSales", map));
    }

    public BaseModel dealAfterSales(String code, String result, BigDecimal refundPrice, String refusedReason) {
        HashMap map = new HashMap();
        map.put("code", code);
        map.put("result", result);
        map.put("refundPrice", refundPrice);
        map.put("refusedReason", refusedReason);
        // The handling clerk is always the logged-in user, not a parameter.
        map.put("clerkCode", Local.getUser().getClerkCode());
        return BaseModel.getFormBaseModel(doPut("/orders/dealAfterSales", map));
    }

    public BaseListModel<Aftermarket> listLogistics(String status, String shopCode, int page) {
        HashMap map = new HashMap();
        // Same company-or-shop choice as getAftermarketList, but sent as separate
        // "companyCode"/"shopCode" keys and with a single status string instead of a list.
        if (Strings.isNull(shopCode)) {
            map.put("companyCode", Local.getUser().getCompanyCode());
        } else {
            map.put("shopCode", shopCode);
        }
        map.put("page", page);
        map.put("pageSize", 10);
        map.put("status", status);
        // Although the path is under goods, the rows are parsed with the Aftermarket list parser.
        return Aftermarket.getListFromJson(doPost("/goods/ordersGoods", map));
    }

    public Aftermarket getAddress(String code) {
        HashMap map = new HashMap();
        // The given code is sent as the bill item code.
        map.put("billItemCode", code);
        return Aftermarket.getFromJson(doPost("/orders/getAddress", map));
    }

    /**
     * logisticsCompanyCode is sent under the "com" key.
     */
    public BaseModel addLogistics(String logisticsCompanyCode, String num, String phone, String billItemCode) {
        HashMap map = new HashMap();
        map.put("com", logisticsCompanyCode);
        map.put("num", num);
        map.put("phone", phone);
        map.put("billItemCode", billItemCode);
        return BaseModel.getFormBaseModel(doPut("/orders/addLogistics", map));
    }

    /**
     * Looks up shipping tracking by bill item code and parses it into a Logistics model.
     */
    public Logistics getLogistics(String code) {
        HashMap map = new HashMap();
        map.put("billItemCode", code);
        return Logistics.getFromJson(doPost("/orders/getLogistics", map));
    }

    /**
     * Plain holder for one course-card use. Instances are collected into the list that
     * updateCardOrderStatus sends, and every field, including the count, is kept as a String.
     */
    public static class UseCourseCardView {
        private String relatedClerks;
        private String objCourseCardCode;
        private String visitDay;
        private String useCount;

        public String getRelatedClerks() {
            return relatedClerks;
        }

        public void setRelatedClerks(String relatedClerks) {
            this.relatedClerks = relatedClerks;
        }

        public String getObjCourseCardCode() {
            return objCourseCardCode;
        }

        public void setObjCourseCardCode(String objCourseCardCode) {
            this.objCourseCardCode = objCourseCardCode;
        }

        public String getVisitDay() {
            return visitDay;
        }

        public void setVisitDay(String visitDay) {
            this.visitDay = visitDay;
        }

        public String getUseCount() {
            return useCount;
        }

        public void setUseCount(String useCount) {
            this.useCount = useCount;
        }
    }
}
