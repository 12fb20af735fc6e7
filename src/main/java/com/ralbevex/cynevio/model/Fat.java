/*
 * Models one measurement record (weight, fat, BMI, scores, instrument) and reads it from reply
 * JSON by hand with org.json and the Strings helpers. The three public parsers all route each JSON
 * object through getFromJSONObject, which sets every field from a fixed key. getListFromJson and
 * getFromJson1 split the reply into head and body first. getFromJson treats its whole input as the
 * record object and leaves the head unset. Parse failures come back as null.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because Serializable is declared, every field type here must stay serializable; BigDecimal,
 * Date, Integer and String all are.
 */
public class Fat extends BaseModel implements Serializable {
    private String code;
    private String compare;
    private Date createdAt;
    private BigDecimal bmi;
    private BigDecimal weight;
    private BigDecimal fat;
    private Integer fatStatus;
    private Integer weightStatus;
    private BigDecimal score;
    private BigDecimal standardWeight;
    private BigDecimal lbm;
    private String bodyTypeDisplay;
    private String instrumentName;
    private String hardwareCode;

    public String getHardwareCode() {
        return hardwareCode;
    }

    public void setHardwareCode(String hardwareCode) {
        this.hardwareCode = hardwareCode;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public BigDecimal getStandardWeight() {
        return standardWeight;
    }

    public void setStandardWeight(BigDecimal standardWeight) {
        this.standardWeight = standardWeight;
    }

    public BigDecimal getLbm() {
        return lbm;
    }

    public void setLbm(BigDecimal lbm) {
        this.lbm = lbm;
    }

    public String getBodyTypeDisplay() {
        return bodyTypeDisplay;
    }

    public void setBodyTypeDisplay(String bodyTypeDisplay) {
        this.bodyTypeDisplay = bodyTypeDisplay;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public BigDecimal getFat() {
        return fat;
    }

    public void setFat(BigDecimal fat) {
        this.fat = fat;
    }

    public BigDecimal getBmi() {
        return bmi;
    }

    public void setBmi(BigDecimal bmi) {
        this.bmi = bmi;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getFatStatus() {
        return fatStatus;
    }

    public void setFatStatus(Integer fatStatus) {
        this.fatStatus = fatStatus;
    }

    public Integer getWeightStatus() {
        return weightStatus;
    }

    public void setWeightStatus(Integer weightStatus) {
        this.weightStatus = weightStatus;
    }

    /**
     * Returns null for empty text and for any JSONException, including an array element that is
     * not an object. Otherwise it returns a list model with the head and one Fat per array
     * element, in array order.
     */
    public static BaseListModel<Fat> getListFromJson(String json) {
        BaseListModel<Fat> model = null;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            // Items collect in a local list and the model is built only after the loop, so a
            // failure midway never yields a partial list.
            List<Fat> lists = new ArrayList<Fat>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json_data = array.getJSONObject(i);
                    lists.add(getFromJSONObject(json_data));
                }
            } catch (JSONException e) {
                // The head read above is dropped on this path.
                return null;
            }
            model = new BaseListModel<Fat>();
            model.setHead(head);
            model.setLists(lists);
        }
        return model;
    }


    /**
     * Parses the given text itself as one record object, with no head/body split. Any exception
     * thrown while parsing gives null, and a returned record has no head.
     */
    public static Fat getFromJson(String json) {
        try {
            return getFromJSONObject(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like getFromJson but on a full reply: the body is parsed as one object and the head is
     * attached. Empty text gives null, and so does a body that is not a JSON object.
     */
    public static Fat getFromJson1(String json) {
        Fat model = null;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            try {
                model = getFromJSONObject(new JSONObject(body));
            } catch (JSONException e) {
                return null;
            }
            if(model!=null){
                model.setHead(head);
            }
        }
        return model;
    }

    /**
     * Copies fields by key. Amount-like values go through Strings.getMoney into BigDecimal,
     * createdAt goes through getDateTime, the two status values go through getInt, and the rest go
     * through getString. The head is not touched, so callers attach it themselves.
     */
    private static Fat getFromJSONObject(JSONObject json_data) {
        Fat model = new Fat();
        model.setWeight(Strings.getMoney(json_data, "weight"));
        model.setFat(Strings.getMoney(json_data, "fat"));
        model.setBmi(Strings.getMoney(json_data, "bmi"));
        model.setCode(Strings.getString(json_data, "code"));
        model.setCompare(Strings.getString(json_data, "compare"));
        model.setCreatedAt(Strings.getDateTime(json_data, "createdAt"));
        // fatStatus and weightStatus are Integer fields, so they can hold null where an int could
        // not.
        model.setFatStatus(Strings.getInt(json_data, "fatStatus"));
        model.setWeightStatus(Strings.getInt(json_data, "weightStatus"));
        model.setBodyTypeDisplay(Strings.getString(json_data, "bodyTypeDisplay"));
        model.setScore(Strings.getMoney(json_data, "score"));
        model.setStandardWeight(Strings.getMoney(json_data, "standardWeight"));
        model.setLbm(Strings.getMoney(json_data, "lbm"));
        model.setInstrumentName(Strings.getString(json_data, "instrumentName"));
        model.setHardwareCode(Strings.getString(json_data, "hardwareCode"));

        return model;
    }

   
}
