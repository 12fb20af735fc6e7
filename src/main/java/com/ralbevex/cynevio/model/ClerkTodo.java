/*
 * Carries figures for each clerk (duty, bookings, attendance and order counts) and parses several
 * response shapes into head-plus-list models. Every parser splits the response with getHead and
 * getBody from BaseModel and maps clerk arrays through the private getListFromJSONObject.
 * getListFromJson expects the body to be an object that wraps the list under clerkList. The
 * attendance, statistics and order parsers treat the body itself as the array. Only the order
 * parser and getListFromJson store a null list when the body is empty.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClerkTodo extends BaseModel {
    
    private String clerkCode;
    private String clerkName;
    private String clerkAvatar;
    private String clerkRoleName;
    private String dutyType;
    private String dutyName;
    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    private int bookingCount;
    
    //attends
    private String attends;
    private String abnormalAttends;
    /**
     * This boxed Integer and the ones below can stay null, unlike bookingCount.
     */
    private Integer lattLasting;
    private Integer prevLasting;
    private String attendDescLatt;
    private String attendDescPrev;
    //attends

    //orders
    private String serviceTimes;
    private String summaryCount;
    private String revisitedCount;

    /**
     * getListFromJson fills this only on the first clerk in the list. It copies the value from a
     * feedVisitCount at body level, not from each clerk entry.
     */
    private Integer feedVisitCount;
    private Integer writedTimes;
    private String restNameLog;
    private String nursingDiaryCount;
    
    
    public String getClerkAvatar() {
        return clerkAvatar;
    }

    public void setClerkAvatar(String clerkAvatar) {
        this.clerkAvatar = clerkAvatar;
    }

    public String getRestNameLog() {
        return restNameLog;
    }

    public void setRestNameLog(String restNameLog) {
        this.restNameLog = restNameLog;
    }

    public String getSummaryCount() {
        return summaryCount;
    }

    public void setSummaryCount(String summaryCount) {
        this.summaryCount = summaryCount;
    }

    public String getRevisitedCount() {
        return revisitedCount;
    }

    public void setRevisitedCount(String revisitedCount) {
        this.revisitedCount = revisitedCount;
    }

    public String getClerkRoleName() {
        return clerkRoleName;
    }

    public void setClerkRoleName(String clerkRoleName) {
        this.clerkRoleName = clerkRoleName;
    }

    /**
     * Every parser in this class goes through this method, and json must be an array of clerk
     * objects.
     */
    private static List<ClerkTodo> getListFromJSONObject(String json) {

        return JsonUtil.getListFromJSON(json, ClerkTodo[].class);
    }


    public String getAbnormalAttends() {
        return abnormalAttends;
    }

    public void setAbnormalAttends(String abnormalAttends) {
        this.abnormalAttends = abnormalAttends;
    }

    public String getAttends() {
        return attends;
    }

    public void setAttends(String attends) {
        this.attends = attends;
    }
    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public String getDutyType() {
        return dutyType;
    }

    public void setDutyType(String dutyType) {
        this.dutyType = dutyType;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public int getBookingCount() {
        return bookingCount;
    }

    public void setBookingCount(int bookingCount) {
        this.bookingCount = bookingCount;
    }

    public String getServiceTimes() {
        return serviceTimes;
    }

    public void setServiceTimes(String serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public String getNursingDiaryCount() {
        return nursingDiaryCount;
    }

    public void setNursingDiaryCount(String nursingDiaryCount) {
        this.nursingDiaryCount = nursingDiaryCount;
    }


    public Integer getFeedVisitCount() {
        return feedVisitCount;
    }

    public void setFeedVisitCount(Integer feedVisitCount) {
        this.feedVisitCount = feedVisitCount;
    }

    public Integer getWritedTimes() {
        return writedTimes;
    }

    public void setWritedTimes(Integer writedTimes) {
        this.writedTimes = writedTimes;
    }

    public Integer getPrevLasting() {
        return prevLasting;
    }

    public void setPrevLasting(Integer prevLasting) {
        this.prevLasting = prevLasting;
    }

    public Integer getLattLasting() {
        return lattLasting;
    }

    public void setLattLasting(Integer lattLasting) {
        this.lattLasting = lattLasting;
    }

    public String getAttendDescLatt() {
        return attendDescLatt;
    }

    public void setAttendDescLatt(String attendDescLatt) {
        this.attendDescLatt = attendDescLatt;
    }

    public String getAttendDescPrev() {
        return attendDescPrev;
    }

    public void setAttendDescPrev(String attendDescPrev) {
        this.attendDescPrev = attendDescPrev;
    }

    /**
     * Returns null when Strings.isNull(json) holds. The body must be a JSON object. With a
     * non-empty clerkList the clerks are parsed and the top-level feedVisitCount is set on the
     * first one only; otherwise the list is null. If the body is not a JSON object, the exception
     * is printed and the model is returned with neither head nor list, because setHead sits inside
     * the try.
     */
    public static BaseListModel<ClerkTodo> getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            BaseListModel<ClerkTodo> lists = new BaseListModel<>();
            try {
                JSONObject object = new JSONObject(body);
                // Each lookup parses the body again into a fresh JSONObject; object serves only
                // for the has check. isEmptyBody keeps an empty clerkList from being parsed into a
                // list.
                if(object.has("clerkList")&&!isEmptyBody(Strings.getString(new JSONObject(body), "clerkList"))){
                    lists.setLists(getListFromJSONObject(Strings.getString(new JSONObject(body), "clerkList")));
                    // Worked case: a clerkList of three clerks with feedVisitCount 5 gives the
                    // first clerk 5 and leaves the other two unset.
                    lists.getLists().get(0).setFeedVisitCount(Strings.getInt(new JSONObject(body), "feedVisitCount"));
                }else {
                    lists.setLists(null);
                }
                lists.setHead(head);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return lists;
        }
        return null;
    }

    /**
     * Returns null when Strings.isNull(json) holds. Otherwise the body itself is mapped as the
     * clerk array with no empty-body check, and the head is attached.
     */
    public static BaseListModel<ClerkTodo> getAttendanceListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            BaseListModel<ClerkTodo> lists = new BaseListModel<>();
            lists.setLists(getListFromJSONObject(body));

            lists.setHead(head);
            return lists;
        }
        return null;
    }

    /**
     * Same path as getAttendanceListFromJson: the body is parsed directly as the clerk array and
     * the head is attached.
     */
    public static BaseListModel<ClerkTodo> getStaticsListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            BaseListModel<ClerkTodo> lists = new BaseListModel<>();
            lists.setLists(getListFromJSONObject(body));

            lists.setHead(head);
            return lists;
        }
        return null;
    }
    /**
     * Like the attendance parser, but it checks isEmptyBody first and stores a null list instead
     * of parsing an empty body. The head is attached in both cases.
     */
    public static BaseListModel<ClerkTodo> getOrderListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            BaseListModel<ClerkTodo> lists = new BaseListModel<>();
            if(!isEmptyBody(body)){
                lists.setLists(getListFromJSONObject(body));
            }else {
                lists.setLists(null);
            }
            lists.setHead(head);
            return lists;
        }
        return null;
    }
}
