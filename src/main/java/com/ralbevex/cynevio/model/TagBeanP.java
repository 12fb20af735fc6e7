/*
 * Describes a tag record and parses a response into a list of them. Each record has creation and
 * update stamps, an id, code, status, type, owning party code and type, an object name and a tag
 * count. Only objName and code have accessors here. The list parser deserializes the whole body
 * through JsonUtil unless isEmptyBody reports it empty, in which case lists is null.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * Description:美容师或顾客的标签bean
 */
public class TagBeanP extends BaseModel {
    private String createdAt;

    private String updatedAt;

    private Integer id;

    private String code;

    private String status;

    private String type;

    private String belongToPartyCode;

    private String belongToPartyType;

    private String objName;

    /**
     * Integer rather than int, so it reads null when never set.
     */
    private Integer tagTimes;

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /****************************
     * 获得BaseListModel<TagBeanP>
     *******************************************************************/

    public static BaseListModel<TagBeanP> getListFromJson(String json) {
        if(!Strings.isNull(json)) {
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            BaseListModel<TagBeanP> baseListModel = new BaseListModel<TagBeanP>();
            if(!BaseModel.isEmptyBody(body)) {
                List<TagBeanP> tagBeanPExs = getListFromJSONObject(body);
                baseListModel.setLists(tagBeanPExs);
            } else
                baseListModel.setLists(null);
            baseListModel.setHead(head);
            return baseListModel;
        } else {
            return null;
        }
    }

    /**
     * Maps a JSON array text to TagBeanP items through JsonUtil.
     */
    public static List<TagBeanP> getListFromJSONObject(String tagBeanPList) {
        return JsonUtil.getListFromJSON(tagBeanPList, TagBeanP[].class);
    }

}
