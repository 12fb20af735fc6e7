/*
 * Turns a response into a fat record plus two lists of health readings. getFromJson splits the raw
 * text into head and body through BaseModel, parses the body as a JSON object, and hands it to
 * getFromJSONObject. getFromJSONObject reads the "fatData", "healthList" and "alertList" fields as
 * strings and parses each one on its own: the first through Fat.getFromJson, the two lists through
 * HealthData.getHealthListFromJson. The list parser and getFromJson return null instead of
 * throwing when the input passes Strings.isNull or the JSON does not parse.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FatDetail extends BaseModel implements Serializable {

    private Fat fatData;
    /**
     * Null whenever HealthData.getHealthListFromJson returns null for the "healthList" string, so
     * callers must check before iterating.
     */
    private List<HealthData> healthList;
    /**
     * Filled the same way as healthList but from "alertList"; the same null rule applies.
     */
    private List<HealthData> alertList;

    public Fat getFatData() {
        return fatData;
    }

    public void setFatData(Fat fatData) {
        this.fatData = fatData;
    }

    public List<HealthData> getHealthList() {
        return healthList;
    }

    public void setHealthList(List<HealthData> healthList) {
        this.healthList = healthList;
    }

    public List<HealthData> getAlertList() {
        return alertList;
    }

    public void setAlertList(List<HealthData> alertList) {
        this.alertList = alertList;
    }


    /**
     * One reading with a value, unit, name, status and two extra numeric fields. Its numbers are
     * BigDecimal values read through Strings.getMoney, and its status is an Integer, so it can be
     * null.
     */
    public static class HealthData implements Serializable {

        Integer dataStatus;
        BigDecimal dataArea1;
        BigDecimal data;
        String dataUnit;
        String dataName;
        BigDecimal dataArea2;

        public Integer getDataStatus() {
            return dataStatus;
        }

        public void setDataStatus(Integer dataStatus) {
            this.dataStatus = dataStatus;
        }

        public BigDecimal getDataArea1() {
            return dataArea1;
        }

        public void setDataArea1(BigDecimal dataArea1) {
            this.dataArea1 = dataArea1;
        }

        public BigDecimal getData() {
            return data;
        }

        public void setData(BigDecimal data) {
            this.data = data;
        }

        public String getDataUnit() {
            return dataUnit;
        }

        public void setDataUnit(String dataUnit) {
            this.dataUnit = dataUnit;
        }

        public String getDataName() {
            return dataName;
        }

        public void setDataName(String dataName) {
            this.dataName = dataName;
        }

        public BigDecimal getDataArea2() {
            return dataArea2;
        }

        public void setDataArea2(BigDecimal dataArea2) {
            this.dataArea2 = dataArea2;
        }

        /**
         * Copies each JSON key onto the setter of the same name without any checks, so a missing
         * key leaves whatever the Strings helper returns for it.
         */
        public static HealthData getHealthDataFromJSONObject(JSONObject jsonObject){
            HealthData healthData = new HealthData();
            healthData.setDataStatus(Strings.getInt(jsonObject,"dataStatus"));
            healthData.setDataArea1(Strings.getMoney(jsonObject,"dataArea1"));
            healthData.setData(Strings.getMoney(jsonObject,"data"));
            healthData.setDataUnit(Strings.getString(jsonObject,"dataUnit"));
            healthData.setDataName(Strings.getString(jsonObject,"dataName"));
            healthData.setDataArea2(Strings.getMoney(jsonObject,"dataArea2"));
            return healthData;
        }

        /**
         * Returns a new list with one HealthData per array element, in array order. For example,
         * "[]" gives an empty list. Input that passes Strings.isNull, or a parse failure at any
         * element, gives null and discards the items already read.
         */
        public static List<HealthData> getHealthListFromJson(String json){
            if (!Strings.isNull(json)) {
                List<HealthData> healthDataList = new ArrayList<>();
                JSONArray jsonArray;
                try {

                    jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws JSONException if an element is not an object, and
                        // that abandons the whole list.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        healthDataList.add(getHealthDataFromJSONObject(jsonObject));
                    }
                    return healthDataList;
                } catch (JSONException e) {
                    return null;
                }
            }
            return null;
        }

    }

    public static FatDetail getFromJson(String json){
        if (!Strings.isNull(json)){
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            FatDetail fatDetail;
            try {
                // The head is attached after the body is parsed, so callers get the response head
                // and the parsed fields on one object. A body that is not a JSON object makes the
                // method return null.
                fatDetail = getFromJSONObject(new JSONObject(body));
                if (fatDetail != null)
                    fatDetail.head = head;
            } catch (JSONException e) {
                return null;
            }
            return fatDetail;
        }
        return null;
    }

    /**
     * Each nested field is parsed separately from its own string, so a malformed list nulls only
     * that list and not the whole detail.
     */
    private static FatDetail getFromJSONObject(JSONObject jsonObject){
        FatDetail fatDetail = new FatDetail();
        fatDetail.setFatData(Fat.getFromJson(Strings.getString(jsonObject,"fatData")));
        fatDetail.setHealthList(HealthData.getHealthListFromJson(Strings.getString(jsonObject,"healthList")));
        fatDetail.setAlertList(HealthData.getHealthListFromJson(Strings.getString(jsonObject,"alertList")));
        return fatDetail;
    }
}
