package com.ralbevex.cynevio.util.type;

/**
 刮奖库存，一次刮奖或多次刮奖
 */
public class LimitedType {
    /**一次性刮奖*/
    public static final String LIMITED_TYPE_ONCE = "ONCE";
    /**多次刮奖*/
    public static final String LIMITED_TYPE_MANY = "MANY";
}
