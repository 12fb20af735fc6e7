/*
 * Builds grouped menu entries, each group a name plus a list of PermissionItem records that carry
 * a label, a drawable resource, a string code and an optional type id. The two static builders
 * read the current user from Local and choose entries by numeric user type, account type or role
 * value. Each candidate list is copied through getDD, and only groups whose copied list is
 * non-empty are returned. getMainWorkData pads each group with blank placeholders so its size is a
 * multiple of the column count passed in, while getUserData copies without padding.
 */
package com.ralbevex.cynevio.entity;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

public class ApplicationPermissionInfoEntity {


    /**
     * getMainWorkData sets this through the two-argument constructor; getUserData builds its
     * groups with the no-argument constructor and sets only items, so there it stays null.
     */
    private String groupName;
    /**
     * Stored by reference in both the constructor and setItems, so the caller and this object
     * share the same list.
     */
    private List<PermissionItem> items;
    public ApplicationPermissionInfoEntity(String groupName, List<PermissionItem> items) {
        this.groupName = groupName;
        this.items = items;
    }
    public ApplicationPermissionInfoEntity() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<PermissionItem> getItems() {
        return items;
    }

    public void setItems(List<PermissionItem> items) {
        this.items = items;
    }

    /**
     * One menu entry; all fields are plain mutable values with no validation in any constructor or
     * setter.
     */
    public static class PermissionItem {
        private String name;
        private int resId;
        private String code;
        private String info;//描述
        /**
         * Null unless the typeId constructor or setTypeId sets it; getUserData fills it with
         * USER_CENTER constants, getMainWorkData leaves it null.
         */
        private Integer typeId;
        /**
         * Starts at 0, and every constructor except the one taking a status keeps that default.
         */
        private Integer status = 0;//是否正常显示
        private String showTag;//是否显示条目右上角标签
        /**
         * Set only through setIsPro; no constructor or builder in this class assigns it.
         */
        private Integer isPro;

        public Integer getIsPro() {
            return isPro;
        }

        public void setIsPro(Integer isPro) {
            this.isPro = isPro;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getTypeId() {
            return typeId;
        }

        public void setTypeId(Integer typeId) {
            this.typeId = typeId;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getShowTag() {
            return showTag;
        }

        public void setShowTag(String showTag) {
            this.showTag = showTag;
        }


        /**
         * Only constructor that overrides the default status of 0.
         */
        public PermissionItem(String name, int resId, int status, String code) {
            this.name = name;
            this.resId = resId;
            this.status = status;
            this.code = code;
        }

        /**
         * Used for every getMainWorkData entry and for getDD's blank placeholders, so typeId stays
         * null for them.
         */
        public PermissionItem(String name, int resId, String code) {
            this.name = name;
            this.resId = resId;
            this.code = code;
        }

        /**
         * Used by getUserData so each entry carries one of the USER_CENTER type ids.
         */
        public PermissionItem(String name, int resId, String code, int typeId) {
            this.name = name;
            this.resId = resId;
            this.code = code;
            this.typeId = typeId;
        }

        public PermissionItem() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }


    }

    /**
     * Type ids stored in PermissionItem.typeId; all seventeen values are distinct and lie between
     * 101 and 117.
     */
    public static final int USER_CENTER_JIAREN = 111;
    public static final int USER_CENTER_MENDIAN = 112;
    public static final int USER_CENTER_KEFU = 113;
    public static final int USER_CENTER_SHEZHI = 114;
    public static final int USER_CENTER_ZONGBU = 117;
    public static final int MAIN_WORD_YUYUE = 101;
    public static final int MAIN_WORD_HULIRIZHI = 102;
    public static final int MAIN_WORD_HUIFANG = 103;
    public static final int MAIN_WORD_GONGZUOGONGJIE = 104;
    public static final int MAIN_WORD_KAOQIN = 105;
    public static final int MAIN_WORD_QINGJIA = 106;
    public static final int MAIN_WORD_PAIBANG = 107;
    public static final int MAIN_WORD_FENXIANG = 108;
    public static final int MAIN_WORD_DIANWU = 109;
    public static final int USER_CENTER_QIANBAO = 110;
    public static final int USER_CENTER_XITONG = 116;
    public static final int USER_CENTER_ZILIAO = 115;


