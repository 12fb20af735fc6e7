/*
 * UpdateInfo describes an available update: an md5 string, a download URL, an update level and a
 * description. getFromJson splits a response with the BaseModel helpers getHead and getBody, maps
 * the body onto this class through JsonUtil, and then attaches the head.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;

/**
 * 用于更新的模型
 */

public class UpdateInfo extends BaseModel implements Serializable {
    public static final int NO_PROMPT_UPDATE = 0;//无提示更新
    public static final int PROMPT_UPDATE = 1;//有提示更新
    public static final int FORCE_UPDATE = 2;//强制更新

    private String md5;
    private String updateUrl;
    private int forceScale;//更新类型
    private String description;//更新内容描述

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public int getForceScale() {
        return forceScale;
    }

    public void setForceScale(int forceScale) {
        this.forceScale = forceScale;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns null when Strings.isNull flags the response. The head is set after mapping, so the
     * result's head always comes from the response envelope.
     */
    public static UpdateInfo getFromJson(String response) {
        if (!Strings.isNull(response)) {
            Head head = getHead(response);
            UpdateInfo result = getFromJSONObject(getBody(response));
            result.setHead(head);
            return result;
        }
        return null;
    }

    /**
     * Takes the body text as a string, not a JSONObject, and relies on JsonUtil's field mapping.
     */
    public static UpdateInfo getFromJSONObject(String response) {
        return JsonUtil.fromJson(response, UpdateInfo.class);
    }
}
