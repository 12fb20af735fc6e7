/*
 * Goods holds one goods or line-item record read from a server JSON response, and exposes it
 * through plain getters and setters. getListFromJson splits the response into a head and a body
 * with the BaseModel helpers, parses the body as a JSON array and turns each element into a Goods
 * through getFromJSONObject. getFromJSONObject copies each key into a field with the Strings
 * helpers, builds taoSubList from nested objects with Product.getFromJson1, and parses addition1
 * into ratioList when that text holds a "[". The discount text is stored raw, and each call to
 * getDiscount converts it with Tools.getDiscount.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled either one by one through setters or all together by getFromJSONObject; error
 * text read from JSON goes to the inherited setErrMsg rather than a field here.
 */
public class Goods extends BaseModel implements Serializable {
    private Integer id;//编号
    private String code;//编码
    private String goodsCode;
    /**
     * getFromJSONObject fills both goodsName and name from the same "goodsName" key, so a parsed
     * object carries the same text in the two fields.
     */
    private String goodsName;
    private String status;//状态
    private String goodsMetaType;//商品分类
    /**
     * Filled by getFromJSONObject from addition1 when that text contains "["; otherwise it stays
     * null after parsing.
     */
    private List<Ratio> ratioList;
    private Integer quantity;
    private Integer remainCount;
    private Integer totalCount;
    private boolean isGift;
    private Date availableDate;
    private Date expiredDate;
    private String cover;

    /**
     * This and the fields below it read by getFromJSONObject are not the same set: shopCode,
     * durationMinutes, productGoodsCode, goodsTypeCode, currencyCode, businessSubjectCode,
     * relatedPromotionCode, additional1 and additional2 are never read from JSON here and only
     * change through their setters.
     */
    private String shopCode;//门店编号
    private String name;//商品名称
    private Integer durationMinutes;//服务时间(分钟)
    private String productGoodsCode;
    private BigDecimal price;//商品价格
    private BigDecimal originPrice;
    private BigDecimal discountAmount;
    private BigDecimal discountPrice;//商品应付
    private String goodsTypeCode;
    private Date createdAt;
    private String billCode;
    private String currencyCode;
    private String orderCode;
    private String goodsNameR;
    private String businessSubjectCode;
    private String relatedPromotionCode;
    private String xsyhCode;
    private String additional1;
    private String additional2;
    private String addition1;
    private String addition4;
    private String addition2;
    /**
     * Raw discount text as read from the "discount" key; getDiscount converts it when it is
     * integer text.
     */
    private String discount;
    private BigDecimal amount;
    private Boolean applyDiscountRule;
    private Integer forbidMemberCardType;
    private String courseCardType;
    private String twoLevType;
    private String thrLevType;
    /**
     * Raw List; after getFromJSONObject it is a new ArrayList of Product objects, which is empty
     * when the key is absent.
     */
    private List taoSubList;
    private Integer refundCount;
    //套餐明细的需要的
    private String date;
    /**
     * num, unReceivedNum and receivedNum are primitive ints, so they read 0 until set, unlike the
     * Integer counters above, which start as null.
     */
    private int num;
    private int unReceivedNum;
    private int receivedNum;
    private String statues;
    private String receivedShopName;
    private String customerName;
    /**
     * Two setters write this field, setLimitedDisplay and setIsLimitedDisplay; getFromJSONObject
     * does not set it.
     */
    private boolean isLimitedDisplay;
    private String fundBillCode;
    private String billItemCode;
    private String billMetaType;
    private boolean hasFR;
    /**
     * Two setters write this field, setPublic and setIsPublic; getFromJSONObject does not set it.
     */
    private boolean isPublic;

    public boolean isGift() {
        return isGift;
    }

    /**
     * Pairs with isGift(); getFromJSONObject sets the field from the "isGift" key.
     */
    public void setGift(boolean gift) {
        isGift = gift;
    }

    public Date getAvailableDate() {
        return availableDate;
    }

    public void setAvailableDate(Date availableDate) {
        this.availableDate = availableDate;
    }

