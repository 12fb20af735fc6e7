/*
 * Models an article with code, id, title and cover image. It builds a BaseListModel of them from a
 * response whose body is a JSON array, reading each element field by field through the Strings
 * helpers.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章
 */
public class Article extends BaseModel {
    private String code;
    private Integer id;
    private String title;
    private String smallCover;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmallCover() {
        return smallCover;
    }

    public void setSmallCover(String smallCover) {
        this.smallCover = smallCover;
    }

    public static BaseListModel<Article> getListFromJson(String jsonObject) {
        if (!Strings.isNull(jsonObject)) {
            Head head = getHead(jsonObject);
            String body = getBody(jsonObject);

            List<Article> list = new ArrayList<>();

            // A JSONException stops the loop but keeps the items already added. An array whose
            // third element is not an object yields a list of two, and a body that is not an array
            // yields an empty list; the model is returned either way.
            try {
                JSONArray jsonArray = new JSONArray(body);

                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(getFromJSONObject(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BaseListModel<Article> model = new BaseListModel<>();
            model.setHead(head);
            model.setLists(list);
            return model;
        }
        return null;
    }

    /**
     * Parses one article object directly, not an envelope; any exception, including bad JSON,
     * gives null.
     */
    public static Article getFromJson(String str) {
        try {
            return getFromJSONObject(new JSONObject(str));
        } catch (Exception ex) {
            return null;
        }
    }

    private static Article getFromJSONObject(JSONObject jsonObject) {
        Article model = new Article();
        model.setId(Strings.getInt(jsonObject, "id"));
        model.setCode(Strings.getString(jsonObject, "code"));
        model.setTitle(Strings.getString(jsonObject, "title"));
        // The JSON key is cover, stored as smallCover.
        model.setSmallCover(Strings.getString(jsonObject, "cover"));
        // errMsg is read per element into the inherited BaseModel field.
        model.setErrMsg(Strings.getString(jsonObject, "errMsg"));
        return model;
    }
}
