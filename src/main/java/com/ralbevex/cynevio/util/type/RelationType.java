/*
 * String codes for kinds of relation between records, each value an uppercase word equal to its
 * constant's suffix.
 */
package com.ralbevex.cynevio.util.type;

/**
 * 关系类型
 */
public class RelationType {
    /** 喜欢*/
    public static final String RELATION_LIKE = "LIKE";
    /**绑定*/
    public static final String RELATION_BIND = "BIND";
    /**管理员工*/
    public static final String RELATION_EMPLOYEE = "EMPLOYEE";
    /**拥有*/
    public static final String RELATION_OWN = "OWN";
    /**点赞*/
    public static final String RELATION_PRAISE = "PRAISE";
    /**
     * Compared as a plain string like the other relation codes; all eight values are distinct.
     */
    public static final String RELATION_SOFT = "SOFT";
    /**服务过*/
    public static final String RELATION_FUWUGUO = "FUWUGUO";
    /**顾客和顾问*/
    public static final String RELATION_FENPEI = "FENPEI";
}
