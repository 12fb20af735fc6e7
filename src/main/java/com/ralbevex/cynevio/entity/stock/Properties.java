/*
 * Holds a record with num, protName, protCode and brandCode strings. getPropertiesListFromJson
 * splits response JSON into head and body. It reads the body's resultList entry as a string and
 * maps it to a list through JsonUtil. List and head are then wrapped in a BaseListModel.
 */
package com.ralbevex.cynevio.entity.stock;

import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Head;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Properties extends BaseModel {
    private String num;
    private String protName;
    private String protCode;
    private String brandCode;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getProtName() {
        return protName;
    }

    public void setProtName(String protName) {
        this.protName = protName;
    }

    public String getProtCode() {
        return protCode;
    }

    public void setProtCode(String protCode) {
        this.protCode = protCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }
    public static BaseListModel<Properties> getPropertiesListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            BaseListModel<Properties> result = new BaseListModel<>();
            try {
                // An empty body sets the list to null explicitly; a non-empty body without
                // resultList never calls setLists, so in neither case is a list filled.
                if (!isEmptyBody(body)) {
                    JSONObject bodyJson = new JSONObject(body);
                    if (bodyJson.has("resultList")) {
                        // For a body such as {"resultList":[...]}, only the array is handed to
                        // getListPropertiesFromJSONObject.
                        result.setLists(getListPropertiesFromJSONObject(Strings.getString(bodyJson, "resultList")));
                    }
                } else {
                    result.setLists(null);
                }
            } catch (JSONException e) {
                return null;
            }
            // The head is attached only after parsing has succeeded.
            result.setHead(head);
            return result;
        }
        return null;
    }
    /**
     * Maps a JSON array to Properties[] and returns it as a List through JsonUtil.
     */
    public static List<Properties> getListPropertiesFromJSONObject(String json) {
        return JsonUtil.getListFromJSON(json, Properties[].class);
    }
}
