/*
 * Holds one member purchase bill and its line items, and turns a list response into these objects.
 * The outer class stores the bill's parties, amounts, dates, status codes and point flags. The
 * nested BillItemListBean stores the same kind of data for each line. Every accessor stores or
 * returns its value exactly as given, with no checks and no derived values, so totals, counts and
 * codes agree only if callers set them to agree. For a list response, getListFromJson splits the
 * text into a Head and a body using BaseModel helpers. getFromListJSONObject then maps the body
 * through JsonUtil, and both parts are wrapped in a BaseListModel.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：会员消费订单
 */

public class BillCustomer extends BaseModel {


    /**
     * 会多id
     */

    private  int id;
    /***
     * 备用
     */
    private  Object addition1;
    /***
     * 备用
     */
    private  Object addition2;
    /***
     * 备用
     */
    private  Object addition3;
    /***
     * 备用
     */
    private  Object addition4;
    /***
     * 备用
     */
    private  Object addition5;

    /***
     * 服务端赋值
     */
    private  Object createBy;

    /***
     * 服务端赋值
     */
    private  Object createPartyType;
    /**
     * The owner of the bill is a code plus its party type, and the two are read as a pair. The
     * line-item bean has its own copy of these two fields, and nothing in this class keeps the
     * copies in agreement.
     */
    private  String belongToPartyCode;
    private  String belongToPartyType;

    /**
     * comments, createdAt and updatedAt are plain Strings, unlike payDate, which is a Date. Their
     * format is whatever the sender supplied, and no parsing or ordering check happens here.
     */
    private  String comments;
    private  String createdAt;
    private  String updatedAt;

    /***
     * 账单的条形码
     */
    private  String code;
    /***
     * 默认为空
     */
    private  Object parentCode;
    /***
     * 关联订单的条形码
     */
    private  String relatedOrderCode;

    /***
     * 节点ID：
     * 0 初始；
     * 1 正常（支付成功）;
     * -1 撤销;
     * 2 领单成功;
     */
    private  String status;

    /***
     * 业务主体类型
     * 如：
     * 预付卡充值/消费 (PREPAID_CARD_STORE/PREPAID_CARD_CONSUME)
     * 优惠卡充值/消费 (DISCOUNT_CARD_STORE/DISCOUNT_CARD_CONSUME)
     * 店铺商品售卖的账单 (SALE_GOODS/BUY_GOODS)
     * 店铺服务售卖的账单 (SALE_SERVICE/BUY_SERVICE)
     * 定金支付账单 (DEPOSIT_CHARGE)
     * 训练营支付账单 (CAMP_CHARG)
     */
    private  String subjectType;

    /***
     * 账单类型
     * 如：
     * 1 会员商品售卖订单账单 --- 当前servlet使用
     * 2 透雾/课程 会员订阅账单
     * 3 训练营订阅账单
     * 4 定金支付账单
     * 5、批量定金支付（），用于云仓，定金分摊付款（客户）
     * 6、 会员储值订单账单， 储值，沉淀资金付款（客户）
     * 7、 批量储值订单，用于云仓，储值，沉淀资金付款（经销商）
     * 8、 自由充值的定金,钱升值(店铺)
     */
    private  int billMetaType;


    /***
     * 业绩产生方的公司主体类型（店铺/顾问）
     * （1、店铺，CORP_STORE_MAIN，2、顾问，CORP_ADVISER_MAIN ）
     * 默认为店铺会员账户，(店铺端一般都是店铺账单)
     * 但如果是某个顾问创建的订单（理论上顾问的账单目前是没有）
     * 得设置为顾问；业绩统计时，会通过该参数，设置正确的用户账号
     */

    private  String businessSubject;

