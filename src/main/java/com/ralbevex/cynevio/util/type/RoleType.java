/*
 * Role codes whose string values differ from their constant names; for example, ROLE_BOSS holds
 * YUANZHANG, so comparisons must use the values.
 */
package com.ralbevex.cynevio.util.type;

/**单位员工角色类型*/
public class RoleType {
    /** 单位员工角色类型(老板)*/
    public static final String ROLE_BOSS="YUANZHANG";
    public static final String ROLE_MANGER="DIANZHANG";
    public static final String ROLE_STROKE="KUGUAN";
    public static final String ROLE_CONSULTANT="GUWEN";
    public static final String ROLE_EMPLOYEE="MEIRONGSHI";

    public static final String ROLE_CASHIER="QIANTAI";
}
