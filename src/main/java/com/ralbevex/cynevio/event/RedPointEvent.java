/*
 * Carries a red-dot refresh from the publisher to its subscribers as a mutable pair of an optional
 * type string and a payload object.
 */
package com.ralbevex.cynevio.event;

/**
 * 小红点刷新事件。带一个类型（如 "GZ00"）和一个数据对象；只有数据对象时（如 "REFRESH"）类型为空。
 * 订阅者只在 getObject() 不为空时按最近加载的列表重算小红点。
 */
public class RedPointEvent {
    private String type;
    private Object object;

    /**
     * Leaves type null, so a subscriber comparing getType() must allow for null.
     */
    public RedPointEvent(Object object) {
        this.object = object;
    }

    public RedPointEvent(String type, Object object) {
        this.type = type;
        this.object = object;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