    /***
     * 业绩产生方的公司主体登录账号的身份信息（店铺帐号ID/顾问帐号ID）
     */
    private  String payeePartyType;
    /**
     * This field pairs with payeePartyType above to name the payee. payeeAccountCode further down
     * is a separate field, and no setter checks that the three describe the same party.
     */
    private  String payeePartyCode;
    /***
     * 账单总价格（该价值表示 -- 商品/服务/课程/透雾/训练营的价格）
     * 注意：交易时，交易双方的关系即a买b的货,
     * 这里的总价仅仅是a买b的商品价格，和实际支付的金额是不一样的
     * 如果a和b有会员等级的话，那么会员等级也许会打折；
     * 而且，通过要约、承兑的话，a付的是b家的积分，b的结算货款应该是其他存在穿透关系的供应商
     */
    private  int amount;
    /***
     * 账单货币类型（暂时默认人民币） -- PayCurrencyType（人民币：RMB, ）
     * <p>
     * AMH = 'AMH';
     * AUD = 'AUS',澳大利亚
     * AMY = 'AMY',亚美尼亚
     * AZA = 'AZA',阿塞拜疆
     * BIA = 'BIA',玻利维亚
     * BYI = 'BYI',白俄罗斯
     * BAL = 'BAL',波黑
     * ARL = 'ARL',阿联酋
     * HKD = 'HKD',港元
     * LKR = 'LKR', 斯里兰卡
     * CAD = 'CAD',加元
     * KGR = 'KGR', 吉尔吉斯
     * KRW = 'KRW', 韩元
     * THT = 'THT',泰铢
     * TWD = 'TWD', 台币
     * NZD = 'NZD', 纽币
     * OMR = 'OMR', 阿曼
     * MOP = 'MOP', 澳门币
     * MYR = 'MYR', 马币
     * QRL = 'QRL', 卡塔尔, 卡达
     * MDI = 'MDI', 摩尔多瓦
     * MKD = 'MKD', 马其顿, 马其顿尼亚
     * CRC = 'CRC', 哥斯达黎加
     * COP = 'COP', 哥伦比亚
     * CLP = 'CLP', 智利比索
     * GBP = 'GBP', 英镑
     * DKK = 'DKK', 丹麦
     * USD = 'USD', 美金
     * RMB = 'RMB', 央行人民币（默认）
     * VND = 'VND'，越南盾
     * UZS = 'UZS', 乌兹别克, 乌子别克
     * UAU = 'UAU', 乌克兰
     * PEI = 'PEI', 秘鲁新
     * PLI = 'PLI', 波兰
     * PHP = 'PHP', 菲律宾
     * PKR = 'PKR', 巴基斯坦
     * INR = 'INR', 印度卢比
     * IDR = 'IDR', 印尼卢比
     * NOK = 'NOK', 挪威克
     * JPY = 'JPY', 日元
     * CHW = 'CHW', 瑞士副
     * SEK = 'SEK', 瑞典
     * BRC = 'BRC', 边洲
     * AUH= 'AUH', 马尔代夫
     * MXN = 'MXN', 墨西哥比索
     */
    private  String currencyCode;
    /***
     * 是否有子账单存在
     * 默认 否
     */

    private  boolean hasChildBill;


    /***
     * 固定额 （不可打折，也不能拆单/合单的额度）
     * 该金额，不参与订单的合并和拆分，不参与卖家或买家制定的任何的优惠或打折；
     */
    private  int fixedAmount;
    /***
     * 可折扣额（除开固定额），可拆可合，可优惠可打折的额度
     */
    private  int discountAbleAmount;
    /***
     * 预计的，账单发生日期
     */
    private  String acceptDate;
    /***
     * 实际的，账单发生日期
     */
    private  Date payDate;

    /***
     * 结账关账日期
     */
    private  Object balancingDate;


    /***
     * 服务端，排序时，需要指定的字段；
     */
    private  String cashierNameR;
    /***
     * 催账管理结算,需要的字段
     */
    private  String cashierPartyType;
    /**
     * This field pairs with cashierPartyType. cashierNameR is stored separately and is not derived
     * from these codes.
     */
    private  String cashierPartyCode;
    /***
     * 签名
     */
    private  String signature;
    /***
     * 订单销售的货品和服务详情列表
     */
    private List<BillItemListBean> billItemList;

