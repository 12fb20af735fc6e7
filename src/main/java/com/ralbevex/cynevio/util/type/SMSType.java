package com.ralbevex.cynevio.util.type;

/**
 * These prefixes tag verification codes by purpose. Each must stay distinct so that codes for
 * different purposes are kept apart.
 */
public class SMSType {

    //前缀: 客户登录code
    public static final String PREFIX_CUSTOMER_LOGIN = "CustomerLogin";
    //前缀: 客户注册code
    public static final String PREFIX_CUSTOMER_REGIST = "CReg";
    //前缀: 客户修改密码
    public static final String PREFIX_CUSTOMER_CHANGE_PASSWORD = "CChangePwd";
    //前缀：客户找回密码
    public static final String PREFIX_CUSTOMER_RESET_PASSWORD = "CResetPwd";

    //前缀: 员工注册code
    public static final String PREFIX_CLERK_REGIST = "ClerkReg";
    //前缀: 员工重置密码
    public static final String PREFIX_CLERK_RESET_PWD = "ClerkReset";
    //前缀: 员工登录
    public static final String PREFIX_CLERK_LOGIN = "ClerkLogin";
    // 员工绑定设备
    public static final String PREFIX_BIND_DEVICE = "BindDevice";
}
