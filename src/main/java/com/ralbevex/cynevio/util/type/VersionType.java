/*
 * Edition codes for the product tier, from free through standard, flagship and two specialised
 * editions to a simple edition, kept as plain string constants to compare against.
 */
package com.ralbevex.cynevio.util.type;

/**
 * The constants named S0 and S1 hold the strings P0 and P1, so stored codes match those values,
 * not the names.
 */
public class VersionType {
    /**
     * 免费版
     */
    public static final String VERSION_TYPE_FREE = "FREE";
    /**
     * 标准版
     */
    public static final String VERSION_TYPE_NORMAL = "NORMAL";
    /**
     * 旗舰版
     */
    public static final String VERSION_TYPE_PF = "PF";
    /**
     * 微营销
     * */
   public static final String VERSION_TYPE_S0 = "P0";
    /**
     * 微餐饮
     * */
    public static final String VERSION_TYPE_S1 = "P1";
    /**
     * 简约版
     */
    public static final String VSERIONTYPE_SIMPLE = "SIMPLE";
}
