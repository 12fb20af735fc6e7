/*
 * Models one activity-stream entry and converts it in both directions between server JSON and
 * request maps. Incoming text is split into a head and a body by the BaseModel helpers. Each
 * object in the body is copied field by field into a Feed, and the raw content string is then
 * parsed into a Share, Summary or Matter according to feedType. Going out, the static map builders
 * mix the feed's own fields with the signed-in user read from Local, so they need a logged-in
 * user. Share and Summary extend Base, which trims their mention and subject maps to what the text
 * contains and turns matches into HTML anchors when the text is read.
 */
package com.ralbevex.cynevio.model;

import android.text.Spannable;
import android.text.TextUtils;

import com.ralbevex.cynevio.entity.ImageInfo;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SetViewValueUtile;
import com.ralbevex.cynevio.util.SpannableUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends BaseModel implements Serializable {
    /**
     * Top-level kinds stored in feedType. getFromJSONObject reads them from the JSON key
     * parentType. Values 1 and 2 and the matter-like kinds decide which payload object is built
     * from content.
     */
    public static final int TYPE_SHARE = 1;
    public static final int TYPE_SUMMARY = 2;
    public static final int FEED_NOTIFICATION = 4;
    public static final int TYPE_RECORD = 7;
    public static final int TYPE_MATTER = 3;
    public static final int TYPE_VISIT = 6;
    public static final int TYPE_LOCATION = 11;
    public static final int TYPE_TOTAL = 2016;
    private static final long serialVersionUID = 1L;
    /**
     * 日总结
     */
    public static final int TYPE_SUMMARY_DAY = 21;
    /**
     * 周总结
     */
    public static final int TYPE_SUMMARY_WEEK = 22;
    /**
     * 月总结
     */
    public static final int TYPE_SUMMARY_MONTH = 23;
    public static final String TYPE_BENEFITS = "BENEFITS";
    public static final Integer TYPE_SYSTEM = 8;
    /**
     * 客服信息
     */
    public static final Integer TYPE_SYSTEM_SERVICE = 801;
    /**
     * 优惠信息
     */
    public static final Integer TYPE_SYSTEM_BENEFITS = 802;
    /**
     * 登录信息
     */
    public static final Integer TYPE_SYSTEM_LOGIN = 803;
    public static final Integer TYPE_SYSTEM_REQUEST_BIND = 84;
    public static final Integer TYPE_SYSTEM_ALERT = 85;
    /**
     * 到货提醒
     */
    public static final Integer TYPE_SYSTEM_DELIVER = 86;
    public static final Integer TYPE_SYSTEM_ADD_COMPANY = 871;
    public static final Integer TYPE_SYSTEM_ADD_SHOP = 872;
    public static final Integer TYPE_SYSTEM_DELIVER_CZK = 88;
    public static final String FEED_TYPE_NOTIFICATION_KUCUNYUJING = "KUCUNYUJING";
    public static final String FEED_TYPE_NOTIFICATION_YOUXIAOQI = "YOUXIAOQI";
    public static final String FEED_TYPE_NOTIFICATION_DIAOKU = "DIAOKU";
    /**
     * Subtypes stored in feedSubType for TYPE_MATTER feeds; typeTansfer maps each of them to a
     * display label.
     */
    public static final int FEED_TYPE_SHOP_YUYUE = 31;
    public static final int FEED_TYPE_SHOP_HUALIAOCHENGKA = 35;
    public static final int FEED_TYPE_SHOP_XIAOFEI = 331;
    public static final int FEED_TYPE_SHOP_CHONGZHI = 321;
    public static final int FEED_TYPE_SHOP_HUANQIANKUAI = 322;
    public static final int FEED_TYPE_SHOP_TUIKUAN = 342;
    public static final int TYPE_ATTENDANCE = 891;
    /**
     * Subtypes stored in feedSubType for FEED_NOTIFICATION feeds, matched in the notification
     * switch of typeTansfer.
     */
    public static final int FEED_TYPE_NOTIFICATION_ORDER = 42; //预约
    public static final int FEED_TYPE_NOTIFICATION_SHIXIAOKA = 47; //失效卡提醒
    public static final int FEED_TYPE_NOTIFICATION_BIRTHDAY = 45; //生日
    public static final int FEED_TYPE_NOTIFICATION_SYSTEM = 41; //系统消息
    public static final int FEED_TYPE_NOTIFICATION_VISIT = 43; //回访
    public static final int FEED_TYPE_NOTIFICATION_JINGQI = 46; //经期
    public static final int FEED_TYPE_NOTIFICATION_ALIENATE = 44; //疏远
    /**
     * Aliases that share their values with the constants above. For example,
     * FEED_TYPE_SHOP_MATTER_ACCOUNT_CHARGE equals 321 and reaches the same branch in typeTansfer
     * as FEED_TYPE_SHOP_CHONGZHI.
     */
    public static final int FEED_TYPE_SHOP_MATTER_ACCOUNT_CHARGE = FEED_TYPE_SHOP_CHONGZHI;
    public static final int FEED_TYPE_SHOP_MATTER_ACCOUNT_REPAY = FEED_TYPE_SHOP_HUANQIANKUAI;
    public static final int FEED_TYPE_SHOP_MATTER_TRADE_CONSUME_CARD = FEED_TYPE_SHOP_HUALIAOCHENGKA;
    public static final int FEED_TYPE_SHOP_MATTER_TRADE_PRODUCT = FEED_TYPE_SHOP_XIAOFEI;
    /**
     * 341 has no earlier twin among the subtype constants; typeTansfer checks it on its own.
     */
    public static final int FEED_TYPE_SHOP_MATTER_CARD_RETURN = 341;
    public static final int FEED_TYPE_SHOP_MATTER_RETURN = FEED_TYPE_SHOP_TUIKUAN;
    public static final int TYPE_SHOP_MATTER_ORDER = FEED_TYPE_SHOP_YUYUE;
    private Integer id;
    private String code;
    private String shopId;
    /**
     * Top-level kind, filled from the JSON key parentType and sent back under parentType by toMap.
     * It is a primitive, so a feed that was never filled reads as 0, which matches no kind
     * constant.
     */
    private int feedType;
    /**
     * Subtype, filled from the JSON key feedType and sent back under feedType by toMap. It is
     * nullable, unlike feedType, which matters wherever it is unboxed.
     */
    private Integer feedSubType;
    /**
     * Raw JSON text of the kind-specific payload. getShare and getSummary parse it lazily when
     * their cached object is missing, and getFromJSONObject parses it eagerly.
     */
    private String content;
    private Integer userId;
    private String userName;
    private Date createdAt;
    private String date;
    private String shopName;
    /**
     * Avatar URLs. getFromJSONObject fills only the large one, from the JSON key clerkAvatar.
     */
    private String userMiddleAvatar;
    private String userLargeAvatar;
    private String userSmallAvatar;
    private Integer customerId;
    private String customerMobile;
    private String customerCode;
    private Integer sourceId;
    private String customerName;
    private Integer feedFavoritesCount;
    private Integer feedCommentsCount;
    private List<Comment> feedComments;
    private List<FeedFavorite> feedFavorites;
    /**
     * Read through both isPraised and getPraised, which return the same field.
     */
    private boolean praised;
    /**
     * Parsed attachment list holding only urls; the outgoing maps send urls as picArray or covers
     * instead of this list.
     */
    private List<ImageInfo> covers;
    private String feedTypeName;
    private String feedSubTypeName;
    private boolean isPublish;
    private List<Tag> tagList;
    private String sourcePartyCode;
    private String sourcePartyType;
    private String status;
    private int sendType;
    private String companyCode;
    private String clerkShopCode;
    private long score;
    private int serveTimes;
    private long haoKa;
    private long kaHao;
    private String summaryToday;
    private int visitedCount;
    /**
     * Sent as shareRange by addNurseMap, whereas toFeedMap and toFeedMap1 send the ShareRange
     * object under the same key.
     */
    private List<String> str_code;
    private String tomorrowPlan;
    private String experienceToday;
    private String orderCode;
    private String workType;
    private int renCiShu;
    private int renTouShu;
    private int xinKeShu;
    private int nurSeedTimes;
    private int nurseCount;
    private ShareRange shareRange;
    private String customerType;
    private String clerkCode;
    private String clerkName;
    private String clerkAvatar;
    private List<TagBean> addTag;
    private List<String> urls;
    private String shareTime;
    /**
     * Mention and subject maps copied into the outgoing maps as they are. Unlike the maps in Base,
     * nothing here trims them against the text.
     */
    private HashMap<String, String> ats;
    private HashMap<String, String> subjects;
    private String additional1;
    private String additional2;
    private String projectName;
    private String projectCode;
    private String projectTime;
    private String sendMethod;
    private PlanData planData;
    /**
     * Filled from clerkRoles by getFromJSONObject; not sent by any map builder here.
     */
    private String clerkRoles;
    private Customer customer;
    /**
     * Sent as code by toFeedMap1, while toFeedMap sends xcode under the same key.
     */
    private ArrayList<String> listCode;
    private String imageUrls;
    private String xcode;
    private String shopCode;
    private String goodsCode;
    /**
     * Sent as isBatch only by toFeedMap1.
     */
    private int isBatch;
    private String profiles;
    /**
     * Parsed payload caches. Each is null until the parser, a setter or a lazy getter fills it,
     * and each is serialized with the feed.
     */
    private Share share;
    private Summary summary;
    private Matter matter;

    private String billitemCode;
    private String goodsNameR;

    /**
     * Same field as getTags and setTags.
     */
    public List<Tag> getTagList() {
        return tagList;
    }

    public void setTagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public String getBillitemCode() {
        return billitemCode;
    }

    public void setBillitemCode(String billitemCode) {
        this.billitemCode = billitemCode;
    }

    public String getGoodsNameR() {
        return goodsNameR;
    }

    public void setGoodsNameR(String goodsNameR) {
        this.goodsNameR = goodsNameR;
    }

    public boolean isPraised() {
        return praised;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public int getIsBatch() {
        return isBatch;
    }

    public void setIsBatch(int isBatch) {
        this.isBatch = isBatch;
    }

    public String getProfiles() {
        return profiles;
    }

    public void setProfiles(String profiles) {
        this.profiles = profiles;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getListCode() {
        return listCode;
    }

    public void setListCode(ArrayList<String> listCode) {
        this.listCode = listCode;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getXcode() {
        return xcode;
    }

    public void setXcode(String xcode) {
        this.xcode = xcode;
    }

    public long getHaoKa() {
        return haoKa;
    }

    public void setHaoKa(long haoKa) {
        this.haoKa = haoKa;
    }

    public long getKaHao() {
        return kaHao;
    }

    public void setKaHao(long kaHao) {
        this.kaHao = kaHao;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getClerkShopCode() {
        return clerkShopCode;
    }

    public void setClerkShopCode(String clerkShopCode) {
        this.clerkShopCode = clerkShopCode;
    }

    public String getTomorrowPlan() {
        return tomorrowPlan;
    }

    public void setTomorrowPlan(String tomorrowPlan) {
        this.tomorrowPlan = tomorrowPlan;
    }

    public String getExperienceToday() {
        return experienceToday;
    }

    public void setExperienceToday(String experienceToday) {
        this.experienceToday = experienceToday;
    }

    public String getSummaryToday() {
        return summaryToday;
    }

    public void setSummaryToday(String summaryToday) {
        this.summaryToday = summaryToday;
    }

    public int getVisitedCount() {
        return visitedCount;
    }

    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }

    public int getServeTimes() {
        return serveTimes;
    }

    public void setServeTimes(int serveTimes) {
        this.serveTimes = serveTimes;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public int getRenCiShu() {
        return renCiShu;
    }

    public void setRenCiShu(int renCiShu) {
        this.renCiShu = renCiShu;
    }

    public int getRenTouShu() {
        return renTouShu;
    }

    public void setRenTouShu(int renTouShu) {
        this.renTouShu = renTouShu;
    }

    public int getXinKeShu() {
        return xinKeShu;
    }

    public void setXinKeShu(int xinKeShu) {
        this.xinKeShu = xinKeShu;
    }

    public int getNurSeedTimes() {
        return nurSeedTimes;
    }

    public void setNurSeedTimes(int nurSeedTimes) {
        this.nurSeedTimes = nurSeedTimes;
    }

    public int getNurseCount() {
        return nurseCount;
    }

    public void setNurseCount(int nurseCount) {
        this.nurseCount = nurseCount;
    }

    public ShareRange getShareRange() {
        return shareRange;
    }

    public void setShareRange(ShareRange shareRange) {
        this.shareRange = shareRange;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(String projectTime) {
        this.projectTime = projectTime;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public List<String> getStr_code() {
        return str_code;
    }

    public void setStr_code(List<String> str_code) {
        this.str_code = str_code;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public String getClerkAvatar() {
        return clerkAvatar;
    }

    public void setClerkAvatar(String clerkAvatar) {
        this.clerkAvatar = clerkAvatar;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public HashMap<String, String> getAts() {
        return ats;
    }

    public void setAts(HashMap<String, String> ats) {
        this.ats = ats;
    }

    public HashMap<String, String> getSubjects() {
        return subjects;
    }

    public void setSubjects(HashMap<String, String> subjects) {
        this.subjects = subjects;
    }

    public List<TagBean> getAddTag() {
        return addTag;
    }

    public void setAddTag(List<TagBean> addTag) {
        this.addTag = addTag;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getClerkRoles() {
        return clerkRoles;
    }

    public void setClerkRoles(String clerkRoles) {
        this.clerkRoles = clerkRoles;
    }

    public boolean isPublish() {
        return isPublish;
    }

    public void setPublish(boolean publish) {
        isPublish = publish;
    }

    public PlanData getPlanData() {
        return planData;
    }

    public void setPlanData(PlanData planData) {
        this.planData = planData;
    }

    public List<Tag> getTags() {
        return tagList;
    }

    public void setTags(List<Tag> tags) {
        this.tagList = tags;
    }

    public String getSendMethod() {
        return sendMethod;
    }

    public void setSendMethod(String sendMethod) {
        this.sendMethod = sendMethod;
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

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getSourcePartyCode() {
        return sourcePartyCode;
    }

    public void setSourcePartyCode(String sourcePartyCode) {
        this.sourcePartyCode = sourcePartyCode;
    }

    public String getSourcePartyType() {
        return sourcePartyType;
    }

    public void setSourcePartyType(String sourcePartyType) {
        this.sourcePartyType = sourcePartyType;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<ImageInfo> getCovers() {
        return covers;
    }


    public void setCovers(List<ImageInfo> covers) {
        this.covers = covers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserSmallAvatar() {
        return userSmallAvatar;
    }

    public void setUserSmallAvatar(String smallAvatar) {
        this.userSmallAvatar = smallAvatar;
    }

    public String getUserMiddleAvatar() {
        return userMiddleAvatar;
    }

    public void setUserMiddleAvatar(String middleAvatar) {
        this.userMiddleAvatar = middleAvatar;
    }

    public String getUserLargeAvatar() {
        return userLargeAvatar;
    }

    public void setUserLargeAvatar(String largeAvatar) {
        this.userLargeAvatar = largeAvatar;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public boolean getPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getFeedTypeName() {
        return feedTypeName;
    }

    public void setFeedTypeName(String feedTypeName) {
        this.feedTypeName = feedTypeName;
    }

    public String getFeedSubTypeName() {
        return feedSubTypeName;
    }

    public void setFeedSubTypeName(String feedSubTypeName) {
        this.feedSubTypeName = feedSubTypeName;
    }

    public Summary getSummary() {
        // Parses content only when no Summary is cached and the kind is TYPE_SUMMARY, then keeps
        // the result. Later calls return the cached object, so changing content afterwards has no
        // effect until setSummary(null) clears the cache. For any other kind it returns only what
        // was set.
        if (summary == null && feedType == TYPE_SUMMARY) {
            summary = JsonUtil.fromJson(content, Summary.class);
        }
        return summary;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public Share getShare() {
        // Same lazy rule as getSummary, for share feeds: one parse of content, cached in share.
        // The map builders call this, so building a map can trigger the parse.
        if (share == null && feedType == TYPE_SHARE) {
            share = JsonUtil.fromJson(content, Share.class);
        }
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    /**
     * Unlike getShare and getSummary, nothing is parsed from content here; it returns only what
     * getFromJSONObject or setMatter stored.
     */
    public Matter getMatter() {
        return matter;
    }

    public void setMatter(Matter matter) {
        this.matter = matter;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Writes the same field as setUserSmallAvatar.
     */
    public void setSmallAvatar(String smallAvatar) {
        this.userSmallAvatar = smallAvatar;
    }

    public List<FeedFavorite> getFeedFavorites() {
        return feedFavorites;
    }

    public void setFeedFavorites(List<FeedFavorite> feedFavorites) {
        this.feedFavorites = feedFavorites;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<Comment> getFeedComments() {
        return feedComments;
    }

    public void setFeedComments(List<Comment> feedComments) {
        this.feedComments = feedComments;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public Integer getFeedSubType() {
        return feedSubType;
    }

    public void setFeedSubType(Integer feedSubType) {
        this.feedSubType = feedSubType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getFeedCommentsCount() {
        return feedCommentsCount;
    }

    public void setFeedCommentsCount(Integer feedCommentsCount) {
        this.feedCommentsCount = feedCommentsCount;
    }

    /**
     * Treats a missing count as zero before adding, so null plus 1 gives 1 and 3 plus 2 gives 5; a
     * negative argument lowers the count.
     */
    public void addFeedCommentsCount(int commentsCount) {
        if (feedCommentsCount == null) {
            feedCommentsCount = 0;
        }
        this.feedCommentsCount += commentsCount;
    }

    public Integer getFeedFavoritesCount() {
        return feedFavoritesCount;
    }

    public void setFeedFavoritesCount(Integer feedFavoritesCount) {
        this.feedFavoritesCount = feedFavoritesCount;
    }

    @Override
    public boolean equals(Object obj) {
        // Feeds are equal when they are the same object or when this feed has an id equal to the
        // other's id. For example, two feeds with id 5 are equal even if their content differs. A
        // feed with a null id equals only itself.
        if (obj != null && obj instanceof Feed) {
            return obj == this || (this.id != null && this.id.equals(((Feed) obj).id));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: the id hash when an id exists, the identity hash otherwise.
        // Setting an id on a feed already held in a HashSet changes its hash, and lookups then
        // miss it.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
    /**
     * Builds a request map from the feed alone, without reading Local. Every key is always
     * present. The location keys are put as null when there is no Share location, sourceCode,
     * sourceType and shopCode are always null, and the feed's shop name goes under name.
     */
    public static HashMap<String, Object> addNurseMap(Feed feed) {
        HashMap<String, Object> map = new HashMap<>();
        // getShare may parse content here as a side effect, when this is a share feed without a
        // cached Share.
        if (feed.getShare() != null  && feed.getShare().location != null) {
            map.put("locationAddress", feed.getShare().location.getAddress());
            map.put("locationLongitude", feed.getShare().location.getLongitude());
            map.put("locationLatitude", feed.getShare().location.getLatitude());
        } else {
            map.put("locationAddress",null);
            map.put("locationLongitude", null);
            map.put("locationLatitude", null);
        }
        map.put("picArray",feed.getUrls());
        map.put("clerkCode",feed.getClerkCode());
        map.put("sourceCode",null);
        map.put("projectCode",feed.getProjectCode());
        map.put("sourceType",null);
        map.put("customerType",feed.getCustomerType());
        map.put("customerCode",feed.getCustomerCode());

        map.put("projectTime",feed.getProjectTime());
        map.put("content",feed.getContent());
        // Here shareRange carries the str_code list, not the ShareRange object.
        map.put("shareRange",feed.getStr_code());
        map.put("clerkAvatar",feed.getClerkAvatar());
        map.put("customerName",feed.getCustomerName());

        map.put("shopCode",null);
        map.put("clerkName",feed.getClerkName());
        map.put("projectName",feed.getProjectName());
        map.put("name",feed.getShopName());
        return map;
    }

    /**
     * Builds the publish map for a new feed from its own fields plus the signed-in user's data, so
     * Local.getUser() must return a user. The location keys are left out entirely when there is no
     * Share location, unlike addNurseMap, which puts nulls.
     */
    public static HashMap<String, Object> toFeedMap(Feed feed) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sourceType", "");
        map.put("sourceCode", "");
        // code is taken from xcode here; toFeedMap1 uses listCode instead.
        map.put("code", feed.getXcode());
        map.put("projectName",feed.getProjectName());
        map.put("projectCode",feed.getProjectCode());
        map.put("projectTime",feed.getProjectTime());
        if (feed.getShare() != null  && feed.getShare().location != null) {
            map.put("locationAddress", feed.getShare().location.getAddress());
            map.put("locationLongitude", feed.getShare().location.getLongitude());
            map.put("locationLatitude", feed.getShare().location.getLatitude());
        }
        map.put("clerkAvatar",feed.getClerkAvatar());
        map.put("customerCode",feed.getCustomerCode());
        map.put("customerType",feed.getCustomerType());
        map.put("customerName",feed.getCustomerName());
        map.put("shareTime",feed.getShareTime());
        map.put("shareRange",feed.getShareRange());
        map.put("ats",feed.getAts());
        map.put("subjects",feed.getSubjects());
        map.put("content", feed.getContent());
        // Provisional clerk fields. For user types 1 to 3 reported by SetViewValueUtile, the
        // switch at the end overwrites clerkCode with the user's clerk code.
        map.put("clerkCode", Local.getUid());
        map.put("clerkName", Local.getUser().getName());
        map.put("picArray", feed.getUrls());
        map.put("tomorrowPlan", feed.getTomorrowPlan());
        map.put("experienceToday", feed.getExperienceToday());

        map.put("summaryToday",feed.getSummaryToday());
        map.put("visitedCount",feed.getVisitedCount());
        map.put("haoKa",feed.getHaoKa());
        map.put("kaHao",feed.getKaHao());
        map.put("serveTimes",feed.getServeTimes());
        map.put("score",feed.getScore());
        map.put("nurseCount",feed.getNurseCount());
        // The key is nurseedTimes, which differs from the field name. Only the key reaches the
        // map, so renaming it changes the request.
        map.put("nurseedTimes",feed.getNurSeedTimes());
        map.put("visitedCount",feed.getVisitedCount());
        map.put("xinKeShu",feed.getXinKeShu());
        map.put("renTouShu",feed.getRenTouShu());
        map.put("renCiShu",feed.getRenCiShu());
        map.put("workType",feed.getWorkType());

        // The clerk shop fields are set for every user type except 4, judged here by Local's user
        // type. The switch below can overwrite clerkShopCode again.
        if(!Local.getUser().getUserType().equals(4)){
            map.put("clerkShopCode",Local.getUser().getShopCode());
            map.put("clerkShopName",Local.getUser().getShopName());
        }

        map.put("sendType",feed.getSendType());

        // The shop fields always come from the signed-in user, never from the feed's own shopCode.
        map.put("shopCode",Local.getUser().getShopCode());
        map.put("shopName",Local.getUser().getShopName());

        map.put("goodsCode",feed.getGoodsCode());


        // Runs last, so its values win. Types 1 and 2 send the user's shop code as clerkShopCode,
        // and type 3 sends an empty clerkShopCode. Any other value keeps the earlier entries,
        // including clerkCode from Local.getUid(). Example: a type 3 user whose shop code is S1
        // ends with an empty clerkShopCode, even though the earlier branch put S1.
        switch (SetViewValueUtile.getUserType()) {
            case 1:
                map.put("companyCode", Local.getUser().getCompanyCode());
                map.put("clerkShopCode", Local.getUser().getShopCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                break;
            case 2:
                map.put("companyCode", Local.getUser().getCompanyCode());
                map.put("clerkShopCode", Local.getUser().getShopCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                break;
            case 3:
                map.put("companyCode", Local.getUser().getCompanyCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                map.put("clerkShopCode", "");
                break;
        }
        return map;
    }

    /**
     * Same as toFeedMap except for four things. code is the listCode list. It adds tagList from
     * addTag, plus isBatch, billitemCode and goodsNameR. It omits shopCode and shopName. The clerk
     * overrides follow the same order.
     */
    public static HashMap<String, Object> toFeedMap1(Feed feed) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sourceType", "");
        map.put("sourceCode", "");
        map.put("code", feed.getListCode());
        map.put("projectName",feed.getProjectName());
        map.put("projectCode",feed.getProjectCode());
        map.put("projectTime",feed.getProjectTime());
        map.put("tagList",feed.getAddTag());
        if (feed.getShare() != null  && feed.getShare().location != null) {
            map.put("locationAddress", feed.getShare().location.getAddress());
            map.put("locationLongitude", feed.getShare().location.getLongitude());
            map.put("locationLatitude", feed.getShare().location.getLatitude());
        }
        map.put("clerkAvatar",feed.getClerkAvatar());
        map.put("customerCode",feed.getCustomerCode());
        map.put("customerType",feed.getCustomerType());
        map.put("customerName",feed.getCustomerName());
        map.put("shareTime",feed.getShareTime());
        map.put("shareRange",feed.getShareRange());
        map.put("ats",feed.getAts());
        map.put("subjects",feed.getSubjects());
        map.put("content", feed.getContent());
        map.put("clerkCode", Local.getUid());
        map.put("clerkName", Local.getUser().getName());
        map.put("picArray", feed.getUrls());
        map.put("tomorrowPlan", feed.getTomorrowPlan());
        map.put("experienceToday", feed.getExperienceToday());

        map.put("summaryToday",feed.getSummaryToday());
        map.put("visitedCount",feed.getVisitedCount());
        map.put("haoKa",feed.getHaoKa());
        map.put("kaHao",feed.getKaHao());
        map.put("serveTimes",feed.getServeTimes());
        map.put("score",feed.getScore());
        map.put("nurseCount",feed.getNurseCount());
        map.put("nurseedTimes",feed.getNurSeedTimes());
        map.put("visitedCount",feed.getVisitedCount());
        map.put("xinKeShu",feed.getXinKeShu());
        map.put("renTouShu",feed.getRenTouShu());
        map.put("renCiShu",feed.getRenCiShu());
        map.put("workType",feed.getWorkType());
        map.put("isBatch",feed.getIsBatch());
        map.put("billitemCode",feed.getBillitemCode());
        map.put("goodsCode",feed.getGoodsCode());
        map.put("goodsNameR",feed.getGoodsNameR());

        if(!Local.getUser().getUserType().equals(4)){
            map.put("clerkShopCode",Local.getUser().getShopCode());
            map.put("clerkShopName",Local.getUser().getShopName());
        }

        map.put("sendType",feed.getSendType());

        // Same override order as in toFeedMap: this user-type switch runs after the clerk and shop
        // entries, so its clerkCode and clerkShopCode replace them.
        switch (SetViewValueUtile.getUserType()) {
            case 1:
                map.put("companyCode", Local.getUser().getCompanyCode());
                map.put("clerkShopCode", Local.getUser().getShopCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                break;
            case 2:
                map.put("companyCode", Local.getUser().getCompanyCode());
                map.put("clerkShopCode", Local.getUser().getShopCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                break;
            case 3:
                map.put("companyCode", Local.getUser().getCompanyCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                map.put("clerkShopCode", "");
                break;
        }

        return map;
    }

    /**
     * Builds the map for saving a feed. The type keys are swapped back to the server's names:
     * feedType goes out as parentType and feedSubType as feedType, mirroring getFromJSONObject.
     * The source party is always the signed-in clerk, and status is always NORMAL.
     */
    public static HashMap<String, Object> toMap(Feed feed,String bt) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", feed.getId());
        map.put("parentType", feed.getFeedType());
        map.put("content", feed.getContent());
        map.put("feedType", feed.getFeedSubType());
        map.put("sourcePartyCode", Local.getUser().getClerkCode());
        map.put("sourcePartyType", "CLERK");
        map.put("status", "NORMAL");
        // covers is sent as the urls list, not as the parsed ImageInfo covers.
        map.put("covers", feed.getUrls());

        map.put("bookingCode", feed.getOrderCode());
        map.put("customerProfileCode", feed.getCustomerCode());
        map.put("customerName", feed.getCustomerName());
        map.put("customerMobile", feed.getCustomerMobile());

        map.put("clerkName", Local.getUser().getName());
        map.put("clerkAvatar", Local.getUser().getAvatar());
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("toPartyCode", Local.getUser().getCompanyCode());
        map.put("tags", feed.getAddTag());
        // Replaces the bookingCode put above with orderCode when it is set, otherwise with
        // additional1. getFromJSONObject fills additional1 but never orderCode.
        map.put("bookingCode", feed.getOrderCode() != null ? feed.getOrderCode() : feed.getAdditional1());
        if (feed.getPlanData() != null) {
            // planData is sent as a JSON string rather than a nested map, and the key is absent
            // when there is no plan data.
            map.put("planData", JsonUtil.toJson(feed.getPlanData()));
        }
        map.put("isPublic", feed.isPublish());
        // sendMethod is added only when Strings.isNull reports bt as set.
        if (!Strings.isNull(bt)) {
            map.put("sendMethod", bt);
        }

        // User type 4 addresses the company and sends no shop fields. Any other type addresses the
        // user's shop and adds its name and code.
        if(Local.getUser().getUserType() == 4){
            map.put("toPartyType", "COMPANY");
        }else {
            map.put("name", Local.getUser().getShopName());
            map.put("shopCode", Local.getUser().getShopCode());
            map.put("toPartyType", "SHOP");
        }

        return map;
    }

    /**
     * Overload that passes an empty string as the send method.
     */
    public static HashMap<String, Object> toMap(Feed feed) {
        return toMap(feed,"");
    }

    /**
     * Returns null when Strings.isNull reports the input as empty or when the body is not a JSON
     * array. Otherwise it returns a list model that carries the head. An element whose conversion
     * failed still appears in the list as a null entry, because getFromJSONObject returns null on
     * error and the loop adds the result either way.
     */
    public static BaseListModel<Feed> getNewListFromJson(String json) {
        BaseListModel<Feed> feeds = null;
        if (!Strings.isNull(json)) {
            // getHead and getBody come from BaseModel; the body must hold an array of feed
            // objects.
            Head head = getHead(json);
            String array = getBody(json);
            List<Feed> list = new ArrayList<>();
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(array);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Feed feed = getFromJSONObject(jsonArray.getJSONObject(i));
                    list.add(feed);
                }
            } catch (JSONException e) {
                // feeds is still null at this point, so a malformed array yields null rather than
                // a partial list.
                return feeds;
            }

            feeds = new BaseListModel<>();
            feeds.setHead(head);
            // The head is also copied onto the first feed. The null check is needed because that
            // entry is null when its conversion failed.
            if (list.size() != 0 && list.get(0) != null) {
                list.get(0).setHead(head);
            }
            feeds.setLists(list);
        }
        return feeds;
    }

    /**
     * Maps the whole string straight through JsonUtil, so the JSON keys must match the field
     * names. Unlike getFromJson, no head is split off and no key renaming is done.
     */
    public static Feed getFromJsonObject(String string) {
        return JsonUtil.fromJson(string, Feed.class);
    }

    /**
     * Copies one server object into a Feed, renaming keys as it goes, then parses content
     * according to feedType. Any exception inside the try block prints a stack trace and yields
     * null, so every caller must handle a null feed.
     */
    private static Feed getFromJSONObject(JSONObject feedObject) {
        Feed feed = new Feed();
        // These three calls run before the try block, so a failure in them is not turned into a
        // null return.
        feed.setFeedComments(Comment.getCommentList(Strings.getArray(feedObject, "comments")));
        feed.setFeedFavorites(FeedFavorite.getPraiseList(Strings.getArray(feedObject, "praises")));
        feed.setCovers(setCoverList(Strings.getArray(feedObject, "attachments")));
        try {
            feed.setId(Strings.getInt(feedObject, "id"));
            feed.setCode(Strings.getString(feedObject, "code"));
            // Key renames: shopCode fills shopId, parentType fills feedType, and feedType fills
            // feedSubType.
            feed.setShopId(Strings.getString(feedObject, "shopCode"));
            feed.setFeedType(Strings.getInt(feedObject, "parentType"));
            feed.setFeedSubType(Strings.getInt(feedObject, "feedType"));
            feed.setContent(Strings.getString(feedObject, "content"));
            feed.setCreatedAt(Strings.getDateTime(feedObject, "createdAt"));
            feed.setDate(Strings.getString(feedObject, "date"));
            // clerkName fills userName, and clerkAvatar further down fills the large avatar.
            feed.setUserName(Strings.getString(feedObject, "clerkName"));

            // When both name and shopName are present, shopName wins because it is applied second.
            // When neither is present, shopName stays unset.
            if (feedObject.has("name")) {
                feed.setShopName(Strings.getString(feedObject, "name"));
            }
            if (feedObject.has("shopName")) {
                feed.setShopName(Strings.getString(feedObject, "shopName"));
            }

            feed.setUserLargeAvatar(Strings.getString(feedObject, "clerkAvatar"));
            feed.setCustomerName(Strings.getString(feedObject, "customerName"));

            feed.setCustomerMobile(Strings.getString(feedObject, "customerMobile"));

            // praiseSum and commentSum become the favorites and comments counts that
            // addFeedCommentsCount later adjusts.
            feed.setFeedFavoritesCount(Strings.getInt(feedObject, "praiseSum"));
            feed.setFeedCommentsCount(Strings.getInt(feedObject, "commentSum"));

            feed.setSourcePartyCode(Strings.getString(feedObject, "sourcePartyCode"));
            feed.setSourcePartyType(Strings.getString(feedObject, "sourcePartyType"));

            // customerProfileCode fills customerCode, and toMap sends it back under
            // customerProfileCode.
            feed.setCustomerCode(Strings.getString(feedObject, "customerProfileCode"));
            feed.setPraised(Strings.getBool(feedObject, "praised"));
            feed.setAdditional1(Strings.getString(feedObject, "additional1"));
            feed.setAdditional2(Strings.getString(feedObject, "additional2"));
            feed.setTags(getTags(Strings.getArray(feedObject, "tagList")));
            // planData arrives as a JSON string inside the object and is parsed separately into
            // PlanData.
            feed.setPlanData(JsonUtil.fromJson(Strings.getString(feedObject, "planData"), PlanData.class));
            feed.setClerkRoles(Strings.getString(feedObject, "clerkRoles"));
            feed.setProfiles(Strings.getString(feedObject, "profiles"));


            // Builds the typed payload. Kind 1 gives a Share, kind 2 a Summary, and kinds 3, 4, 6,
            // 7 and 891 a Matter. Any other kind, such as 11, gets no payload. Example: parentType
            // 7 with content sets matter parsed from that content.
            int feedType = feed.getFeedType();
            if (feed.getContent() != null) {
                if (feedType == Feed.TYPE_SHARE) {
                    feed.setShare(Share.getFromJSONObject(feed.getContent()));
                } else if (feedType == Feed.TYPE_SUMMARY) {
                    feed.setSummary(Feed.Summary.getFromJSONObject(feed.getContent()));
                } else if (feedType != Feed.TYPE_MATTER && feedType != Feed.FEED_NOTIFICATION &&
                        feedType != Feed.TYPE_RECORD && feedType != Feed.TYPE_VISIT &&
                        feedType != Feed.TYPE_ATTENDANCE) {
                } else {
                    feed.setMatter(Matter.getFromJSONObject(feed.getContent()));
                }
            } else {
                // With no content, the same kinds get an empty object. Later getters then return a
                // blank Share, Summary or Matter instead of null.
                if (feedType == Feed.TYPE_SHARE)
                    feed.setShare(new Share());
                else if (feedType == Feed.TYPE_SUMMARY)
                    feed.setSummary(new Summary());
                else if (feedType != Feed.TYPE_MATTER && feedType != Feed.FEED_NOTIFICATION &&
                        feedType != Feed.TYPE_RECORD && feedType != Feed.TYPE_VISIT &&
                        feedType != Feed.TYPE_ATTENDANCE) {
                } else
                    feed.setMatter(new Matter());
            }

            feed.setStatus(Strings.getString(feedObject, "status"));
            // errMsg is stored through the BaseModel setter.
            feed.setErrMsg(Strings.getString(feedObject, "errMsg"));
            feed.setSendMethod(Strings.getString(feedObject, "sendMethod"));

            return feed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns attachments into ImageInfo objects, copying only each url. The array must not be null.
     * On the first JSONException it returns the covers gathered so far, so one unreadable element
     * cuts off all the elements after it.
     */
    private static List<ImageInfo> setCoverList(JSONArray array) {

        List<ImageInfo> cover = new ArrayList<>();
        int i = 0;
        while (true) {
            if (i >= array.length()) {
                return cover;
            }
            ImageInfo info = new ImageInfo();
            try {
                JSONObject object = (JSONObject) array.get(i);
                info.setUrl(Strings.getString(object, "url"));
                cover.add(info);
            } catch (JSONException e) {

                return cover;
            }
            i++;
        }
    }

    public static List<Feed> getListFromJson(String string) {
        return JsonUtil.getFeeds(string);
    }


    /**
     * Parses a single-feed response. Head and body are split as in getNewListFromJson, but here
     * the body must be one JSON object. Returns null for empty input, a malformed body or a failed
     * conversion. The head is attached only when both the head and the feed exist.
     */
    public static Feed getFromJson(String string) {
        if (!Strings.isNull(string)) {
            Head head = getHead(string);
            String body = getBody(string);
            Feed feed;
            try {
                JSONObject feedObject = new JSONObject(body);
                feed = getFromJSONObject(feedObject);
            } catch (JSONException e) {
                return null;
            }
            if (head != null && feed != null) {
                feed.head = head;
            }
            return feed;
        }
        return null;
    }

    /**
     * Builds one Tag per array element. An element that fails with a JSONException is logged and
     * skipped, so the result can be shorter than the array but is never null. The array itself
     * must not be null.
     */
    public static List<Tag> getTags(JSONArray array) {
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                Tag tag = new Tag();
                JSONObject in = array.getJSONObject(i);
                tag.setTagType(Strings.getString(in, "tagType"));
                tag.setTagName(Strings.getString(in, "tagName"));
                // The inner tags array is turned back into text and converted to a list of strings
                // through JsonUtil.
                tag.setTags(JsonUtil.getListFromJSON(Strings.getArray(in, "tags").toString(), String[].class));
                tags.add(tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tags;
    }

    /**
     * Returns a display label for the feed's kind and, for summaries, notifications and matters,
     * for its subtype. Any unmatched kind or subtype returns an empty string. Example: kind 3 with
     * subtype 331 returns the label chosen for FEED_TYPE_SHOP_XIAOFEI, while kind 11 returns an
     * empty string.
     */
    public static String typeTansfer(Feed feed) {
        if (feed.getFeedType() == TYPE_SHARE) {
            return "\u5206\u4eab";
        }
        if (feed.getFeedType() == TYPE_SUMMARY) {
            // The switch unboxes feedSubType, so a summary feed needs a non-null subtype here.
            // Only 21, 22 and 23 have labels; other subtypes fall through to the empty result.
            switch (feed.getFeedSubType()) {
                case TYPE_SUMMARY_DAY:
                    return "\u65e5\u5fd7-\u65e5\u603b\u7ed3";
                case TYPE_SUMMARY_WEEK:
                    return "\u65e5\u5fd7-\u5468\u603b\u7ed3";
                case TYPE_SUMMARY_MONTH:
                    return "\u65e5\u5fd7-\u6708\u603b\u7ed3";
                default:
                    break;
            }
        } else {
            // The visit and record kinds return fixed labels before the notification check is
            // reached.
            if (feed.getFeedType() == TYPE_VISIT) {
                return "\u56de\u8bbf";
            }
            if (feed.getFeedType() == TYPE_RECORD) {
                return "\u62a4\u7406\u65e5\u5fd7";
            }
            if (feed.getFeedType() == FEED_NOTIFICATION) {
                // Same unboxing rule as for summaries. Subtypes 41 through 46 have labels, and
                // every other subtype falls through to the empty result.
                switch (feed.getFeedSubType()) {
                    case FEED_TYPE_NOTIFICATION_SYSTEM:
                        return "\u63d0\u9192-\u7cfb\u7edf\u6d88\u606f";
                    case FEED_TYPE_NOTIFICATION_ORDER:
                        return "\u63d0\u9192-\u9884\u7ea6";
                    case FEED_TYPE_NOTIFICATION_VISIT:
                        return "\u63d0\u9192-\u56de\u8bbf";
                    case FEED_TYPE_NOTIFICATION_ALIENATE:
                        return "\u63d0\u9192-\u758f\u8fdc";
                    case FEED_TYPE_NOTIFICATION_BIRTHDAY:
                        return "\u63d0\u9192-\u751f\u65e5";
                    case FEED_TYPE_NOTIFICATION_JINGQI:
                        return "\u63d0\u9192-\u7ecf\u671f";
                    default:
                        break;
                }
            } else {
                if (feed.getFeedType() == TYPE_RECORD) {
                    return "\u62a4\u7406\u65e5\u5fd7";
                }
                if (feed.getFeedType() == TYPE_ATTENDANCE) {
                    return "\u8003\u52e4";
                }
                if (feed.getFeedType() == TYPE_MATTER) {
                    // Unboxed into an int, so a matter feed with a null subtype throws here. The
                    // checks compare values, so an alias such as TYPE_SHOP_MATTER_ORDER, which is
                    // 31, reaches the same branch as FEED_TYPE_SHOP_YUYUE.
                    int subType = feed.getFeedSubType();
                    if (subType == FEED_TYPE_SHOP_YUYUE) {
                        return "\u9884\u7ea6";
                    }
                    if (subType == FEED_TYPE_SHOP_HUALIAOCHENGKA) {
                        return "\u5212\u7597\u7a0b\u5361";
                    }
                    if (subType == FEED_TYPE_SHOP_XIAOFEI) {
                        return "\u6d88\u8d39";
                    }
                    if (subType == FEED_TYPE_SHOP_CHONGZHI) {
                        return "\u5145\u503c";
                    }
                    if (subType == FEED_TYPE_SHOP_HUANQIANKUAI) {
                        return "\u8fd8\u6b20\u6b3e";
                    }
                    if (subType == FEED_TYPE_SHOP_MATTER_CARD_RETURN) {
                        return "\u9000\u7597\u7a0b\u5361";
                    }
                    if (subType == FEED_TYPE_SHOP_TUIKUAN) {
                        return "\u9000\u6b3e";
                    }
                }
            }
        }
        return "";
    }

    public static int getTypeLocation() {
        return TYPE_LOCATION;
    }

    public static int getTypeShare() {
        return TYPE_SHARE;
    }

    public static int getTypeTotal() {
        return TYPE_TOTAL;
    }

    @SuppressWarnings("unused")
    public static class ShareRange implements Serializable {

        private String allCode;
        private String yuanZhangCode;
        private String allName;
        private String yuanZhangName;

        public String getAllName() {
            return allName;
        }

        public void setAllName(String allName) {
            this.allName = allName;
        }

        public String getYuanZhangName() {
            return yuanZhangName;
        }

        public void setYuanZhangName(String yuanZhangName) {
            this.yuanZhangName = yuanZhangName;
        }

        public String getAllCode() {
            return allCode;
        }

        public void setAllCode(String allCode) {
            this.allCode = allCode;
        }

        public String getYuanZhangCode() {
            return yuanZhangCode;
        }

        public void setYuanZhangCode(String yuanZhangCode) {
            this.yuanZhangCode = yuanZhangCode;
        }

        private List<Shop> shopList;

        public List<Shop> getShopList() {
            return shopList;
        }

        public void setShopList(List<Shop> shopList) {
            this.shopList = shopList;
        }

        @Override
        public String toString() {
            // The text form lists the two codes and the shops but leaves out both names.
            return "ShareRange{" +
                    "allCode='" + allCode + '\'' +
                    ", yuanZhangCode='" + yuanZhangCode + '\'' +
                    ", shopList=" + shopList +
                    '}';
        }

        @SuppressWarnings("unused")
        public static class Shop implements Serializable {

            private String shopCode;
            private String shopName;
            private boolean isAllCode = false;
            private int clerkCount;
            private List<Clerk> clerkList;

            public String getShopCode() {
                return shopCode;
            }

            public void setShopCode(String shopCode) {
                this.shopCode = shopCode;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public boolean isAllCode() {
                return isAllCode;
            }

            public void setAllCode(boolean allCode) {
                isAllCode = allCode;
            }

            public int getClerkCount() {
                return clerkCount;
            }

            public void setClerkCount(int clerkCount) {
                this.clerkCount = clerkCount;
            }

            public List<Clerk> getClerkList() {
                return clerkList;
            }

            public void setClerkList(List<Clerk> clerkList) {
                this.clerkList = clerkList;
            }

            /**
             * Has no no-argument constructor; it is built either with a code alone or with code,
             * name and roles.
             */
            public static class Clerk implements Serializable {

                private String clerkCode;
                private String clerkName;
                private String roles;

                public String getClerkName() {
                    return clerkName;
                }

                public void setClerkName(String clerkName) {
                    this.clerkName = clerkName;
                }

                /**
                 * getRole and setRole read and write the roles field.
                 */
                public String getRole() {
                    return roles;
                }

                public void setRole(String roles) {
                    this.roles = roles;
                }

                public Clerk(String clerkCode) {
                    this.clerkCode = clerkCode;
                }

                public String getClerkCode() {
                    return clerkCode;
                }

                public void setClerkCode(String clerkCode) {
                    this.clerkCode = clerkCode;
                }

                public Clerk(String clerkCode, String clerkName, String roles) {
                    this.clerkCode = clerkCode;
                    this.clerkName = clerkName;
                    this.roles = roles;
                }

                @Override
                public String toString() {
                    // The text form shows only the clerk code.
                    return "ClerkCode{" +
                            "clerkCode='" + clerkCode + '\'' +
                            '}';
                }
            }
        }
    }

    /**
     * Today and yesterday figures, all kept as strings. toMap sends the object as a JSON string
     * under planData, and getFromJSONObject parses it back from the same key.
     */
    public static class PlanData implements Serializable {

        String todayConsumption;
        String yesterdayConsumption;
        String todayScore;
        String todayNursing;
        String todaySolicitude;
        String yesterdaySolicitude;
        String yesterdayNursing;
        String yesterdayScore;

        public String getTodayConsumption() {
            return todayConsumption;
        }

        public void setTodayConsumption(String todayConsumption) {
            this.todayConsumption = todayConsumption;
        }

        public String getTodayNursing() {
            return todayNursing;
        }

        public void setTodayNursing(String todayNursing) {
            this.todayNursing = todayNursing;
        }

        public String getTodayScore() {
            return todayScore;
        }

        public void setTodayScore(String todayScore) {
            this.todayScore = todayScore;
        }

        public String getTodaySolicitude() {
            return todaySolicitude;
        }

        public void setTodaySolicitude(String todaySolicitude) {
            this.todaySolicitude = todaySolicitude;
        }

        public String getYesterdayConsumption() {
            return yesterdayConsumption;
        }

        public void setYesterdayConsumption(String yesterdayConsumption) {
            this.yesterdayConsumption = yesterdayConsumption;
        }

        public String getYesterdayNursing() {
            return yesterdayNursing;
        }

        public void setYesterdayNursing(String yesterdayNursing) {
            this.yesterdayNursing = yesterdayNursing;
        }

        public String getYesterdayScore() {
            return yesterdayScore;
        }

        public void setYesterdayScore(String yesterdayScore) {
            this.yesterdayScore = yesterdayScore;
        }

        public String getYesterdaySolicitude() {
            return yesterdaySolicitude;
        }

        public void setYesterdaySolicitude(String yesterdaySolicitude) {
            this.yesterdaySolicitude = yesterdaySolicitude;
        }
    }

    /**
     * One tag group, made of a type, a name and its tag strings; getTags fills it from the tagList
     * array, element by element.
     */
    public static class Tag implements Serializable {
        String tagType;
        String tagName;
        List<String> tags;

        public String getTagType() {
            return tagType;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }

    /**
     * Payload for the matter-like kinds 3, 4, 6, 7 and 891, holding only text; getFromJSONObject
     * builds it from content, or empty when content is null.
     */
    public static class Matter implements Serializable {
        private String text;

        public Matter() {
            super();
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public static Matter getFromJSONObject(String string) {
            // Parses through JsonUtil, so the content's keys must match the field name text.
            return JsonUtil.fromJson(string, Matter.class);
        }
    }

    /**
     * Coordinates and addresses are kept as strings and copied into the request maps unchanged.
     * COORDINATE_SPARK holds the gcj02 coordinate-system name.
     */
    public static class Location implements Serializable {
        public static final String COORDINATE_SPARK = "gcj02";
        private String type;
        private String latitude;
        private String longitude;
        private String address;
        private String simpleAddress;

        public String getSimpleAddress() {
            return simpleAddress;
        }

        public void setSimpleAddress(String simpleAddress) {
            this.simpleAddress = simpleAddress;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Shared mention and subject handling for Share and Summary. Subclasses report whether their
     * text is empty and whether a key appears in it. The setters use those answers to trim both
     * maps, and replace turns matching names in the text into HTML anchors.
     */
    private static abstract class Base implements Serializable {
        private HashMap<String, String> ats; // @{姓名, userId}
        /**
         * Maps subject names to ids, trimmed by the same rules as ats.
         */
        private HashMap<String, String> subjects;

        public HashMap<String, String> getAts() {
            return ats;
        }

        public void setAts(HashMap<String, String> ats) {
            // Keeps the caller's map rather than a copy, so the removals below change the map that
            // was passed in. Set the text before calling this, because the filtering reads the
            // current text.
            this.ats = ats;
            if (this.ats == null) {
                this.ats = new HashMap<>();
            }
            // Empty content drops every mention, which also keeps isContainKeyword from being
            // asked about text that is missing.
            if (isContentEmpty()) {
                this.ats.clear();
            }
            // Keeps only the names the text contains. Example: text hi @Ann with ats Ann to 7 and
            // Bob to 9 keeps Ann and removes Bob.
            Iterator<String> iterator = this.ats.keySet().iterator();
            while (iterator.hasNext()) {
                if (!isContainKeyword(iterator.next())) {
                    iterator.remove();
                }
            }
        }

        protected abstract boolean isContentEmpty();

        protected abstract boolean isContainKeyword(String key);

        public HashMap<String, String> getSubjects() {
            return subjects;
        }

        public void setSubjects(HashMap<String, String> subjects) {
            // Same rules as setAts: null becomes an empty map, empty content clears it, keys
            // absent from the text are removed, and the passed map is the one changed.
            this.subjects = subjects;
            if (this.subjects == null) {
                this.subjects = new HashMap<>();
            }
            if (isContentEmpty()) {
                this.subjects.clear();
            }
            Iterator<String> iterator = this.subjects.keySet().iterator();
            while (iterator.hasNext()) {
                if (!isContainKeyword(iterator.next())) {
                    iterator.remove();
                }
            }
        }

        protected String replace(String message) {
            if (ats != null && !ats.isEmpty()) {
                for (Map.Entry<String, String> ats : this.ats.entrySet()) {
                    if (message.contains(ats.getKey())) {
                        message = message.replace("@" + ats.getKey(), "<a href=\"/feeds/of_user.json?user_id=" + ats.getValue() + "\">@" + ats.getKey() + "</a>");
                    }
                }
            }
            if (subjects != null && !subjects.isEmpty()) {
                for (Map.Entry<String, String> subjects : this.subjects.entrySet()) {
                    if (message.contains(subjects.getKey())) {
                        message = message.replace(subjects.getKey(), "<a href=\"/feeds/of_subject.json?subject_id=" + subjects.getValue() + "\">" + subjects.getKey() + "</a>");
                    }
                }
            }
            return message;
        }

        /**
         * Serializes the concrete subclass through JsonUtil, including its ats and subjects maps.
         */
        public String toJson() {
            return JsonUtil.toJson(this);
        }
    }

    /**
     * Payload of share feeds: text, an optional location, and a cached Spannable. The Spannable is
     * transient, so Java serialization of the feed drops it and it is rebuilt on demand.
     */
    public static class Share extends Base {
        private String text;
        private Location location;
        private transient Spannable spannableContent;

        public Share() {
            super();
        }

        public String getText() {
            // Returns the HTML form with anchors produced by replace, not the raw text; a null
            // text becomes an empty string.
            if (text == null) {
                return "";
            }
            return replace(text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public Spannable getSpannableContent() {
            // The cache is rebuilt whenever it is null or empty. The getter then returns whatever
            // SpannableUtil.addJustHighLightLinks leaves in the field, so the result depends on
            // that call filling it through the setter.
            if (TextUtils.isEmpty(spannableContent)) {
                SpannableUtil.addJustHighLightLinks(this);
            }
            return spannableContent;
        }

        public void setSpannableContent(Spannable spannableContent) {
            this.spannableContent = spannableContent;
        }

        @Override
        protected boolean isContentEmpty() {
            return TextUtils.isEmpty(text);
        }

        @Override
        protected boolean isContainKeyword(String key) {
            // Reads text directly. setAts and setSubjects reach this only after isContentEmpty
            // returned false, so text is set by then.
            return text.contains(key);
        }

        public static Share getFromJSONObject(String string) {
            return JsonUtil.fromJson(string, Share.class);
        }
    }

    /**
     * Summary payload with three text parts, an optional location and three cached Spannables.
     * Each Spannable is transient and rebuilt on demand through the same SpannableUtil call.
     */
    public static class Summary extends Base {
        private String summary;
        private String plan;
        private String thought;
        private Location location;
        private transient Spannable summarySpannable;
        private transient Spannable planSpannable;
        private transient Spannable thoughtSpannable;

        public Summary() {
            super();
        }

        public String getSummary() {
            // Like Share.getText: anchors are applied by replace, and a null part becomes an empty
            // string.
            return summary == null ? "" : replace(summary);
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getPlan() {
            return plan == null ? "" : replace(plan);
        }

        public void setPlan(String plan) {
            this.plan = plan;
        }

        public String getThought() {
            return thought == null ? "" : replace(thought);
        }

        public void setThought(String thought) {
            this.thought = thought;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public Spannable getSummarySpannable() {
            // Each spannable getter rebuilds by passing the whole summary to one SpannableUtil
            // call. The value returned depends on that call setting this particular field.
            if (TextUtils.isEmpty(summarySpannable)) {
                SpannableUtil.addJustHighLightLinks(this);
            }
            return summarySpannable;
        }

        public void setSummarySpannable(Spannable summarySpannable) {
            this.summarySpannable = summarySpannable;
        }

        public Spannable getPlanSpannable() {
            if (TextUtils.isEmpty(planSpannable)) {
                SpannableUtil.addJustHighLightLinks(this);
            }
            return planSpannable;
        }

        public void setPlanSpannable(Spannable planSpannable) {
            this.planSpannable = planSpannable;
        }

        public Spannable getThoughtSpannable() {
            if (TextUtils.isEmpty(thoughtSpannable)) {
                SpannableUtil.addJustHighLightLinks(this);
            }
            return thoughtSpannable;
        }

        public void setThoughtSpannable(Spannable thoughtSpannable) {
            this.thoughtSpannable = thoughtSpannable;
        }

        @Override
        protected boolean isContentEmpty() {
            // Empty only when all three parts are empty, so one filled part is enough to keep the
            // mention and subject maps.
            return TextUtils.isEmpty(summary) && TextUtils.isEmpty(plan) && TextUtils.isEmpty(thought);
        }

        @Override
        protected boolean isContainKeyword(String key) {
            // A key is kept if any part that is set mentions it.
            return (summary != null && summary.contains(key)) || (plan != null && plan.contains(key))
                    || (thought != null && thought.contains(key));
        }

        /**
         * Parses through JsonUtil, so the content's keys must match the field names summary, plan,
         * thought and location.
         */
        public static Summary getFromJSONObject(String string) {
            return JsonUtil.fromJson(string, Summary.class);
        }
    }
}
