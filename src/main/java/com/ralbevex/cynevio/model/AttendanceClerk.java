/*
 * Summarises clerk attendance: counts of required, expected, actual and abnormal attendees, plus
 * lists of Absence records for the vacant, early-leave and late categories and a general absence
 * list. getFromJson follows the same pattern as Attendance, binding the body with
 * JsonUtil.fromJson and then attaching the head. The nested Absence class holds one clerk's sign
 * record. It keeps every timestamp as a raw string and parses it to Date through
 * Strings.parseUTCDate each time its getter is called.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.List;

public class AttendanceClerk extends BaseModel {
    /**
     * abnormalAttends, originalAttends and attends are stored as Integer while their accessors use
     * int; mandatoryAttends keeps Integer throughout.
     */
    private Integer mandatoryAttends;//必须签到人数
    private List<Absence> vacantList;//旷工
    private List<Absence> laterlyList;//早退
    private List<Absence> tardyList;//迟到
    private Integer attends;//实到人数
    private Integer originalAttends;//应到人数
    private Integer abnormalAttends;//异常人数

    public Integer getMandatoryAttends() {
        return mandatoryAttends;
    }

    public void setMandatoryAttends(Integer mandatoryAttends) {
        this.mandatoryAttends = mandatoryAttends;
    }

    public List<Absence> getVacantList() {
        return vacantList;
    }

    public void setVacantList(List<Absence> vacantList) {
        this.vacantList = vacantList;
    }

    public List<Absence> getLaterlyList() {
        return laterlyList;
    }

    public void setLaterlyList(List<Absence> laterlyList) {
        this.laterlyList = laterlyList;
    }

    public List<Absence> getTardyList() {
        return tardyList;
    }

    public void setTardyList(List<Absence> tardyList) {
        this.tardyList = tardyList;
    }

    /**
     * Returning int unboxes the Integer field, so this throws NullPointerException if the field
     * was never set; the same holds for getOriginalAttends and getAttends.
     */
    public int getAbnormalAttends() {
        return abnormalAttends;
    }

    /**
     * Takes int, so this setter can never store null.
     */
    public void setAbnormalAttends(int abnormalAttends) {
        this.abnormalAttends = abnormalAttends;
    }

    public int getOriginalAttends() {
        return originalAttends;
    }

    public void setOriginalAttends(int originalAttends) {
        this.originalAttends = originalAttends;
    }

    public int getAttends() {
        return attends;
    }

    public void setAttends(int attends) {
        this.attends = attends;
    }


    /**
     * A general absence list, held separately from the three categorised lists above; nothing here
     * derives one from the others.
     */
    private List<Absence> absenceList;


    public List<Absence> getAbsenceList() {
        return absenceList;
    }

    public void setAbsenceList(List<Absence> absenceList) {
        this.absenceList = absenceList;
    }

    /**
     * Returns null only when Strings.isNull rejects the input; otherwise the head is attached
     * after binding.
     */
    public static AttendanceClerk getFromJson(String jsonObject) {
        if (!Strings.isNull(jsonObject)) {
            Head head = getHead(jsonObject);
            String body = getBody(jsonObject);
            AttendanceClerk model = getFromJSONObject(body);
            model.setHead(head);
            return model;
        }
        return null;
    }

    private static AttendanceClerk getFromJSONObject(String jsonObject) {
        return JsonUtil.fromJson(jsonObject, AttendanceClerk.class);
    }

    /**
     * One clerk's sign record inside the lists above. It does not extend BaseModel, so it carries
     * no head or error fields.
     */
    public static class Absence {
        private String date;
        /**
         * lattLasting and prevLasting are Integer fields, but their setters take int. A value set
         * through the setter is therefore never null, while an unset field stays null.
         */
        private Integer lattLasting;//下半小时时长
        private String clerkCode;//员工code
        private String signCompanyCode;//公司code
        private String signCompanyName;//公司名称
        private String openingTime;//签到时间
        private String signShopCode;//签到门店code
        private String enterStatus;//签到状态
        private String enterSign;//签到时间
        /**
         * isAbsent and isOff are primitive int flags, so they read 0 when unset.
         */
        private int isAbsent;//请假
        private int isOff;//休假
        private String signShopName;//签到门店
        private String quitStatus;//签退状态
        private String createdAt;
        private String belongToShopName;
        private String closingTime;//签退时间
        private String scaleplate;
        private String quitSign;
        private String code;
        private String endTime;
        private String startTime;
        /**
         * checkCode, like code and the shop and company codes, is kept as a plain string with no
         * conversion.
         */
        private String checkCode;

        /**
         * Each call re-parses the string. There is no Strings.isNull guard here, so an unset value
         * is passed straight to Strings.parseUTCDate, unlike Attendance.getEnterSign.
         */
        public Date getStartTime() {
            return Strings.parseUTCDate(startTime);
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public Date getEndTime() {
            return Strings.parseUTCDate(endTime);
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        private String belongToShopCode;
        private int id;
        private Integer prevLasting;//上半小时时长
        private String  belongToCompanyName;//工作归属公司名
        private String belongToCompanyCode;//工作归属公司code
        private String updatedAt;

        /**
         * date, createdAt, updatedAt and scaleplate are all stored as strings and returned as
         * Date, using the same unguarded parse as getStartTime.
         */
        public Date getDate() {
            return Strings.parseUTCDate(date);
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSignCompanyCode() {
            return signCompanyCode;
        }

        public void setSignCompanyCode(String signCompanyCode) {
            this.signCompanyCode = signCompanyCode;
        }

        public String getSignCompanyName() {
            return signCompanyName;
        }

        public void setSignCompanyName(String signCompanyName) {
            this.signCompanyName = signCompanyName;
        }

        /**
         * openingTime is a String here but a Date field in Attendance; this getter converts it, so
         * both classes expose Date.
         */
        public Date getOpeningTime() {
            return Strings.parseUTCDate(openingTime);
        }

        public void setOpeningTime(String openingTime) {
            this.openingTime = openingTime;
        }

        public String getSignShopCode() {
            return signShopCode;
        }

        public void setSignShopCode(String signShopCode) {
            this.signShopCode = signShopCode;
        }

        /**
         * enterSign and quitSign follow the same string-in, Date-out pattern as in Attendance, but
         * without its null check.
         */
        public Date getEnterSign() {
            return Strings.parseUTCDate(enterSign);
        }

        public void setEnterSign(String enterSign) {
            this.enterSign = enterSign;
        }

        public int getIsAbsent() {
            return isAbsent;
        }

        public void setIsAbsent(int isAbsent) {
            this.isAbsent = isAbsent;
        }

        public String getSignShopName() {
            return signShopName;
        }

        public void setSignShopName(String signShopName) {
            this.signShopName = signShopName;
        }

        public Date getCreatedAt() {
            return Strings.parseUTCDate(createdAt);
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getEnterStatus() {
            return enterStatus;
        }

        public void setEnterStatus(String enterStatus) {
            this.enterStatus = enterStatus;
        }

        public String getBelongToShopName() {
            return belongToShopName;
        }

        public void setBelongToShopName(String belongToShopName) {
            this.belongToShopName = belongToShopName;
        }

        /**
         * scaleplate is parsed as a date like the timestamps, so its stored text must be in the
         * format Strings.parseUTCDate accepts.
         */
        public Date getScaleplate() {
            return Strings.parseUTCDate(scaleplate);
        }

        public void setScaleplate(String scaleplate) {
            this.scaleplate = scaleplate;
        }

        public String getQuitStatus() {
            return quitStatus;
        }

        public void setQuitStatus(String quitStatus) {
            this.quitStatus = quitStatus;
        }

        /**
         * Returns the boxed value, so a caller that unboxes it must handle null.
         */
        public Integer getLattLasting() {
            return lattLasting;
        }

        /**
         * Takes int although the field is Integer, so this setter cannot clear the value back to
         * null.
         */
        public void setLattLasting(int lattLasting) {
            this.lattLasting = lattLasting;
        }

        public Date getClosingTime() {
            return Strings.parseUTCDate(closingTime);
        }

        public void setClosingTime(String closingTime) {
            this.closingTime = closingTime;
        }

        public String getClerkCode() {
            return clerkCode;
        }

        public void setClerkCode(String clerkCode) {
            this.clerkCode = clerkCode;
        }

        public int getIsOff() {
            return isOff;
        }

        public void setIsOff(int isOff) {
            this.isOff = isOff;
        }

        public Date getQuitSign() {
            return Strings.parseUTCDate(quitSign);
        }

        public void setQuitSign(String quitSign) {
            this.quitSign = quitSign;
        }

        public String getBelongToShopCode() {
            return belongToShopCode;
        }

        public void setBelongToShopCode(String belongToShopCode) {
            this.belongToShopCode = belongToShopCode;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBelongToCompanyName() {
            return belongToCompanyName;
        }

        public void setBelongToCompanyName(String belongToCompanyName) {
            this.belongToCompanyName = belongToCompanyName;
        }

        public String getBelongToCompanyCode() {
            return belongToCompanyCode;
        }

        public void setBelongToCompanyCode(String belongToCompanyCode) {
            this.belongToCompanyCode = belongToCompanyCode;
        }

        public Date getUpdatedAt() {
            return Strings.parseUTCDate(updatedAt);
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * Same pairing of an Integer field with an int setter as lattLasting.
         */
        public Integer getPrevLasting() {
            return prevLasting;
        }

        public void setPrevLasting(int prevLasting) {
            this.prevLasting = prevLasting;
        }

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }
    }
}
