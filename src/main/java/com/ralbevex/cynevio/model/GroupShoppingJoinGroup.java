/*
 * Holds one group formed for a group-buy activity, together with its member records, and parses
 * lists of them from service responses. getListFromJson splits the response into a head and a
 * body. It maps the body into records with JsonUtil only when the head's error code matches one of
 * two ServiceSource success codes. Otherwise the result carries just the head. Each record keeps
 * its participants in recordList as JoinMember entries.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.service.ServiceSource;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.List;

/**
 * 参团人列表
 */

public class GroupShoppingJoinGroup extends BaseModel {

    private String code; //	拼团活动的code
    private int groupSize;  //应成团人数
    private int peopleNumber;   //当前拼团人数
    private String status; //拼团状态：INIT-拼团中；BOMB-爆团；START-成团；END-拼团结束
    private int isConsume; //用户是否已核销:1-已核销；0-未核销
    private int activityType; //活动类型：1-平台拼团，2-卖场拼团
    /**
     * Held as a long here, while JoinMember.createdAt is a Date, so the two timestamps are stored
     * in different types.
     */
    private long createdAt;
    private List<JoinMember> recordList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int isConsume() {
        return isConsume;
    }

    public void setConsume(int consume) {
        isConsume = consume;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public List<JoinMember> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<JoinMember> recordList) {
        this.recordList = recordList;
    }

    /**
     * Returns null only when Strings.isNull rejects the input. On a non-success error code the
     * model is still returned with its head set, but setLists is never called, so callers must
     * check the head before reading the lists.
     */
    public static BaseListModel<GroupShoppingJoinGroup> getListFromJson(String result) {
        if (!Strings.isNull(result)) {
            Head head = BaseModel.getHead(result);
            String body = BaseModel.getBody(result);
            BaseListModel<GroupShoppingJoinGroup> baseModel = new BaseListModel<>();
            // Both SERVICE_CODE_SUCCESS and SERVICE_STOCK_CODE_SUCCESS count as success. equals is
            // called on the head's error code, so a head and an error code must be present for any
            // non-empty input.
            if (head.getErrCode().equals(ServiceSource.SERVICE_CODE_SUCCESS) || head.getErrCode().equals(ServiceSource.SERVICE_STOCK_CODE_SUCCESS)) {
                // The body is expected to be a JSON array, which JsonUtil maps element by element
                // into GroupShoppingJoinGroup records.
                List<GroupShoppingJoinGroup> list = JsonUtil.getListFromJSON(body, GroupShoppingJoinGroup[].class);
                baseModel.setHead(head);
                baseModel.setLists(list);
            } else {
                baseModel.setHead(head);
            }
            return baseModel;
        }
        return null;
    }

    /**
     * Inner class for one participant in recordList. Its status field uses the same group status
     * codes as the enclosing record, while relatedCustomerStatus tracks this member's own
     * redemption state.
     */
    public class JoinMember {
        private String customerName; //参团人姓名
        private String customerMobile; //	参团人手机号
        private String relatedCustomerStatus; //状态：IN-待核销,OUT-已过期,CONSUMED-已核销
        private String customerAvatar; //	用户头像;
        private String wechatAvatar; //	微信用户头像
        private String wechatNiceName; //	微信用户名
        private Date createdAt; //	参团时间
        private String status; //拼团状态：INIT-拼团中；BOMB-爆团；START-成团；END-拼团结束

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getRelatedCustomerStatus() {
            return relatedCustomerStatus;
        }

        public void setRelatedCustomerStatus(String relatedCustomerStatus) {
            this.relatedCustomerStatus = relatedCustomerStatus;
        }

        public String getCustomerAvatar() {
            return customerAvatar;
        }

        public void setCustomerAvatar(String customerAvatar) {
            this.customerAvatar = customerAvatar;
        }

        public String getWechatAvatar() {
            return wechatAvatar;
        }

        public void setWechatAvatar(String wechatAvatar) {
            this.wechatAvatar = wechatAvatar;
        }

        public String getWechatNiceName() {
            return wechatNiceName;
        }

        public void setWechatNiceName(String wechatNiceName) {
            this.wechatNiceName = wechatNiceName;
        }

        public Date getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Date createdAt) {
            this.createdAt = createdAt;
        }

        public String getStatus() {
            return status;
        }

        public String getCustomerMobile() {
            return customerMobile;
        }

        public void setCustomerMobile(String customerMobile) {
            this.customerMobile = customerMobile;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
