/*
 * String codes naming the kinds of party, such as system, customer subtypes, company, staff,
 * clerks and shops. Most values are uppercase tokens equal to their constant's suffix.
 */
package com.ralbevex.cynevio.util.type;

/**
 * 用户类型
 */
public class PartyType {

    public static final String PARTY_SYSTEM = "SYSTEM";

    public static final String PARTY_huiduomei = "huiduomei ";

    /** 顾客*/
    public static final String PARTY_CUSTOMER = "CUSTOMER";
    /** 拓客*/
    public static final String PARTY_CUSTOMER_TUOKE = "TUOKE";
    /** 散客*/
    public static final String PARTY_CUSTOMER_SANKE = "SANKE";

    public static final String PARTY_COMPANY = "COMPANY";

    public static final String PARTY_STAFF = "STAFF";

    /** 没有关联顾客档案*/
    public static final String PARTY_CUSTOMER_LOGIN = "CUSTOMER_LOGIN";

    /** 有关联顾客档案*/
    public static final String PARTY_CUSTOMER_PROFILE = "CUSTOMER_PROFILE";

    public static final String PARTY_CLERK = "CLERK";

    /**
     * Its value starts with "CLERK", so only an exact equals check keeps it apart from
     * PARTY_CLERK.
     */
    public static final String PARTY_CLERK_LOGIN = "CLERK_LOGIN";

    /**
     * "CUSTOMER" starts with "CUSTOM", so a prefix check would match both; equals keeps them
     * distinct.
     */
    public static final String PARTY_CUSTOM = "CUSTOM";

    //门店
    public static final String PARTY_SHOP = "SHOP";
}
