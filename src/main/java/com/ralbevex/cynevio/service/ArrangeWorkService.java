/*
 * Reads and saves shop duty settings, weekly and monthly clerk rosters and monthly rest days
 * through one shared service object. Month-based methods build a Calendar on the first day of the
 * chosen month and send it as a yyyy-MM-dd string. Most methods fall back to the logged-in user's
 * shop when no shopCode is given. Each call posts its own parameter map to a fixed path and parses
 * the reply with a model parser.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.ArrangeDutySetModel;
import com.ralbevex.cynevio.model.ArrangeWorkSettingModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.HolidaySettingModel;
import com.ralbevex.cynevio.model.MonthArrangeWholeModel;
import com.ralbevex.cynevio.model.UpdateSBWeekArrangeModel;
import com.ralbevex.cynevio.model.WeekArrangeWorkWholeModel;
import com.ralbevex.cynevio.util.Local;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ArrangeWorkService extends BaseDao {

    private static final ArrangeWorkService INSTANCE = new ArrangeWorkService();

    public static ArrangeWorkService getInstance() {
        return INSTANCE;
    }

    /**
     * Used by every month-based method to send the first day of a month; time of day is dropped by
     * this pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取排班设置列表
     *
     * @param shopCode 门店编码
     * @return
     */
    public ArrangeDutySetModel getArrangeSettingList(String shopCode) {
        HashMap<String, Object> params = new HashMap<>();
        // A null shopCode means the logged-in user's own shop; the same fallback appears in every
        // method that takes a shopCode here except saveBeautyMonthDuty, which sends no shop at
        // all.
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        } else {
            params.put("shopCode", shopCode);
        }
        return ArrangeDutySetModel.getArrangeDutySetModel(doPost("/shop/dayduty/list", params));
    }

    /**
     * 保存排班设置列表
     *
     * @param shopCode   门店编码
     * @param shopStatus 门店状态 0不启用 1启用
     * @param dutyList   班次列表
     * @return
     */
    public BaseModel saveArrangeSettingList(String shopCode, String shopStatus, ArrayList<ArrangeWorkSettingModel> dutyList) {
        HashMap<String, Object> params = new HashMap<>();
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        } else {
            params.put("shopCode", shopCode);
        }
        params.put("shopDutyStatus", shopStatus);
        params.put("dutyList", dutyList);
        return BaseModel.getFormBaseModel(doPost("/shop/dayduty/save", params));
    }

    /**
     * 获取周排班数据
     *
     * @param shopCode
     * @param year     年
     * @param month    月
     * @return
     */
    public WeekArrangeWorkWholeModel getWeekArrangeDetail(String shopCode, int year, int month) {
        HashMap<String, Object> params = new HashMap<>();

        // Calendar.MONTH is zero-based, so month must be passed that way: year 2018 with month 10
        // gives "2018-11-01".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // Forcing day 1 keeps today's day from carrying over: on the 31st, asking for February
        // without this would roll into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        params.put("month", dateFormat.format(calendar.getTime()));
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        } else {
            params.put("shopCode", shopCode);
        }

        return WeekArrangeWorkWholeModel.getFromJson(doPost("/clerk/weekduty/list", params));
    }

    /**
     * 保存周排班
     *
     * @param shopCode 门店编号
     * @param clerkDay 每天对应的班次
     * @return
     */
    public BaseModel saveWeekArrangeDetail(String shopCode, ArrayList<UpdateSBWeekArrangeModel> clerkDay, int mSelectedYear, int mSelectedMonth) {
        HashMap<String, Object> params = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mSelectedYear);
        calendar.set(Calendar.MONTH, mSelectedMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date date = calendar.getTime();
        params.put("month", dateFormat.format(date));
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        } else {
            params.put("shopCode", shopCode);
        }
        // Each UpdateSBWeekArrangeModel in the list carries the shifts for one clerk's days, sent
        // under the key clerkList.
        params.put("clerkList", clerkDay);
        return BaseModel.getFormBaseModel(doPost("/clerk/weekduty/save", params));
    }

    /**
     * 获取月份休息日的设置数据
     *
     * @param shopCode       门店编码
     * @param mSelectedYear  年
     * @param mSelectedMonth 月
     * @return
     */
    public HolidaySettingModel getMonthHolidaySetting(String shopCode, int mSelectedYear, int mSelectedMonth) {
        HashMap<String, Object> params = new HashMap<>();
        // Builds the month string the same way as getWeekArrangeDetail, from a zero-based month
        // and day 1.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mSelectedYear);
        calendar.set(Calendar.MONTH, mSelectedMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date date = calendar.getTime();
        params.put("month", dateFormat.format(date));
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        } else {
            params.put("shopCode", shopCode);
        }
        return HolidaySettingModel.getFromJson(doPost("/shop/holiday/list", params));
    }

    /**
     * 保存月份休息日或周末的设置数据
     *
     * @param shopCode       门店编码
     * @param holidayDate    休息日
     * @param mSelectedYear  年
     * @param mSelectedMonth 月
     * @return
     */
    public BaseModel saveMonthHolidaySetting(String shopCode, ArrayList<HashMap<String, Object>> holidayDate, int mSelectedYear, int mSelectedMonth) {
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mSelectedYear);
        calendar.set(Calendar.MONTH, mSelectedMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        params.put("month", dateFormat.format(calendar.getTime()));
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        } else {
            params.put("shopCode", shopCode);
        }
        // Each map in holidayDate is sent as given; this method does not inspect or check the
        // entries.
        params.put("holidayDate", holidayDate);

        return BaseModel.getFormBaseModel(doPost("/shop/holiday/save", params));
    }

    /**
     * 获取月排班数据
     *
     * @param year 年
     * @param month 月
     * @return
     */
    public MonthArrangeWholeModel getMonthDutyList(int year, int month, String shopCode) {
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        params.put("month", dateFormat.format(calendar.getTime()));
        // Reads the whole shop's roster for the month; getBeautyMonthDuty posts to the same path
        // with an added clerkCode.
        if (shopCode != null) {
            params.put("shopCode", shopCode);
        } else {
            params.put("shopCode", Local.getUser().getShopCode());
        }

        return MonthArrangeWholeModel.getFromJson(doPost("/clerk/duty/list", params));
    }

    /**
     * 获取单个员工的月排班数据
     *
     * @param year 年
     * @param month 月
     * @param shopCode
     * @param beauty_clerkCode
     * @return
     */
    public MonthArrangeWholeModel getBeautyMonthDuty(int year, int month, String shopCode, String beauty_clerkCode) {
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        params.put("month", dateFormat.format(calendar.getTime()));
        if (shopCode != null) {
            params.put("shopCode", shopCode);
        } else {
            params.put("shopCode", Local.getUser().getShopCode());
        }
        // The added clerk code narrows the same /clerk/duty/list request to one clerk.
        params.put("clerkCode", beauty_clerkCode);

        return MonthArrangeWholeModel.getFromJson(doPost("/clerk/duty/list", params));
    }

    /**
     * 保存月排班
     *
     * @param currentMonthCalendar
     * @param update_sb
     * @param headerCode
     * @return
     */
    public BaseModel saveBeautyMonthDuty(int currentMonthCalendar, String update_sb, ArrayList<HashMap<String, Object>> headerCode){
        HashMap<String,Object> params = new HashMap<>();

        // Only the month is set here, so the year stays the current year: passing 0 in any year
        // gives January of this year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, currentMonthCalendar);
        calendar.set(Calendar.DAY_OF_MONTH,1);

        params.put("month", dateFormat.format(calendar.getTime()));
        // No shop code is sent; the clerk code and duty list alone identify what is saved.
        params.put("clerkCode", update_sb);
        params.put("dutyList", headerCode);

        return BaseModel.getFormBaseModel(doPost("/clerk/duty/save",params));
    }

}
