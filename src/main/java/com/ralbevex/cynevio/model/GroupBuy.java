/*
 * Models a group-buy activity and builds it from service responses. getListFromJson and
 * getFromJson split the response into a head and a body through BaseModel, parse the body as a
 * JSON array or object, and pass each object to getFromJSONObject. getFromJSONObject copies the
 * fields key by key and builds the nested activity items, summary and sub-card products.
 * getGroupBuyFromJson is a separate path that hands the whole string to JsonUtil. JSON failures
 * are printed and swallowed, so callers get null or a partly filled result instead of an
 * exception.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团
 */
public class GroupBuy extends BaseModel {
    /**
     * String status values. This class stores status as the raw string from the status key and
     * never compares it with these constants.
     */
    public static final String INIT = "INIT";
    public static final String WAIT_DELVER = "WAIT_DELVER";
    public static final String IN_DELIVERING = "IN_DELIVERING";
    public static final String DELIVER_END = "DELIVER_END";

    //固定
    public static final int ACTIVITY_TYPE_FIXED = 1;
    //阶梯
    public static final int ACTIVITY_TYPE_LADDER = 2;

    private int id;
    private String code;// 活动编号
    private String objName;// 标题
    private String cardCode;// 卡券编码
    private String cardName;// 卡券的名称
    private String imgurl;// 商品图片
    private String rule;// 规则
    private String description;// 活动描述
    private BigDecimal marketPrice;// 市场价
    private BigDecimal activityPrice;// 拼团价
    private int groupSize;// 成团缺少人数
    private int peopleNumber;// 最少参团人数
    private Date activityStartTime;// 开始时间
    private Date activityEndTime;// 结束时间
    /**
     * Raw string from the status key. The INIT to DELIVER_END constants above are the names this
     * class defines for it.
     */
    private String status;
    private int cardNum;// 发券数量
    private int isAllShops;//门店适用范围 0：指定门店 1：全部门店
    private String payType;//支付类型: payOnLin-在线支付，payOnDelivery-货到付款
    private int gender;//性别限制：0：不限，1：男，2：女
    private String belongToPartyType;//来源类型：PLATFORM：平台，SHOP：门店
    private String belongToPartyCode;//来源编号
    private String relatedFactoryActivityinfoCode;
    private int isShowWxapp;//商品是否上架：0下架，1上架
    /**
     * Products built from the subCard array. The list is set only after the whole loop succeeds,
     * so this stays null when that array cannot be read.
     */
    private List<Product> subCard;
    private Date createdAt;
    private Date updatedAt;
    private Date validityStartDate;//有效期限开始日期
    private Date validityEndDate;//有效期限结束日期
    private int quantitySale;
    private List<ActivityItems> activityItems;//阶梯权益
    private Summarys summarys;//数据统计
    /**
     * Integer from the activityType key. ACTIVITY_TYPE_FIXED (1) and ACTIVITY_TYPE_LADDER (2)
     * above name its two values.
     */
    private int activityType;//拼团活动类型
    public String getRelatedFactoryActivityinfoCode() {
        return relatedFactoryActivityinfoCode;
    }

    public void setRelatedFactoryActivityinfoCode(String relatedFactoryActivityinfoCode) {
        this.relatedFactoryActivityinfoCode = relatedFactoryActivityinfoCode;
    }
    public int getIsShowWxapp() {
        return isShowWxapp;
    }

    public void setIsShowWxapp(int isShowWxapp) {
        this.isShowWxapp = isShowWxapp;
    }

    public Summarys getSummarys() {
        return summarys;
    }

