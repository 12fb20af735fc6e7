/*
 * Int codes 1 through 7, one per account kind, consecutive and distinct, with no zero value among
 * them.
 */
package com.ralbevex.cynevio.util.type;

public class AccountType {
    public static final int ACCOUNT_TYPE_NORMAL = 1;/**普通账号*/
    public static final int ACCOUNT_TYPE_EXPERIENCE = 2;//体验账号
    public static final int ACCOUNT_TYPE_TEST = 3;//测试账号
    public static final int ACCOUNT_TYPE_BOSS=4;//老板账号
    public static final int ACCOUNT_TYPE_CW=5;//财务账号
    public static final int ACCOUNT_TYPE_YY=6;//运营账号
    public static final int ACCOUNT_TYPE_TZR=7;//投资人账号
}