    /**
     * Reads Local.getUser() for each check and returns groups in the order of the five local
     * lists, omitting any that stay empty.
     */
    public static List<ApplicationPermissionInfoEntity> getUserData() {
        List<ApplicationPermissionInfoEntity> userData = new ArrayList<>();
        List<PermissionItem> userHuoyong = new ArrayList<>();
        List<PermissionItem> userFanwei = new ArrayList<>();
        List<PermissionItem> userQianbao = new ArrayList<>();
        List<PermissionItem> userKefu = new ArrayList<>();
        List<PermissionItem> userShezhi = new ArrayList<>();
        ApplicationPermissionInfoEntity userHuoyongEntity = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity userFanweiEntity = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity userQianbaoEntity = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity userKefuEntity = new ApplicationPermissionInfoEntity();
        ApplicationPermissionInfoEntity userShezhiEntity = new ApplicationPermissionInfoEntity();

        //添加用户中心范围权限列表
        if (Local.getUser().getUserType() == 4) {
            // With user type 4 the account type decides: unless it is 5, 6 or 7, the
            // USER_CENTER_ZONGBU entry is added in its own group as well.
            if (Local.getUser().getAccountsType() != 5 && Local.getUser().getAccountsType() != 6 && Local.getUser().getAccountsType() != 7) {
                userFanwei.add(new PermissionItem("家人", R.drawable.icon_employee_list, "WD00JR0000", USER_CENTER_JIAREN));
                userFanwei.add(new PermissionItem("我的门店", R.drawable.icon_shop, "WD00MRY000", USER_CENTER_MENDIAN));
                userQianbao.add(new PermissionItem("总部", R.drawable.icon_zongbu, "WD00ZB0000", USER_CENTER_ZONGBU));
                userKefu.add(new PermissionItem("惠多美客服", R.drawable.icon_beauty_bang, "WD00KF0000", USER_CENTER_KEFU));
                userShezhi.add(new PermissionItem("设置", R.drawable.icon_setting, "WD02", USER_CENTER_SHEZHI));
            } else {
                // Account types 5, 6 and 7 get the same entries minus the USER_CENTER_ZONGBU one.
                userFanwei.add(new PermissionItem("家人", R.drawable.icon_employee_list, "WD00JR0000", USER_CENTER_JIAREN));
                userFanwei.add(new PermissionItem("我的门店", R.drawable.icon_shop, "WD00MRY000", USER_CENTER_MENDIAN));
                userKefu.add(new PermissionItem("惠多美客服", R.drawable.icon_beauty_bang, "WD00KF0000", USER_CENTER_KEFU));
                userShezhi.add(new PermissionItem("设置", R.drawable.icon_setting, "WD02", USER_CENTER_SHEZHI));
            }

        } else {
            // For other user types the user type itself is tested against 5, 6 and 7.
            if (Local.getUser().getUserType() != 5 && Local.getUser().getUserType() != 6 && Local.getUser().getUserType() != 7) {
                userFanwei.add(new PermissionItem("家人", R.drawable.icon_employee_list, "WD00JR0000", USER_CENTER_JIAREN));
                userFanwei.add(new PermissionItem("我的门店", R.drawable.icon_shop, "WD00MRY000", USER_CENTER_MENDIAN));
                userKefu.add(new PermissionItem("惠多美客服", R.drawable.icon_beauty_bang, "WD00KF0000", USER_CENTER_KEFU));
                userShezhi.add(new PermissionItem("设置", R.drawable.icon_setting, "WD02", USER_CENTER_SHEZHI));
            } else {
                // User types 5, 6 and 7 get only the USER_CENTER_KEFU and USER_CENTER_SHEZHI
                // entries.
                userKefu.add(new PermissionItem("惠多美客服", R.drawable.icon_beauty_bang, "WD00KF0000", USER_CENTER_KEFU));
                userShezhi.add(new PermissionItem("设置", R.drawable.icon_setting, "WD02", USER_CENTER_SHEZHI));
            }
        }
        // The unpadded getDD copies each list, so no group shares a local list.
        userHuoyongEntity.setItems(getDD(userHuoyong));
        userFanweiEntity.setItems(getDD(userFanwei));
        userQianbaoEntity.setItems(getDD(userQianbao));
        userKefuEntity.setItems(getDD(userKefu));
        userShezhiEntity.setItems(getDD(userShezhi));
        // Order of these calls fixes the order of groups; for example user type 5 yields exactly
        // two groups, the KEFU group and then the SHEZHI group.
        initDatas(userHuoyongEntity, userData);
        initDatas(userFanweiEntity, userData);
        initDatas(userQianbaoEntity, userData);
        initDatas(userKefuEntity, userData);
        initDatas(userShezhiEntity, userData);
        return userData;
    }

