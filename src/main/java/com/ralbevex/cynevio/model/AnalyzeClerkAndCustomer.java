/*
 * Represents one row of a clerk and customer analysis, with amount fields as BigDecimal, count
 * fields as Integer and several text fields, each exposed through plain getters and setters.
 * getListFromJson takes a full response string and splits it into head and body with the BaseModel
 * helpers. A non-empty body is bound to a list of these rows through JsonUtil, and the head is
 * attached to the returned BaseListModel whenever the input is accepted at all.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.List;

/**
 * 营业及客流
 */

public class AnalyzeClerkAndCustomer extends BaseModel {
    private String code;
    private String name;
    private BigDecimal yeji;
    private BigDecimal haoka;
    private Integer renci;
    private Integer fuwu;
    private Integer daodian;
    private String shougongfei;
    private String jifen;
    private String chanpinhao;
    private BigDecimal kahao;
    private String clerkCode;//员工code
    private String jobTitle;//员工工号
    private String avatar;//员工头像
    /**
     * Unlike the Integer counts above, guestNumber is a primitive int, so it can never be null and
     * reads 0 until set.
     */
    private int guestNumber;//服务人次
    private String objName;
    private BigDecimal performance;//业绩
    private BigDecimal theWorkmanship;//工艺卡耗

    public BigDecimal getTheWorkmanship() {
        return theWorkmanship;
    }

    public void setTheWorkmanship(BigDecimal theWorkmanship) {
        this.theWorkmanship = theWorkmanship;
    }

    public BigDecimal getPerformance() {
        return performance;
    }

    public void setPerformance(BigDecimal performance) {
        this.performance = performance;
    }


    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }


    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(int guestNumber) {
        this.guestNumber = guestNumber;
    }

    public String getShougongfei() {
        return shougongfei;
    }

    public void setShougongfei(String shougongfei) {
        this.shougongfei = shougongfei;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getChanpinhao() {
        return chanpinhao;
    }

    public void setChanpinhao(String chanpinhao) {
        this.chanpinhao = chanpinhao;
    }

    public BigDecimal getKahao() {
        return kahao;
    }

    public void setKahao(BigDecimal kahao) {
        this.kahao = kahao;
    }

    public BigDecimal getYeji() {
        return yeji;
    }

    public void setYeji(BigDecimal yeji) {
        this.yeji = yeji;
    }

    public BigDecimal getHaoka() {
        return haoka;
    }

    public void setHaoka(BigDecimal haoka) {
        this.haoka = haoka;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRenci() {
        return renci;
    }

    public void setRenci(Integer renci) {
        this.renci = renci;
    }

    public Integer getFuwu() {
        return fuwu;
    }

    public void setFuwu(Integer fuwu) {
        this.fuwu = fuwu;
    }

    public Integer getDaodian() {
        return daodian;
    }

    public void setDaodian(Integer daodian) {
        this.daodian = daodian;
    }

    /**
     * Returns null only when Strings.isNull rejects the input; otherwise it always returns a model
     * with the parsed head, even when getHead gave back null because the envelope did not parse.
     */
    public static BaseListModel<AnalyzeClerkAndCustomer> getListFromJson(String jsonObject) {
        if (!Strings.isNull(jsonObject)) {
            Head head = getHead(jsonObject);
            String body = getBody(jsonObject);

            BaseListModel<AnalyzeClerkAndCustomer> model = new BaseListModel<AnalyzeClerkAndCustomer>();
            // An empty body leaves the list null, not empty: a body of "[]" gives getLists() ==
            // null, whereas AnalyzeProduct puts an empty list in its no-rows branch. Only the
            // exact texts "{}" and "[]" count as empty here, so "[ ]" still goes to the JSON
            // binding.
            if (!isEmptyBody(body)) {
                model.setLists(getListFromJSONObject(body));
            } else {
                model.setLists(null);
            }
            model.setHead(head);
            return model;
        }
        return null;
    }

    /**
     * 添加对象集合
     *
     * @param body
     * @return
     */
    private static List<AnalyzeClerkAndCustomer> getListFromJSONObject(String body) {
        // Passes the array class so the body's elements are read as this type and handed back as a
        // List.
        return JsonUtil.getListFromJSON(body, AnalyzeClerkAndCustomer[].class);
    }
}
