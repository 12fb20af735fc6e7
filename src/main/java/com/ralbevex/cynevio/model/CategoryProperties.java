/*
 * Holds one record parsed from a server response: category and category-property codes, the fields
 * name, jobTitle, jobType, mobile and avatar, course card and shop codes, and fee and commission
 * values. getFromJson and getListFromJson both split the raw text into a Head and a body through
 * BaseModel and leave all field mapping to JsonUtil. The single path maps one object; the list
 * path maps an array. The list path yields an empty list rather than null when the body is empty.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CategoryProperties extends BaseModel implements Serializable {


    private String avatar;
    private int id;
    private String code;
    /**
     * createdAt is a java.util.Date, so its value depends on how JsonUtil turns the response value
     * into a Date.
     */
    private Date createdAt;
    private String categoryCode;
    private String categoryName;
    private String categoryPropertiesCode;
    private String categoryPropertiesName;
    private String clerkCode;
    private String status;
    private String creator;
    private String name;
    private String jobTitle;
    private String jobType;
    /**
     * manualFee, and cost further down, are BigDecimal amounts, which keeps their decimal digits
     * exact.
     */
    private BigDecimal manualFee;
    /**
     * deductionProportion and the card and service commission proportions are ints and cannot hold
     * fractions. commissionProportion and commissionProportionMember are BigDecimal and can.
     */
    private int deductionProportion;
    private int commissionProportionCard;
    private int commissionProportionService;
    private String mobile;
    private BigDecimal commissionProportion;
    private String coursecardCode;
    private String coursecardName;
    private String shopCode;
    private BigDecimal commissionProportionMember; //充值提成
    private BigDecimal cost; //提成(金额)

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCoursecardCode() {
        return coursecardCode;
    }

    public void setCoursecardCode(String coursecardCode) {
        this.coursecardCode = coursecardCode;
    }

    public String getCoursecardName() {
        return coursecardName;
    }

    public void setCoursecardName(String coursecardName) {
        this.coursecardName = coursecardName;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public BigDecimal getCommissionProportion() {
        return commissionProportion;
    }

    public void setCommissionProportion(BigDecimal commissionProportion) {
        this.commissionProportion = commissionProportion;
    }

    public BigDecimal getCommissionProportionMember() {
        return commissionProportionMember;
    }

    public void setCommissionProportionMember(BigDecimal commissionProportionMember) {
        this.commissionProportionMember = commissionProportionMember;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryPropertiesCode() {
        return categoryPropertiesCode;
    }

    public void setCategoryPropertiesCode(String categoryPropertiesCode) {
        this.categoryPropertiesCode = categoryPropertiesCode;
    }

    public String getCategoryPropertiesName() {
        return categoryPropertiesName;
    }

    public void setCategoryPropertiesName(String categoryPropertiesName) {
        this.categoryPropertiesName = categoryPropertiesName;
    }

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getManualFee() {
        return manualFee;
    }

    public void setManualFee(BigDecimal manualFee) {
        this.manualFee = manualFee;
    }

    public int getDeductionProportion() {
        return deductionProportion;
    }

    public void setDeductionProportion(int deductionProportion) {
        this.deductionProportion = deductionProportion;
    }

    public int getCommissionProportionCard() {
        return commissionProportionCard;
    }

    public void setCommissionProportionCard(int commissionProportionCard) {
        this.commissionProportionCard = commissionProportionCard;
    }

    public int getCommissionProportionService() {
        return commissionProportionService;
    }

    public void setCommissionProportionService(int commissionProportionService) {
        this.commissionProportionService = commissionProportionService;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    /**
     * Returns null when Strings.isNull holds for rawJson. Otherwise JsonUtil builds the object
     * from the body text, and the head is attached only if it is non-null.
     */
    public static CategoryProperties getFromJson(String rawJson) {
        if (!Strings.isNull(rawJson)) {
            Head head = getHead(rawJson);
            String body = getBody(rawJson);
            // All field mapping for the single record happens inside JsonUtil through this call.
            CategoryProperties model = getCustomerRoleFromJSONObject(body);
            if (head != null) {
                model.head = head;
            }
            return model;
        }
        return null;
    }

    /**
     * Maps the body text to one CategoryProperties through JsonUtil and is called by getFromJson.
     */
    public static CategoryProperties getCustomerRoleFromJSONObject(String body) {
        return JsonUtil.fromJson(body, CategoryProperties.class);
    }

    /**
     * Returns null only when rawJson itself is empty. The head is stored unconditionally, even
     * when getHead gives null.
     */
    public static BaseListModel<CategoryProperties> getListFromJson(String rawJson) {
        if (!Strings.isNull(rawJson)) {
            Head head = getHead(rawJson);
            String body = getBody(rawJson);
            // Starts as an empty ArrayList, so when Strings.isNull holds for the body the result
            // still has a head and an empty list, not a null one. A non-empty body replaces it
            // with JsonUtil's list.
            List<CategoryProperties> listDatas = new ArrayList<>();
            if (!Strings.isNull(body)) {
                listDatas = getFromJSONObject(body);
            }
            BaseListModel<CategoryProperties> listModel = new BaseListModel<>();
            listModel.setHead(head);
            listModel.setLists(listDatas);
            return listModel;
        }
        return null;
    }

    /**
     * Returns a list and expects the body to be JSON array text. It maps each element through
     * JsonUtil using CategoryProperties[].class.
     */
    public static List<CategoryProperties> getFromJSONObject(String body) {
        return JsonUtil.getListFromJSON(body, CategoryProperties[].class);
    }


}