    public Date getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Date expiredDate) {
        this.expiredDate = expiredDate;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getBillMetaType() {
        return billMetaType;
    }

    public void setBillMetaType(String billMetaType) {
        this.billMetaType = billMetaType;
    }

    public Integer getRefundCount() {
        return refundCount;
    }

    public void setRefundCount(Integer refundCount) {
        this.refundCount = refundCount;
    }

    public String getCourseCardType() {
        return courseCardType;
    }

    public void setCourseCardType(String courseCardType) {
        this.courseCardType = courseCardType;
    }

    public String getTwoLevType() {
        return twoLevType;
    }

    public void setTwoLevType(String twoLevType) {
        this.twoLevType = twoLevType;
    }

    public String getThrLevType() {
        return thrLevType;
    }

    public void setThrLevType(String thrLevType) {
        this.thrLevType = thrLevType;
    }

    public List getTaoSubList() {
        return taoSubList;
    }

    public void setTaoSubList(List taoSubList) {
        this.taoSubList = taoSubList;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(Integer remainCount) {
        this.remainCount = remainCount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Same effect as setIsLimitedDisplay further down; both assign isLimitedDisplay.
     */
    public void setLimitedDisplay(boolean limitedDisplay) {
        isLimitedDisplay = limitedDisplay;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsNameR() {
        return goodsNameR;
    }

    public void setGoodsNameR(String goodsNameR) {
        this.goodsNameR = goodsNameR;
    }

    public String getBusinessSubjectCode() {
        return businessSubjectCode;
    }

    public void setBusinessSubjectCode(String businessSubjectCode) {
        this.businessSubjectCode = businessSubjectCode;
    }

    public String getRelatedPromotionCode() {
        return relatedPromotionCode;
    }

    public void setRelatedPromotionCode(String relatedPromotionCode) {
        this.relatedPromotionCode = relatedPromotionCode;
    }

    public String getXsyhCode() {
        return xsyhCode;
    }

    public void setXsyhCode(String xsyhCode) {
        this.xsyhCode = xsyhCode;
    }

    public String getAdditional1() {
        return additional1;
    }

    public void setAdditional1(String additional1) {
        this.additional1 = additional1;
    }

    public String getAdditional2() {
        return additional2;
    }

    public void setAdditional2(String additional2) {
        this.additional2 = additional2;
    }

    public Boolean getApplyDiscountRule() {
        return applyDiscountRule;
    }

    public void setApplyDiscountRule(Boolean applyDiscountRule) {
        this.applyDiscountRule = applyDiscountRule;
    }

    public BigDecimal getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(BigDecimal originPrice) {
        this.originPrice = originPrice;
    }

    /**
     * The discount is kept as the raw string and converted on every read when it holds integer
     * text. Null, empty or decimal text such as "8.5", which Integer.parseInt rejects, is
     * returned as stored. setDiscount stores the raw value.
     */
    public String getDiscount() {
        try {
            // Text with spaces, such as " 85", also fails parseInt and comes back unchanged; "085"
            // parses to 85 before it reaches Tools.getDiscount.
            return Tools.getDiscount(Integer.parseInt(discount))
                    ;
        } catch (NumberFormatException e) {
            return discount;
        }
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getAddition1() {
        return addition1;
    }

    public void setAddition1(String addition1) {
        this.addition1 = addition1;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGoodsMetaType() {
        return goodsMetaType;
    }

    public void setGoodsMetaType(String goodsMetaType) {
        this.goodsMetaType = goodsMetaType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(Integer durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public String getProductGoodsCode() {
        return productGoodsCode;
    }

    public void setProductGoodsCode(String productGoodsCode) {
        this.productGoodsCode = productGoodsCode;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    public boolean isLimitedDisplay() {
        return isLimitedDisplay;
    }

    public void setIsLimitedDisplay(boolean isLimitedDisplay) {
        this.isLimitedDisplay = isLimitedDisplay;
    }

    /**
     * Same effect as setPublic; both assign isPublic.
     */
    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * Only set through this setter; no JSON key fills it in getFromJSONObject.
     */
    public Integer getForbidMemberCardType() {
        return forbidMemberCardType;
    }

    public void setForbidMemberCardType(Integer forbidMemberCardType) {
        this.forbidMemberCardType = forbidMemberCardType;
    }

    /**
     * Returns null in two cases, when Strings.isNull accepts the input and when any JSONException
     * is raised while reading the body, so callers must check for null before using head or lists.
     */
    public static BaseListModel<Goods> getListFromJson(String json) {
        if (Strings.isNull(json)) {
            return null;
        }
        // Head and body come from the same json text; the head is passed to the result unchanged
        // and is read before the body is parsed.
        Head head = BaseModel.getHead(json);
        String nbody = BaseModel.getBody(json);
        List<Goods> goodsList = new ArrayList<Goods>();
        try {
            // The body must be JSON array text; an object or malformed body throws JSONException,
            // and the whole call returns null.
            JSONArray nbodyArray = new JSONArray(nbody);
            for (int i = 0; i < nbodyArray.length(); i++) {
                // getJSONObject throws when an element is not an object, so a single non-object
                // element discards the items already parsed and the method returns null.
                JSONObject nbodyArrayJson = nbodyArray.getJSONObject(i);

                goodsList.add(Goods.getFromJSONObject(nbodyArrayJson));
            }
        } catch (JSONException e) {
            return null;
        }
        // An empty body array, such as "[]", still gives a model with an empty list rather than
        // null.
        BaseListModel<Goods> goodsListModel = new BaseListModel<Goods>();
        goodsListModel.setHead(head);
        goodsListModel.setLists(goodsList);
        return goodsListModel;
    }

    public String getFundBillCode() {
        return fundBillCode;
    }

    public void setFundBillCode(String fundBillCode) {
        this.fundBillCode = fundBillCode;
    }

    public String getBillItemCode() {
        return billItemCode;
    }

    public void setBillItemCode(String billItemCode) {
        this.billItemCode = billItemCode;
    }

    /**
     * Builds a new Goods on each call and never throws JSONException itself; each key is read
     * through a typed Strings helper (getString, getInt, getMoney, getBool, getDate, getDateTime),
     * and what an absent key yields depends on those helpers.
     */
    public static Goods getFromJSONObject(JSONObject nbodyArrayJson) {
        Goods goods = new Goods();
        goods.id = Strings.getInt(nbodyArrayJson, "id");
        goods.status = Strings.getString(nbodyArrayJson, "status");
        goods.code = Strings.getString(nbodyArrayJson, "code");
        goods.goodsCode = Strings.getString(nbodyArrayJson, "goodsCode");
        goods.goodsMetaType = Strings.getString(nbodyArrayJson, "goodsMetaType");
        // Reads the same "goodsName" key that also fills goodsName further down.
        goods.name = Strings.getString(nbodyArrayJson, "goodsName");
        // Prices and amounts go through Strings.getMoney, so they land in the BigDecimal fields.
        goods.discountPrice = Strings.getMoney(nbodyArrayJson, "discountPrice");
        goods.price = Strings.getMoney(nbodyArrayJson, "price");
        goods.originPrice = Strings.getMoney(nbodyArrayJson, "originPrice");
        goods.amount = Strings.getMoney(nbodyArrayJson, "amount");
        // Stored as raw text; conversion happens later, in getDiscount.
        goods.discount = Strings.getString(nbodyArrayJson, "discount");
        goods.discountAmount = Strings.getMoney(nbodyArrayJson, "discountAmount");
        goods.billCode = Strings.getString(nbodyArrayJson, "billCode");
        goods.orderCode = Strings.getString(nbodyArrayJson, "orderCode");
        goods.xsyhCode = Strings.getString(nbodyArrayJson, "xsyhCode");
        goods.goodsNameR = Strings.getString(nbodyArrayJson, "goodsNameR");
        goods.applyDiscountRule = Strings.getBool(nbodyArrayJson, "applyDiscountRule");
        goods.quantity = Strings.getInt(nbodyArrayJson, "quantity");
        // createdAt is read with getDateTime, while availableDate and expiredDate below use
        // getDate, so these keys go through different date helpers.
        goods.createdAt = Strings.getDateTime(nbodyArrayJson, "createdAt");
        goods.remainCount = Strings.getInt(nbodyArrayJson, "remainCount");
        goods.totalCount = Strings.getInt(nbodyArrayJson, "totalCount");
        goods.addition1 = Strings.getString(nbodyArrayJson, "addition1");
        goods.courseCardType = Strings.getString(nbodyArrayJson, "courseCardType");
        goods.twoLevType = Strings.getString(nbodyArrayJson, "twoLevType");
        goods.thrLevType = Strings.getString(nbodyArrayJson, "thrLevType");
        goods.availableDate = Strings.getDate(nbodyArrayJson,"availableDate");
        goods.expiredDate = Strings.getDate(nbodyArrayJson, "expiredDate");
        goods.isGift = Strings.getBool(nbodyArrayJson, "isGift");
        // Fills the unlimit field declared near the end of the class.
        goods.unlimit = Strings.getBool(nbodyArrayJson, "unlimit");
        goods.date = Strings.getString(nbodyArrayJson, "date");
        goods.statues = Strings.getString(nbodyArrayJson, "statues");
        goods.receivedShopName = Strings.getString(nbodyArrayJson, "receivedShopName");
        goods.goodsName = Strings.getString(nbodyArrayJson, "goodsName");
        goods.customerName = Strings.getString(nbodyArrayJson, "customerName");
        // The result is stored into a primitive int field, so the value returned by Strings.getInt
        // is unboxed here.
        goods.num = Strings.getInt(nbodyArrayJson, "num");
        goods.receivedNum = Strings.getInt(nbodyArrayJson, "receivedNum");
        goods.addition2 = Strings.getString(nbodyArrayJson, "addition2");
        goods.addition4 = Strings.getString(nbodyArrayJson, "addition4");
        goods.remainCount = Strings.getInt(nbodyArrayJson, "remainCount");
        goods.unReceivedNum = Strings.getInt(nbodyArrayJson, "unReceivedNum");
        goods.refundCount = Strings.getInt(nbodyArrayJson, "refundCount");
        //套餐明细专用
        goods.fundBillCode = Strings.getString(nbodyArrayJson, "fundBillCode");
        goods.billItemCode = Strings.getString(nbodyArrayJson, "billItemCode");
        goods.billMetaType = Strings.getString(nbodyArrayJson, "billMetaType");
        goods.hasFR = Strings.getBool(nbodyArrayJson, "hasFR");
        // The error message is stored through BaseModel's setErrMsg, not in a field of this class.
        goods.setErrMsg(Strings.getString(nbodyArrayJson, "errMsg"));
        //套餐明细专用
        List<Product> productList = new ArrayList<Product>();
        // The has check keeps Strings.getArray from being called when the key is absent, which
        // leaves the list empty.
        if ((nbodyArrayJson).has("taoSubList")) {
            JSONArray array = Strings.getArray(nbodyArrayJson, "taoSubList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = Strings.getJson(array, i);
                // Entries for which Strings.getJson returns null are skipped, so the product list
                // can be shorter than the JSON array.
                if (obj != null) {
                    productList.add(Product.getFromJson1(obj));
                }
            }
        }
        goods.setTaoSubList(productList);
        // Example: addition1 "[...]" is passed to Ratio.getListFromJson, while plain text such as
        // "abc", or a null value, leaves ratioList null.
        if (!Strings.isNull(goods.addition1) && goods.addition1.contains("[")) {
            goods.ratioList = Ratio.getListFromJson(goods.addition1);
        }
        goods.quantity = Strings.getInt(nbodyArrayJson, "quantity");
        return goods;
    }

    public int getUnReceivedNum() {
        return unReceivedNum;
    }

    public void setUnReceivedNum(int unReceivedNum) {
        this.unReceivedNum = unReceivedNum;
    }

    public int getReceivedNum() {
        return receivedNum;
    }

    public void setReceivedNum(int receivedNum) {
        this.receivedNum = receivedNum;
    }

    public String getAddition2() {
        return addition2;
    }

    public void setAddition2(String addition2) {
        this.addition2 = addition2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getStatues() {
        return statues;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }

    public String getReceivedShopName() {
        return receivedShopName;
    }

    public void setReceivedShopName(String receivedShopName) {
        this.receivedShopName = receivedShopName;
    }

    /**
     * After parsing this is null unless addition1 held a "[".
     */
    public List<Ratio> getRatioList() {
        return ratioList;
    }

    public void setRatioList(List<Ratio> ratioList) {
        this.ratioList = ratioList;
    }

    /**
     * Set from the "unlimit" key in getFromJSONObject; false by default.
     */
    public boolean isUnlimit() {
        return unlimit;
    }

    public void setUnlimit(boolean unlimit) {
        this.unlimit = unlimit;
    }

    public String getAddition4() {
        return addition4;
    }

    public void setAddition4(String addition4) {
        this.addition4 = addition4;
    }

    /**
     * A primitive boolean, so it reads false until set by setUnlimit or by getFromJSONObject.
     */
    private boolean unlimit;

    /**
     * Set from the "hasFR" key in getFromJSONObject; false by default.
     */
    public boolean isHasFR() {
        return hasFR;
    }

    public void setHasFR(boolean hasFR) {
        this.hasFR = hasFR;
    }
}
