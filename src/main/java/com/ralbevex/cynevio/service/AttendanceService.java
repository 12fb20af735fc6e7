/*
 * Wraps the attendance endpoints as blocking calls. Each method copies its arguments into a new
 * HashMap, posts it through the inherited doPost to a fixed /newapi/attend path, and hands the raw
 * reply to a static parser on Attendance, ShopTodo, ClerkTodo, AttendanceClerk or BaseModel.
 * Callers share the one instance that is created eagerly. sign, getAttendanceByCompany and
 * getShopStat read the clerk or company code from the user held by Local, so that user must be set
 * before those three are called. No state is kept between calls.
 */
package com.ralbevex.cynevio.service;

import com.ralbevex.cynevio.base.BaseDao;
import com.ralbevex.cynevio.model.Attendance;
import com.ralbevex.cynevio.model.AttendanceClerk;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.ClerkTodo;
import com.ralbevex.cynevio.model.ShopTodo;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.HashMap;

public class AttendanceService extends BaseDao<BaseModel> {

    /**
     * 单例模式
     */
    private static final AttendanceService INSTANCE = new AttendanceService();

    /**
     * @return 实例对象
     */
    public static final AttendanceService getInstance() {
        // Every call returns the same object, which is built once during class initialisation.
        return INSTANCE;
    }

    /**
     * 获取考勤
     *
     * @param clerkCode
     * @param date
     * @return Attendance
     */
    public Attendance getSingAttendance(String clerkCode, Date date) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkCode", clerkCode);
        // The Date is turned into text with Strings.formatDate here, while the monthly and
        // statistics methods below take their date already as a String and send it unchanged.
        map.put("date", Strings.formatDate(date));
        return Attendance.getFromJson(doPost("/newapi/attend/getSignet.jhtml", map));
    }

    /**
     * 签到
     *
     * @param date(String)          日期
     * @param isResign(Boolean)     是否补签
     * @param companyCode           商户编号
     * @return
     */
    public Attendance sign(String date, Boolean isResign, String shopCode, String companyCode) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The signing clerk is always the logged-in user rather than a parameter, so this method
        // cannot sign on behalf of another clerk.
        map.put("clerkCode", Local.getUser().getClerkCode());
        map.put("attendDate", date);
        map.put("isResign", isResign);
        map.put("shopCode", shopCode);
        map.put("companyCode", companyCode);
        return Attendance.getFromJson(doPost("/newapi/attend/sign.jhtml", map));
    }

    /**
     * 统计当前日期当前商户所有店铺各个种类功能模块数量
     *
     * @return ShopTodo
     */
    public BaseListModel<ShopTodo> getAttendanceByCompany() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Only the current user's company is counted. The reply is read as a list of ShopTodo,
        // presumably one entry per shop.
        map.put("companyCode", Local.getUser().getCompanyCode());
        return ShopTodo.getAttendanceListFromJson(doPost("/newapi/attend/countByCompanyInDay.jhtml", map));
    }

    /**
     * 统计当天当前店铺各个种类功能数量
     *
     * @param shopCode
     * @return
     */
    public BaseListModel<ClerkTodo> getShopByDay(String shopCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopCode", shopCode);
        // This uses the same ClerkTodo list parser as getShopByMonthStatics, so the daily and
        // monthly replies are read with one shape.
        return ClerkTodo.getAttendanceListFromJson(doPost("/newapi/attend/countByShopInDay.jhtml", map));
    }

    /**
     * 获取营业时间
     *
     * @param shopCode
     * @return
     */
    public Attendance getBusinessTime(String shopCode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopCode", shopCode);
        return Attendance.getFromJson(doPost("/newapi/attend/getBusinessStatement.jhtml", map));
    }

    /**
     * 设置营业时间
     *
     * @param shopCode
     * @param openingTime
     * @param closingTime
     * @return
     */

    public BaseModel settingAttendanceTime(String shopCode, String openingTime, String closingTime) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopCode", shopCode);
        map.put("openingTime", openingTime);
        map.put("closingTime", closingTime);
        // The reply is parsed only as a BaseModel, so the caller gets the result status and no
        // data about the times that were saved.
        return BaseModel.getFormBaseModel(doPost("/newapi/attend/setRunningTimes.jhtml", map));
    }

    /**
     * 按月 店铺统计信息
     *
     * @param shopCode
     * @param date
     * @return
     */
    public BaseListModel<ClerkTodo> getShopByMonthStatics(String shopCode, String date) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("shopCode", shopCode);
        map.put("date", date);
        return ClerkTodo.getAttendanceListFromJson(doPost("/newapi/attend/countByShopInMonth.jhtml", map));
    }

    /**
     * 获取个人考勤统计
     *
     * @param clerkCode
     * @param date
     * @return
     */
    public AttendanceClerk getClerkStatics(String clerkCode, String date) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("clerkCode", clerkCode);
        map.put("date", date);
        return AttendanceClerk.getFromJson(doPost("/newapi/attend/countThroughClerkInMonth.jhtml", map));

    }

    /**
     * Gets one shop's statistics for one day. It sends the current user's company code with the
     * given shop code and date, and parses the reply as a single ShopTodo rather than a list.
     */
    public ShopTodo getShopStat(String shopCode, String date) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyCode", Local.getUser().getCompanyCode());
        map.put("shopCode", shopCode);
        map.put("date", date);
        return ShopTodo.getAttendanceFromJson(doPost("/newapi/attend/countStatByShopInDay.jhtml", map));

    }

}
