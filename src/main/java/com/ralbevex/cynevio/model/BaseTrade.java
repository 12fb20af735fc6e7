/*
 * Abstract base for trade records that holds what every trade shares: its line items, several
 * money amounts and a trade kind. Subclasses inherit the protected fields directly or use the
 * plain getters and setters, and nothing here computes or cross-checks the amounts. tradeType is
 * compared against the three TRADE_TYPE constants, but setTradeType accepts any Integer, including
 * null.
 */
package com.ralbevex.cynevio.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 交易基类
 *
 */
public abstract class BaseTrade  extends BaseModel implements Serializable {

    private static final long serialVersionUID=1L;

    /**
     * setTradeItems stores the caller's list reference, so later changes to that list show through
     * getTradeItems.
     */
    protected List<TradeItem> tradeItems;
    protected BigDecimal money; //总金额
    protected BigDecimal depositMoney;  //定金
    protected BigDecimal couponMoney; //优惠券金额
    protected BigDecimal freeMoney; //赠送金额
    protected BigDecimal oweMoney; //补交金额
    protected String tradeTypeName; //交易类型名称
    /**
     * Boxed Integer, so it can be null; comparing it with the int constants unboxes it and needs a
     * null check first.
     */
    protected Integer tradeType;//交易类型

    /**
     * Plain int constants matched against tradeType: 0 product sale, 1 card top-up, 2 card
     * consumption.
     */
    public final static int TRADE_TYPE_PRODUCT=0; //商品交易(销单)类型
    public final static int TRADE_TYPE_CARD=1; //充值交易(售卡)类型
    public final static int TRADE_TYPE_CONSUME_CARD=2; //消耗卡类型



    public List<TradeItem> getTradeItems() {
        return tradeItems;
    }

    public void setTradeItems(List<TradeItem> tradeItems) {
        this.tradeItems = tradeItems;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(BigDecimal freeMoney) {
        this.freeMoney = freeMoney;
    }

    public BigDecimal getOweMoney() {
        return oweMoney;
    }

    public void setOweMoney(BigDecimal oweMoney) {
        this.oweMoney = oweMoney;
    }

    public BigDecimal getDepositMoney() {
        return depositMoney;
    }

    public void setDepositMoney(BigDecimal depositMoney) {
        this.depositMoney = depositMoney;
    }

    public BigDecimal getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(BigDecimal couponMoney) {
        this.couponMoney = couponMoney;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }
}
