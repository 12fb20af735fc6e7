/*
 * Wraps the card and coupon endpoints of a remote API behind one shared instance. Each method
 * turns its arguments into a URL path or a parameter map and passes it to the inherited doGet,
 * doPost, doPut or doDelete. The older /cards/... paths carry ids and dates in the path or query
 * string, while the /card/... endpoints take a map built fresh on each call. Response strings are
 * parsed by Card's static helpers into a Card, a plain list or a paged BaseListModel; most write
 * methods hand back the raw response string instead. Several methods read the current user's
 * company code or uid from Local rather than taking them as arguments.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡/券相关API接口
 */
public class CardService extends BaseDao<Card> {
    /**
     * Created once when the class loads; getInstance returns this same object to every caller, so
     * all callers share one CardService.
     */
    private static final CardService INSTANCE = new CardService();

    public static final CardService getInstance() {
        return INSTANCE;
    }

    @Override
    public Card get(Integer id) {
        // Parses the response with getFromJson and returns only the first element of its list, so
        // a response whose list is empty makes get(0) throw IndexOutOfBoundsException instead of
        // returning null.
        return Card.getFromJson(doGet(String.format("/cards/%d.json", id))).getLists().get(0);
    }

    @Override
    public List<Card> findAll() {
        return super.findAll();
    }

    public List<Card> findAllByCustomerId(Integer customer_id, int page) {
        // Both values are formatted with %d into the query string, so a null customer_id appears
        // as the text "null"; only the list is returned, and any paging data in the parsed model
        // is dropped.
        return Card.getListFromJson(doGet(String.format("/cards/of_customer.json?customer_id=%d&page=%d", customer_id, page))).getLists();
    }

    public List<Card> findUsableByCustomerId(Integer customer_id) {
        return Card.getListFromJson(doGet(String.format("/cards/usable_of_customer.json?customer_id=%d", customer_id))).getLists();
    }

    public List<Card> findCardsOfShopByDay(Date date) {
        // The date is turned into text by Strings.textDate and put into the query as is; the same
        // shop-by-day pattern is used for returned cards below.
        return Card.getListFromJson(doGet(String.format("/cards/of_shop.json?date=%s", Strings.textDate(date)))).getLists();
    }

    public List<Card> findReturnedCardsOfShopByDay(Date date) {
        return Card.getListFromJson(doGet(String.format("/cards/returned_of_shop.json?date=%s", Strings.textDate(date)))).getLists();
    }

    public String returnCard(Card card, File base64File) {
        // The only caller of Card.toParams here that passes a file; every other write method
        // passes null for it. The server's response text is returned unparsed.
        return doPost(String.format("/cards/%d/return.json", card.getId()), Card.toParams(card, base64File));
    }

    /**
     * 初始化卡
     */
    public String initCard(Card card) {
        // Posts the card's fields to the init endpoint with no file attached and returns the raw
        // response.
        return doPost("/cards/init.json", Card.toParams(card, null));
    }

    @Override
    public String insert(Card entity) {
        return doPost("/cards.json", Card.toParams(entity, null));
    }

    @Override
    public String delete(Card entity) {
        // Deletes by the entity's id; deleteById below builds the same path from a bare int, for
        // callers that hold no Card object.
        return doDelete(String.format("/cards/%d.json", entity.getId()));
    }

    public String deleteById(int id) {
        return doDelete(String.format("/cards/%d.json", id));
    }

    public String deleteReturnCard(Card card) {
        // Cancelling a return is a POST to the card's cancel_return path carrying the full card
        // parameters, not a DELETE on the card itself.
        return doPost(String.format("/cards/%d/cancel_return.json", card.getId()), Card.toParams(card, null));
    }

    /**
     * 卡(储值卡)明细
     */
    public Card getCardDetail(String cardCode, int cardMetaType) {
        // Looks a card up by its code and meta type within the current user's company, with
        // containLogs set to true so logs are requested too; the response is parsed by
        // Card.getCardDetail rather than by the list or single parsers.
        Map<String, Object> params = new HashMap<>();
        params.put("code", cardCode);
        params.put("cardMetaType", cardMetaType);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("containLogs", true);
        return Card.getCardDetail(doPost("/card/get", params));
    }