    /**
     * The payee account and the payer type and code are plain Strings. They stay null until a
     * setter or the JSON mapping fills them.
     */
    private String payeeAccountCode;
    private String payerPartyType;
    private String payerPartyCode;
    /**
     * Java starts boolean fields at false, so initialActive is false on a new bill until it is
     * set.
     */
    private boolean initialActive;
    /***
     * 支付方式 (非0支付成功；=0，未支付； 1现金; 2银行卡; 3微信; 4支付宝;)
     */
    private int payMode;
    /***
     * 是否已兑换积分(1已，0，否)
     */
    private int  isScore;
    /***
     * 兑换的积分数量
     */
    private int score;

    /***
     * 盘存状态
     * INVENTORY_STATUS_SAVED    已盘存
     * INVENTORY_STATUS_UNSAVE   未盘存 
     * INVENTORY_STATUS_CHECKED  已盘存，已核对、
     */
    private String inventoryStatus;
    /**
     * A free-form String with no listed values in this class. The line-item bean has its own
     * dataType, which is set separately.
     */
    private String dataType;
    /**
     * The three POS rate fields are typed as Object, so any arithmetic on them needs a type check
     * and a cast by the caller. Nothing here relates posRateMoney to posRate or to amount.
     */
    private Object posRate;
    private Object posRateMoney;
    private Object posRateEffective;


    /**
     * id is an int, so a new bill starts at 0 until an id is set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * parentCode is typed as Object, so a caller comparing it with a String barcode must check
     * instanceof before casting. A bill that never had it set returns null.
     */
    public Object getParentCode() {
        return parentCode;
    }

    public void setParentCode(Object parentCode) {
        this.parentCode = parentCode;
    }

    public String getRelatedOrderCode() {
        return relatedOrderCode;
    }

    public void setRelatedOrderCode(String relatedOrderCode) {
        this.relatedOrderCode = relatedOrderCode;
    }

    /**
     * code is the bill's own barcode, while relatedOrderCode points at the linked order. The two
     * are independent fields, and no setter copies one into the other.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returned as stored, never derived from amount or fixedAmount. For example, after
     * setAmount(1000) and setFixedAmount(200), this still returns 0 until a caller explicitly sets
     * it, say with setDiscountAbleAmount(800).
     */
    public int getDiscountAbleAmount() {
        return discountAbleAmount;
    }

    public void setDiscountAbleAmount(int discountAbleAmount) {
        this.discountAbleAmount = discountAbleAmount;
    }

