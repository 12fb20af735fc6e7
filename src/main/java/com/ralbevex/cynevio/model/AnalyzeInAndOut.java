/*
 * Holds one analysis result read from a JSON response. It carries flat counters, money amounts,
 * per-status strings, nested breakdown beans and several list sections, plus static factories that
 * turn response text into one instance or into a BaseListModel. getFromJson and getListFromJson
 * take the whole response, get a Head from getHead and body text from getBody, and pass the body
 * to getFromJSONObject or getFromListJSONObject, which bind it through JsonUtil. Four nested
 * holders are inner (non-static) classes, so each needs an enclosing AnalyzeInAndOut to be
 * created. Apart from the factories, every method is a plain field accessor with no checks or
 * derived values.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分析数据字段较多，无法使用元数据定义，只能匹配json
 */

public class AnalyzeInAndOut extends BaseModel implements Serializable {

    /**
     * GuestNumber is an inner class, so code that builds a value for this field by hand needs an
     * outer instance, for example outer.new GuestNumber().
     */
    private GuestNumber guestNumber;
    /**
     * Income is also an inner class; it nests a list of TypeAnalyzeModel and an XM, which are
     * inner classes of this outer type as well.
     */
    private Income income;
    /**
     * One flag backs two accessor pairs, isShop/setShop and getIsShop/setIsShop, so a write
     * through either pair changes what both getters return.
     */
    private boolean isShop;
    /**
     * Unlike isShop, this flag has only the isLink/setLink pair.
     */
    private boolean isLink;
    /**
     * Many totals in this class are Strings, not numbers, so any sum or comparison needs the
     * caller to parse the text first; a field the parse never sets stays null.
     */
    private String total;
    /**
     * startDate and endDate are java.util.Date values; nothing here checks that startDate comes
     * before endDate.
     */
    private Date startDate;
    private String noProduct;
    private String huiMember;
    private Date endDate;
    private String product;
    /**
     * The five combined status strings (s_END_SERVICE, s_IN_SERVICE, confirmed, s_CANCELED,
     * s_YIKAIDAN) have _MEIFA and _MEIRONG variants further down; nothing in this class links a
     * combined value to its two variants, so any agreement between them comes only from the
     * payload.
     */
    private String s_END_SERVICE;
    private String s_IN_SERVICE;
    private String confirmed;//已预约
    private String s_CANCELED;
    private String s_YIKAIDAN;
    private String number;
    private String payeeType;
    private String code;
    /**
     * objName and obj_name are separate fields with separate accessors; nothing copies one into
     * the other, so a reader must use the spelling the payload filled.
     */
    private String objName;
    /**
     * goodCost is a BigDecimal while most amounts here are Strings, so mixing it with them needs a
     * conversion.
     */
    private BigDecimal goodCost;
    /**
     * The camelCase goods fields (relateGoodAvatar, relateGoodCode, goodsStandards, goodsUnit,
     * goodsStandardsUnit) each have a snake_case twin below, and the two sets are stored
     * independently.
     */
    private String relateGoodAvatar;
    private String relateGoodCode;
    private String goodsStandards;
    private String goodsUnit;
    private String rgRatio;    //单个体现/团队体现合计体现的比例
    private String goodsStandardsUnit;
    private String dailyRatio;    //dailyRatio 每日占比
    private String type;
    private String type_code;
    /**
     * Same element type as projectDetatils, productDetatils and memberDetatils, but a separate
     * field; filling one leaves the others untouched.
     */
    private List<ProjectDetatilsBean> list;
    /**
     * Snake_case twins of the camelCase goods fields; a payload that uses one spelling leaves the
     * other null.
     */
    private String goods_unit;
    private String goods_standards_unit;
    private String goods_standards;
    /**
     * total_used_standards and total_used_num are Strings, while totalUsedStandards and
     * totalUsedNum below are ints; the two pairs are not synchronised.
     */
    private String total_used_standards;
    private String total_used_num;
    private String relate_good_avatar;
    private String relate_good_code;
    /**
     * Primitive ints default to 0, so a count missing from the payload reads the same as a real
     * zero.
     */
    private int count;
    /**
     * BigDecimal totals such as this one stay null when unset, so arithmetic on them needs a null
     * check first.
     */
    private BigDecimal totalService;//财务统计用
    private BigDecimal totalProduct;//财务统计用
    private String clerkName;
    private int projectCount;//个人 报表用
    private BigDecimal theWorkmanship;// 手工费  总金额
    /**
     * Default 0 when absent, unlike the String twin total_used_num, which stays null.
     */
    private int totalUsedNum;//数量消耗合计
    private int totalUsedStandards;//标准消耗
    /**
     * gender, oldAndNew and sankeOrm share the GenderBean type, so each breakdown has the same
     * String fields whatever grouping it stands for.
     */
    private GenderBean gender;
    private GenderBean oldAndNew;
    private GenderBean sankeOrm;
    /**
     * projectTotal, productTotal and memberTotal all use ProjectTotalBean, whose int counters
     * default to 0.
     */
    private ProjectTotalBean projectTotal;
    private ProjectTotalBean productTotal;
    private ProjectTotalBean memberTotal;
    private List<ProjectDetatilsBean> projectDetatils;
    private List<ProjectDetatilsBean> productDetatils;
    private List<ProjectDetatilsBean> memberDetatils;
    /**
     * Five lists of ServiceBean (s_confirmed, service, payed, endService, canceled) sit next to
     * the String status fields above; no code here derives one from the other.
     */
    private List<ServiceBean> s_confirmed;
    private List<ServiceBean> service;
    private List<ServiceBean> payed;
    private List<ServiceBean> endService;
    private List<ServiceBean> canceled;
    private String shopCode;
    /**
     * These int counters default to 0, so a missing counter cannot be told apart from a zero
     * count.
     */
    private int girl;//性别统计
    private int member;//性别统计会员
    private int newCustomer;//性别统计新老客户
    private int oldCustomer;//性别统计新老客户
    private int sanke;//性别统计疗程散客
    private int man;//性别统计疗程散客
    /**
     * totalCost and the four part costs below are independent BigDecimals; nothing here checks
     * that the parts add up to totalCost.
     */
    private BigDecimal totalCost;
    /**
     * One declaration for four fields; each has its own getter and setter pair.
     */
    private BigDecimal yzCost, yhpCost, rcCost, rgCost;
    private String s_CANCELED_MEIFA;//美发 取消
    private String s_CANCELED_MEIRONG;//美容  取消
    private String confirmed_MEIFA;//美发  预约
    private String confirmed_MEIRONG;//美容  预约
    private String s_YIKAIDAN_MEIFA;//美发  已开单
    private String s_YIKAIDAN_MEIRONG;//美容  已开单
    private String s_IN_SERVICE_MEIFA;//美发  进行中
    private String s_IN_SERVICE_MEIRONG;//美容 进行中
    private String s_END_SERVICE_MEIFA;//美发  保存
    private String s_END_SERVICE_MEIRONG;//美容  保存
    /**
     * goodRatio is a String, so a ratio must be parsed before any calculation.
     */
    private String goodRatio;