    public void setSummarys(Summarys summarys) {
        this.summarys = summarys;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getQuantitySale() {
        return quantitySale;
    }

    public void setQuantitySale(int quantitySale) {
        this.quantitySale = quantitySale;
    }

    public List<ActivityItems> getActivityItems() {
        return activityItems;
    }

    public void setActivityItems(List<ActivityItems> activityItems) {
        this.activityItems = activityItems;
    }

    public List<Product> getSubCard() {
        return subCard;
    }

    public void setSubCard(List<Product> subCard) {
        this.subCard = subCard;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public Date getValidityStartDate() {
        return validityStartDate;
    }

    public void setValidityStartDate(Date validityStartDate) {
        this.validityStartDate = validityStartDate;
    }

    public Date getValidityEndDate() {
        return validityEndDate;
    }

    public void setValidityEndDate(Date validityEndDate) {
        this.validityEndDate = validityEndDate;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(BigDecimal marketPrice) {
        this.marketPrice = marketPrice;
    }

    public BigDecimal getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public Date getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(Date activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public Date getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(Date activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public int getIsAllShops() {
        return isAllShops;
    }

    public void setIsAllShops(int isAllShops) {
        this.isAllShops = isAllShops;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Returns null only when Strings.isNull rejects the input. Otherwise it returns a list model
     * that carries the head, even when the body is not a JSON array.
     */
    public static BaseListModel<GroupBuy> getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            BaseListModel<GroupBuy> listModel = new BaseListModel<>();
            List<GroupBuy> lists = new ArrayList<>();
            GroupBuy info;
            try {
                // If the body or any element fails to parse, the loop stops there and the elements
                // already added are kept. For example, a bad third element leaves a list of two.
                JSONArray infos = new JSONArray(body);
                JSONObject object;
                for (int i = 0; i < infos.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which ends the
                    // loop through the catch below.
                    object = infos.getJSONObject(i);
                    info = getFromJSONObject(object);
                    lists.add(info);
                }
            } catch (JSONException e) {
                // The exception is only printed. The method still returns normally with whatever
                // was collected and the head.
                e.printStackTrace();
            }
            listModel.setLists(lists);
            listModel.setHead(head);
            return listModel;
        }
        return null;
    }

    /**
     * Parses a single object from the response body. A body that fails to parse is logged and gives
     * null. The head is attached only when getHead returns one.
     */
    public static GroupBuy getFromJson(String json) {
        if (!Strings.isNull(json)) {
            GroupBuy info;

            // The head and body are both taken from the raw string before any parsing. The head is
            // therefore read even when the body later fails and null is returned.
            Head head = getHead(json);
            String body = getBody(json);

            JSONObject object = null;
            try {
                object = new JSONObject(body);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            // Inside getFromJSONObject, only the subCard step catches its own JSONException. A bad
            // subCard array therefore still yields an object here, with subCard left null.
            info = getFromJSONObject(object);
            if (head != null)
                info.setHead(head);

            return info;
        }
        return null;
    }

    /**
     * Copies each field from its JSON key with the Strings helpers. Start and end times go through
     * getDateTime, while createdAt, updatedAt and the validity dates use getDate, so the two
     * groups are read by different helpers.
     */
    public static GroupBuy getFromJSONObject(JSONObject object) {
        GroupBuy info = new GroupBuy();
        info.setId(Strings.getInt(object, "id"));
        info.setCardCode(Strings.getString(object, "cardCode"));
        info.setCode(Strings.getString(object, "code"));
        info.setObjName(Strings.getString(object, "objName"));
        info.setImgurl(Strings.getString(object, "imgurl"));
        info.setRule(Strings.getString(object, "rule"));
        info.setDescription(Strings.getString(object, "description"));
        info.setMarketPrice(Strings.getMoney(object, "marketPrice"));
        info.setActivityPrice(Strings.getMoney(object, "activityPrice"));
        info.setGroupSize(Strings.getInt(object, "groupSize"));
        info.setPeopleNumber(Strings.getInt(object, "peopleNumber"));
        info.setActivityStartTime(Strings.getDateTime(object, "activityStartTime"));
        info.setActivityEndTime(Strings.getDateTime(object, "activityEndTime"));
        info.setStatus(Strings.getString(object, "status"));
        info.setCardNum(Strings.getInt(object, "cardNum"));
        info.setIsAllShops(Strings.getInt(object, "isAllShops"));
        info.setGender(Strings.getInt(object, "gender"));
        info.setBelongToPartyType(Strings.getString(object, "belongToPartyType"));
        info.setBelongToPartyCode(Strings.getString(object, "belongToPartyCode"));
        info.setCreatedAt(Strings.getDate(object, "createdAt"));
        info.setUpdatedAt(Strings.getDate(object, "updatedAt"));
        info.setCardName(Strings.getString(object, "cardName"));
        // The validity dates come from the validAfter and validBefore keys, not from keys named
        // after the fields.
        info.setValidityStartDate(Strings.getDate(object, "validAfter"));
        info.setValidityEndDate(Strings.getDate(object, "validBefore"));
        info.setPayType(Strings.getString(object, "payType"));
        info.setQuantitySale(Strings.getInt(object, "quantitySale"));
        info.setRelatedFactoryActivityinfoCode(Strings.getString(object,"relatedFactoryActivityinfoCode"));
        info.setIsShowWxapp(Strings.getInt(object,"isShowWxapp"));
        // Both nested values are first read as strings with Strings.getString. JsonUtil then maps
        // them into a Summarys and a list of ActivityItems.
        Summarys summarys = JsonUtil.fromJson(Strings.getString(object,"summarys"),Summarys.class);
        List<ActivityItems> listActivityItems = JsonUtil.getListFromJSON(Strings.getString(object,"activityItems"),ActivityItems[].class);
        info.setActivityItems(listActivityItems);
        info.setSummarys(summarys);
        info.setActivityType(Strings.getInt(object, "activityType"));

        // setSubCard runs only after every element is converted. A JSONException from getArray or
        // from any element drops the whole list and leaves subCard null, while every field set
        // above is kept.
        List<Product> products = new ArrayList<>();
        try {
            JSONArray cards = Strings.getArray(object, "subCard");
            Product product;
            // Each element goes through Product.getFromJSONObject, so sub-card parsing follows
            // Product's own key mapping.
            for (int i = 0; i < cards.length(); i++) {
                product = Product.getFromJSONObject(cards.getJSONObject(i));
                products.add(product);
            }
            info.setSubCard(products);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }
    /**
     * Unlike getFromJson, this passes the whole string to JsonUtil without splitting out the head
     * and body. It does not go through getFromJSONObject, so none of that method's key mapping
     * applies here, including validAfter and validBefore.
     */
    public static GroupBuy getGroupBuyFromJson(String json) {
        return JsonUtil.fromJson(json, GroupBuy.class);
    }

    /**
     * Static nested, Serializable entry of activityItems, filled by JsonUtil from the
     * activityItems text. limitNum is held as a String, not a number.
     */
    public static class ActivityItems implements Serializable {
        private String itemName;
        private BigDecimal itemPrice;
        private String limitNum;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public BigDecimal getItemPrice() {
            return itemPrice;
        }

        public void setItemPrice(BigDecimal itemPrice) {
            this.itemPrice = itemPrice;
        }

        public String getLimitNum() {
            return limitNum;
        }

        public void setLimitNum(String limitNum) {
            this.limitNum = limitNum;
        }
    }
    /**
     * Inner (non-static) class holding the statistics mapped from the summarys text. Unlike
     * ActivityItems, each instance is tied to an enclosing GroupBuy.
     */
    public class Summarys implements Serializable {
        private int groupSum;   //成团数
        private int peopleNumber;   //参团人数
        private BigDecimal income;  //拼团收入
        private int consume;    //消耗库存


        public int getGroupSum() {
            return groupSum;
        }

        public void setGroupSum(int groupSum) {
            this.groupSum = groupSum;
        }

        public int getPeopleNumber() {
            return peopleNumber;
        }

        public void setPeopleNumber(int peopleNumber) {
            this.peopleNumber = peopleNumber;
        }

        public BigDecimal getIncome() {
            return income;
        }

        public void setIncome(BigDecimal income) {
            this.income = income;
        }

        public int isConsume() {
            return consume;
        }

        public void setConsume(int consume) {
            this.consume = consume;
        }
    }


}
