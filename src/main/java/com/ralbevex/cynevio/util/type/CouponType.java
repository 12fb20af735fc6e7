package com.ralbevex.cynevio.util.type;

/**
 * The two-digit codes extend a parent type by its tens digit: 41 to 44 belong to 4, and 51 to 53
 * belong to 5. Integer fields are boxed, so compare them with equals.
 */
public class CouponType {
    public static Integer TYPE_HONGBAO = 1; // 红包

    public static Integer TYPE_XIANSHIYOUHUI = 2; // 限时优惠

    public static Integer TYPE_CHONGZHIYINGXIAO = 3; // 充值营销

    public static Integer TYPE_ZHUANFAYOULI = 4; // 转发有礼

    public static Integer TYPE_ZHUANFAYOULI_DAIJINQUAN = 41; // 转发有礼代金券

    public static Integer TYPE_ZHUANFAYOULI_YOUHUIQUAN = 42; // 转发有礼优惠券

    public static Integer TYPE_ZHUANFAYOULI_XIANGMUQUAN = 43; // 转发有礼项目券

    public static Integer TYPE_ZHUANFAYOULI_ZHEKOUQUAN = 44; // 转发有礼折扣券


    public static Integer TYPE_QIANTAIZENGSONG = 5; // 前台赠送

    public static Integer TYPE_QIANTAIZENGSONG_DAIJINQUAN = 51; // 前台赠送代金券

    public static Integer TYPE_QIANTAIZENGSONG_XIANGMUQUAN = 52; // 前台赠送项目券

    public static Integer TYPE_QIANTAIZENGSONG_ZHEKOUQUAN = 53; // 前台赠送折扣券

    /**
     公共部分

     状态 	描述
     INIT 	初始状态
     WAIT_APPROVE 	等待审核
     APPROVE_FAIL 	审核未通过
     APPROVE_SUCC	审核已通过
     */
    public static String STATUS_INIT = "INIT";

    public static String STATUS_WAIT_APPROVE = "WAIT_APPROVE";

    public static String STATUS_APPROVE_FAIL = "APPROVE_FAIL";

    public static String STATUS_APPROVE_SUCC = "APPROVE_SUCC";

    /**
     卡投放状态 	描述
     WAIT_DELIVER 	等待投放
     IN_DELIVERING 	投放中
     DELIVER_PAUSE 	暂停投放
     DELIVER_END 	投放结束
     */

    public static String STATUS_WAIT_DELIVER = "WAIT_DELIVER";

    public static String STATUS_IN_DELIVERING = "IN_DELIVERING";

    public static String STATUS_DELIVER_PAUSE = "DELIVER_PAUSE";

    public static String STATUS_DELIVER_END = "DELIVER_END";

    /**
     * AUDITED is in neither documented status group above, and it is matched as its own exact
     * string.
     */
    public static String STATUS_AUDITED = "AUDITED";

    // 已删除
    public static String STATUS_DELETED = "DELETED";

}
