/*
 * Represents one reminder or rule setting; it implements ISelObject, and its overridden getCode,
 * getId and getLabel return code, id and ruleName. Two list parsers take a server reply, split it
 * into head and body, read the body as a JSON array and build one Setting per element.
 * getRemindFromJson reads reminder keys such as code, rank, value1 and value2, while
 * getSettingListFromJson reads rule keys such as ruleCode and remindTypeR. Both return null on an
 * empty reply or on any JSON error, and otherwise wrap the settings and the head in a
 * BaseListModel.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends BaseModel implements Serializable, ISelObject {
    private static final long serialVersionUID = 1L;

    /**
     * 设置预约提醒的key
     */
    public static final String REMIND_TYPE_YUYUE = "YUYUE";
    /**
     * 设置回访提醒的key
     */
    public static final String REMIND_TYPE_HUIFANG = "HUIFANG";
    /**
     * 设置失销客提醒的key
     */
    public static final String REMIND_TYPE_SHIXIAOKA = "SHIXIAOKA";
    /**
     * 设置生日提醒的key
     */
    public static final String REMIND_TYPE_SHENGRI = "SHENGRI";

    public static final String REMIND_TYPE_STOCK = "KUCUN";
    public static final String REMIND_TYPE_MENSTRUATION = "JINGQI";
    public static final String REMIND_TYPE_SHUYUAN = "SHUYUAN";

    /**
     * Neither parser in this class fills these four values, so they stay 0 unless a setter is
     * called.
     */
    private int orderNotification;
    private int visitNotification;
    private int alienateNotification;
    private int birthdayNotification;

    /**
     * Boxed, so it reads null on a new Setting until setId is called; setId itself takes a
     * primitive int.
     */
    private Integer id;
    private boolean isDefault;
    private String code;
    private String ruleName;
    private String ruleNameR;
    // 优先级
    private Integer rank;
    // 提醒业务key
    private String remindType;
    // 是否为免打扰
    private boolean isNodisturb;
    // value1 值
    private int value1;
    // value2 值
    private int value2;

    public int getValue2() {
        return value2;
    }
    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue1() {
        return value1;
    }
    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public boolean isNodisturb() {
        return isNodisturb;
    }
    public void setIsNodisturb(boolean isNodisturb) {
        this.isNodisturb = isNodisturb;
    }

    public String getRuleNameR() {
        return ruleNameR;
    }
    public void setRuleNameR(String ruleNameR) {
        this.ruleNameR = ruleNameR;
    }

    public String getRuleName() {
        return ruleName;
    }
    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public boolean isDefault() {
        return isDefault;
    }
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getRank() {
        return rank;
    }
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getRemindType() {
        return remindType;
    }
    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    /**
     * Returns the code field, which holds the code key in reminder settings and the ruleCode key
     * in rule settings.
     */
    @Override
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public Integer getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public int getOrderNotification() {
        return orderNotification;
    }
    public void setOrderNotification(int orderNotification) {
        this.orderNotification = orderNotification;
    }

    public int getVisitNotification() {
        return visitNotification;
    }
    public void setVisitNotification(int visitNotification) {
        this.visitNotification = visitNotification;
    }

    public int getAlienateNotification() {
        return alienateNotification;
    }
    public void setAlienateNotification(int alienateNotification) {
        this.alienateNotification = alienateNotification;
    }

    public int getBirthdayNotification() {
        return birthdayNotification;
    }
    public void setBirthdayNotification(int birthdayNotification) {
        this.birthdayNotification = birthdayNotification;
    }

    /**
     * 用于从服务端返回的json字符串中获取头和本体,返回列表对象
     */
    public static BaseListModel<Setting> getRemindFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<Setting> settings = new ArrayList<Setting>();
            try {
                // A body that is not an array, or any element that is not a JSON object, raises
                // JSONException, and the method returns null instead of the settings read so far;
                // an empty array yields an empty list with the head.
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    // Resolves to the private JSONObject overload, not a recursive call to this
                    // String method.
                    settings.add(getRemindFromJson(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                return null;
            }
            BaseListModel<Setting> listmodel = new BaseListModel<Setting>();
            listmodel.setLists(settings);
            listmodel.setHead(head);
            return listmodel;
        } else {
            return null;
        }
    }

    /**
     * Follows the same flow as getRemindFromJson, but each element goes through getSettingFromJson
     * and so reads the rule keys; the same null results apply on an empty reply or a JSON error.
     */
    public static BaseListModel<Setting> getSettingListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<Setting> settings = new ArrayList<Setting>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    settings.add(getSettingFromJson(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                return null;
            }
            BaseListModel<Setting> listmodel = new BaseListModel<Setting>();
            listmodel.setLists(settings);
            listmodel.setHead(head);
            return listmodel;
        } else {
            return null;
        }
    }

    /**
     * 通过JsonObject对象获取设置规则对象
     */
    private static Setting getSettingFromJson(JSONObject result) {
        // Both ruleName and ruleNameR take the ruleNameR key here, so getLabel shows that value
        // for rules built this way; remindType comes from remindTypeR, and rank, isDefault, value1
        // and value2 keep their defaults.
        Setting entity = new Setting();
        entity.setId(Strings.getInt(result, "id"));
        entity.setCode(Strings.getString(result, "ruleCode"));
        entity.setRuleName(Strings.getString(result, "ruleNameR"));
        entity.setRemindType(Strings.getString(result, "remindTypeR"));
        entity.setRuleNameR(Strings.getString(result, "ruleNameR"));
        entity.setIsNodisturb(Strings.getBool(result, "isNodisturb"));
        return entity;
    }

    /**
     * 通过JsonObject对象获取提醒设置对象
     */
    private static Setting getRemindFromJson(JSONObject result) {
        // Maps each reminder key onto the field of the same name, including isDefault, rank and
        // both value fields, which the rule parser leaves unset.
        Setting entity = new Setting();
        entity.setId(Strings.getInt(result, "id"));
        entity.setCode(Strings.getString(result, "code"));
        entity.setRuleName(Strings.getString(result, "ruleName"));
        entity.setRuleNameR(Strings.getString(result, "ruleNameR"));
        entity.setIsDefault(Strings.getBool(result, "isDefault"));
        entity.setRank(Strings.getInt(result, "rank"));
        entity.setRemindType(Strings.getString(result, "remindType"));
        entity.setIsNodisturb(Strings.getBool(result, "isNodisturb"));
        entity.setValue2(Strings.getInt(result, "value2"));
        entity.setValue1(Strings.getInt(result, "value1"));
        return entity;
    }

    /**
     * Gives ruleName as the display text, so the label depends on which parser built the object.
     */
    @Override
    public String getLabel() {
        return ruleName;
    }
}
