/*
 * GregorianCalendar subclass whose get() also answers three extra field ids with lunar values. It
 * builds an ICU ChineseCalendar from the current time on each such call. setLunar goes the other
 * way: chineseMonth finds the first day of a lunar month, the day is clamped to that month, and
 * the result is copied back as Gregorian year, month and day. Static helpers give lunar month and
 * day name lists, the leap month of a year, Gregorian month length and the zodiac sign. Leap
 * months are carried as negative month numbers throughout.
 */
package com.ralbevex.cynevio.util;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 公历日历，另可读写农历：get(CHINESE_YEAR/CHINESE_MONTH/CHINESE_DATE)（即 801/802/803）读出农历年、月、日，
 * 闰月以负数表示（如闰四月为 -4）；setLunar 按农历日期设定。农历换算用系统 ICU 的 ChineseCalendar。
 */
public class MyCalendar extends GregorianCalendar {

    /**
     * These ids must stay clear of the Calendar field constants, because every other id is passed
     * on to super.get.
     */
    public static final int CHINESE_YEAR = 801;
    public static final int CHINESE_MONTH = 802;
    public static final int CHINESE_DATE = 803;

    /** ICU 农历的 EXTENDED_YEAR 与公历年份之差 */
    private static final int CHINESE_YEAR_OFFSET = 2637;

    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public MyCalendar() {
        super();
    }

    public MyCalendar(Date date) {
        super();
        setTime(date);
    }

    @Override
    public int get(int field) {
        if (field == CHINESE_YEAR || field == CHINESE_MONTH || field == CHINESE_DATE) {
            ChineseCalendar cc = new ChineseCalendar(getTime());
            if (field == CHINESE_YEAR) {
                return cc.get(ChineseCalendar.EXTENDED_YEAR) - CHINESE_YEAR_OFFSET;
            } else if (field == CHINESE_MONTH) {
                // ICU months are 0-based with a separate leap flag. A leap fourth month has MONTH
                // 3, giving 4 and then -4.
                int month = cc.get(ChineseCalendar.MONTH) + 1;
                return cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? -month : month;
            }
            return cc.get(ChineseCalendar.DAY_OF_MONTH);
        }
        return super.get(field);
    }

    /**
     * 按农历日期设定年月日（时分秒不变）。
     *
     * @param month 1-12，闰月为负数；该年没有这个闰月时按同名的平月
     * @param date  超出该月天数时取该月最后一天
     */
    public void setLunar(int year, int month, int date) {
        ChineseCalendar cc = chineseMonth(year, month);
        // A lunar month has 29 or 30 days. Asking for day 30 in a 29-day month gives 29, and 0 or
        // a negative day gives 1.
        int max = cc.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        cc.set(ChineseCalendar.DAY_OF_MONTH, Math.max(1, Math.min(date, max)));
        GregorianCalendar g = new GregorianCalendar();
        // The time is copied through a plain GregorianCalendar, and only year, month and day are
        // set, so this calendar keeps its own time of day.
        g.setTime(cc.getTime());
        set(g.get(YEAR), g.get(MONTH), g.get(DAY_OF_MONTH));
    }

    /**
     * 农历日期文本，如 "1990年闰五月初八"。
     */
    public String getChineseDateString() {
        int month = get(CHINESE_MONTH);
        return get(CHINESE_YEAR) + "年" + (month < 0 ? "闰" : "") + MONTH_NAMES[Math.abs(month) - 1]
                + dayText(get(CHINESE_DATE));
    }

