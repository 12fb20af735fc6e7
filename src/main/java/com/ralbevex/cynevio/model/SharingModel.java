/*
 * Holds a nested structure read from a server reply: top-level name and code pairs, a company
 * clerk count, two boolean flags, and a list of shops, each with its own counts, code, name,
 * boolean flag and list of shop managers. getSharingModelJson splits the reply into head and body,
 * maps the whole body, nested lists included, onto this class through JsonUtil, and then attaches
 * the head. The boolean flags are plain mutable state that callers read and change through the
 * accessors.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class SharingModel extends BaseModel {

    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly as well as through the accessors.
     */
    String YuanZhangName;
    String YuanZhangCode;
    String allName;
    String allCode;
    boolean isAlltrue;
    /**
     * Counts are kept as Strings here and in DataList, so they need parsing before any arithmetic.
     */
    String companyClerkCount;
    /**
     * Starts true on an object made with new, while isAlltrue and each DataList's isTrue start
     * false.
     */
    boolean yuanIsTrue=true;
    List<DataList> shopList;

    public String getYuanZhangName() {
        return YuanZhangName;
    }

    public void setYuanZhangName(String yuanZhangName) {
        YuanZhangName = yuanZhangName;
    }

    public String getYuanZhangCode() {
        return YuanZhangCode;
    }

    public void setYuanZhangCode(String yuanZhangCode) {
        YuanZhangCode = yuanZhangCode;
    }

    public List<DataList> getShopList() {
        return shopList;
    }

    public void setShopList(List<DataList> shopList) {
        this.shopList = shopList;
    }

    public String getAllName() {
        return allName;
    }

    public void setAllName(String allName) {
        this.allName = allName;
    }

    public String getAllCode() {
        return allCode;
    }

    public void setAllCode(String allCode) {
        this.allCode = allCode;
    }

    public boolean isAlltrue() {
        return isAlltrue;
    }

    public void setAlltrue(boolean alltrue) {
        isAlltrue = alltrue;
    }

    public String getCompanyClerkCount() {
        return companyClerkCount;
    }

    public void setCompanyClerkCount(String companyClerkCount) {
        this.companyClerkCount = companyClerkCount;
    }

    public boolean isYuanIsTrue() {
        return yuanIsTrue;
    }

    public void setYuanIsTrue(boolean yuanIsTrue) {
        this.yuanIsTrue = yuanIsTrue;
    }

    /**
     * Static nested, so instances need no enclosing SharingModel; each entry in shopList holds one
     * shop's counts, code, name, flag and managers.
     */
    public  static class DataList{
        List<ShopManagers> shopManagers;
        String CountNum;
        String shopName;
        String shopCode;
        String dianZhangCount;
        String clerkCount;
        boolean isTrue = false;

        public List<ShopManagers> getShopManagers() {
            return shopManagers;
        }

        public void setShopManagers(List<ShopManagers> shopManagers) {
            this.shopManagers = shopManagers;
        }

        public String getCountNum() {
            return CountNum;
        }

        public void setCountNum(String countNum) {
            CountNum = countNum;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopCode() {
            return shopCode;
        }

        public void setShopCode(String shopCode) {
            this.shopCode = shopCode;
        }

        public String getDianZhangCount() {
            return dianZhangCount;
        }

        public void setDianZhangCount(String dianZhangCount) {
            this.dianZhangCount = dianZhangCount;
        }

        public String getClerkCount() {
            return clerkCount;
        }

        public void setClerkCount(String clerkCount) {
            this.clerkCount = clerkCount;
        }

        public boolean isTrue() {
            return isTrue;
        }

        public void setTrue(boolean aTrue) {
            isTrue = aTrue;
        }

        /**
         * One entry of a shop's manager list; clerkName and roles are private, while clerkCode is
         * public and can also be set directly.
         */
        public static class ShopManagers{
            private String clerkName;
            private String roles;
            public String clerkCode;

            public String getClerkCode() {
                return clerkCode;
            }

            public void setClerkCode(String clerkCode) {
                this.clerkCode = clerkCode;
            }

            public String getClerkName() {
                return clerkName;
            }

            public void setClerkName(String clerkName) {
                this.clerkName = clerkName;
            }

            /**
             * getRole and setRole read and write the roles field, so the accessor name and the
             * field name differ.
             */
            public String getRole() {
                return roles;
            }

            public void setRole(String role) {
                this.roles = role;
            }
        }
    }

    /**
     * 用于从服务端返回的json字符串中获取头和本体,返回单个对象
     */
    public static SharingModel getSharingModelJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            // JsonUtil is relied on to fill the nested DataList and ShopManagers lists from the
            // body as well; the head is then set without a null check.
            SharingModel sModel = JsonUtil.fromJson(getBody(json),SharingModel.class);
            sModel.setHead(head);
            return sModel;
        } else {
            return null;
        }
    }
}
