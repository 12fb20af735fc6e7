/*
 * Boxed Short codes 1 to 3, one per card kind.
 */
package com.ralbevex.cynevio.util.type;

public class CardMetaType {
    public static Short CARD_TYPE_MEMBER = 1; // 会员卡
    public static Short CARD_TYPE_COURSE = 2; // 课时卡
    public static Short CARD_TYPE_COUPON = 3; //  优惠券
}
