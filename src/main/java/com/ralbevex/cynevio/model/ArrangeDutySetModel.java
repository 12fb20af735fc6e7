/*
 * Parses a duty arrangement response into a shop-level duty status and a list of
 * ArrangeWorkSettingModel rows taken from the body's dutyList array. getArrangeDutySetModel splits
 * the envelope, hands the body to analyseBody, then attaches the head. Any JSON failure in the
 * body makes the whole result null.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrangeDutySetModel extends BaseModel {
    private String shopDutyStatus;
    private ArrayList<ArrangeWorkSettingModel> models;

    public String getShopDutyStatus() {
        return shopDutyStatus;
    }

    public void setShopDutyStatus(String shopDutyStatus) {
        this.shopDutyStatus = shopDutyStatus;
    }

    public ArrayList<ArrangeWorkSettingModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<ArrangeWorkSettingModel> models) {
        this.models = models;
    }

    public static ArrangeDutySetModel getArrangeDutySetModel(String jsonObject) {
        ArrangeDutySetModel model;
        if (!Strings.isNull(jsonObject)) {
            Head head = getHead(jsonObject);

            model = analyseBody(getBody(jsonObject));

            // A null from analyseBody means the body was not a JSON object or lacked a dutyList
            // array; the head is dropped in that case.
            if (model == null) {
                return null;
            }
            if (head != null) {
                model.setHead(head);
            }
        } else {
            return null;
        }
        return model;
    }

    /**
     * 数据解析
     * @param body
     * @return
     */
    private static ArrangeDutySetModel analyseBody(String body) {
        ArrangeDutySetModel model = new ArrangeDutySetModel();
        try {
            JSONObject jsonObject = new JSONObject(body);
            String shopDutyStatus = jsonObject.optString("shopDutyStatus");
            ArrayList<ArrangeWorkSettingModel> list = new ArrayList<>();
            // getJSONArray throws when dutyList is missing or not an array, which turns into a
            // null result rather than an empty list. The per-row fields use optString, so absent
            // keys become empty strings.
            JSONArray jsonArray = jsonObject.getJSONArray("dutyList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String code = json.optString("code");
                String name = json.optString("name");
                String type = json.optString("dutyType");
                String startTime = json.optString("startTime");
                String endTime = json.optString("endTime");
                String state = json.optString("status");
                // Keys dutyType and status feed the type and state constructor arguments, in the
                // order code, name, type, start, end, state.
                ArrangeWorkSettingModel setModel = new ArrangeWorkSettingModel(code,name,type,startTime,endTime,state);
                list.add(setModel);
            }
            model.setShopDutyStatus(shopDutyStatus);
            model.setModels(list);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return model;
    }
}
