/*
 * Holds an overall service score, a reviewer count and a list of ServiceScoreList detail rows
 * built from a server reply. getFromJson splits the reply with the inherited getHead and getBody,
 * maps the body onto this class through JsonUtil, then attaches the head only when one was found.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.List;

public class ServiceScore extends BaseModel implements Serializable {

    //总评分
    private String score;
    //评论人数
    private int total;
    //明细
    private List<ServiceScoreList> list;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ServiceScoreList> getList() {
        return list;
    }

    public void setList(List<ServiceScoreList> list) {
        this.list = list;
    }

    /**
     * Maps a body string straight onto the fields through JsonUtil and does no head handling;
     * getFromJson passes it the body alone.
     */
    public static ServiceScore getFromJSONObject(String json) {
        return JsonUtil.fromJson(json, ServiceScore.class);
    }
    /**
     * 用于从服务端返回的json字符串中获取头和本体,返回单个对象
     *
     */
    public static ServiceScore getFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            ServiceScore entity = getFromJSONObject(getBody(json));
            if (head != null) {
                entity.setHead(head);
            }
            return entity;
        } else {
            return null;
        }
    }
}