    /** 农历某月 1 日（闰月 month 为负数） */
    private static ChineseCalendar chineseMonth(int year, int month) {
        ChineseCalendar cc = new ChineseCalendar();
        // clear() removes the fields taken from the current time, so only the fields set below
        // take part.
        cc.clear();
        cc.set(ChineseCalendar.EXTENDED_YEAR, year + CHINESE_YEAR_OFFSET);
        cc.set(ChineseCalendar.MONTH, Math.abs(month) - 1);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, month < 0 ? 1 : 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
        // getTime() forces ICU to normalise. A leap month that the year lacks comes back with the
        // flag dropped or in a different month, and the check below catches that.
        cc.getTime();
        // The retry passes a positive month, which cannot enter this branch again, so the
        // recursion stops after one step.
        if (month < 0 && (cc.get(ChineseCalendar.IS_LEAP_MONTH) != 1
                || cc.get(ChineseCalendar.MONTH) != Math.abs(month) - 1)) {
            // 该年没有这个闰月
            return chineseMonth(year, -month);
        }
        return cc;
    }

    /** 农历某年闰几月，没有闰月为 0 */
    private static int leapMonth(int year) {
        // Each month is tried with the leap flag set, and the first one that survives
        // normalisation unchanged is the leap month. This takes at most 12 new calendars.
        for (int m = 1; m <= 12; m++) {
            ChineseCalendar cc = new ChineseCalendar();
            cc.clear();
            cc.set(ChineseCalendar.EXTENDED_YEAR, year + CHINESE_YEAR_OFFSET);
            cc.set(ChineseCalendar.MONTH, m - 1);
            cc.set(ChineseCalendar.IS_LEAP_MONTH, 1);
            cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
            cc.getTime();
            // The year check stops a probe that normalised into the next lunar year from counting.
            if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 && cc.get(ChineseCalendar.MONTH) == m - 1
                    && cc.get(ChineseCalendar.EXTENDED_YEAR) == year + CHINESE_YEAR_OFFSET) {
                return m;
            }
        }
        return 0;
    }

    private static String dayText(int day) {
        // Days 10, 20 and 30 are handled separately because day % 10 - 1 would be -1 for them.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // 15 gives DAY_TENS[1] + DAY_UNITS[4] = "十五", and 23 gives "廿三".
        return DAY_TENS[day / 10] + DAY_UNITS[day % 10 - 1];
    }

    /**
     * 公历某月的天数。
     *
     * @param month 0-11（同 Calendar.MONTH）
     */
    public static int daysInGregorianMonth(int year, int month) {
        // Taking the actual maximum of the first day of the month gives 28 or 29 for February,
        // depending on the year.
        return new GregorianCalendar(year, month, 1).getActualMaximum(DAY_OF_MONTH);
    }

    /**
     * 农历某年的月份名称依次放入 months（闰月紧跟在同名平月之后，如 "四月"、"闰四月"）。
     *
     * @return 闰几月，没有闰月为 0
     */
    public static int monthsInChineseYear(int year, List<String> months) {
        // With leap 0 no month matches, so 12 names are added. Otherwise 13 are added, and the
        // leap name sits at index leap.
        int leap = leapMonth(year);
        for (int m = 1; m <= 12; m++) {
            months.add(MONTH_NAMES[m - 1]);
            if (m == leap) {
                months.add("闰" + MONTH_NAMES[m - 1]);
            }
        }
        return leap;
    }

    /**
     * 农历某月每天的名称（"初一" 至 "廿九" 或 "三十"）。
     *
     * @param month 1-12，闰月为负数
     */
    public static List<String> dayTextInChineseMonth(int year, int month) {
        // chineseMonth falls back to the normal month when the leap month is missing, so the count
        // is that month's length.
        int days = chineseMonth(year, month).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<String>(days);
        for (int d = 1; d <= days; d++) {
            list.add(dayText(d));
        }
        return list;
    }

    /**
     * 公历日期所属的星座，如 "白羊座"。
     *
     * @param month 0-11（同 Calendar.MONTH）
     */
    public static String date2Constellation(int month, int day) {
        // 每月中从该日起进入下一个星座
        int[] startDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
        // Out-of-range months give an empty string instead of throwing.
        if (month < 0 || month > 11) {
            return "";
        }
        // Month 3, day 25 is at or past startDays[3] = 20, so it gives names[4] "金牛座". Day 10
        // gives names[3]. Month 11 on or after day 22 wraps to names[0].
        int index = day < startDays[month] ? month : (month + 1) % 12;
        return names[index];
    }
}