    /**
     * The income total and its per-channel amounts are kept as separate Strings; no code here adds
     * the channels, so totalIncome is only what the payload sent.
     */
    private String totalIncome;
    private String totalIncomeCash;//收银
    private String totalIncomeBank;//银联
    private String totalIncomeWx;//微信
    private String totalIncomeAlipay;//支付宝
    private String totalCash;//其他
    /**
     * totalPay, totalPayFee and totalPayTk are also stored apart, with no total derived from the
     * parts.
     */
    private String totalPay;//付款
    private String totalPayFee;//付款 手续费
    private String totalPayTk;//付款 退款

    public String getRgRatio() {
        return rgRatio;
    }

    public void setRgRatio(String rgRatio) {
        this.rgRatio = rgRatio;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public int getProjectCount() {
        return projectCount;
    }

    public void setProjectCount(int projectCount) {
        this.projectCount = projectCount;
    }

    public BigDecimal getTheWorkmanship() {
        return theWorkmanship;
    }

    public void setTheWorkmanship(BigDecimal theWorkmanship) {
        this.theWorkmanship = theWorkmanship;
    }

    public BigDecimal getTotalProduct() {
        return totalProduct;
    }

    public void setTotalProduct(BigDecimal totalProduct) {
        this.totalProduct = totalProduct;
    }

    public BigDecimal getTotalService() {
        return totalService;
    }

    public void setTotalService(BigDecimal totalService) {
        this.totalService = totalService;
    }

    public List<ProjectDetatilsBean> getList() {
        return list;
    }

    public void setList(List<ProjectDetatilsBean> list) {
        this.list = list;
    }

    public String getRelate_good_code() {
        return relate_good_code;
    }

    public void setRelate_good_code(String relate_good_code) {
        this.relate_good_code = relate_good_code;
    }

    public String getRelate_good_avatar() {
        return relate_good_avatar;
    }

    public void setRelate_good_avatar(String relate_good_avatar) {
        this.relate_good_avatar = relate_good_avatar;
    }

    public String getTotal_used_num() {
        return total_used_num;
    }

    public void setTotal_used_num(String total_used_num) {
        this.total_used_num = total_used_num;
    }

    public String getTotal_used_standards() {
        return total_used_standards;
    }

    public void setTotal_used_standards(String total_used_standards) {
        this.total_used_standards = total_used_standards;
    }

    public String getGoods_standards() {
        return goods_standards;
    }

    public void setGoods_standards(String goods_standards) {
        this.goods_standards = goods_standards;
    }

    public String getGoods_standards_unit() {
        return goods_standards_unit;
    }

    public void setGoods_standards_unit(String goods_standards_unit) {
        this.goods_standards_unit = goods_standards_unit;
    }

    public String getGoods_unit() {
        return goods_unit;
    }

    public void setGoods_unit(String goods_unit) {
        this.goods_unit = goods_unit;
    }

    public String getType_code() {
        return type_code;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDailyRatio() {
        return dailyRatio;
    }

    public void setDailyRatio(String dailyRatio) {
        this.dailyRatio = dailyRatio;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public GenderBean getSankeOrm() {
        return sankeOrm;
    }

    public void setSankeOrm(GenderBean sankeOrm) {
        this.sankeOrm = sankeOrm;
    }

    public GenderBean getGender() {
        return gender;
    }

    public void setGender(GenderBean gender) {
        this.gender = gender;
    }

    public GenderBean getOldAndNew() {
        return oldAndNew;
    }

    public void setOldAndNew(GenderBean oldAndNew) {
        this.oldAndNew = oldAndNew;
    }

    public String getGoodsStandardsUnit() {
        return goodsStandardsUnit;
    }

    public void setGoodsStandardsUnit(String goodsStandardsUnit) {
        this.goodsStandardsUnit = goodsStandardsUnit;
    }

    public String getRelateGoodCode() {
        return relateGoodCode;
    }

    public void setRelateGoodCode(String relateGoodCode) {
        this.relateGoodCode = relateGoodCode;
    }

    public String getRelateGoodAvatar() {
        return relateGoodAvatar;
    }

    public void setRelateGoodAvatar(String relateGoodAvatar) {
        this.relateGoodAvatar = relateGoodAvatar;
    }

    public String getGoodsStandards() {
        return goodsStandards;
    }

    public void setGoodsStandards(String goodsStandards) {
        this.goodsStandards = goodsStandards;
    }

    public String getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(String goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public String getGoodRatio() {
        return goodRatio;
    }

    public void setGoodRatio(String goodRatio) {
        this.goodRatio = goodRatio;
    }

    public int getTotalUsedNum() {
        return totalUsedNum;
    }

    public void setTotalUsedNum(int totalUsedNum) {
        this.totalUsedNum = totalUsedNum;
    }

    public int getTotalUsedStandards() {
        return totalUsedStandards;
    }

    public void setTotalUsedStandards(int totalUsedStandards) {
        this.totalUsedStandards = totalUsedStandards;
    }

    public BigDecimal getGoodCost() {
        return goodCost;
    }

    public void setGoodCost(BigDecimal goodCost) {
        this.goodCost = goodCost;
    }

    /**
     * Declared between methods; where a field sits makes no difference to Java, but this one and
     * shop_code are easy to miss when scanning the field list.
     */
    private String obj_name;

    public String getObj_name() {
        return obj_name;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    /**
     * Snake_case twin of shopCode; each has its own accessors and value.
     */
    private String shop_code;

    public String getShop_code() {
        return shop_code;
    }

    public void setShop_code(String shop_code) {
        this.shop_code = shop_code;
    }

    public BigDecimal getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(BigDecimal totalCost) {
        this.totalCost = totalCost;
    }

    public BigDecimal getYzCost() {
        return yzCost;
    }

    public void setYzCost(BigDecimal yzCost) {
        this.yzCost = yzCost;
    }

    public BigDecimal getYhpCost() {
        return yhpCost;
    }

    public void setYhpCost(BigDecimal yhpCost) {
        this.yhpCost = yhpCost;
    }

    public BigDecimal getRcCost() {
        return rcCost;
    }

    public void setRcCost(BigDecimal rcCost) {
        this.rcCost = rcCost;
    }

    public BigDecimal getRgCost() {
        return rgCost;
    }

    public void setRgCost(BigDecimal rgCost) {
        this.rgCost = rgCost;
    }

    public int getGirl() {
        return girl;
    }

    public void setGirl(int girl) {
        this.girl = girl;
    }

    public int getNewCustomer() {
        return newCustomer;
    }

    public void setNewCustomer(int newCustomer) {
        this.newCustomer = newCustomer;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getOldCustomer() {
        return oldCustomer;
    }

    public void setOldCustomer(int oldCustomer) {
        this.oldCustomer = oldCustomer;
    }

    public int getSanke() {
        return sanke;
    }

    public void setSanke(int sanke) {
        this.sanke = sanke;
    }

    public int getMan() {
        return man;
    }

    public void setMan(int man) {
        this.man = man;
    }

    public String getS_YIKAIDAN_MEIFA() {
        return s_YIKAIDAN_MEIFA;
    }

    public void setS_YIKAIDAN_MEIFA(String s_YIKAIDAN_MEIFA) {
        this.s_YIKAIDAN_MEIFA = s_YIKAIDAN_MEIFA;
    }

    public String getS_YIKAIDAN_MEIRONG() {
        return s_YIKAIDAN_MEIRONG;
    }

    public void setS_YIKAIDAN_MEIRONG(String s_YIKAIDAN_MEIRONG) {
        this.s_YIKAIDAN_MEIRONG = s_YIKAIDAN_MEIRONG;
    }

    public String getConfirmed_MEIFA() {
        return confirmed_MEIFA;
    }

    public void setConfirmed_MEIFA(String confirmed_MEIFA) {
        this.confirmed_MEIFA = confirmed_MEIFA;
    }

    public String getConfirmed_MEIRONG() {
        return confirmed_MEIRONG;
    }

    public void setConfirmed_MEIRONG(String confirmed_MEIRONG) {
        this.confirmed_MEIRONG = confirmed_MEIRONG;
    }

    public String getS_IN_SERVICE_MEIFA() {
        return s_IN_SERVICE_MEIFA;
    }

    public void setS_IN_SERVICE_MEIFA(String s_IN_SERVICE_MEIFA) {
        this.s_IN_SERVICE_MEIFA = s_IN_SERVICE_MEIFA;
    }

    public String getS_IN_SERVICE_MEIRONG() {
        return s_IN_SERVICE_MEIRONG;
    }

    public void setS_IN_SERVICE_MEIRONG(String s_IN_SERVICE_MEIRONG) {
        this.s_IN_SERVICE_MEIRONG = s_IN_SERVICE_MEIRONG;
    }

    public String getS_END_SERVICE_MEIFA() {
        return s_END_SERVICE_MEIFA;
    }

    public void setS_END_SERVICE_MEIFA(String s_END_SERVICE_MEIFA) {
        this.s_END_SERVICE_MEIFA = s_END_SERVICE_MEIFA;
    }

    public String getS_END_SERVICE_MEIRONG() {
        return s_END_SERVICE_MEIRONG;
    }

    public void setS_END_SERVICE_MEIRONG(String s_END_SERVICE_MEIRONG) {
        this.s_END_SERVICE_MEIRONG = s_END_SERVICE_MEIRONG;
    }

    public String getS_CANCELED_MEIFA() {
        return s_CANCELED_MEIFA;
    }

    public void setS_CANCELED_MEIFA(String s_CANCELED_MEIFA) {
        this.s_CANCELED_MEIFA = s_CANCELED_MEIFA;
    }

    public String getS_CANCELED_MEIRONG() {
        return s_CANCELED_MEIRONG;
    }

    public void setS_CANCELED_MEIRONG(String s_CANCELED_MEIRONG) {
        this.s_CANCELED_MEIRONG = s_CANCELED_MEIRONG;
    }

    public List<ServiceBean> getS_confirmed() {
        return s_confirmed;
    }

    public void setS_confirmed(List<ServiceBean> s_confirmed) {
        this.s_confirmed = s_confirmed;
    }

    public List<ServiceBean> getService() {
        return service;
    }

    public void setService(List<ServiceBean> service) {
        this.service = service;
    }

    public List<ServiceBean> getPayed() {
        return payed;
    }

    public void setPayed(List<ServiceBean> payed) {
        this.payed = payed;
    }

    public List<ServiceBean> getEndService() {
        return endService;
    }

    public void setEndService(List<ServiceBean> endService) {
        this.endService = endService;
    }

    public List<ServiceBean> getCanceled() {
        return canceled;
    }

    public void setCanceled(List<ServiceBean> canceled) {
        this.canceled = canceled;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public ProjectTotalBean getProjectTotal() {
        return projectTotal;
    }

    public void setProjectTotal(ProjectTotalBean projectTotal) {
        this.projectTotal = projectTotal;
    }

    public ProjectTotalBean getProductTotal() {
        return productTotal;
    }

    public void setProductTotal(ProjectTotalBean productTotal) {
        this.productTotal = productTotal;
    }

    public ProjectTotalBean getMemberTotal() {
        return memberTotal;
    }

    public void setMemberTotal(ProjectTotalBean memberTotal) {
        this.memberTotal = memberTotal;
    }

    public List<ProjectDetatilsBean> getProjectDetatils() {
        return projectDetatils;
    }

    public void setProjectDetatils(List<ProjectDetatilsBean> projectDetatils) {
        this.projectDetatils = projectDetatils;
    }

    public List<ProjectDetatilsBean> getProductDetatils() {
        return productDetatils;
    }

    public void setProductDetatils(List<ProjectDetatilsBean> productDetatils) {
        this.productDetatils = productDetatils;
    }

    public List<ProjectDetatilsBean> getMemberDetatils() {
        return memberDetatils;
    }

    public void setMemberDetatils(List<ProjectDetatilsBean> memberDetatils) {
        this.memberDetatils = memberDetatils;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayeeType() {
        return payeeType;
    }

    public void setPayeeType(String payeeType) {
        this.payeeType = payeeType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getS_YIKAIDAN() {
        return s_YIKAIDAN;
    }

    public void setS_YIKAIDAN(String s_YIKAIDAN) {
        this.s_YIKAIDAN = s_YIKAIDAN;
    }

    public String getS_CANCELED() {
        return s_CANCELED;
    }

    public void setS_CANCELED(String s_CANCELED) {
        this.s_CANCELED = s_CANCELED;
    }

    public String getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(String confirmed) {
        this.confirmed = confirmed;
    }

    public String getS_IN_SERVICE() {
        return s_IN_SERVICE;
    }

    public void setS_IN_SERVICE(String s_IN_SERVICE) {
        this.s_IN_SERVICE = s_IN_SERVICE;
    }

    public String getS_END_SERVICE() {
        return s_END_SERVICE;
    }

    public void setS_END_SERVICE(String s_END_SERVICE) {
        this.s_END_SERVICE = s_END_SERVICE;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getHuiMember() {
        return huiMember;
    }

    public void setHuiMember(String huiMember) {
        this.huiMember = huiMember;
    }

    public String getNoProduct() {
        return noProduct;
    }

    public void setNoProduct(String noProduct) {
        this.noProduct = noProduct;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Reads the same field as getIsShop; both getters always return the same value.
     */
    public boolean isShop() {
        return isShop;
    }

    public Income getIncome() {
        return income;
    }

    public void setIncome(Income income) {
        this.income = income;
    }

    public GuestNumber getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(GuestNumber guestNumber) {
        this.guestNumber = guestNumber;
    }

    /**
     * Writes the same field as setIsShop.
     */
    public void setShop(boolean shop) {
        isShop = shop;
    }

    /**
     * The only reader of isLink.
     */
    public boolean isLink() {
        return isLink;
    }

    public void setLink(boolean link) {
        isLink = link;
    }

    public String getTotalIncomeAlipay() {
        return totalIncomeAlipay;
    }

    public void setTotalIncomeAlipay(String totalIncomeAlipay) {
        this.totalIncomeAlipay = totalIncomeAlipay;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getTotalIncomeCash() {
        return totalIncomeCash;
    }

    public void setTotalIncomeCash(String totalIncomeCash) {
        this.totalIncomeCash = totalIncomeCash;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public String getTotalPayFee() {
        return totalPayFee;
    }

    public void setTotalPayFee(String totalPayFee) {
        this.totalPayFee = totalPayFee;
    }

    public String getTotalPayTk() {
        return totalPayTk;
    }

    public void setTotalPayTk(String totalPayTk) {
        this.totalPayTk = totalPayTk;
    }

    public String getTotalIncomeWx() {
        return totalIncomeWx;
    }

    public void setTotalIncomeWx(String totalIncomeWx) {
        this.totalIncomeWx = totalIncomeWx;
    }

    public String getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(String totalCash) {
        this.totalCash = totalCash;
    }

    /**
     * Second getter for isShop, identical in result to isShop().
     */
    public boolean getIsShop() {
        return isShop;
    }

    /**
     * Second setter for isShop; a later call to setShop overwrites this value and the other way
     * round.
     */
    public void setIsShop(boolean isShop) {
        this.isShop = isShop;
    }

    public String getTotalIncomeBank() {
        return totalIncomeBank;
    }

    public void setTotalIncomeBank(String totalIncomeBank) {
        this.totalIncomeBank = totalIncomeBank;
    }

    /**
     * Builds one bean from a full response: returns null when Strings.isNull rejects the text;
     * otherwise it binds the getBody text into the bean and then attaches the Head from getHead.
     */
    public static AnalyzeInAndOut getFromJson(String json) {


        // Both the head and the body are taken from the same input string, so a caller passes the
        // whole response here, not the bare body.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            AnalyzeInAndOut bean = new AnalyzeInAndOut();
            // The returned bean comes only from the body text; the head is handled separately in
            // the next step.
            bean = getFromJSONObject(getBody(json));
            // The head is assigned only when getHead returned non-null, so a missing head leaves
            // the bean's head as the body binding left it.
            if (head != null) {
                // Writes the inherited head field directly, without a setter.
                bean.head = head;
            }


            return bean;
        } else {
            // Null rather than an empty bean, so callers must check before use.
            return null;
        }

    }

    /**
     * Expects bare body JSON; getFromJson calls it with the getBody result, and it adds no head of
     * its own.
     */
    public static AnalyzeInAndOut getFromJSONObject(String json) {

        // Binding is done entirely by JsonUtil.fromJson onto this class, so how JSON keys map to
        // these fields depends on that helper.
        return JsonUtil.fromJson(json, AnalyzeInAndOut.class);
    }

    /**
     * Builds a head-plus-list wrapper from a full response. For non-blank input it always returns
     * an entity; for input rejected by Strings.isNull it returns null.
     */
    public static BaseListModel<AnalyzeInAndOut> getListFromJson(String json) {


        if (!Strings.isNull(json)) {
            // The head is taken before the body is checked, so it is set on the entity even when
            // the body turns out blank.
            Head head = getHead(json);
            String body = getBody(json);


            // Starts with an empty list. If the response is non-blank but the body is blank, the
            // result carries the head and a list of size 0, and no parsing is tried.
            List<AnalyzeInAndOut> lists = new ArrayList<>();
            if (!Strings.isNull(body)) {
                // Replaces the empty default with whatever JsonUtil returns for the array text.
                lists = getFromListJSONObject(body);
            }
            // The entity is created whether or not a head was found, so setHead may receive null.
            BaseListModel<AnalyzeInAndOut> entity = new BaseListModel<AnalyzeInAndOut>();
            entity.setHead(head);
            entity.setLists(lists);
            return entity;
        } else {
            // Null only for input that Strings.isNull rejects.
            return null;
        }

    }

    /**
     * Binds a JSON array body through JsonUtil.getListFromJSON using the array class
     * AnalyzeInAndOut[].
     */
    public static List<AnalyzeInAndOut> getFromListJSONObject(String json) {

        // Works on body text only; head handling stays in getListFromJson.
        return JsonUtil.getListFromJSON(json, AnalyzeInAndOut[].class);
    }

    /**
     * Static holder used as the element type of all five service lists, so it can be created
     * without an outer instance.
     */
    public static class ServiceBean implements Serializable {

        private String goodsCode;
        private String objName;
        /**
         * Primitive count, 0 when absent from the item.
         */
        private int count;
        /**
         * jobType is a free String; nothing here limits which values it may hold.
         */
        private String jobType;

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getJobType() {
            return jobType;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }
    }


    /**
     * Inner, non-static class: each Income keeps a hidden reference to an enclosing
     * AnalyzeInAndOut and cannot be created without one.
     */
    public class Income implements Serializable {
        /**
         * Total is a String, like most outer totals.
         */
        private String total;
        /**
         * Named type but holds a list of TypeAnalyzeModel rows, not a single type value.
         */
        private List<TypeAnalyzeModel> type;
        /**
         * Named list but holds one XM object that groups three lists.
         */
        private XM list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<TypeAnalyzeModel> getType() {
            return type;
        }

        public void setType(List<TypeAnalyzeModel> type) {
            this.type = type;
        }

        public XM getList() {
            return list;
        }

        public void setList(XM list) {
            this.list = list;
        }


    }

    /**
     * 收银/支付宝/微信/。。。。。分类
     */
    public class TypeAnalyzeModel implements Serializable {

        /**
         * All six fields are Strings, including amount and value, so any numeric use needs parsing
         * by the caller.
         */
        private String value;
        private String key;
        /**
         * goodsMetaType and goodsName sit beside key and name; this class sets no rule about which
         * pair a row fills.
         */
        private String goodsMetaType;
        private String goodsName;
        /**
         * amount is text, unlike the BigDecimal amount in ProjectDetatilsBean.
         */
        private String amount;
        private String name;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getGoodsMetaType() {
            return goodsMetaType;
        }

        public void setGoodsMetaType(String goodsMetaType) {
            this.goodsMetaType = goodsMetaType;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


    }


    /**
     * Inner class grouping three TypeAnalyzeModel lists; its getters and setters keep the
     * upper-case field names, e.g. getPRODUCT.
     */
    public class XM implements Serializable {


        /**
         * Each of the three lists is null until set.
         */
        private List<TypeAnalyzeModel> PRODUCT;
        private List<TypeAnalyzeModel> SERVICE;
        private List<TypeAnalyzeModel> COURSE;

        public List<TypeAnalyzeModel> getPRODUCT() {
            return PRODUCT;
        }

        public void setPRODUCT(List<TypeAnalyzeModel> PRODUCT) {
            this.PRODUCT = PRODUCT;
        }

        public List<TypeAnalyzeModel> getSERVICE() {
            return SERVICE;
        }

        public void setSERVICE(List<TypeAnalyzeModel> SERVICE) {
            this.SERVICE = SERVICE;
        }

        public List<TypeAnalyzeModel> getCOURSE() {
            return COURSE;
        }

        public void setCOURSE(List<TypeAnalyzeModel> COURSE) {
            this.COURSE = COURSE;
        }


    }

    /**
     * Inner class whose int field has the same name as the outer guestNumber field, which holds
     * this object; the two are unrelated values.
     */
    public class GuestNumber implements Serializable {

        /**
         * Defaults to 0 when not set.
         */
        private int guestNumber;
        /**
         * Rows use the same TypeAnalyzeModel type as the income breakdowns.
         */
        private List<TypeAnalyzeModel> list;

        public int getGuestNumber() {
            return guestNumber;
        }

        public void setGuestNumber(int guestNumber) {
            this.guestNumber = guestNumber;
        }

        public List<TypeAnalyzeModel> getList() {
            return list;
        }

        public void setList(List<TypeAnalyzeModel> list) {
            this.list = list;
        }
    }


    /**
     * 项目统计,km统计
     */
    public static class ProjectDetatilsBean implements Serializable {
        /**
         * Static holder used by list, projectDetatils, productDetatils and memberDetatils; its int
         * counters default to 0 and amount defaults to null.
         */
        private String name;
        private String type;
        private String goodName;
        private String clazzName;
        /**
         * quantity and count are separate ints; nothing here relates one to the other.
         */
        private int quantity;
        private int count;
        /**
         * amount is a BigDecimal while ratio below is a double, so ratio can carry binary rounding
         * and amount cannot.
         */
        private BigDecimal amount;
        /**
         * A double set directly; this class never computes it from amount.
         */
        private double ratio;
        /**
         * The per-item gender and customer counters mirror the outer ones but are stored per row,
         * with no sum back into the outer fields.
         */
        private int man;
        private int girl;
        private int member;
        /**
         * memberCount is stored apart from member; the two are not derived from each other.
         */
        private int memberCount;//会员卡
        private int newCustomer;
        private int oldCustomer;
        private int sanke;
        /**
         * single is an independent counter beside memberCount.
         */
        private int single;//单次

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public String getClazzName() {
            return clazzName;
        }

        public void setClazzName(String clazzName) {
            this.clazzName = clazzName;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public int getMan() {
            return man;
        }

        public void setMan(int man) {
            this.man = man;
        }

        public int getGirl() {
            return girl;
        }

        public void setGirl(int girl) {
            this.girl = girl;
        }

        public int getNewCustomer() {
            return newCustomer;
        }

        public void setNewCustomer(int newCustomer) {
            this.newCustomer = newCustomer;
        }

        public int getOldCustomer() {
            return oldCustomer;
        }

        public void setOldCustomer(int oldCustomer) {
            this.oldCustomer = oldCustomer;
        }

        public int getSanke() {
            return sanke;
        }

        public void setSanke(int sanke) {
            this.sanke = sanke;
        }

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public int getSingle() {
            return single;
        }

        public void setSingle(int single) {
            this.single = single;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }


    }

    /**
     * 性别统计
     */
    public static class GenderBean implements Serializable {

        /**
         * Every GenderBean field is a String, even counts and totals, so a caller that adds beauty
         * and hairSalon must parse them first.
         */
        private String beauty;
        private String beautyProduct;
        private String hairSalon;
        private String hairSalonProduct;
        /**
         * total and totalProduct are stored as sent; this class does not compute them from beauty
         * and hairSalon or from their Product twins.
         */
        private String total;
        private String totalProduct;
        /**
         * The member fields reuse GenderBean for member breakdowns as well, so for those uses the
         * beauty and hair fields may stay null.
         */
        private String openMember;//开卡 会员
        private String renewMember;//续费会员
        /**
         * memberTotal is not derived from openMember and renewMember.
         */
        private String memberTotal;

        public String getBeauty() {
            return beauty;
        }

        public void setBeauty(String beauty) {
            this.beauty = beauty;
        }

        public String getBeautyProduct() {
            return beautyProduct;
        }

        public void setBeautyProduct(String beautyProduct) {
            this.beautyProduct = beautyProduct;
        }

        public String getHairSalon() {
            return hairSalon;
        }

        public void setHairSalon(String hairSalon) {
            this.hairSalon = hairSalon;
        }

        public String getHairSalonProduct() {
            return hairSalonProduct;
        }

        public void setHairSalonProduct(String hairSalonProduct) {
            this.hairSalonProduct = hairSalonProduct;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getTotalProduct() {
            return totalProduct;
        }

        public void setTotalProduct(String totalProduct) {
            this.totalProduct = totalProduct;
        }

        public String getOpenMember() {
            return openMember;
        }

        public void setOpenMember(String openMember) {
            this.openMember = openMember;
        }

        public String getRenewMember() {
            return renewMember;
        }

        public void setRenewMember(String renewMember) {
            this.renewMember = renewMember;
        }

        public String getMemberTotal() {
            return memberTotal;
        }

        public void setMemberTotal(String memberTotal) {
            this.memberTotal = memberTotal;
        }


    }


    /**
     * Static holder of three int counters that default to 0; nothing here enforces total = beauty
     * + hairSalon, so beauty 3 and hairSalon 2 can sit next to any total.
     */
    public static class ProjectTotalBean implements Serializable {
        private int beauty;//美容
        private int hairSalon;//美发
        /**
         * Stored only through setTotal or binding, never computed.
         */
        private int total;//总共

        public int getBeauty() {
            return beauty;
        }

        public void setBeauty(int beauty) {
            this.beauty = beauty;
        }

        public int getHairSalon() {
            return hairSalon;
        }

        public void setHairSalon(int hairSalon) {
            this.hairSalon = hairSalon;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            // Overwrites total without checking it against beauty and hairSalon.
            this.total = total;
        }

    }
}
