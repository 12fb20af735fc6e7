/*
 * Boxed Short gender codes from 0 to 4; being objects, they are compared with equals.
 */
package com.ralbevex.cynevio.util.type;

public class GenderType {
    //未知，初始化
    public static final Short GENDER_WEIZHI = 0;
    //男
    public static final Short GENDER_NAN = 1;
    //女
    public static final Short GENDER_NV = 2;
    //保密
    public static final Short GENDER_BAOMI = 3;
    //全部
    public static final Short GENDER_QUANBU = 4;
}
