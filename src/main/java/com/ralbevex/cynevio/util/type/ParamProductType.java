/*
 * Builds lists of ItemModel options from fixed string arrays or from generated number ranges. Each
 * getter clears its static list, or creates it on the first call, then refills it and returns that
 * same object. Every call therefore rebuilds the contents, and a list returned earlier changes
 * when its getter runs again. Lists that carry codes or ids pair two arrays by index; the others
 * set only name.
 */
package com.ralbevex.cynevio.util.type;

import com.ralbevex.cynevio.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class ParamProductType {

    private static List<ItemModel> unitList;
    private static List<ItemModel> weChat;
    private static List<ItemModel> logistics;
    private static List<ItemModel> dailys;
    /**
     * Shared by getOutstockList and getOutstockList1, which both return this one object, so
     * calling either one replaces what the other returned.
     */
    private static List<ItemModel> outstockList;
    private static List<ItemModel> categoryList;
    private static List<ItemModel> timeList;
    private static List<ItemModel> timeList1;
    private static List<ItemModel> timeList2;
    private static List<ItemModel> timeList3;
    private static List<ItemModel> unitList1;
    private static List<ItemModel> timeList4;
    private static List<ItemModel> timeList5;

    private static List<ItemModel> partList;

    private static final int[] id_unitList = {
            0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16
    };


    /**
     * Hour ids paired by index with str_timeList4. The loop in getTimeList4 runs over
     * str_timeList4's length and indexes this array, so it must hold at least 24 entries.
     */
    private static final int[] id_timeList = {
            0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23
    };


    /**
     * getUnitList emits all 21 names in this order as name-only items.
     */
    private static final String[] str_unitList = {
            "瓶","件","片","盒","支","个","套","只","打","卷","包","桶","箱","袋","双","管","灌","克","千克","毫升","升"
    };
    private static final String[] str_unitList1 = {
            "分钟","小时","天"
    };


    /**
     * getTimeList fills slots 1 to 59 with "1" to "59". Slot 0 is never written or read, because
     * both loops start at 1.
     */
    private static final String[] str_timeList = new String[60];
    /**
     * Same scheme as str_timeList, for 1 to 23.
     */
    private static final String[] str_timeList1 = new String[24];
    /**
     * getTimeList2 writes every slot from 0 to 999, so its list has 1000 entries.
     */
    private static final String[] str_timeList2 = new String[1000];
    /**
     * getTimeList3 writes slots 1 to 999 and skips 0, giving 999 entries.
     */
    private static final String[] str_timeList3 = new String[1000];
    /**
     * getTimeList5 fills slots 1 to 364; with length 365, the last value listed is 364.
     */
    private static final String[] str_timeList5 = new String[365];

    private static final int[] id_partList = {
            0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15
    };
    private static final String[] str_partList = {
            "头部","面部","眼部","鼻部","唇部","耳部","颈部","胸部","手部","背部","腹部","肾部","臀部","腿部","脚部","身体"
    };

    /**
     * Labels for getTimeList4, each paired with the id at the same index. For example, index 13
     * gives the name 13:00 and the id 13.
     */
    private static final String[] str_timeList4 = {
            "0:00","1:00","2:00","3:00","4:00","5:00","6:00","7:00","8:00","9:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00","22:00","23:00"
    };

    /**
     * Codes paired by index with str_outstockList, seven each. Both getters read code i for name
     * i, so the two arrays must stay aligned.
     */
    private static final String[] id_outstockList = {
            "OUT_TYPE_NEIBUYUANGONG","OUT_TYPE_GUKE","OUT_TYPE_ZENGSONG","OUT_TYPE_BAOFEI","OUT_TYPE_YUANYONG","OUT_TYPE_TUIHUIGONGYINGSHANG","OUT_TYPE_XIAFADAODIAN"
    };
    private static final String[] str_outstockList = {
            "内部员工","顾客","赠送","报废","院用","退回供应商","下发到店"
    };

    /**
     * Codes for getWechat, aligned by index with str_weChat, three each.
     */
    private static final String[] id_weChat = {
            "CHANPIN","XIANGMU","WU"
    };
    private static final String[] str_weChat = {
            "商品","项目","无跳转"
    };

    /**
     * Codes paired by index with str_logistics, twelve each. getLogistics loops over the name
     * array, so a shorter code array would throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] id_logistics = {
            "yuantong","yunda","zhongtong","shentong","jtexpress","youzhengguonei","shunfeng","ems","jd","youzhengbk","debangkuaidi","huitongkuaidi"

    };

    private static final String[] str_logistics = {
            "圆通速递","韵达快递","中通快递","申通快递","极兔速递","邮政快递包裹","顺丰速运","EMS","京东物流","邮政标准快递","德邦快递","百世快递"
    };

    /**
     * Codes for getDaily, aligned with str_dailys by index, four each.
     */
    private static final String[] id_dailys = {
            "CY","JT","YL","SHJF"
    };

    private static final String[] str_dailys = {
            "餐饮","交通","娱乐","生活缴费"
    };

    private static final int[] id_categoryList = {
            0,1,2
    };

    private static final String[] str_categoryList = {
            "客装","院装","易耗品"
    };

    /**
     * Clears the cached list on later calls or allocates it on the first, then appends one
     * name-only ItemModel per unit name, giving 21 entries in array order.
     */
    public static List<ItemModel> getUnitList() {
        if (unitList != null) {
            unitList.clear();
        } else {
            unitList = new ArrayList<>();
        }
        for (int i = 0; i < str_unitList.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_unitList[i];
            unitList.add(unit);
        }
        return unitList;
    }

    /**
     * Same rebuild pattern over str_partList, producing 16 name-only entries.
     */
    public static List<ItemModel> getPartList() {
        if (partList != null) {
            partList.clear();
        } else {
            partList = new ArrayList<>();
        }
        for (int i = 0; i < str_partList.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_partList[i];
            partList.add(unit);
        }
        return partList;
    }

    /**
     * Builds all seven stock-out options, taking name and code from the two parallel arrays.
     */
    public static List<ItemModel> getOutstockList() {
        if (outstockList != null) {
            outstockList.clear();
        } else {
            outstockList = new ArrayList<>();
        }
        for (int i = 0; i < str_outstockList.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_outstockList[i];
            unit.code = id_outstockList[i];
            outstockList.add(unit);
        }
        return outstockList;
    }

    /**
     * Builds options with the name from str_weChat and the code from id_weChat at the same index.
     */
    public static List<ItemModel> getWechat() {
        if (weChat != null) {
            weChat.clear();
        } else {
            weChat = new ArrayList<>();
        }
        for (int i = 0; i < str_weChat.length; i++) {
            ItemModel item = new ItemModel();
            item.name = str_weChat[i];
            item.code = id_weChat[i];
            weChat.add(item);
        }
        return weChat;
    }

    /**
     * Builds carrier options the same way, taking code i from id_logistics for name i.
     */
    public static List<ItemModel> getLogistics() {
        if (logistics != null) {
            logistics.clear();
        } else {
            logistics = new ArrayList<>();
        }
        for (int i = 0; i < str_logistics.length; i++) {
            ItemModel item = new ItemModel();
            item.name = str_logistics[i];
            item.code = id_logistics[i];
            logistics.add(item);
        }
        return logistics;
    }

    /**
     * Builds four options, each with a name and code from the paired arrays.
     */
    public static List<ItemModel> getDaily() {
        if (dailys != null) {
            dailys.clear();
        } else {
            dailys = new ArrayList<>();
        }
        for (int i = 0; i < str_dailys.length; i++) {
            ItemModel item = new ItemModel();
            item.name = str_dailys[i];
            item.code = id_dailys[i];
            dailys.add(item);
        }
        return dailys;
    }

    /**
     * Fills the same list object as getOutstockList but stops one short of the end, yielding six
     * entries without the OUT_TYPE_XIAFADAODIAN pair.
     */
    public static List<ItemModel> getOutstockList1() {
        if (outstockList != null) {
            outstockList.clear();
        } else {
            outstockList = new ArrayList<>();
        }
        // length - 1 drops only the final pair, so reordering the arrays changes which option is
        // left out.
        for (int i = 0; i < str_outstockList.length - 1; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_outstockList[i];
            unit.code = id_outstockList[i];
            outstockList.add(unit);
        }
        return outstockList;
    }

    /**
     * Builds three name-only options.
     */
    public static List<ItemModel> getCategoryList() {
        if (categoryList != null) {
            categoryList.clear();
        } else {
            categoryList = new ArrayList<>();
        }
        for (int i = 0; i < str_categoryList.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_categoryList[i];
            categoryList.add(unit);
        }
        return categoryList;
    }

    /**
     * The first loop writes labels into the static array on every call. The second turns slots 1
     * to 59 into 59 items, the first named "1" and the last "59".
     */
    public static List<ItemModel> getTimeList() {
        if (timeList != null) {
            timeList.clear();
        } else {
            timeList = new ArrayList<>();
        }
        for (int i = 1; i < 60; i++) {
            str_timeList[i] = "" + i;
        }
        // Starts at 1 because slot 0 is left null by the fill loop.
        for (int i = 1; i < str_timeList.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_timeList[i];
            timeList.add(unit);
        }
        return timeList;
    }

    /**
     * Builds 23 items named "1" to "23", using the same fill-then-read pattern as getTimeList.
     */
    public static List<ItemModel> getTimeList1() {
        if (timeList1 != null) {
            timeList1.clear();
        } else {
            timeList1 = new ArrayList<>();
        }
        for (int i = 1; i < 24; i++) {
            str_timeList1[i] = "" + i;
        }
        for (int i = 1; i < str_timeList1.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_timeList1[i];
            timeList1.add(unit);
        }
        return timeList1;
    }

    /**
     * The only numbered list that starts at 0: 1000 items named "0" to "999".
     */
    public static List<ItemModel> getTimeList2() {
        if (timeList2 != null) {
            timeList2.clear();
        } else {
            timeList2 = new ArrayList<>();
        }
        for (int i = 0; i < 1000; i++) {
            str_timeList2[i] = "" + i;
        }
        for (int i = 0; i < str_timeList2.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_timeList2[i];
            timeList2.add(unit);
        }
        return timeList2;
    }

    /**
     * Builds 999 items named "1" to "999"; slot 0 of str_timeList3 stays empty.
     */
    public static List<ItemModel> getTimeList3() {
        if (timeList3 != null) {
            timeList3.clear();
        } else {
            timeList3 = new ArrayList<>();
        }
        for (int i = 1; i < 1000; i++) {
            str_timeList3[i] = "" + i;
        }
        for (int i = 1; i < str_timeList3.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_timeList3[i];
            timeList3.add(unit);
        }
        return timeList3;
    }

    /**
     * Builds three name-only duration-unit options.
     */
    public static List<ItemModel> getUnitList1() {
        if (unitList1 != null) {
            unitList1.clear();
        } else {
            unitList1 = new ArrayList<>();
        }
        for (int i = 0; i < str_unitList1.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_unitList1[i];
            unitList1.add(unit);
        }
        return unitList1;
    }

    /**
     * Builds 24 hour options, each carrying a label and a numeric id, from 0:00 with id 0 through
     * 23:00 with id 23.
     */
    public static List<ItemModel> getTimeList4() {
        if (timeList4 != null) {
            timeList4.clear();
        } else {
            timeList4 = new ArrayList<>();
        }
        for (int i = 0; i < str_timeList4.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_timeList4[i];
            // The id comes from id_timeList rather than from i; the two match only while
            // id_timeList stays 0 to 23 in order.
            unit.id = id_timeList[i];
            timeList4.add(unit);
        }
        return timeList4;
    }

    /**
     * Builds 364 items named "1" to "364", because the array length of 365 bounds the read loop.
     */
    public static List<ItemModel> getTimeList5() {
        if (timeList5 != null) {
            timeList5.clear();
        } else {
            timeList5 = new ArrayList<>();
        }
        for (int i = 1; i < 365; i++) {
            str_timeList5[i] = "" + i;
        }
        for (int i = 1; i < str_timeList5.length; i++) {
            ItemModel unit = new ItemModel();
            unit.name = str_timeList5[i];
            timeList5.add(unit);
        }
        return timeList5;
    }
}
