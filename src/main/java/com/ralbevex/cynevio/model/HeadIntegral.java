/*
 * Holds the points-calculation settings of headquarters or a shop and parses them from service
 * responses. getCardStting splits the response into a head and a body, parses the body as a JSON
 * object and fills only onOff, cost and highAmount. getFromJSONObject instead hands a whole string
 * to JsonUtil.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总部/买单计算积分配置
 */
public class HeadIntegral extends BaseModel {
    //计算积分配置
    private String belongToPartyType;//PLATFORM：总部提供，SHOP：买单提供
    private int onOff;//配置开关：0：关闭，1：打开
    private String belongToPartyCode;//所属机构编号
    private BigDecimal cost;//结算一次积分对应的价格
    private BigDecimal highAmount;//单次最高结算金额
    private String code;

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public BigDecimal getHighAmount() {
        return highAmount;
    }

    public void setHighAmount(BigDecimal highAmount) {
        this.highAmount = highAmount;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Despite its name, it takes a String, which goes to JsonUtil as is, without splitting out a
     * head and body.
     */
    public static HeadIntegral getFromJSONObject(String obj) {
        return JsonUtil.fromJson(obj, HeadIntegral.class);
    }

    /**
     * 解析返回结果，拿到积分配置
     *
     * @param result http返回结果
     * @return
     */
    public static HeadIntegral getCardStting(String result) {
        // Returns null for input that Strings.isNull rejects or for a body that is not a JSON
        // object. belongToPartyType, belongToPartyCode and code are never read here and stay null.
        if (!Strings.isNull(result)) {
            HeadIntegral list = null;
            Head head = getHead(result);
            JSONObject json;
            try {
                json = new JSONObject(getBody(result));
                list = new HeadIntegral();
                list.setOnOff(Strings.getInt(json, "onOff"));
                list.setCost(Strings.getMoney(json, "cost"));
                list.setHighAmount(Strings.getMoney(json, "highAmount"));
                // The head is attached exactly as getHead returned it, with no null check.
                list.setHead(head);
            } catch (JSONException e) {
                return null;
            }
            return list;
        }
        return null;
    }

}
