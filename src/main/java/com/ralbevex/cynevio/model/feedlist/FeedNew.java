/*
 * Models one feed entry, such as a work log or visit record, parsed from JSON responses, and holds
 * the static parsers that build it. The parsers split a response with BaseModel's getHead, getBody
 * and getContent, map the JSON through JsonUtil, and wrap lists in BaseListModel with the head
 * attached. The ats and subjects maps hold raw name-to-code pairs. They are turned into Topic
 * lists only when getAtList or getTopicList is called. ReplyAndThumb, the nested comment and like
 * type, repeats the same pattern for its own ats and for list parsing.
 */
package com.ralbevex.cynevio.model.feedlist;

import com.google.gson.reflect.TypeToken;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedNew extends BaseModel implements Serializable {
    public List<Projects> projects;
    private boolean isDown;

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public List<Projects> getProjects() {
        return projects;
    }public void setProjects(List<Projects> projects) {
        this.projects = projects;
    }

    private String projectName;
    public String getProjectName() {
        return projectName;
    }public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    /**
     * 日志的编码
     */
    public String code;
    /**
     * 申请人的登录账号
     */
    public String clerkCode;
    /**
     * <p>Description:申请人名称</p>
     */
    public String clerkName;
    /**
     *  申请人头像
     */
    public String clerkAvatar;
    /**
     * 申请人id
     */
    public String id;
    /**
     * 公司code
     */
    public String companyCode;
    /**
     * 明日计划
     */
    public String tomorrowPlan;
    /**
     * 今日总结
     */
    public String summaryToday;
    /**
     * 工作心得
     */
    public String experienceToday;
    /**
     * 卡耗
     */
    public BigDecimal kaHao;
    /**
     * 卡值
     */
    public BigDecimal score;//卡值
    /**
     * 好卡
     */
    public BigDecimal haoKa;
    /**
     * 人次数
     */
    public int renCiShu;
    /**
     * 人头数
     */
    public int renTouShu;
    /**
     * 新客数
     */
    public int xinKeShu;
    public int serveTimes;//到店次数
    public int nurseCount;//维护次数
    public int nurseedTimes;//被维护次数
    public int visitedCount;//拜访次数

    public int workType;

    public String content;//拜访内容
    /**
     * 创建时间
     */
    public long createdAt;
    /**
     * 更新时间
     */
    public long updatedAt;
    /**
     * 图片地址列表
     */
    private List<Attachments> attachments;
    /**
     * 申请人的角色列表。代表了申请人身份
     */
    public String clerkRoles;
    /**
     * 申请人门店编码
     */

    public String clerkShopCode;
    /**
     * 申请人门店名称
     */
    public String clerkShopName;
    /**
     * 申请人签到地址名称，如天安门
     */

    public String address;
    /**申请人纬度**/
    public String locationLatitude;
    /**申请人经度**/
    public String locationLongitude;
    /**
     * 对象编码
     * **/
    public String customerCode;
    /**
     * 对象名称
     * **/
    public String customerName;
    /**
     * 对象类型
     * **/
    public String customerType;
    /**
     * 对象类型名称
     **/
    public String customerTypeName;
    /**  * 日志发送类型 0 普通 1拜访 2服务 3纯文字日志**/public String sendType;
    /**  * 拜访状态 0 完成 1拜访 2未拜访**/public String visitRemain;
    /**@的员工和token**/public Map<String,String> ats;
    /**可见范围**/public List<Object> shareRange;
    /**话题key和编码**/public Map<String,String> subjects;
    /**评论条数**/public int replyNum;
    /**赞条数**/public int thumbNum;
    /**评论列表**/public List<ReplyAndThumb> replies;
    /**赞列表**/public List<ReplyAndThumb> thumbs;

    /**@到的人**/
    public List<Topic> atList;
    /**
     * Set only through setTopicList. getTopicList appends the subjects pairs into this list itself
     * when it is non-null, unlike atList, which getAtList copies first.
     */
    public List<Topic> topicList;
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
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
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getCompanyCode() {
        return companyCode;
    }
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }
    public String getTomorrowPlan() {
        return tomorrowPlan;
    }
    public void setTomorrowPlan(String tomorrowPlan) {
        this.tomorrowPlan = tomorrowPlan;
    }
    public String getSummaryToday() {
        return summaryToday;
    }
    public void setSummaryToday(String summaryToday) {
        this.summaryToday = summaryToday;
    }
    public String getExperienceToday() {
        return experienceToday;
    }
    public void setExperienceToday(String experienceToday) {
        this.experienceToday = experienceToday;
    }
    public BigDecimal getKaHao() {
        return kaHao;
    }
    public void setKaHao(BigDecimal kaHao) {
        this.kaHao = kaHao;
    }
    public BigDecimal getScore() {
        return score;
    }
    public void setScore(BigDecimal score) {
        this.score = score;
    }
    public BigDecimal getHaoKa() {
        return haoKa;
    }
    public void setHaoKa(BigDecimal haoKa) {
        this.haoKa = haoKa;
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
    public int getServeTimes() {
        return serveTimes;
    }
    public void setServeTimes(int serveTimes) {
        this.serveTimes = serveTimes;
    }
    public int getNurseCount() {
        return nurseCount;
    }
    public void setNurseCount(int nurseCount) {
        this.nurseCount = nurseCount;
    }
    public int getNurseedTimes() {
        return nurseedTimes;
    }
    public void setNurseedTimes(int nurseedTimes) {
        this.nurseedTimes = nurseedTimes;
    }
    public int getVisitedCount() {
        return visitedCount;
    }
    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }
    public int getWorkType() {
        return workType;
    }
    public void setWorkType(int workType) {
        this.workType = workType;
    }
    public String getCustomerCode() {
        return customerCode;
    }
    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    /**
     * Returns a display string, not the stored number. createdAt is read as milliseconds since the
     * epoch by new Date(long), so 1000 means one second past it. The false second argument picks a
     * getFriendlyTime form that getUpdatedAt, with its one-argument call, does not use.
     */
    public String getCreatedAt() {
        return Strings.getFriendlyTime(new Date(createdAt),false);
    }
    /**
     * Raw Date view of createdAt, for callers that compare or sort times rather than show them. A
     * field of 0 gives the epoch itself, not null.
     */
    public Date getCreatedAtTime() {
        return new Date(createdAt);
    }
    public Date getUpdateAtTime() {
        return new Date(updatedAt);
    }
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
    /**
     * Formats updatedAt with the one-argument getFriendlyTime, so its text can differ from
     * getCreatedAt for the same instant.
     */
    public String getUpdatedAt() {
        return Strings.getFriendlyTime(new Date(updatedAt));
    }
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
    public List<Attachments> getAttachments() {
        return attachments;
    }
    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }
    public String getClerkRoles() {
        return clerkRoles;
    }
    public void setClerkRoles(String clerkRoles) {
        this.clerkRoles = clerkRoles;
    }
    public String getClerkShopCode() {
        return clerkShopCode;
    }
    public void setClerkShopCode(String clerkShopCode) {
        this.clerkShopCode = clerkShopCode;
    }
    public String getClerkShopName() {
        return clerkShopName;
    }
    public void setClerkShopName(String clerkShopName) {
        this.clerkShopName = clerkShopName;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getSendType() {
        return sendType;
    }
    public void setSendType(String sendType) {
        this.sendType = sendType;
    }
    public String getCustomerName() {
        return customerName;
    }
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    public String getCustomerTypeName() {
        return customerTypeName;
    }
    public void setCustomerTypeName(String customerTypeName) {
        this.customerTypeName = customerTypeName;
    }
    public String getCustomerType() {
        return customerType;
    }
    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }
    public String getVisitRemain() {
        return visitRemain;
    }
    public void setVisitRemain(String visitRemain) {
        this.visitRemain = visitRemain;
    }
    public Map<String, String> getAts() {
        return ats;
    }
    public void setAts(Map<String, String> ats) {
        this.ats = ats;
    }
    public Map<String, String> getSubjects() {
        return subjects;
    }
    public void setSubjects(Map<String, String> subjects) {
        this.subjects = subjects;
    }
    public int getReplyNum() {
        return replyNum;
    }
    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }
    public int getThumbNum() {
        return thumbNum;
    }
    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }
    public List<ReplyAndThumb> getReplies() {
        return replies;
    }
    public void setReplies(List<ReplyAndThumb> replies) {
        this.replies = replies;
    }
    public List<ReplyAndThumb> getThumbs() {
        return thumbs;
    }
    public void setThumbs(List<ReplyAndThumb> thumbs) {
        this.thumbs = thumbs;
    }
    /**
     * Returns null when ats is null. Otherwise each ats entry becomes a Topic. When atList is
     * already set, a copy of it with the entries appended is returned, so repeated calls do not
     * grow it. When atList is null, a new list is returned and the field is not changed.
     */
    public List<Topic> getAtList() { if(getAts()==null){return null;}
        return getJsonToList(atList==null?null:new ArrayList<Topic>(atList),getAts());
    }
    public void setAtList(List<Topic> atList) {
        this.atList = atList;
    }
    /**
     * Returns null when subjects is null. Each subjects entry becomes a Topic. When topicList is
     * already set, the entries are added to that very list and it is returned. When topicList is
     * null, a fresh list is returned and the field stays null.
     */
    public List<Topic> getTopicList() { if(getSubjects()==null){return null;}
        return getJsonToList(topicList,getSubjects());
    }
    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
    }

    /**
     * Appends one Topic per map entry to list, or to a new list when list is null, and returns
     * whichever list received them. The key becomes the Topic name and the value its code, so an
     * entry k1 → c1 yields a Topic named k1 with code c1. Topics follow the map's own iteration
     * order.
     */
    private List<Topic> getJsonToList(List<Topic> list,Map<String,String> map) {
        if(list==null){
            list=new ArrayList<Topic>();
        }
        for (HashMap.Entry<String, String> entry:map.entrySet()) {
            Topic t=new Topic();
            t.setName(entry.getKey().toString());
            t.setCode(entry.getValue().toString());
            list.add(t);
        }
        return list;
    }

    /**
     * Reads the body twice: once as a JSONObject for the uncompletedNursingDiaryCount number, and
     * once through getContent for the feed array. Returns null for empty input or a body that is
     * not a JSON object. Otherwise it returns a BaseListModel holding the head, the parsed list
     * and the count.
     */
    public static BaseListModel<FeedNew> getNewListFromJson(String aContent) {
        if (!Strings.isNull(aContent)) {
            int uncompletedNursingDiaryCount=0;
            try{
                org.json.JSONObject json=new org.json.JSONObject(getBody(aContent));
                uncompletedNursingDiaryCount=Strings.getInt(json,"uncompletedNursingDiaryCount");
            }catch(JSONException e){

                // A body that fails to parse as a JSON object ends the whole call, so no list is
                // built even when the head was readable.
                return null;
            }
            // The count is stored as text under the key num, so a count of 3 becomes the string 3
            // and readers must parse it back.
            Map<String,String> map=new HashMap<>();
            map.put("num",uncompletedNursingDiaryCount+"");
            Head head = getHead(aContent);
            String mOrg = getContent(getBody(aContent));
            List<FeedNew> mList = getListFromJson(mOrg);
            BaseListModel<FeedNew> model = new BaseListModel<FeedNew>();
            model.setHead(head);
            model.setLists(mList);
            model.setMapData(map);
             // The first item also carries the head, so code given a single FeedNew from the list
             // can still reach it. A null or empty list skips this step.
             if(mList!=null&&mList.size()!=0){
                 mList.get(0).setHead(head);
             }
            return model;
        }
        return null;
    }

    /**
     * Unlike getNewListFromJson, the body goes straight to JsonUtil.getMemberList without
     * getContent, and no count map is set. Returns null when Strings.isNull rejects the input.
     */
    public static BaseListModel<Member> getMemberListFromJson(String aContent) {
        if (!Strings.isNull(aContent)) {
            Head head = getHead(aContent);
            String mOrg = getBody(aContent);
            List<Member> mList = JsonUtil.getMemberList(mOrg);
            BaseListModel<Member> model = new BaseListModel<Member>();
            model.setHead(head);
            model.setLists(mList);
            return model;
        }
        return null;
    }

    /**
     * Delegates to JsonUtil.getFeedList. getNewListFromJson passes it the content already pulled
     * out of the body.
     */
    public static List<FeedNew> getListFromJson(String aJSONObject){
        return JsonUtil.getFeedList(aJSONObject);
    }
    /**
     * Returns null when Strings.isNull treats aContent as empty. Otherwise the body is mapped by
     * getFromJSONObject, and the separately parsed head replaces the model's head only when one
     * was found.
     */
    public static FeedNew getFromJson(String aContent){
        if (!Strings.isNull(aContent)) {
            Head head = getHead(aContent);
            FeedNew target = getFromJSONObject(getBody(aContent));
            if (head != null) {
                target.head = head;
            }
            return target;
        }
        return null;
    }

    /**
     * Maps a body string straight to FeedNew with no head. getFromJson adds the head afterwards.
     */
    public static FeedNew getFromJSONObject(String aJSONObject){
        return JsonUtil.fromJson(aJSONObject,FeedNew.class);
    }

    /**
     * Non-static, so every instance is bound to an enclosing FeedNew, and serializing an
     * Attachments also writes that FeedNew.
     */
    public class Attachments implements Serializable{
        private String code;
        private String picUrl;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**评论**/
    public static class ReplyAndThumb implements Serializable{
        /**@到的人**/
        public List<Topic> atList;
        /**删除状态**/
        private String status;
        /**内容**/
        private String content;//评论内容
        /**编码**/
        private String code;//编码
        /**
         * Kept as raw numbers. Unlike FeedNew, getCreatedAt and getUpdatedAt here return the long
         * values without formatting.
         */
        private long createdAt;
        private long updatedAt;
        /**类型**评论的列表0或者 赞的列表1**/
        private int type;
        /**所属日志编码**/
        private String sourceCode;
        /**
         * An int here, while FeedNew's id is a String.
         */
        private int id;
        /**@的员工和token**/
        public Map<String,String> ats;
        /**评论人名称**/
        private String commentName;
        /**回复评论对象的编码**/
        private String commentCode;
        /**评论人头像**/
        private String commentAvatar;
        /**来源类型 4日志 9动态**/
        private int sourceType;
        public void setAtList(List<Topic> atList) {
            this.atList = atList;
        }
        public Map<String, String> getAts() {
            return ats;
        }
        public void setAts(Map<String, String> ats) {
            this.ats = ats;
        }
        /**
         * Returns null when ats is null. No copy is taken: with atList set, the ats pairs are
         * appended to the field's own list. With atList null, a new list is returned and the field
         * stays null.
         */
        public List<Topic> getAtList() { if(getAts()==null){return null;}
            return getJsonToList(atList,getAts());
        }
        public String getCode() {
            return code;
        }
        public void setCode(String code) {
            this.code = code;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public long getCreatedAt() {
            return createdAt;
        }
        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }
        public String getSourceCode() {
            return sourceCode;
        }
        public void setSourceCode(String sourceCode) {
            this.sourceCode = sourceCode;
        }
        public String getCommentName() {
            return commentName;
        }
        public void setCommentName(String commentName) {
            this.commentName = commentName;
        }
        public int getSourceType() {
            return sourceType;
        }
        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }
        public String getCommentCode() {
            return commentCode;
        }
        public void setCommentCode(String commentCode) {
            this.commentCode = commentCode;
        }
        public String getCommentAvatar() {
            return commentAvatar;
        }
        public void setCommentAvatar(String commentAvatar) {
            this.commentAvatar = commentAvatar;
        }
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public long getUpdatedAt() {
            return updatedAt;
        }
        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        /**
         * Same mapping as FeedNew's helper, key to name and value to code. It is repeated here
         * because this class is static and has no enclosing FeedNew on which to call that private
         * instance method.
         */
        private List<Topic> getJsonToList(List<Topic> list,Map<String,String> map) {
            if(list==null){
                list=new ArrayList<Topic>();
            }
            for (HashMap.Entry<String, String> entry:map.entrySet()) {
                Topic t=new Topic();
                t.setName(entry.getKey().toString());
                t.setCode(entry.getValue().toString());
                list.add(t);
            }
            return list;
        }


        /**
         * Parses a comment or like list response: the head comes from the whole content, the list
         * from getContent of the body. Returns null for empty input. Otherwise the head is set on
         * the model but, unlike getNewListFromJson, not on the first item.
         */
        public static BaseListModel<ReplyAndThumb> getNewListFromJsons(String aContent) {
            if (!Strings.isNull(aContent)) {
                Head head = BaseModel.getHead(aContent);
                String mOrg = BaseModel.getContent(BaseModel.getBody(aContent));
                List<ReplyAndThumb> mList = getListFromJsons(mOrg);
                BaseListModel<ReplyAndThumb> model = new BaseListModel<ReplyAndThumb>();
                model.setHead(head);
                model.setLists(mList);
                return model;
            }
            return null;
        }

        /**
         * The anonymous TypeToken subclass keeps the element type List<ReplyAndThumb> at runtime,
         * which a plain List.class would lose to erasure. Gson therefore builds ReplyAndThumb
         * objects rather than generic maps.
         */
        public static List<ReplyAndThumb> getListFromJsons(String aJSONObject){
            return  JsonUtil.gson.fromJson(aJSONObject,new TypeToken<List<ReplyAndThumb>>(){}.getType());
        }

    }

}