    /**
     * fixedAmount is an int stored as given. No code here keeps it at or below amount.
     */
    public int getFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(int fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    /**
     * amount is a plain int, so totals are bounded by Integer.MAX_VALUE. It is not summed from
     * billItemList, so changing the items leaves it untouched.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Stored as a plain int with no range check, so any value is kept as given. A new bill starts
     * at 0, which is not one of the codes listed on the field.
     */
    public int getBillMetaType() {
        return billMetaType;
    }

    public void setBillMetaType(int billMetaType) {
        this.billMetaType = billMetaType;
    }

    public String getBusinessSubject() {
        return businessSubject;
    }

    public void setBusinessSubject(String businessSubject) {
        this.businessSubject = businessSubject;
    }

    /**
     * The payee type and code are independent Strings. Changing one never clears or updates the
     * other.
     */
    public String getPayeePartyType() {
        return payeePartyType;
    }

    public void setPayeePartyType(String payeePartyType) {
        this.payeePartyType = payeePartyType;
    }

    public String getPayeePartyCode() {
        return payeePartyCode;
    }

    public void setPayeePartyCode(String payeePartyCode) {
        this.payeePartyCode = payeePartyCode;
    }

    public String getPayeeAccountCode() {
        return payeeAccountCode;
    }

    public void setPayeeAccountCode(String payeeAccountCode) {
        this.payeeAccountCode = payeeAccountCode;
    }

    public String getPayerPartyType() {
        return payerPartyType;
    }

    public void setPayerPartyType(String payerPartyType) {
        this.payerPartyType = payerPartyType;
    }

    public String getPayerPartyCode() {
        return payerPartyCode;
    }

    public void setPayerPartyCode(String payerPartyCode) {
        this.payerPartyCode = payerPartyCode;
    }

    /**
     * acceptDate is a String and payDate is a Date, so the expected date and the actual date are
     * stored in different forms. Comparing them needs a conversion on the caller's side.
     */
    public String getAcceptDate() {
        return acceptDate;
    }

    public void setAcceptDate(String acceptDate) {
        this.acceptDate = acceptDate;
    }

    /**
     * Returns the stored Date reference itself, not a copy, so calling a mutator such as setTime
     * on the result changes this bill's payDate.
     */
    public Date getPayDate() {
        return payDate;
    }

    /**
     * Stores the caller's Date reference as is, so later changes the caller makes to that Date
     * object show up here.
     */
    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    /**
     * balancingDate is typed as Object rather than Date. Callers must check its runtime type
     * before using it as a date.
     */
    public Object getBalancingDate() {
        return balancingDate;
    }

    public void setBalancingDate(Object balancingDate) {
        this.balancingDate = balancingDate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * createBy and createPartyType are Object, while createdAt and updatedAt are String. Each
     * needs handling that matches its own type.
     */
    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public Object getCreatePartyType() {
        return createPartyType;
    }

    public void setCreatePartyType(Object createPartyType) {
        this.createPartyType = createPartyType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCashierPartyType() {
        return cashierPartyType;
    }

    public void setCashierPartyType(String cashierPartyType) {
        this.cashierPartyType = cashierPartyType;
    }

    public String getCashierPartyCode() {
        return cashierPartyCode;
    }

    public void setCashierPartyCode(String cashierPartyCode) {
        this.cashierPartyCode = cashierPartyCode;
    }

    /**
     * cashierNameR is stored as given. No code here derives it from the cashier party fields.
     */
    public String getCashierNameR() {
        return cashierNameR;
    }

    public void setCashierNameR(String cashierNameR) {
        this.cashierNameR = cashierNameR;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    /**
     * The accessor takes the bean-style name isHasChildBill for the field hasChildBill. It reads
     * only the flag and never checks billItemList or any child bill.
     */
    public boolean isHasChildBill() {
        return hasChildBill;
    }

    public void setHasChildBill(boolean hasChildBill) {
        this.hasChildBill = hasChildBill;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The five addition fields are untyped slots with plain accessors. A caller reading one must
     * know the type that was stored there.
     */
    public Object getAddition1() {
        return addition1;
    }

    public void setAddition1(Object addition1) {
        this.addition1 = addition1;
    }

    public Object getAddition2() {
        return addition2;
    }

    public void setAddition2(Object addition2) {
        this.addition2 = addition2;
    }

    public Object getAddition3() {
        return addition3;
    }

    public void setAddition3(Object addition3) {
        this.addition3 = addition3;
    }

    public Object getAddition4() {
        return addition4;
    }

    public void setAddition4(Object addition4) {
        this.addition4 = addition4;
    }

    public Object getAddition5() {
        return addition5;
    }

    public void setAddition5(Object addition5) {
        this.addition5 = addition5;
    }

    /**
     * status is a String, so the node codes in the field note are text. Compare them with equals,
     * for example "1".equals(getStatus()), not with ==. A null means the status was never set.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * subjectType is kept as given, with no check against the values named in the field note.
     */
    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public Object getPosRate() {
        return posRate;
    }

    public void setPosRate(Object posRate) {
        this.posRate = posRate;
    }

    public Object getPosRateMoney() {
        return posRateMoney;
    }

    public void setPosRateMoney(Object posRateMoney) {
        this.posRateMoney = posRateMoney;
    }

    public Object getPosRateEffective() {
        return posRateEffective;
    }

    public void setPosRateEffective(Object posRateEffective) {
        this.posRateEffective = posRateEffective;
    }

    /**
     * Free-form String on the bill. The line-item dataType is a separate field.
     */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(String inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    /**
     * score is the point count and isScore the 1/0 flag. Nothing here forces score back to 0 when
     * isScore is 0, or the other way round.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIsScore() {
        return isScore;
    }

    public void setIsScore(int isScore) {
        this.isScore = isScore;
    }

    /**
     * A new bill has payMode 0, which the field note reads as unpaid. Any nonzero int, including
     * values beyond the listed ones, is kept unchanged.
     */
    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public boolean isInitialActive() {
        return initialActive;
    }

    public void setInitialActive(boolean initialActive) {
        this.initialActive = initialActive;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this bill. It
     * is null until set, not an empty list.
     */
    public List<BillItemListBean> getBillItemList() {
        return billItemList;
    }

    /**
     * Keeps the caller's list reference without copying it, so later edits to that list are seen
     * here.
     */
    public void setBillItemList(List<BillItemListBean> billItemList) {
        this.billItemList = billItemList;
    }


    /**
     * One line of a bill, declared static so it can be created and mapped without an outer
     * BillCustomer. Its prices, counts and flags are stored as given, with nothing derived from
     * one another.
     */
    public static class BillItemListBean implements Serializable {
        /**
         * 未拆单的订单条形码的序号；该订单拆单后，原单订单将会拆成两张单；单号改成-1，-2的形式递增如：1631000027-1
         */
        private String additional1;
        /**
         * 未拆单的订单条形码；该订单拆单后，原单订单将会拆成两张单；单号没有变，但是增加了改单次数如：1631000027_1
         */
        private String additional2;

        /***
         * 该商品在订单总所占金额
         * （单价*数量的值）
         */
        private int amount;

        /**
         * 标记一下，这个货品/服务订单详情，是否参与会员折扣的打折
         * 默认：打折
         * <p>
         * 如果购买的商品是：银豹返回的会员充值的商品或优惠卡充值的商品，则为不打折；
         * 不打折（为true），打折（为false）
         */
        private boolean applyDiscountRule;
        /**
         * The line's own owner code and type, set separately from the bill's belongToPartyCode and
         * belongToPartyType.
         */
        private String belongToPartyCode;
        private String belongToPartyType;
        /**
         * 服务端赋值
         */
        private String billCode;
        /**
         * 客户端固定为空
         */
        private Object businessSubjectCode;
        /**
         * 客户端不用赋值
         */
        private String code;
        /**
         * 客户端不用赋值
         */
        private Object comments;
        /**
         * 课程时长单位：分钟
         */
        private int courseDuration;
        /**
         * 客户端不用赋值
         */
        private Object createBy;
        /**
         * 客户端不用赋值
         */
        private Object createPartyType;
        /**
         * 客户端不用赋值
         */
        private String createdAt;
        /**
         * 客户端不用赋值
         */
        private Object currencyCode;

        /**
         * A free-form String on the line, not linked to the bill's dataType.
         */
        private String dataType;
        /**
         * 货品折扣价（单价）
         */
        private int discountPrice;
        /**
         * 客户端传上来
         * 这是一个逗号区分的，表示货品属于哪些商家的代码
         */
        private String goodsCode;

        /**
         * 判断是商品还是服务 ,
         * TRANSACTION_COMMODITY 商品，
         * TRANSACTION_SERVICE 服务，
         * TRANSACTION_PREPAID_CARD_STORE / TRANSACTION_PREPAID_CARD_CONSUM(TRANSACTION_COMMODITY 商品显示):预付卡 ，
         * TRANSACTION_DISCOUNT_CARD_STORE/TRANSACTION_DISCOUNT_CARD_STORE(显示优惠卡) 优惠卡，
         * TRANSACTION_PT_CARD_STORE/TRANSACTION_PT_CARD_COMSUME（显示为：课程） 体验课程卡，
         * TRANSACTION_CAMP (显示为:训练营)
         * 订单购买的商品元数据类型（YB_GOOD表示购买的是银豹的商品）
         * PARTY_RATE 积分汇率
         * refundRule 退款规则（这里指的是商品的）
         */
        private String goodsMetaType;

        /**
         * 客户端传上来
         * 货品的订单非条形码
         */
        private String orderCode;
        /**
         * 客户端传上来
         */
        private String goodsNameR;
        /**
         * 客户端传上来
         */
        private int quantity;
        /***
         * 客户端传上来
         */
        private int price;

        /***
         * 商品出售的原价
         */
        private int originPrice;

        /**
         * 客户端传null
         */
        private Object hasFR;
        /**
         * 客户端传null
         */
        private Object relatedPromotionCode;
        /**
         * 客户端传null
         */
        private Object xsyhCode;

        /**
         * 剩余可退货数量
         */
        private int remainCount;
        /**
         * 已退货数量
         */
        private int refundCount;

        /**
         * 是否为赠品
         * 默认：false，非赠品
         */
        private boolean isGift;
        /**
         * 计算后的实付单价
         */
        private int realAmount;
        /**
         * 是否不产生积分, 1是0否
         */
        private Object score;
        /**
         * 是否用积分下单, 1是0否
         */
        private Object isScore;
        /**
         * 异步回调的时候，积分发放的积分转账默认store++,advise++
         */
        private Object scoreCode;

        /**
         * Typed as Object with plain get and set accessors only. Any reader must check its type
         * first.
         */
        private Object ysjOrderType;

        /**
         * 退款擦除状态（不改动，默认null,原样持久化使用）
         * 0 不擦除 ，1 擦除
         */
        private Object isWiped;

        /**
         * id is declared after these accessors. Java allows a field to come after the methods that
         * use it, so its position has no effect.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * 会多id
         */

        private  int id;

        /**
         * The line's code is separate from billCode, which ties the line to a bill. Neither setter
         * updates the other.
         */
        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Object getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(Object currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }

        public Object getCreatePartyType() {
            return createPartyType;
        }

        public void setCreatePartyType(Object createPartyType) {
            this.createPartyType = createPartyType;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * Among the audit fields of the line, only createdAt and updatedAt are Strings; createBy
         * and createPartyType are Object.
         */
        private  String updatedAt;


        public String getBelongToPartyType() {
            return belongToPartyType;
        }

        public void setBelongToPartyType(String belongToPartyType) {
            this.belongToPartyType = belongToPartyType;
        }

        public String getBelongToPartyCode() {
            return belongToPartyCode;
        }

        public void setBelongToPartyCode(String belongToPartyCode) {
            this.belongToPartyCode = belongToPartyCode;
        }

        public Object getComments() {
            return comments;
        }

        public void setComments(Object comments) {
            this.comments = comments;
        }


        /**
         * The line's own status, separate from the bill's status. No code here copies one into the
         * other.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private  String status;

        public String getBillCode() {
            return billCode;
        }

        public void setBillCode(String billCode) {
            this.billCode = billCode;
        }


        public String getGoodsMetaType() {
            return goodsMetaType;
        }

        public void setGoodsMetaType(String goodsMetaType) {
            this.goodsMetaType = goodsMetaType;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }


        /**
         * Returns the raw comma-joined String. Splitting it into individual codes is left to the
         * caller, and a value without a comma holds a single code.
         */
        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getGoodsNameR() {
            return goodsNameR;
        }

        public void setGoodsNameR(String goodsNameR) {
            this.goodsNameR = goodsNameR;
        }

        /**
         * quantity and price are ints stored as given, with no check for zero or negative values.
         */
        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }


        /**
         * discountPrice, price and originPrice are three independent ints. No setter computes one
         * from another.
         */
        public int getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(int discountPrice) {
            this.discountPrice = discountPrice;
        }


        /**
         * Not computed from price and quantity. For a line with price 1500 and quantity 2, the
         * caller must itself call setAmount(3000) to match the rule in the field note.
         */
        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getOriginPrice() {
            return originPrice;
        }

        public void setOriginPrice(int originPrice) {
            this.originPrice = originPrice;
        }


        public Object getBusinessSubjectCode() {
            return businessSubjectCode;
        }

        public void setBusinessSubjectCode(Object businessSubjectCode) {
            this.businessSubjectCode = businessSubjectCode;
        }

        public Object getRelatedPromotionCode() {
            return relatedPromotionCode;
        }

        public void setRelatedPromotionCode(Object relatedPromotionCode) {
            this.relatedPromotionCode = relatedPromotionCode;
        }


        public Object getXsyhCode() {
            return xsyhCode;
        }

        public void setXsyhCode(Object xsyhCode) {
            this.xsyhCode = xsyhCode;
        }

        public String getAdditional1() {
            return additional1;
        }

        public void setAdditional1(String additional1) {
            this.additional1 = additional1;
        }

        public String getAdditional2() {
            return additional2;
        }

        public void setAdditional2(String additional2) {
            this.additional2 = additional2;
        }

        /**
         * The accessors follow the boolean bean pattern for a property named gift. Bean tools that
         * go by accessor names therefore see "gift", while the field is named isGift.
         */
        public boolean isGift() {
            return isGift;
        }

        public void setGift(boolean gift) {
            isGift = gift;
        }

        /**
         * refundCount and remainCount are independent ints. Refunding one unit from a line of 3
         * needs both setRefundCount(1) and setRemainCount(2), because neither setter touches the
         * other.
         */
        public int getRefundCount() {
            return refundCount;
        }

        public void setRefundCount(int refundCount) {
            this.refundCount = refundCount;
        }

        public int getRemainCount() {
            return remainCount;
        }

        public void setRemainCount(int remainCount) {
            this.remainCount = remainCount;
        }

        /**
         * realAmount is stored as given and is not recomputed from discountPrice or any other
         * field.
         */
        public int getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(int realAmount) {
            this.realAmount = realAmount;
        }

        public Object getHasFR() {
            return hasFR;
        }

        public void setHasFR(Object hasFR) {
            this.hasFR = hasFR;
        }

        public String getDataType() {
            return dataType;
        }

        public void setDataType(String dataType) {
            this.dataType = dataType;
        }

        /**
         * Unlike the bill's int score and isScore, these line fields are Object. A 1/0 flag must
         * be type-checked before it is compared as a number.
         */
        public Object getScore() {
            return score;
        }

        public void setScore(Object score) {
            this.score = score;
        }

        public Object getIsScore() {
            return isScore;
        }

        public void setIsScore(Object isScore) {
            this.isScore = isScore;
        }

        public Object getScoreCode() {
            return scoreCode;
        }

        public void setScoreCode(Object scoreCode) {
            this.scoreCode = scoreCode;
        }

        public Object getYsjOrderType() {
            return ysjOrderType;
        }

        public void setYsjOrderType(Object ysjOrderType) {
            this.ysjOrderType = ysjOrderType;
        }

        /**
         * isWiped is stored exactly as set, so a null stays null rather than becoming 0.
         */
        public Object getIsWiped() {
            return isWiped;
        }

        public void setIsWiped(Object isWiped) {
            this.isWiped = isWiped;
        }


        public int getCourseDuration() {
            return courseDuration;
        }

        public void setCourseDuration(int courseDuration) {
            this.courseDuration = courseDuration;
        }

        public boolean isApplyDiscountRule() {
            return applyDiscountRule;
        }

        public void setApplyDiscountRule(boolean applyDiscountRule) {
            this.applyDiscountRule = applyDiscountRule;
        }
    }




    /**
     * Returns null when Strings.isNull rejects the input. Otherwise it always returns a
     * BaseListModel holding the parsed head and list, so callers must handle the null case.
     */
    public static BaseListModel<BillCustomer> getListFromJson(String json) {

        if (!Strings.isNull(json)) {

            // getHead and getBody are reached through BaseModel. The head is set on the result
            // even when it is null.
            Head head = getHead(json);
            String bodyStr = getBody(json);
            // Starting with an empty ArrayList means a body that Strings.isNull rejects gives an
            // empty list rather than a null one.
            List<BillCustomer> lists = new ArrayList<>();
            if (!Strings.isNull(bodyStr)) {
                // Replaces the empty placeholder with the list parsed from the body text.
                lists = getFromListJSONObject(bodyStr);
            }

            BaseListModel<BillCustomer> result = new BaseListModel<>();
            result.setHead(head);
            result.setLists(lists);
            return result;
        }
        return null;
    }

    /**
     * Passes BillCustomer[].class because generic List types are erased at runtime. The array
     * class is what tells JsonUtil the element type.
     */
    public static List<BillCustomer> getFromListJSONObject(String jsonStr) {

        return JsonUtil.getListFromJSON(jsonStr, BillCustomer[].class);
    }
}
