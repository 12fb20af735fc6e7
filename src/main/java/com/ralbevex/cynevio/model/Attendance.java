/*
 * Holds one clerk's attendance record: sign-in and sign-out status, times, work duration, leave
 * details and the shops where each sign was made. getFromJson splits the response envelope, binds
 * the body to this class with JsonUtil, and then attaches the head. The enterSign and quitSign
 * values are kept as raw strings and converted to Date only when read, while openingTime and
 * closingTime are held as Date directly.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.List;

/**
 * 上下班签到
 */
public class Attendance extends BaseModel {
    private int id;
    private String enterStatus;//签到状态
    private String quitStatus;//签退状态
    private String condition;//打卡状态
    /**
     * Status strings exposed as constants; nothing in this class compares against them or assigns
     * them.
     */
    public static final String TYPE_BE_LATE = "BE_LATE";
    public static final String TYPE_EARLY_LEFT = "EARLY_LEFT";
    public static final String TYPE_VACANT = "VACANT";
    public static final String TYPE_NORMAL = "NORMAL";
    public static final String TYPE_REST = "REST";

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    private List<Leave> absenceInfo;//请假详情
    private  String  lattSignShopName;//下班签到店铺
    private String  prevSignShopName;//上班签到店铺

    public List<Leave> getAbsenceInfo() {
        return absenceInfo;
    }

    public void setAbsenceInfo(List<Leave> absenceInfo) {
        this.absenceInfo = absenceInfo;
    }

    public String getLattSignShopName() {
        return lattSignShopName;
    }

    public void setLattSignShopName(String lattSignShopName) {
        this.lattSignShopName = lattSignShopName;
    }

    public String getPrevSignShopName() {
        return prevSignShopName;
    }

    public void setPrevSignShopName(String prevSignShopName) {
        this.prevSignShopName = prevSignShopName;
    }

    private Date openingTime;//签到时间
    private Date closingTime;//签退时间
    private Integer workLasting;//工作时长
    private String enterSign;//上班签到
    private String quitSign;//下班签到


    public Date getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(Date openingTime) {
        this.openingTime = openingTime;
    }

    public Date getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(Date closingTime) {
        this.closingTime = closingTime;
    }

    /**
     * Same field as getAbsenceInfo and setAbsenceInfo under a second name, so both pairs read and
     * write absenceInfo.
     */
    public List<Leave> getAbsenceInfoList() {
        return absenceInfo;
    }

    public void setAbsenceInfoList(List<Leave> absenceInfoList) {
        this.absenceInfo = absenceInfoList;
    }

    public void setWorkLasting(Integer workLasting) {
        this.workLasting = workLasting;
    }

    public Integer getWorkLasting() {
        return workLasting;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getEnterStatus() {
        return enterStatus;
    }

    public void setEnterStatus(String enterStatus) {
        this.enterStatus = enterStatus;
    }

    public String getQuitStatus() {
        return quitStatus;
    }

    public void setQuitStatus(String quitStatus) {
        this.quitStatus = quitStatus;
    }

    /**
     * Getter and setter types differ: a string goes in and a Date comes out, parsed on every call.
     * A value that Strings.isNull rejects returns null without parsing.
     */
    public Date getEnterSign() {
        if (!Strings.isNull(enterSign)) {
            return Strings.parseUTCDate(enterSign);
        } else {
            return null;
        }
    }

    public void setEnterSign(String enterSign) {
        this.enterSign = enterSign;
    }

    /**
     * Same conversion as getEnterSign, applied to the sign-out value.
     */
    public Date getQuitSign() {
        if (!Strings.isNull(quitSign)) {
            return Strings.parseUTCDate(quitSign);
        } else {
            return null;
        }
    }

    public void setQuitSign(String quitSign) {
        this.quitSign = quitSign;
    }


    /**
     * Returns null only when Strings.isNull rejects the input. The head is set after the body
     * binding, so the envelope head replaces any head value the binding produced.
     */
    public static Attendance getFromJson(String jsonObject) {
        if (!Strings.isNull(jsonObject)) {
            Head head = getHead(jsonObject);
            String body = getBody(jsonObject);
            Attendance model = getFromJSONObject(body);
            model.setHead(head);
            return model;
        }
        return null;
    }


    private static Attendance getFromJSONObject(String jsonObject) {
        return JsonUtil.fromJson(jsonObject, Attendance.class);
    }
}
