/*
 * Holds an image's id, url, three size-variant urls, a numeric urlid and a text, and turns a JSON
 * array into a list of these. Only id and url are filled from JSON; the size-variant urls have
 * getters but no setters.
 */
package com.ralbevex.cynevio.entity;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;// 图片id
    private String url;// 图片路径
    private String largeUrl;// 图片大规格路径
    private String middleUrl;// 图片中规格路径
    private String smallUrl;// 图片小规格路径
    private int urlid;
    private String text;

    public int getUrlid() {
        return urlid;
    }

    public void setUrlid(int urlid) {
        this.urlid = urlid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMiddleUrl() {
        return middleUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 从 JSONArray 转换为列表对象
     *
     * @param array 图片数组
     * @return 图片列表
     */
    public static List<ImageInfo> getListFromJsonArray(JSONArray array) {
        List<ImageInfo> lists = new ArrayList<ImageInfo>();
        try {
            for (int i = 0; i < array.length(); i++) {
                lists.add(getFromJSONObject(array.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return lists;
    }

    /**
     * Returns null instead of throwing, so the list built by getListFromJsonArray can contain null
     * entries.
     */
    private static ImageInfo getFromJSONObject(JSONObject o) {
        try {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setId(Strings.getInt(o, "id"));
            imageInfo.setUrl(Strings.getString(o, "url"));
            return imageInfo;
        } catch (Exception e) {
            return null;
        }
    }

}