    /**
     * 给数据进行判断然后添加到原数据中
     *
     * @param applicationPermissionInfoEntity 添加的新数据
     * @param datas                           原数据
     */
    private static void initDatas(ApplicationPermissionInfoEntity
                                          applicationPermissionInfoEntity, List<ApplicationPermissionInfoEntity> datas) {
        // Null or empty item lists are skipped, so no empty group reaches the result.
        if (applicationPermissionInfoEntity.getItems() != null && applicationPermissionInfoEntity.getItems().size() != 0) {
            datas.add(applicationPermissionInfoEntity);
        }
    }

    /**
     * 初始化主界面或者工作界面权限
     */
    public static List<ApplicationPermissionInfoEntity> getMainWorkData() {
        List<PermissionItem> gz_jr = new ArrayList<>();
        List<PermissionItem> gz_xzgl = new ArrayList<>();
        List<PermissionItem> gz_bfc = new ArrayList<>();
        List<PermissionItem> gz_dmd = new ArrayList<>();
        List<ApplicationPermissionInfoEntity> gzlist = new ArrayList<>();
        // The user is read once here, though the role-1 branches call Local.getUser() again for
        // the inventory check.
        final UserDetail userDetail = Local.getUser();
        // Consulted only when the user type is 1.
        int changeRole = Local.getChageRole();
        int mUserType = userDetail.getUserType();
        // Only user types 4 and 1 produce groups; any other type returns an empty list.
        switch (mUserType) {
            // Type 4 gets every entry of all four groups unconditionally, including the stock
            // entry, so all four groups appear.
            case 4:
                gz_jr.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_main, "GZ00KQ0000"));
                gz_jr.add(new PermissionItem("预约", R.drawable.icon_order_list, "GZ00WDYY00"));
                gz_jr.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_main, "GZ00HLRZ00"));
                gz_jr.add(new PermissionItem("回访", R.drawable.icon_huifang_main, "GZ00HF0000"));
                gz_jr.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_main, "GZ00GZZJ00"));
                // Five entries with x = 4 give 5 % 4 = 1, so three placeholders are added and the
                // group holds eight items.
                List<PermissionItem> jrlist = getDD(gz_jr, 4);
                if (jrlist.size() != 0) {
                    ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("今日工作", jrlist);
                    gzlist.add(applicationPermissionInfoEntity);
                }
                gz_xzgl.add(new PermissionItem("排班", R.drawable.icon_paiban_main, "GZ00PB0000"));
                gz_xzgl.add(new PermissionItem("审批", R.drawable.icon_leave_main, "GZ00QJ0000"));
                gz_xzgl.add(new PermissionItem("分享", R.drawable.icon_share_main, "GZ00FX0000"));
                gz_xzgl.add(new PermissionItem("库存", R.drawable.icon_stock, "WD00KC0000"));
                gz_xzgl.add(new PermissionItem("奖惩", R.drawable.icon_home_fw, "GZ00JC0000"));
                gz_xzgl.add(new PermissionItem("服务分值", R.drawable.icon_home_jc, "GZ00FW0000"));
                // Six entries give 6 % 4 = 2, so two placeholders bring the group to eight.
                List<PermissionItem> xzlist = getDD(gz_xzgl, 4);
                if (xzlist.size() != 0) {
                    ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("行政管理", xzlist);
                    gzlist.add(applicationPermissionInfoEntity);
                }
                gz_bfc.add(new PermissionItem("日记账", R.drawable.icon_application_aggregate_analysis, "YY00ZGFX00"));
                gz_bfc.add(new PermissionItem("数据分析", R.drawable.icon_application_inandout_analysis, "YY00SZFX00"));
                gz_bfc.add(new PermissionItem("员工分析", R.drawable.icon_application_employee_analysis, "YY00YGFX00"));
                gz_bfc.add(new PermissionItem("评价分析", R.drawable.icon_application_customer_assess, "YY00GKPJ00"));
                // Four entries are already a multiple of 4, so no placeholder is added.
                List<PermissionItem> bfclist = getDD(gz_bfc, 4);
                if (bfclist.size() != 0) {
                    ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("店务分析", bfclist);
                    gzlist.add(applicationPermissionInfoEntity);
                }
                gz_dmd.add(new PermissionItem("商品售后", R.drawable.icon_aftermarket, "DD00SH0000"));
                gz_dmd.add(new PermissionItem("订单物流", R.drawable.icon_logistics, "DD00WL0000"));
                // Two entries give remainder 2, so two placeholders bring the group to four.
                List<PermissionItem> dmdlist = getDD(gz_dmd, 4);
                if (dmdlist.size() != 0) {
                    ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("订单信息", dmdlist);
                    gzlist.add(applicationPermissionInfoEntity);
                }
                break;
            case 1:
                // Role values 0 and 1 share one layout and 3 gets a smaller one; any other role
                // leaves the list empty.
                switch (changeRole) {
                    case 0:
                    case 1:
                        //今日工作
                        gz_jr.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_main, "GZ00KQ0000"));
                        gz_jr.add(new PermissionItem("预约", R.drawable.icon_order_list, "GZ00WDYY00"));
                        gz_jr.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_main, "GZ00HLRZ00"));
                        gz_jr.add(new PermissionItem("回访", R.drawable.icon_huifang_main, "GZ00HF0000"));
                        gz_jr.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_main, "GZ00GZZJ00"));
                        List<PermissionItem> jrlist1 = getDD(gz_jr, 4);
                        if (jrlist1.size() != 0) {
                            ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("今日工作", jrlist1);
                            gzlist.add(applicationPermissionInfoEntity);
                        }
                        //行政管理
                        gz_xzgl.add(new PermissionItem("排班", R.drawable.icon_paiban_main, "GZ00PB0000"));
                        gz_xzgl.add(new PermissionItem("审批", R.drawable.icon_leave_main, "GZ00QJ0000"));
                        gz_xzgl.add(new PermissionItem("分享", R.drawable.icon_share_main, "GZ00FX0000"));
                        // The stock entry is added only for inventory keepers, so this group has 7
                        // or 8 real entries; 7 gets one placeholder, 8 gets none.
                        if (Local.getUser().isInventoryKeeper()) {
                            gz_xzgl.add(new PermissionItem("库存", R.drawable.icon_stock, "WD00KC0000"));
                        }
                        gz_xzgl.add(new PermissionItem("奖惩", R.drawable.icon_home_fw, "GZ00JC0000"));
                        gz_xzgl.add(new PermissionItem("服务分值", R.drawable.icon_home_jc, "GZ00FW0000"));
                        // These last two entries appear only for roles 0 and 1, not for role 3 or
                        // user type 4.
                        gz_xzgl.add(new PermissionItem("账户记录", R.drawable.icon_home_jc, "GZ00ZH0000"));
                        gz_xzgl.add(new PermissionItem("日常支出", R.drawable.icon_daily, "GZ00RC0000"));
                        List<PermissionItem> xzlist1 = getDD(gz_xzgl, 4);
                        if (xzlist1.size() != 0) {
                            ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("行政管理", xzlist1);
                            gzlist.add(applicationPermissionInfoEntity);
                        }
                        //分析
                        gz_bfc.add(new PermissionItem("日记账", R.drawable.icon_application_aggregate_analysis, "YY00ZGFX00"));
                        gz_bfc.add(new PermissionItem("数据分析", R.drawable.icon_application_inandout_analysis, "YY00SZFX00"));
                        gz_bfc.add(new PermissionItem("员工分析", R.drawable.icon_application_employee_analysis, "YY00YGFX00"));
                        gz_bfc.add(new PermissionItem("评价分析", R.drawable.icon_application_customer_assess, "YY00GKPJ00"));
                        List<PermissionItem> bfclist1 = getDD(gz_bfc, 4);
                        if (bfclist1.size() != 0) {
                            ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("店务分析", bfclist1);
                            gzlist.add(applicationPermissionInfoEntity);
                        }
                        gz_dmd.add(new PermissionItem("商品售后", R.drawable.icon_aftermarket, "DD00SH0000"));
                        gz_dmd.add(new PermissionItem("订单物流", R.drawable.icon_logistics, "DD00WL0000"));
                        List<PermissionItem> dmdlist1 = getDD(gz_dmd, 4);
                        if (dmdlist1.size() != 0) {
                            ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("订单信息", dmdlist1);
                            gzlist.add(applicationPermissionInfoEntity);
                        }
                        break;
                    case 3:
                        //今日工作
                        gz_jr.add(new PermissionItem("考勤", R.drawable.icon_kaoqin_main, "GZ00KQ0000"));
                        gz_jr.add(new PermissionItem("预约", R.drawable.icon_order_list, "GZ00WDYY00"));
                        gz_jr.add(new PermissionItem("护理日志", R.drawable.icon_nurse_log_main, "GZ00HLRZ00"));
                        gz_jr.add(new PermissionItem("回访", R.drawable.icon_huifang_main, "GZ00HF0000"));
                        gz_jr.add(new PermissionItem("工作总结", R.drawable.icon_work_summary_main, "GZ00GZZJ00"));
                        List<PermissionItem> jrlist2 = getDD(gz_jr, 4);
                        if (jrlist2.size() != 0) {
                            ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("今日工作", jrlist2);
                            gzlist.add(applicationPermissionInfoEntity);
                        }
                        //行政管理
                        gz_xzgl.add(new PermissionItem("排班", R.drawable.icon_paiban_main, "GZ00PB0000"));
                        gz_xzgl.add(new PermissionItem("审批", R.drawable.icon_leave_main, "GZ00QJ0000"));
                        gz_xzgl.add(new PermissionItem("分享", R.drawable.icon_share_main, "GZ00FX0000"));
                        //库存
                        if (Local.getUser().isInventoryKeeper()) {
                            gz_xzgl.add(new PermissionItem("库存", R.drawable.icon_stock, "WD00KC0000"));
                        }
                        gz_xzgl.add(new PermissionItem("奖惩", R.drawable.icon_home_fw, "GZ00JC0000"));
                        gz_xzgl.add(new PermissionItem("服务分值", R.drawable.icon_home_jc, "GZ00FW0000"));
                        // For role 3 the group has 5 or 6 real entries depending on the stock
                        // check, padded with 3 or 2 placeholders to eight.
                        List<PermissionItem> xzlist2 = getDD(gz_xzgl, 4);
                        if (xzlist2.size() != 0) {
                            ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("行政管理", xzlist2);
                            gzlist.add(applicationPermissionInfoEntity);
                        }
                        //分析
                        gz_bfc.add(new PermissionItem("员工分析", R.drawable.icon_application_employee_analysis, "YY00YGFX00"));
                        // A column count of 1 divides every size, so no placeholder is added and
                        // the group holds exactly one item.
                        List<PermissionItem> bfclist2 = getDD(gz_bfc, 1);
                        if (bfclist2.size() != 0) {
                            ApplicationPermissionInfoEntity applicationPermissionInfoEntity = new ApplicationPermissionInfoEntity("店务分析", bfclist2);
                            gzlist.add(applicationPermissionInfoEntity);
                        }
                        break;
                }
                break;

        }
        return gzlist;
    }

    /**
     * 给列表补位
     *
     * @param list 原列表
     * @param x    列表以几个为一列可根据不同维度改变
     * @return 补位后的新列表
     */
    private static List<PermissionItem> getDD(List<PermissionItem> list, int x) {
        // Works on a copy, so the caller's list is left unchanged.
        List<PermissionItem> items = new ArrayList<>();
        items.addAll(list);
        // Empty input stays empty, which lets callers drop the group by its size.
        if (!items.isEmpty()) {
            // x must be nonzero, or the modulo throws ArithmeticException; every call here passes
            // 4 or 1.
            int ysnum = items.size() % x;
            if (ysnum != 0) {
                // Adds x minus the remainder; for example 7 items with x = 4 leave remainder 3, so
                // one placeholder is added.
                for (int i = 0; i < x - ysnum; i++) {
                    // Placeholders have empty name and code, the empty_bg drawable, status 0 and
                    // no type id.
                    items.add(new PermissionItem("", R.drawable.empty_bg, ""));
                }
            }
        }
        return items;
    }

    /**
     * 单纯得到一个列表
     *
     * @param list 原列表
     * @return 原列表的副本
     */
    private static List<PermissionItem> getDD(List<PermissionItem> list) {
        // A shallow copy: the list is new, but the PermissionItem objects are the same ones.
        List<PermissionItem> items = new ArrayList<>();
        items.addAll(list);
        return items;
    }
}