    /**
     * 根据卡券code修改卡券状态
     */
    public BaseModel updateCardStatus(String cardCode, String status) {
        // The status argument is sent as relatedCustomerStatus, while the status key itself is
        // always NORMAL; clerkCode is the current uid. The request is a PUT and its result is
        // wrapped in a BaseModel.
        Map<String, Object> params = new HashMap<>();
        params.put("code", cardCode);
        params.put("relatedCustomerStatus", status);
        params.put("clerkCode", Local.getUid());
        params.put("status", "NORMAL");
        return BaseModel.getFormBaseModel(doPut("/card/objCoupon/update", params));
    }

    /**
     * 获取储值卡、礼品卡、次卡、折扣卡和代金券、项目券，折扣券、状态full=all
     */
    public BaseListModel<Card> findCustomerCouponAllList(int cardBrandCode, List<Integer> parenttype, String customer_id, int page, int pageSize) {
        // The three coupon list methods build the same query and differ only in their status list:
        // this one asks for NORMAL, USED, EXPIRED, REFUND and DELETED. The cardBrandCode argument
        // is sent under the key cardMetaType, and couponType is always the same three
        // TYPE_QIANTAIZENGSONG_* values.
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customer_id);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_NORMAL);
        status.add(Card.STATUS_USED);
        status.add(Card.STATUS_EXPIRED);
        status.add(Card.STATUS_REFUND);
        status.add(Card.STATUS_DELETED);
        params.put("status", status);
        params.put("cardMetaType", cardBrandCode);
        params.put("parentType", parenttype);
        List<Integer> couponTypes = new ArrayList<>();
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN);
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN);
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_ZHEKOUQUAN);
        params.put("couponType", couponTypes);
        params.put("page",page);
        params.put("pageSize",pageSize);
        return Card.getListFromJson(doGet("/card/objCoupon/list", params));
    }

    /**
     * 获取储值卡、礼品卡、次卡、折扣卡和代金券、项目券，折扣券、正在使用的卡券list
     */
    public BaseListModel<Card> findCustomerCouponAllListUse(int cardBrandCode, List<Integer> parenttype, String customer_id, int page, int pageSize) {
        // Asks only for NORMAL; together with the four states of findCustomerCouponAllListHistory
        // it covers exactly the five states of findCustomerCouponAllList.
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customer_id);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_NORMAL);
        params.put("status", status);
        params.put("cardMetaType", cardBrandCode);
        params.put("parentType", parenttype);
        List<Integer> couponTypes = new ArrayList<>();
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN);
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN);
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_ZHEKOUQUAN);
        params.put("couponType", couponTypes);

        params.put("page",page);
        params.put("pageSize", pageSize);
        return Card.getListFromJson(doGet("/card/objCoupon/list", params));
    }

    /**
     * 获取储值卡、礼品卡、次卡、折扣卡和代金券、项目券，折扣券、已过期、转赠、退款、删除的卡券list
     */
    public BaseListModel<Card> findCustomerCouponAllListHistory(int cardBrandCode, List<Integer> parenttype, String customer_id, int page, int pageSize) {
        // Asks for USED, EXPIRED, REFUND and DELETED, that is, every state of
        // findCustomerCouponAllList except NORMAL.
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customer_id);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_USED);
        status.add(Card.STATUS_EXPIRED);
        status.add(Card.STATUS_REFUND);
        status.add(Card.STATUS_DELETED);
        params.put("status", status);
        params.put("cardMetaType", cardBrandCode);
        params.put("parentType", parenttype);
        List<Integer> couponTypes = new ArrayList<>();
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN);
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN);
        couponTypes.add(CouponType.TYPE_QIANTAIZENGSONG_ZHEKOUQUAN);
        params.put("couponType", couponTypes);

        params.put("page",page);
        params.put("pageSize", pageSize);
        return Card.getListFromJson(doGet("/card/objCoupon/list", params));
    }

    /**
     * 获取（次卡，次/时效卡，折扣卡、充次卡（包括小金卡，项目券、折扣券、代金券）list
     */
    public BaseListModel<Card> findCustomerCardAllList(String customer_id, int page, int pageSize, Boolean isGift, boolean isTaokaFlag,int staus,int puyFlag) {
        // staus -1 means "all": with isTaokaFlag it asks for NORMAL, USED and REFUND; without it,
        // for those three plus LOCKED, EXPIRED and COLLECTED.
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customer_id);
        List<String> status = new ArrayList<>();
        if (staus == -1) {
            if(isTaokaFlag){
                status.add(Card.STATUS_NORMAL);
                status.add(Card.STATUS_USED);
                status.add(Card.STATUS_REFUND);
            }else {
                status.add(Card.STATUS_NORMAL);
                status.add(Card.STATUS_USED);
                status.add(Card.STATUS_REFUND);
                status.add(Card.STATUS_LOCKED);
                status.add(Card.STATUS_EXPIRED);
                status.add(Card.STATUS_COLLECTED);
            }
        } else {
            // Any other staus picks one state, from 1 = NORMAL to 6 = COLLECTED; for example,
            // staus 3 gives [REFUND]. A value outside -1 and 1..6 adds nothing, and the empty list
            // is still sent.
            switch (staus) {
                case 1:
                    status.add(Card.STATUS_NORMAL);
                    break;
                case 2:
                    status.add(Card.STATUS_USED);
                    break;
                case 3:
                    status.add(Card.STATUS_REFUND);
                    break;
                case 4:
                    status.add(Card.STATUS_LOCKED);
                    break;
                case 5:
                    status.add(Card.STATUS_EXPIRED);
                    break;
                case 6:
                    status.add(Card.STATUS_COLLECTED);
                    break;
            }
        }
        params.put("status", status);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // This method uses apiType BY_CUSTOMER_OF_TYPE; the Use and History variants below use
        // BY_CUSTOMER_OF_TAOPARENT.
        params.put("apiType", "BY_CUSTOMER_OF_TYPE");
        List<String> twoLevType = new ArrayList<>();
        // With isTaokaFlag the list is just TAOPARENT and puyFlag is ignored. Otherwise puyFlag -1
        // gives CIKA and SHIXIAOKA, 1 gives CIKA, 2 gives SHIXIAOKA, and any other value leaves
        // the list empty.
        if(isTaokaFlag){
            twoLevType.add("TAOPARENT");
        }else {
            if (puyFlag == -1){
                twoLevType.add("CIKA");
                twoLevType.add("SHIXIAOKA");
            }else {
                switch (puyFlag){
                    case 1:
                        twoLevType.add("CIKA");
                        break;
                    case 2:
                        twoLevType.add("SHIXIAOKA");
                        break;
                }
            }
        }
        params.put("twoLevType", twoLevType);
        List<String> courseCardType = new ArrayList<>();
        // Follows the same flag as twoLevType, so a taoka query pairs TAOPARENT with TAOKA and any
        // other query pairs its types with LIAOCHENGKA.
        if(isTaokaFlag){
            courseCardType.add("TAOKA");
        }else {
            courseCardType.add("LIAOCHENGKA");
        }
        params.put("courseCardType", courseCardType);
        // isGift is a Boolean so that null can leave the key out of the map entirely; true and
        // false are both sent.
        if(isGift != null){
            params.put("isGift", isGift);
        }

        return Card.getListFromJson(doGet("/card/objCourseCard/list", params));
    }

    /**
     * 获取（次卡，次/时效卡，折扣卡、次卡，次/时效卡（包括时效折卡包和项目次卡），卡包，状态usable的list
     */
    public BaseListModel<Card> findCustomerCardAllListUse(String customer_id, int page, int pageSize) {
        // Asks for NORMAL, LOCKED and COLLECTED across all three two-level types and both course
        // card types at once, with fixed filters except for the customer and paging.
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customer_id);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_NORMAL);
        status.add(Card.STATUS_LOCKED);
        status.add(Card.STATUS_COLLECTED);
        params.put("status", status);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("apiType", "BY_CUSTOMER_OF_TAOPARENT");
        List<String> twoLeType = new ArrayList<>();
        twoLeType.add("CIKA");
        twoLeType.add("SHIXIAOKA");
        twoLeType.add("TAOPARENT");
        params.put("twoLeType", twoLeType);
        List<String> courseCardType = new ArrayList<>();
        courseCardType.add("LIAOCHENGKA");
        courseCardType.add("TAOKA");
        params.put("courseCardType", courseCardType);

        return Card.getListFromJson(doGet("/card/objCourseCard/list", params));
    }

    /**
     * 获取（次卡，次/时效卡，折扣卡、次卡，次/时效卡（包括时效折卡包和项目次卡），卡包，已使用的状态list
     */
    public BaseListModel<Card> findCustomerCardAllListHistory(String customer_id, int page, int pageSize) {
        // Same filters as findCustomerCardAllListUse except the states, which here are USED,
        // EXPIRED and REFUND.
        Map<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customer_id);

        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_USED);
        status.add(Card.STATUS_EXPIRED);
        status.add(Card.STATUS_REFUND);
        params.put("status", status);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("apiType", "BY_CUSTOMER_OF_TAOPARENT");

        List<String> twoLeType = new ArrayList<>();
        twoLeType.add("CIKA");
        twoLeType.add("SHIXIAOKA");
        twoLeType.add("TAOPARENT");
        params.put("twoLeType", twoLeType);

        List<String> courseCardType = new ArrayList<>();
        courseCardType.add("LIAOCHENGKA");
        courseCardType.add("TAOKA");
        params.put("courseCardType", courseCardType);

        return Card.getListFromJson(doGet("/card/objCourseCard/list", params));
    }

    /**
     * 获取卡,状态为status的list
     */
    public BaseListModel<Card> findCardAllList(int page, String cardbrandcode, Short cardmetatype, String belongToPartyType, String belongToPartyCode, int url, int cardparenttype) {
        // url picks the endpoint: 0 queries the coupon list with parentType as a one-element
        // array, and 1 queries the course card list with no parent type. The status is always
        // IN_DELIVERING.
        Integer[] parentType = new Integer[1];
        Integer[] couponType = new Integer[3];
        Map<String, Object> params = new HashMap<>();
        String urlType = "";
        switch (url) {
            case 0:
                urlType = "/card/objCoupon/list";
                parentType[0] = cardparenttype;
                params.put("parentType", parentType);
                // Adds the three TYPE_QIANTAIZENGSONG_* coupon types only when the parent type is
                // TYPE_QIANTAIZENGSONG; for any other parent type no couponType key is sent.
                if (cardparenttype == CouponType.TYPE_QIANTAIZENGSONG.intValue()) {
                    couponType[0] = CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN;
                    couponType[1] = CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN;
                    couponType[2] = CouponType.TYPE_QIANTAIZENGSONG_ZHEKOUQUAN;
                    params.put("couponType", couponType);
                }
                break;
            case 1:
                urlType = "/card/objCourseCard/list";
                break;
        }
        // A null or empty brand code leaves cardBrandCode out of the query instead of sending an
        // empty value.
        if (cardbrandcode != null && !cardbrandcode.equals("")) {
            params.put("cardBrandCode", cardbrandcode);
        }

        params.put("belongToPartyType", belongToPartyType);
        params.put("belongToPartyCode", belongToPartyCode);
        params.put("status", new String[]{Card.STATUS_IN_DELIVERING});
        params.put("page", page);
        return Card.getListFromJson(doGet(urlType, params));
    }

    /**
     * 获取终端领卡券的List
     */
    public BaseListModel<Card> getReceiveList(Integer parentType, String cardBrandCode, Integer pageNo, Integer pageSize) {
        // Queries coupons across the current user's company for one brand and parent type, listing
        // ten status values explicitly so that every one of them is included.
        Map<String, Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("cardBrandCode", cardBrandCode);
        params.put("status", new String[]{"INIT", "NOT_COLLECT", "COLLECTED", "NORMAL", "USED", "EXPIRED", "REFUND", "AUDITED", "DELETED", "LOCKED"});
        params.put("parentType", parentType);
        params.put("page", pageNo);
        params.put("pageSize", pageSize);
        return Card.getFromJson(doGet("/card/objCoupon/list", params));
    }

    @Override
    public String update(Card entity) {
        return null;
    }
}
