/*
 * Status strings shared across types. INIT, DELETED and the three delivery states hold the same
 * text as the same-named constants in CouponType, so values taken from either class compare equal.
 */
package com.ralbevex.cynevio.util.type;

/**
 * 所有状态
 */
public class StatusType {
    public static final String STATUS_INIT = "INIT";
    public static final String STATUS_NORMAL = "NORMAL";
    public static final String STATUS_DELETED = "DELETED";
    public static final String STATUS_FAIL = "FAIL";
    public static final String STATUS_SUCC = "SUCC";

    public static final String STATUS_DELIVER_PAUSE = "DELIVER_PAUSE";
    public static final String STATUS_IN_DELIVERING = "IN_DELIVERING";
    public static final String STATUS_DELIVER_END = "DELIVER_END";
    /**已使用*/
    public static final String STATUS_USED = "USED";

    /**订单取消*/
    public static final String STATUS_CANCLE = "CANCLE";

    /**订单取消*/
    public static final String STATUS_CANCELED = "CANCELED";

    /**
     * Compared by string value like the other status codes.
     */
    public static final String STATUS_YOULI = "YOULI";
    /**退款*/
    public static final String STATUS_REFUND = "REFUND";

    /**
     * Declared final static rather than static final; the modifier order has the same effect.
     */
    public final static String STATUS_LOCKED = "LOCKED";//锁定状态
}
