/*
 * Carries an int type and arguments over EventBus. A null argument array becomes an empty one, so
 * getObject never returns null.
 */
package com.ralbevex.cynevio.util;

/**
 * EventBus 上的通用事件：type 区分用途（如 110/111 刷新网页参数、112 门店已保存、2 订单消息），
 * object 携带任意参数。
 */
public class EventCommon {
    private int type;
    private Object[] object;

    public EventCommon() {
        this(0);
    }

    public EventCommon(int type, Object... object) {
        this.type = type;
        this.object = object == null ? new Object[0] : object;
    }

    public int getType() {
        return type;
    }

    public Object[] getObject() {
        return object;
    }
}
