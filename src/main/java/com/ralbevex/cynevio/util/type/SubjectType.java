/*
 * String codes naming the kind of subject a transaction or fund movement belongs to: recharges,
 * points, sales, refunds, debts and repayments, deposit refunds and internal payments. Only public
 * constants live here, with no logic, so callers compare against these strings; each value equals
 * its constant's name with any TYPE_ prefix dropped.
 */
package com.ralbevex.cynevio.util.type;

/**
 * Because the codes are plain strings, a misspelt literal elsewhere is not caught when compiling,
 * and changing a value here means every place that matches that string must change with it.
 */
public class SubjectType {

    //微信充值
    public static final String TYPE_CHARGE = "CHARGE";
    //积分商城
    public static final String TYPE_SCORE = "SCORE";
    //会员储值卡或优惠券
    public static final String TYPE_CHARGE_CARD = "CHARGE_CARD";
    //销售
    public static final String TYPE_PURCHASE = "PURCHASE";
    //q快收银第三方充值
    public static final String TYPE_ZK_CHARGE = "ZK_CHARGE";
    //g购第三方充值
    public static final String TYPE_QK_CHARGE = "QK_CHARGE";
    //企快付进货
    public static final String TYPE_QK_PURCHASE = "QK_PURCHASE";
    //会员资金充值或优惠券
    public static final String TYPE_CHARGE_FUND = "CHARGE_FUND";
    //销售资金交易
    public static final String TYPE_PURCHASE_FUND = "PURCHASE_FUND";
    //退款-微信在线充值
    public static final String TYPE_REFUND_ONLINE_RECHARGE = "REFUND_ONLINE_RECHARGE";
    //退货-销售商品
    public static final String TYPE_REFUND_GOODS = "REFUND_GOODS";
    //退款-赠品商品
    public static final String TYPE_REFUND_GIFT_GOODS = "REFUND_GIFT_GOODS";
    //退款-储值卡充值
    public static final String TYPE_REFUND_CZK_RECHARGE = "REFUND_CZK_RECHARGE";
    //退款-赠值卡充值
    public static final String TYPE_REFUND_ZK_RECHARGE = "REFUND_ZK_RECHARGE";
    /**
     * Refund code with no label. Like the others it is matched as a raw string, so its value must
     * stay exactly as written.
     */
    public static final String TYPE_REFUND_DJZ_RECHARGE = "REFUND_DJZ_RECHARGE";
    //退款-次卡消费
    public static final String TYPE_REFUND_COURSE_CARD = "REFUND_COURSE_CARD";
    //退款-服务
    public static final String TYPE_REFUND_SERVICE = "REFUND_SERVICE";
    //积分赠送
    public static final String TYPE_SCORE_GIFT="SCORE_GIFT";
    //积分回退
    public static final String TYPE_SCORE_GIFT_CANCEL="SCORE_GIFT_CANCEL";
    //销售退款
    public static final String TYPE_REFUND="REFUND";
    //欠款
    public static final String TYPE_DEBTS="DEBTS";
    //还款
    public static final String TYPE_PAY_DEBTS="PAY_DEBTS";
    //已收到货款退款
    public static final String DEPOSITORY_RECEIVED_REFUND = "DEPOSITORY_RECEIVED_REFUND";
    //没收到货款退款
    public static final String DEPOSITORY_UNRECEIVED_REFUND = "DEPOSITORY_UNRECEIVED_REFUND";
    //内部支付
    public static final String TYPE_INNER_PAY="INNER_PAY";
}
