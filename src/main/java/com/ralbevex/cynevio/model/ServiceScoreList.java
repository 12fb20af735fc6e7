/*
 * Describes one detail row of a service score and turns a server reply holding a JSON array into a
 * BaseListModel of such rows. getListFromJson takes the head and body from the reply and walks the
 * array. It passes each element to getFromJSONObject, which copies four string keys onto a new
 * row, then puts the head and the filled list into the returned wrapper.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceScoreList extends BaseModel implements Serializable {

    private String note;
    private String sort;
    private String title;
    private String des;
    private String businessLogo;
    private String fillValue;
    private String countTime;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Declared after its accessors but used like any other field; getFromJSONObject fills it from
     * the type key.
     */
    private String type;

    public String getCountTime() {
        return countTime;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getFillValue() {
        return fillValue;
    }

    public void setFillValue(String fillValue) {
        this.fillValue = fillValue;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 用于从服务端返回的json字符串中获取头和本体,返回列表对象
     */
    public static BaseListModel<ServiceScoreList> getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<ServiceScoreList> lists = new ArrayList<ServiceScoreList>();
            try {
                // A body that is not a JSON array, or any element that is not an object, throws
                // JSONException, and the whole call returns null instead of a partial list; an
                // empty array gives an empty list.
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    lists.add(getFromJSONObject(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                return null;
            }
            BaseListModel<ServiceScoreList> entity = new BaseListModel<ServiceScoreList>();
            // The head is set even when getHead returned null.
            entity.setHead(head);
            entity.setLists(lists);
            return entity;
        } else {
            return null;
        }
    }

    /**
     * 通过JsonObject对象获取Model对象
     */
    public static ServiceScoreList getFromJSONObject(JSONObject json) {
        // Only note, fillValue, type and countTime are read here, so sort, title, des and
        // businessLogo stay null on rows built this way.
        ServiceScoreList entity = new ServiceScoreList();
        entity.setNote(Strings.getString(json, "note"));
        entity.setFillValue(Strings.getString(json, "fillValue"));
        entity.setType(Strings.getString(json, "type"));
        entity.setCountTime(Strings.getString(json, "countTime"));
        return entity;
    }
}
