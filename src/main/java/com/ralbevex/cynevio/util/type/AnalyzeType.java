/*
 * Groups the constants that analysis queries use: int codes for the analysis kind and the
 * day/month subtype, and string keys for data granularity, sort direction, queried measures and
 * list sort rules. Codes are unique only within their own group. For example, ANALYZE_CUSTOMER and
 * ANALYZE_SUBTYPE_DAY both hold 1, so an int is meaningful only in the context that expects that
 * group.
 */
package com.ralbevex.cynevio.util.type;

public class AnalyzeType {

    //业绩分析
    public static int ANALYZE_YEJI;
    //分析日
    public static int ANALYZE_SUBTYPE_DAY = 1;
    //分析月
    public static int ANALYZE_SUBTYPE_MONTH;
    //日
    public static String DATA_DAY = "DATA_DAY";
    //月
    public static String DATA_MONTH = "DATA_MONTH";
    //升序
    public static String SORT_BY_ASC = "ASC";
    //降序
    public static String SORT_BY_DESC = "DESC";


    //员工分析
    public static int ANALYZE_EMPLOYEE = 4;
    //顾客分析
    public static int ANALYZE_CUSTOMER = 1;
    //新顾客分析
    public static int ANALYZE_NEW_CUSTOMER = 3;
    //商品分析
    public static int ANALYZE_PRODUCT = 2;
    //顾客档案分析
    public static int ANALYZE_CUSTOMER_FILE = 5;


    //查询数据参数列表
    //人次
    public static String RENCI = "RENCI";
    //人头
    public static String RENTOU = "RENTOU";
    //收入
    public static String INCOME = "INCOMING";
    //支出
    public static String OUTGOING = "OUTGOING";

    //列表查询排序规则
    //销量
    public static String ANALYZE_SORT_SALENUM = "SALENUM";
    //排序-手工费
    public static String ANALYZE_SORT_SHOUGONGFEI = "SHOUGONGFEI";
    /**
     * Sort keys are plain uppercase strings, distinct from one another, so callers must compare
     * them with equals rather than ==.
     */
    public static String ANALYZE_SORT_CHANPINHAO = "CHANPINHAO";
    //耗卡
    public static String ANALYZE_SORT_HAOKA = "HAOKA";
    //非商品次数列表对应的排序规则
    public static String ANALYZE_SORT_DAODIAN = "DAODIAN";
    /**
     * Goes with DAODIAN above among the sort keys for the non-product count list.
     */
    public static String ANALYZE_SORT_FUWU = "FUWU";
    public static String ANALYZE_SORT_KAHAO = "KAHAO";
    /**
     * Holds the same text as the RENCI query parameter, so a string comparison cannot tell this
     * sort key from that measure.
     */
    public static String ANALYZE_SORT_RENCI = "RENCI";

    //商品的排序规则
    public static String ANALYZE_SORT_GIFTNUM = "GIFTNUM";
    /**
     * Like GIFTNUM, a sort key for product lists.
     */
    public static String ANALYZE_SORT_YEJI = "YEJI";
    public static String ANALYZE_SORT_JIFEN = "JIFEN";
}
