package com.ralbevex.cynevio.util;

/**
 * 服务器地址和调试开关。
 * <p>
 * 服务器的根地址来自 Java 系统属性 {@value #SERVER_PROPERTY}（如 http://127.0.0.1:8080），运行和测试
 * 以此把应用指向本机的替身服务器；没有设置时为 {@value #DEFAULT_SERVER}。下面所有地址都由它派生，
 * H5 页面（*_PATH）是其下的相对路径，由 Strings.ToBeDemonstrationH5/ToBeDemonstrationH5New 拼上前缀。
 * 调试开关默认关闭，只有系统属性 cynevio.debug / cynevio.toastDebug 为 true 时打开。
 * 字段在类加载时按属性取值；属性在加载之后才设置的，调用 {@link #reload()}。
 */
public class Config {

    /** 服务器根地址的系统属性名 */
    public static final String SERVER_PROPERTY = "cynevio.server";
    /** 没有设置属性时的根地址（本机） */
    public static final String DEFAULT_SERVER = "http://localhost:8080";

    /** 调试日志、调试提示 */
    public static boolean isDebug;
    /** 解析出错时弹出调试提示 */
    public static boolean isToastDebug;
    /** /nodeapi 开头的接口走 NODE_ADDRESS（去掉 /nodeapi 前缀后拼上 NODE_ADDRESS，结果仍是 根地址/nodeapi/...） */
    public static boolean isNode = true;

    /** 服务器根地址（不以 / 结尾） */
    public static String SERVER;
    /** 正式接口 */
    public static String NORMAL_ADDRESS;
    /** 体验（演示）账号的接口 */
    public static String DEMONSTRATION_ADDRESS;
    /** node 接口 */
    public static String NODE_ADDRESS;
    /** 直播接口（路径中含 liveClient） */
    public static String NORMAL_LIVE_ADDRESS;
    /** 支付接口 */
    public static String PAY_ADDRESS;
    /** 商城 */
    public static String SHOP_CENTER_ADDRESS;
    /** H5 页面 */
    public static String NORMAL_H5_ADDRESS;
    /** 新版 H5 页面（Strings.ToBeDemonstrationH5New 再拼 /myb-bhfive） */
    public static String NEW_NORMAL_H5_ADDRESS;
    /** 体验账号的 H5 页面 */
    public static String DEMONSTRATION_H5_ADDRESS;
    /** 健康分享页 */
    public static String HEALTH_BASE;
    /** 健康详情页，后接 JSON 参数 */
    public static String HEALTH_PATH;
    /** 头像图片，后接 code + ".jpg?size=..." */
    public static String IMAGE_PATH;
    /** 创建美容院页面，后接登录手机号 */
    public static String CREATE_MEIRONGYUAN;

    // H5 页面的相对路径
    /** 注册协议 */
    public static final String LOGIN_PATH = "/agreement";
    /** 档案分析 / 单项分析 */
    public static final String ANALYZE_PATH = "/analyze";
    /** 美容知识 */
    public static final String ARTICLE_PATH = "/article";
    /** 使用帮助 */
    public static final String HELP_PATH = "/help";
    /** 关于，后接 &token= */
    public static final String ABOUT_PATH = "/about?from=app";
    /** 星河视频，后接 &token= */
    public static final String BANGJUNSP_PATH = "/video?from=app";
    /** 星河语录，后接 &token= */
    public static final String BANGJUN_PATH = "/quotes?from=app";
    /** 拓客方案 */
    public static final String TUOKE_PATH = "/tuoke";
    /** 红包详情，后接 ?companyCode=... */
    public static final String REDBAG_PATH = "/redbag";
    /** 成交详情，后接 ?code=... */
    public static final String DEAL_PATH = "/deal";

    static {
        reload();
    }

    /**
     * 按当前系统属性重新计算所有地址和开关。
     */
    public static void reload() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            server = DEFAULT_SERVER;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        SERVER = server;
        NORMAL_ADDRESS = server;
        DEMONSTRATION_ADDRESS = server + "/demo";
        NODE_ADDRESS = server + "/nodeapi";
        NORMAL_LIVE_ADDRESS = server;
        PAY_ADDRESS = server + "/pay";
        SHOP_CENTER_ADDRESS = server + "/shopcenter";
        NORMAL_H5_ADDRESS = server + "/h5";
        NEW_NORMAL_H5_ADDRESS = server + "/h5";
        DEMONSTRATION_H5_ADDRESS = server + "/demo/h5";
        HEALTH_BASE = server + "/health";
        HEALTH_PATH = HEALTH_BASE + "/detail?params=";
        IMAGE_PATH = server + "/images/";
        CREATE_MEIRONGYUAN = server + "/h5/myb-bhfive/createShop?mobile=";

        isDebug = Boolean.getBoolean("cynevio.debug");
        isToastDebug = Boolean.getBoolean("cynevio.toastDebug");
    }
}
