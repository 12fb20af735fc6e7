/*
 * Holds one incoming commission entry, with every field stored as a string, balance included. It
 * parses a response into a head-plus-list model through JsonUtil.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class CommissionInInfo extends BaseModel {
    private String activityName;
    private String balance;
    private String payer;
    private String fundType;
    private String activitySuccessTime;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }


    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getActivitySuccessTime() {
        return activitySuccessTime;
    }

    public void setActivitySuccessTime(String activitySuccessTime) {
        this.activitySuccessTime = activitySuccessTime;
    }


    /**
     * Returns null when Strings.isNull(json) holds. The body is mapped as an array before the head
     * is checked. If getHead returned null, the model is returned empty and the parsed list is
     * dropped; otherwise both head and list are set.
     */
    public static BaseListModel<CommissionInInfo> getFromJSONObject(String json) {
        BaseListModel<CommissionInInfo> commissionInInfoBaseListModel = null;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<CommissionInInfo> data = JsonUtil.getListFromJSON(body, CommissionInInfo[].class);

            commissionInInfoBaseListModel = new BaseListModel<>();
            if (head == null) {
                return commissionInInfoBaseListModel;
            }
            commissionInInfoBaseListModel.setHead(head);
            commissionInInfoBaseListModel.setLists(data);
        }
        return commissionInInfoBaseListModel;
    }
}
