/*
 * Tells whether a date string's first ten characters, read strictly as yyyy-MM-dd, fall on the
 * current day in the default time zone.
 */
package com.ralbevex.cynevio.util.update;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文本的判断工具。
 */
public class StringUtils {

    /**
     * 文本形式的日期（yyyy-MM-dd 开头，如 "2020-05-01 10:20:30"）是否为今天；空文本或无法解析时为 false。
     */
    public static boolean isToday(String sdate) {
        // After trimming, fewer than ten characters can't hold a full date.
        if (sdate == null || sdate.trim().length() < 10) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Strict parsing makes "2020-02-30" fail instead of rolling over into March.
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(sdate.trim().substring(0, 10));
        } catch (ParseException e) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Year and day of year must both match, so the same date in another year is not today.
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
