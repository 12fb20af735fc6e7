/*
 * Static helpers shared across the app: reading typed fields out of org.json objects with
 * defaults, parsing and formatting dates, converting money between yuan and fen with BigDecimal,
 * checking input with regular expressions, and building display text, image URLs, search
 * highlights and clipboard text. The JSON getters go through notNull or getString and then hand
 * the raw text to the parse helpers. The text* family wraps the format helpers so that a null
 * input becomes "" rather than null. The money display methods sit on top of textMoneyByYuan,
 * which divides fen by 100. No mutable state is shared: each date method builds its own
 * SimpleDateFormat, which uses the default locale and time zone unless the method sets a zone
 * itself.
 */
package com.ralbevex.cynevio.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.flowlayout.FlowLayout;
import com.ralbevex.cynevio.ui.view.flowlayout.TagAdapter;
import com.ralbevex.cynevio.ui.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串工具类
 */
public class Strings {
    /**
     * Size codes for an image. imgSrcByClear maps each code to a width suffix. changeBigAvatar
     * accepts a code but returns the address unchanged.
     */
    public static final int TYPE_BIG_AVATAR = 103;
    public static final int TYPE_MIDDLE_AVATAR = 102; // 中
    public static final int TYPE_SMALL_AVATAR = 101; // 小

    /**
     * js function: encodeURIComponent
     *
     * @param s
     * @return
     */
    public static String encodeURIComponent(String s) {
        String result = null;

        try {
            // URLEncoder follows HTML form encoding, so the chain rewrites its output to match
            // JavaScript encodeURIComponent. It turns a space encoded as + into %20 and decodes
            // the characters ! ' ( ) ~ back to literals. For example, "a b!" encodes to "a+b%21"
            // and is returned as "a%20b!".
            result = URLEncoder.encode(s, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the input is returned unencoded.
            result = s;
        }

        return result;
    }

    /**
     * 从json对象中读取JsonArray
     */
    public static JSONArray getArray(JSONObject jsons, String key) {
        // Starts from an empty array, so a missing key or a value that is not an array yields an
        // empty JSONArray instead of null. The debug toast only appears when Config.isToastDebug
        // is set.
        JSONArray array = new JSONArray();
        try {
            array = jsons.getJSONArray(key);
        } catch (JSONException e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("getArray[" + key + "] " + e.getMessage());
            }
        }
        return array;
    }

    /**
     * 从JsonArray中读取JsonObject
     */
    public static JSONObject getJson(JSONArray arrays, int index) {
        // An index out of range, or an element that is not an object, returns null. Here the debug
        // toast is not gated by Config.isToastDebug.
        try {
            return arrays.getJSONObject(index);
        } catch (JSONException e) {
            UIUtils.showDebugToast("getJson[" + "array[" + index + "]] " + e.getMessage());
            return null;
        }
    }

    /**
     * 从json对象中读取JsonObject
     */
    public static JSONObject getJson(JSONObject jsons, String key) {
        // The nested value is read back as its JSON text through getString and then parsed into a
        // new JSONObject. A missing key, a JSON null or text that does not parse all give null.
        String s = getString(jsons, key);
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            UIUtils.showDebugToast("json: " + e.getMessage());
            return null;
        }
    }

    public static String getString(JSONObject jsons, String key) {
        return getString(jsons, key, null);
    }

    /**
     * 从json对象中读取String
     */
    public static String getString(JSONObject jsons, String key, String val) {
        // result starts at the caller's default, so a missing key leaves the default in place.
        String result = val;
        try {
            result = jsons.getString(key);
        } catch (JSONException e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("getString[" + key + "] " + e.getMessage());
            }
        }
        // A JSON null is returned as the text "null", and so is a stored string "null". Both are
        // mapped back to the default.
        if ("null".equals(result)) {
            result = val;
        }
        return result;
    }

    /**
     * 字符串是否为空
     */
    public static boolean isNull(String str) {
        // Treats null, whitespace-only text and the word null in any letter case as empty. For
        // example, "  " and "NULL" both return true.
        return str == null || str.trim().equals("") || str.equalsIgnoreCase("null");
    }

    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits whose first digit is 1. A null argument makes matcher throw
        // NullPointerException.
        Pattern p = Pattern.compile("^((1[0-9]))\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    // 验证邮箱地址是否正确
    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(\\.([a-zA-Z0-9_-])+)+$";
        Pattern p1 = Pattern.compile(str);
        return p1.matcher(email).matches();
    }

    public static boolean isNumeric(String str) {
        // The class allows digits and dots in any count and order, so "", "1.2.3" and "." all
        // return true. A leading minus sign returns false.
        Pattern pattern = Pattern.compile("[0-9.]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 判断开始日期结束日期
     *
     * @param dateS
     * @param dateE
     * @return
     */
    public static boolean checkDate(Context context, Date dateS, Date dateE) {
        Date date = new Date();
        if (dateS == null) {
            UIUtils.showToast(context, "请输入活动开始时间");
            return false;
        }
        if (dateE == null) {
            UIUtils.showToast(context, "请输入活动结束时间");
            return false;
        }
        // Both dates are widened to whole days, with the start at 00:00:00 and the end at
        // 23:59:59. As a result, an end date of today still passes the check against now, and a
        // start and end on the same day pass the final check.
        dateS = Strings.formatDateStart(dateS);
        dateE = Strings.formatDateEnd(dateE);
        // The end must still lie ahead of the current moment. This check runs before the ordering
        // check, so its toast wins when both checks would fail.
        if (dateE.before(date)) {
            UIUtils.showToast(context, "结束时间不能早于当前时间");
            return false;
        }
        // The start must be strictly before the end. After widening, this only fails when the
        // start day is later than the end day.
        if (dateS.before(dateE)) {
            return true;
        } else {
            UIUtils.showToast(context, "开始时间需要早于结束时间");
            return false;
        }
    }

    /**
     * Boolean.TRUE.equals returns false for null, so a null Boolean counts as false.
     */
    public static boolean isTrue(Boolean val) {
        return Boolean.TRUE.equals(val);
    }

    public static boolean isInteger(String str) {
        // Digits only, with no sign. The empty string matches and returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 从json对象中读取int
     */
    public static Integer getInt(JSONObject jsons, String key) {
        return getInt(jsons, key, 0);
    }

    /**
     * 从json对象中读取int
     */
    public static Integer getInt(JSONObject jsons, String key, Integer val) {
        try {
            // notNull filters out a missing key and a JSON null. In both cases the default is
            // returned unchanged, which is 0 in the two-argument form.
            if (notNull(jsons, key)) {
                // A value that org.json cannot turn into an int throws JSONException. The default
                // survives, because the assignment never happens.
                val = jsons.getInt(key);
            }
        } catch (JSONException e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("getInt[" + key + "] " + e.getMessage());
            }
        }
        return val;
    }

    public static Long getLong(JSONObject jsons, String key) {
        return getLong(jsons, key, 0L);
    }

    public static Long getLong(JSONObject jsons, String key, Long val) {
        try {
            if (notNull(jsons, key)) {
                // Follows the same rules as getInt: a missing key, a JSON null or an unconvertible
                // value all leave the default, which is 0L in the two-argument form.
                val = jsons.getLong(key);
            }
        } catch (JSONException e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("getLong[" + key + "] " + e.getMessage());
            }
        }
        return val;
    }

    /**
     * 判断Json对象不为NULL
     */
    public static boolean notNull(JSONObject object, String key) {
        // The toast only fires for a missing key. A key that is present with a JSON null quietly
        // returns false.
        if (object.has(key)) {
            if (!object.isNull(key)) {
                return true;
            }
        } else {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("get[" + key + "] is not found");
            }
        }
        return false;
    }

    /**
     * 从json对象中读取Bool
     */
    public static Boolean getBool(JSONObject jsons, String key) {
        return getBool(jsons, key, false);
    }

    /**
     * 从json对象中读取Bool
     */
    public static Boolean getBool(JSONObject jsons, String key, Boolean val) {
        try {
            // Same pattern as getInt; the two-argument form defaults to false.
            if (notNull(jsons, key))
                val = jsons.getBoolean(key);
        } catch (JSONException e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("getBool[" + key + "] " + e.getMessage());
            }
        }
        return val;
    }

    /**
     * 从json对象中读取Date
     */
    public static Date getDate(JSONObject jsons, String key) {
        // Expects yyyy-MM-dd text. A missing, empty or "null" value, or text that does not parse,
        // gives null.
        return parseDate(getString(jsons, key));
    }

    /**
     * 从json对象中读取Date
     */
    public static Date getDateHHMMSS(JSONObject jsons, String key) {
        // Expects UTC text in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and goes through utcToLocal.
        return parseUTCDate1(getString(jsons, key));
    }

    /**
     * 从json对象中读取Date
     */
    public static Date getDateTime(JSONObject jsons, String key) {
        // Expects yyyy-MM-dd'T'HH:mm:ss.SSS followed by a zone offset, parsed by parseUTCDate.
        return parseUTCDate(getString(jsons, key));
    }

    /**
     * 从json对象中读取Money
     */
    public static BigDecimal getMoney(JSONObject jsons, String key) {
        // A missing or unparseable value becomes 0.00 rather than null.
        return parseMoney(getString(jsons, key), new BigDecimal("0.00"));
    }

    /**
     * BigDecimal 数字处理(四舍五入,保留两位小数，.00的类型直接转换成int类型的字符串)
     */
    public static String roundBigDecimal(BigDecimal bigdecimal) {
        // Rounds half up to two places. For example, 12.345 becomes 12.35 and 3.004 becomes 3.00.
        BigDecimal decimal = bigdecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal number = new BigDecimal(decimal.toBigInteger().toString());
        // Compares the rounded value with its integer part to decide the output. 3.00 equals 3, so
        // it returns "3"; 12.35 does not equal 12, so it returns "12.35".
        if (decimal.compareTo(number) == 0) {
            return number.toBigInteger().toString();
        } else {
            return decimal.toString();
        }
    }

    /**
     * BigDecimal 数字处理(四舍五入,保留原有)
     */
    public static String roundBigDecimalAll(BigDecimal bigdecimal) {
        // Always keeps two decimal places, so 3 gives "3.00" and 1.005 gives "1.01".
        return bigdecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String format(Date date, String format) {
        try {
            // A null date, or a pattern that SimpleDateFormat rejects, throws inside the try and
            // yields null instead.
            return new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将日期格式化为 yyyy-MM-dd 格式
     */
    public static String formatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String formatDatePoint(Date date) {
        return format(date, "yyyy.MM.dd HH:mm");
    }

    public static String formatDatePointDD(Date date) {
        return format(date, "yyyy.MM.dd");
    }

    /**
     * 将日期格式化为 yyyy-MM-dd 00:00:00 格式
     */
    public static Date formatDateStart(Date date) {
        return parseDate(formatDate(date) + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将日期格式化为 yyyy-MM-dd 23:59:59 格式
     */
    public static Date formatDateEnd(Date date) {
        return parseDate(formatDate(date) + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将日期格式化为 yyyy-MM 格式
     */
    public static String formatDateToMonth(Date date) {
        return format(date, "yyyy-MM");
    }

    public static String formatDateToDay(Date date) {
        return format(date, "MM月dd日");
    }

    /**
     * 将日期格式化为 yyyy-MM-dd 格式
     */
    public static String formatDateToDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * 将日期格式化为 yyyy-MM-dd HH:mm 格式
     */
    public static String formatDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 将日期格式化为 yyyy-MM-dd HH:mm:ss 格式
     */
    public static String formatDateTimeSecond(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 将日期格式化为 yyyy-MM-dd HH:mm 格式
     */
    public static String formatDateTimeHour(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * 将日期格式化为 yyyy年MM月dd日 星期X HH:mm 格式
     */
    public static String formatDateTimeWeek(Date date) {
        // Inside the pattern, %'s' prints a literal "%s" next to 星期. String.format then fills it
        // with the weekday character from textWeek, for example 一 for Monday. A null date makes
        // format return null, and String.format throws on a null format.
        return String.format(format(date, "yyyy年MM月dd日 星期%'s' HH:mm"), textWeek(date));
    }

    /**
     * 将日期格式化为 MM月dd日 HH:mm 格式
     */
    public static String formatDateMonthToMinute(Date date) {
        // The pattern has no %s, so String.format leaves the text as it is and ignores the weekday
        // argument.
        return String.format(format(date, "MM月dd日 HH:mm"), textWeek(date));
    }

    public static String formatDateMonthToDay(Date date) {
        return String.format(format(date, "MM月dd日"), textWeek(date));
    }

    /**
     * 将时间格式化为 HH:mm 格式
     */
    public static String formatTime(Date date) {
        return format(date, "HH:mm");
    }

    /**
     * 长整型毫秒值格式化为 yyyy-MM-dd HH:mm:ss 格式
     */
    public static String formatDateTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The string must hold a decimal count of milliseconds. Non-numeric text throws
        // NumberFormatException.
        return format.format(new Long(time));
    }

    public static Integer parseInteger(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Only plain base-10 integers parse. Text such as "1.0", " 5" or a value beyond the
            // int range returns null, with a debug toast when the flag is set.
            return Integer.parseInt(value, 10);
        } catch (Exception e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("parseInt(" + value + ") " + e.getMessage());
            }
        }
        return null;
    }


    public static Double parseDoubles(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Failures return null without a toast. parseDouble turns that null into 0.
            return Double.parseDouble(value);
        } catch (Exception e) {
            // 解析失败返回 null
        }
        return null;
    }

    public static int parseInt(String value) {
        Integer result = parseInteger(value);
        // Maps null input and parse failures to 0, so callers cannot tell them apart from a real
        // 0.
        if (result == null) {
            return 0;
        }
        return result;
    }

    public static Date parseDate(String datetime, String format) {
        // isNull catches empty text and the word "null" before parsing, so both return null
        // without a toast.
        if (isNull(datetime)) {
            return null;
        }
        DateFormat dateFormat = new SimpleDateFormat(format);
        Date date;
        try {
            date = dateFormat.parse(datetime);
        } catch (ParseException e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("parseDate(" + datetime + ") " + e.getMessage());
            }
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * 将UTC 标准时区转为本地时间
     *
     * @param utcTime 如 "2011-06-26T10:01:36.140Z" 格式。
     * @return 本地时间
     */
    public static Date utcToLocal(String utcTime) {
        Date dates = null;
        SimpleDateFormat utcFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The input is read as UTC, as its trailing 'Z' literal implies. Text that does not match
        // this exact pattern, milliseconds included, makes the method return null.
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        if (utcTime == null) {
            return null;
        }
        try {
            gpsUTCDate = utcFormater.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (gpsUTCDate == null) {
            return null;
        }
        SimpleDateFormat localFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utcFormater.setTimeZone(TimeZone.getDefault());
        String utcStringDate = localFormater.format(gpsUTCDate.getTime());
        try {
            dates = utcFormater.parse(utcStringDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    public static Date parseUTCDate(String datetime) {
        // The trailing Z is a zone-offset field, so the text must carry its own offset after the
        // milliseconds.
        return parseDate(datetime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    }

    public static Date parseUTCDate1(String dates) {
        return utcToLocal(dates);
    }

    public static Date parseUTCDateWithoutT(String datetime) {
        return parseDate(datetime, "yyyy-MM-dd HH:mm:ss");
    }

    public static Date parseDate(String date) {
        return parseDate(date, "yyyy-MM-dd");
    }

    /**
     * 将字符串按照 yyyy-MM-dd HH:mm
     */
    public static Date parseDateHour(String date) {
        return parseDate(date, "yyyy-MM-dd HH:mm");
    }

    public static BigDecimal parseMoneyByFen(String money) {
        // Rounds to two places before converting, so "12.345" becomes 12.35 and then 1235.00 fen.
        // This constructor sits outside any try, so text that is not a number throws
        // NumberFormatException.
        BigDecimal decimal = new BigDecimal(money);
        return parseMoneyByFen(decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), null);
    }

    public static BigDecimal parseMoneyByFen(String money, BigDecimal defval) {
        try {
            // Multiplies by 100 and keeps the scale of the input, so "1.5" gives 150.0. If parsing
            // fails, the caller's default is returned as given.
            defval = new BigDecimal(money).multiply(new BigDecimal(100));
        } catch (Exception e) {
            // 忽略所有的异常
        }
        return defval;
    }

    /**
     * 转元成分
     *
     * @param money
     * @param defval
     * @return
     */
    public static BigDecimal parseStockMoneyByFen(String money, BigDecimal defval) {
        try {
            defval = new BigDecimal(money).multiply(new BigDecimal(100));
        } catch (Exception e) {
            // 忽略所有的异常
        }
        // Rounds the fen amount to a whole number half up, so "1.005" gives 100.500 and then 101.
        // If parsing fails and the default is null, setScale throws NullPointerException.
        return defval.setScale(0, BigDecimal.ROUND_HALF_UP);
    }

    public static BigDecimal parseMoney(String money) {
        return parseMoney(money, null);
    }

    public static BigDecimal parseMoneyNotNull(String money) {
        return parseMoney(money, BigDecimal.ZERO);
    }

    public static BigDecimal parseMoney(String money, BigDecimal defval) {
        try {
            // A null or malformed string throws inside the try and leaves defval as the result.
            // parseMoney(String) therefore yields null and parseMoneyNotNull yields 0.
            defval = new BigDecimal(money);
        } catch (Exception e) {
            // 忽略所有的异常
        }
        return defval;
    }

    public static float parseDecimalToFloat(BigDecimal value) {
        try {
            // A null value throws NullPointerException, which is caught, so the method returns 0.
            return (float) value.doubleValue();
        } catch (Exception e) {
            // 忽略所有的异常
        }
        return 0;
    }

    public static float parseIntToFloat(Integer value) {
        if (value == null) {
            return 0;
        }
        // A null Integer gives 0. Otherwise the value goes through its decimal text into a float.
        return Float.parseFloat(value + "");
    }

    public static String get(Object value, Object... defval) {
        // Turns value and each default into text with toString. An empty string counts as missing,
        // just like null.
        String val = value == null ? null : value.toString();
        // Defaults are only scanned when value is null or empty. The first non-empty default wins:
        // get("", null, "x") returns "x". If none is non-empty, the text of the last default is
        // kept, so get(null, "") returns "" and get(null) returns null.
        if ((val == null || val.isEmpty()) && defval.length != 0) {
            for (int i = 0; i < defval.length; i++) {
                val = defval[i] == null ? null : defval[i].toString();
                if (val != null && !val.isEmpty()) {
                    break;
                }
            }
        }
        return val;
    }

    public static String textWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so the 1-based month is reduced by one before setting.
        calendar.set(year, month - 1, day);
        return textWeek(calendar.get(Calendar.DAY_OF_WEEK));
    }


    public static String textWeek(int week) {
        switch (week) {

            case Calendar.SUNDAY:
                return "日";

            case Calendar.MONDAY:
                return "一";

            case Calendar.TUESDAY:
                return "二";

            case Calendar.WEDNESDAY:
                return "三";

            case Calendar.THURSDAY:
                return "四";

            case Calendar.FRIDAY:
                return "五";

            case Calendar.SATURDAY:
                return "六";

            // Any number outside the Calendar.SUNDAY to Calendar.SATURDAY constants gives "".
            default:
                return "";
        }
    }

    public static String textWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return textWeek(calendar.get(Calendar.DAY_OF_WEEK));
    }


    public static String textDate(Date date) {
        return date == null ? "" : formatDate(date);
    }

    public static String textDate2(Date date) {
        return date == null ? "" : format(date, "yyyy.MM.dd");
    }

    public static String textString(String str) {
        return str == null ? "" : str;
    }

    public static String textTime(Date date) {
        return date == null ? "" : formatTime(date);
    }

    public static String textDateTime(Date date) {
        return date == null ? "" : formatDateTime(date);
    }

    public static String textDateTimeSecond(Date date) {
        return date == null ? "" : formatDateTimeSecond(date);
    }

    public static String textDateTimeHour(Date date) {
        return date == null ? "" : formatDateTimeHour(date);
    }

    public static String textDateTimeWeek(Date date) {
        return date == null ? "" : formatDateTimeWeek(date);
    }

    public static String textDate(Date date, String format) {
        // get turns a null from format into "", so a bad pattern also yields "".
        return date == null ? "" : get(format(date, format), "");
    }

    public static String textMoneyByYuan(BigDecimal data, String format, String defval) {
        if (data == null) {
            return defval;
        }
        try {
            DecimalFormat df = new DecimalFormat(format);
            // The amount is held in fen and divided by 100 before formatting. With the pattern
            // "0.00", 1234 becomes "12.34" and 5 becomes "0.05". A pattern that DecimalFormat
            // rejects leaves the default.
            defval = df.format(data.divide(new BigDecimal(100)));
        } catch (Exception e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("textMoneyByYuan(" + format + ") " + e.getMessage());
            }
        }
        return defval;
    }

    public static String textMoneyByYuan(String format, BigDecimal data) {
        return textMoneyByYuan(data, format, "");
    }

    public static String textMoneyByYuan(BigDecimal data, String defval) {
        return textMoneyByYuan(data, "0.00", defval);
    }

    public static String textMoneyByYuan(BigDecimal data) {
        return textMoneyByYuan(data, "0.00");
    }

    public static String textMoney(BigDecimal data, String format, String defval) {
        if (data == null) {
            return defval;
        }
        try {
            DecimalFormat df = new DecimalFormat(format);
            // Formats the amount as it stands, with no division, unlike textMoneyByYuan.
            defval = df.format(data);
        } catch (Exception e) {
            if (Config.isToastDebug) {
                UIUtils.showDebugToast("textMoney(" + format + ") " + e.getMessage());
            }
        }
        return defval;
    }


    public static String textNoDecimal(BigDecimal data) {
        if (data == null) {
            return "0";
        }
        // Divides fen by 100 and drops the fraction with intValue, so 1299 gives "12". A null
        // amount gives "0".
        return String.valueOf(data.divide(new BigDecimal(100)).intValue());
    }

    public static String textMoney(String format, BigDecimal data) {
        return textMoney(data, format, "");
    }

    public static String textMoney(BigDecimal data, String defval) {
        return textMoney(data, "0.00", defval);
    }

    public static String textMoney(BigDecimal data) {
        return textMoney(data, "0.00");
    }

    public static String text(Object value, Object... defval) {
        value = get(value, defval);
        return value == null ? "" : value.toString();
    }

    public static String mobile(String mobile) {
        String ret = "";
        if (!isNull(mobile)) {
            // Keeps the first three and the eighth to eleventh characters. For example,
            // "12345678901" becomes "123****8901". A non-empty string shorter than 11 characters
            // makes substring throw StringIndexOutOfBoundsException.
            ret = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        }
        return ret;
    }

    public static String number(Object value, Object... defval) {
        value = get(value, defval);
        // When get finds nothing, the text is "0.0" rather than "".
        return value == null ? "0.0" : value.toString();
    }

    public static String getFriendlyTime(Date sDate) {
        return getFriendlyTime(sDate, true);
    }

    /**
     * 获取友好的时间描述
     *
     * @param sDate
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getFriendlyTime(Date sDate, boolean isAf) {
        if (sDate == null) {
            return "";
        }
        // Elapsed seconds from sDate to now. A future date gives a negative number.
        int time = (int) ((System.currentTimeMillis() - sDate.getTime()) / 1000);
        if (isAf) {
            if (time < 0) {
                // The branches in this block apply only when isAf is set and sDate is in the
                // future. A future time is more than one day ahead here.
                if (time < -86400) {
                    // Integer division gives whole days ahead. Anything from one up to, but not
                    // including, two days ahead is shown as 后天 with its time. Further ahead, it
                    // shows MM-dd HH:mm, or the full date if the year differs.
                    if (time / -86400 == 1) {
                        return "后天 " + new SimpleDateFormat("HH:mm").format(sDate);
                    } else {
                        SimpleDateFormat sdf = (sDate.getYear() == new Date().getYear() ? new SimpleDateFormat("MM-dd HH:mm") : new SimpleDateFormat("yyyy-MM-dd HH:mm"));
                        return sdf.format(sDate);
                    }
                } else if (!isSameDate(new Date(), sDate)) {
                    // Less than a day ahead but on another calendar date, such as 23:50 seen from
                    // 22:00 the day before, it shows 明天.
                    return "明天 " + new SimpleDateFormat("HH:mm").format(sDate);
                } else if (-86400 < time && time < -3600) {
                    time = time / -3600;
                    return String.format("%d小时后  %s", time, new SimpleDateFormat("HH:mm").format(sDate));
                } else if (-3600 < time && time < -61) {
                    time = time / -60;
                    // Minutes ahead are truncated and raised to at least 3. For example, 150
                    // seconds ahead shows 3分钟后.
                    return String.format("%d分钟后  %s", Math.max(time, 3), new SimpleDateFormat("HH:mm").format(sDate));
                } else if (-61 < time && time < 0) {
                    return String.format("即将到点  %s", new SimpleDateFormat("HH:mm").format(sDate));
                }
            }
        }


        // Any time less than 61 seconds in the past shows 刚刚. Future times that none of the
        // branches above caught also end here, including every future time when isAf is false,
        // because their negative count is below 61.
        if (time < 61) {
            return "刚刚";
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        // 判断是否是同一天
        if (isSameDate(new Date(), sDate)) {
            // On the same calendar date, anything under an hour shows whole minutes, with a
            // minimum of 3. For example, 90 seconds ago shows 3分钟前.
            if (time < 3600) {
                time = time / 60;
                return String.format("%d分钟前", Math.max(time, 3));
            }

            // Earlier today, by one hour or more, it shows just HH:mm.
            if (time >= 3600 && time < 86400) {
                return timeFormat.format(sDate);
            }
        } else {
            // Less than 24 hours ago but on another calendar date can only be the previous day, so
            // it shows 昨天.
            if (time < 86400) {
                return "昨天 " + timeFormat.format(sDate);
            } else if (time >= 86400 && time < 259200) {
                // Between one and three days ago, num starts as whole elapsed days.
                int num = time / 86400;
                // If the date num days before today, computed with Tools.addDay, is not sDate's
                // date, then the calendar gap is one day larger. For example, 30 hours ago gives
                // num 1. If that lands two dates back, num becomes 2 and the text falls to MM-dd
                // HH:mm instead of 昨天.
                if (!isSameDate(Tools.addDay(new Date(), -num), sDate)) {
                    ++num;
                }
                if (num == 1) {
                    return "昨天 " + timeFormat.format(sDate);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    return sdf.format(sDate);
                }
            }
        }
        // Older times show MM-dd HH:mm within the current year, compared with the deprecated
        // Date.getYear. Otherwise they also show the year.
        SimpleDateFormat sdf = (sDate.getYear() == new Date().getYear() ? new SimpleDateFormat("MM-dd HH:mm") : new SimpleDateFormat("yyyy-MM-dd HH:mm"));
        return sdf.format(sDate);
    }

    /**
     * 判断是不是同一天
     */
    private static boolean isSameDate(Date sDate, Date eDate) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(sDate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(eDate);
        // Compares year, month and day of month in the default time zone. The time of day is
        // ignored.
        boolean isSameYear = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR));
        boolean isSameMonth = isSameYear && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH));
        return isSameMonth && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }

    public static String integerToNotNullAndZeroString(Integer shopId) {
        // Both null and 0 become "", and any other value becomes its decimal text.
        return shopId != null && shopId != 0 ? shopId + "" : "";
    }

    /**
     * 取下一个半点
     *
     * @param serverTime
     * @return
     */
    public static int getHalfTime(int serverTime) {
        return (serverTime / 30 + 1) * 30;
    }

    public static int roleCheck(String roleTypes) {
        int roleType;
        // The checks run in order, so a string holding several roles takes the first match:
        // DIANZHANG gives 1, then QIANTAI gives 2, then MEIRONGSHI gives 3. A null string throws
        // NullPointerException at this first indexOf before isNull is reached.
        if (roleTypes.indexOf("DIANZHANG") != -1) {
            // 店长
            roleType = 1;
        } else if (roleTypes.indexOf("QIANTAI") != -1) {
            // 前台
            roleType = 2;
        } else if (roleTypes.indexOf("MEIRONGSHI") != -1 || isNull(roleTypes)) {
            // 美容师
            roleType = 3;
        } else {
            // An empty or "null" string reaches the isNull test above and gets 3. Any other string
            // without a known role gets -1.
            roleType = -1;
        }
        return roleType;
    }

    public static boolean checkIsCashier(String roleTypes) {
        if (isNull(roleTypes)) {
            return false;
        } else {
            // True only when QIANTAI is present and neither of the other two roles is.
            if (roleTypes.indexOf("QIANTAI") != -1
                    && roleTypes.indexOf("MEIRONGSHI") == -1
                    && roleTypes.indexOf("DIANZHANG") == -1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static String getSmallAvatar(String url) {
        return changeBigAvatar(url, TYPE_SMALL_AVATAR);
    }

    public static String getMiddleAvatar(String url) {
        return changeBigAvatar(url, TYPE_MIDDLE_AVATAR);
    }

    public static String getBigAvatar(String url) {
        return changeBigAvatar(url, TYPE_BIG_AVATAR);
    }

    /**
     * 不得由此类修改地址，原样返回
     */
    private static String changeBigAvatar(String avatar, int type) {
        // Returns the address unchanged whatever the size code, so getSmallAvatar, getMiddleAvatar
        // and getBigAvatar all return their input as it is.
        return avatar;
    }

    // 硬编码
    public static String[] getBoldStrings() {
        // Returns a new array on each call, so callers may change it without affecting later
        // calls.
        return new String[]{"未知", "A型", "B型", "O型", "AB型"};
    }

    // 硬编码
    public static String[] getSexStrings() {
        return new String[]{"男", "女"};
    }

    // 硬编码
    public static String[] getCustomerTypeStrings() {
        return new String[]{"未分配", "A类", "B类", "C类", "AA类"};
    }

    /**
     * @param map       需要转的map
     * @param rootXmlNo 开始和结束的尖括号是啥node
     * @return xml文件
     */
    public static String mapToXmlString(Map<?, ?> map, String rootXmlNo) {
        // Each entry becomes one element named after its key, in the map's iteration order. For
        // example, {a=1} with root "r" gives "<r><a>1</a></r>". Keys and values are written from
        // toString as they are, so markup characters in them pass through unchanged.
        StringBuilder xml = new StringBuilder();

        xml.append("<" + rootXmlNo + ">");
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            xml.append("<" + entry.getKey() + ">");
            xml.append(entry.getValue());
            xml.append("</" + entry.getKey() + ">");
        }
        xml.append("</" + rootXmlNo + ">");

        return xml.toString();
    }

    public static String ToBeDemonstrationH5(String url) {
        String preUrl = Config.DEMONSTRATION_H5_ADDRESS;
        // The demonstration flag from Local chooses between two base addresses. The path is
        // appended with no separator added.
        if (!Local.getDemonstration()) {
            preUrl = Config.NORMAL_H5_ADDRESS;
        }
        return preUrl + url;
    }

    public static String ToBeDemonstrationH5New(String url) {
        String preUrl;
        if (Local.getDemonstration()) {
            preUrl = Config.DEMONSTRATION_H5_ADDRESS;
        } else {
            // Outside demonstration mode, the newer base address gets the /myb-bhfive path segment
            // before the given url.
            preUrl = Config.NEW_NORMAL_H5_ADDRESS + "/myb-bhfive";
        }
        return preUrl + url;
    }

    public static String ToBeDemonstrationH5ShareUrl(String url) {
        return Config.HEALTH_BASE + url;
    }

    /**
     * 对当前界面进行截屏
     *
     * @param view 视图
     * @return 截屏图片路径
     */
    public static String getDrawingCache(View view) {
        String save = "";
        // The PNG is written to a fixed file name, drawingCache, inside the folder from
        // Tools.createFolderName, so each capture overwrites the last.
        save = Tools.createFolderName() + "drawingCache";
        new File(save);
        View cacheView = view.getRootView();

        // 允许当前窗口保存缓存信息
        cacheView.setDrawingCacheEnabled(true);
        // The root view is captured, not the given view, so the whole window content ends up in
        // the image.
        cacheView.buildDrawingCache();

        // getDrawingCache can return null, for example for a view that has not been laid out. The
        // method then returns null without creating the file.
        Bitmap bmp = cacheView.getDrawingCache();
        if (null != bmp) {
            FileOutputStream out = null;
            // 失败打印信息
            try {
                out = new FileOutputStream(save);
                // Quality 100 is ignored for PNG, which is lossless. A write failure returns null,
                // and the finally block still closes the stream.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // 关闭输出流
                if (null != out) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            return null;
        }
        return save;

    }

    /**
     * 长整形转字符串（年月日）(默认：传入秒数)
     */
    public static String longToDate(long mills) {
        return longToDate(mills, false);
    }

    /**
     * 长整形转字符串（年月日时分）(默认：传入秒数)
     */
    public static String longToDateHHMM(long mills) {
        return longToDateHHMM(mills, false);
    }

    /**
     * 长整形转字符串（年月日）(isSystem=true:传入毫秒，isSystem=false:传入秒数)
     */
    public static String longToDate(long mills, boolean isSystem) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // When isSystem is false the value is treated as seconds and multiplied by 1000. For
        // example, 86400 becomes 86,400,000 ms, one day after the epoch, formatted in the default
        // zone.
        return isSystem ? sdf.format(new Date(mills)) : sdf.format(new Date(mills * 1000));
    }

    /**
     * 长整形转字符串 yyyy-MM-dd'T'HH:mm:ss.SSSZ
     */
    public static String longToDateUTC(long mills, boolean isSystem) {
        // Uses the same seconds-or-milliseconds rule. The trailing Z prints the default zone's
        // offset, such as +0800.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return isSystem ? sdf.format(new Date(mills)) : sdf.format(new Date(mills * 1000));
    }

    /**
     * 长整形转字符串（年月日时分）(isSystem=true:传入毫秒，isSystem=false:传入秒数)
     */
    public static String longToDateHHMM(long mills, boolean isSystem) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return isSystem ? sdf.format(new Date(mills)) : sdf.format(new Date(mills * 1000));
    }

    /**
     * 长整形毫秒值转字符串（年月）
     */
    public static String longToDateYM(long mills) {
        // Unlike the other longToDate methods, this one always takes milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(new Date(mills));
    }

    /**
     * 日期转为长整形（年月日）
     */
    public static long dateToLong(String dates, boolean isDivide) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Parse failures are only printed. A null date is then turned into 0 below.
            date = sdf.parse(dates);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        }
        // isDivide returns seconds instead of milliseconds, dropping any remainder.
        return isDivide ? date.getTime() / 1000 : date.getTime();
    }

    /**
     * 日期转为长整形（年月日时分）
     */
    public static long dateHHMMToLong(String dates, boolean isDivide) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(dates);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        }
        return isDivide ? date.getTime() / 1000 : date.getTime();
    }

    /**
     * 日期转为长整形（年月日时分秒）
     */
    public static long dateHHMMSSToLong(String dates, boolean isDivide) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dates);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unlike the two methods above, there is no null check here. A string that fails to parse
        // leaves date null, and getTime throws NullPointerException.
        return isDivide ? date.getTime() / 1000 : date.getTime();
    }

    /**
     * 日期转为长整形（年月日）默认：返回毫秒
     */
    public static long dateToLong(String dates) {
        return dateToLong(dates, false);
    }

    public static double parseDouble(String value) {
        Double result = parseDoubles(value);
        if (result == null) {
            return 0;
        }
        return result;
    }

    /**
     * List转为String
     *
     * @param list
     */
    public static String listToStrings(List<String> list) {
        StringBuffer buffer = new StringBuffer();
        // Joins with commas and no spaces, so ["a","b"] gives "a,b", and an empty list gives "".
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                buffer.append(list.get(i));
            } else {
                buffer.append("," + list.get(i));
            }
        }
        return buffer.toString();
    }

    /**
     * 图片获取。
     *
     * @param clearCode
     * @return
     */
    public static String imgSrcByClear(String clearCode) {
        return imgSrcByClear(clearCode, TYPE_SMALL_AVATAR);
    }

    public static String imgSrcByClear(String clearCode, int type) {
        // Builds the address as the image base, then the code, then ".jpg?size=", then a width
        // suffix. For example, code "x" with the small type gives IMAGE_PATH +
        // "x.jpg?size=@100w_1x.png".
        String avUrl = Config.IMAGE_PATH + clearCode + ".jpg?size=";
        String add = "";
        // A type code other than the three constants leaves the suffix empty, so the address ends
        // at "size=".
        if (type == TYPE_BIG_AVATAR) {
            // 默认为800
            add = "@800w_1x.png";
        } else if (type == TYPE_MIDDLE_AVATAR) {
            // 中图--作为一个固定值
            add = "@400w_1x.png";
        } else if (type == TYPE_SMALL_AVATAR) {
            // 小图 -- 作为一个固定值
            add = "@100w_1x.png";
        }
        return avUrl + add;
    }

    /**
     * 赋值数据
     */
    public static void setStringsData(final Context context, final List<TagBean> tagData, final TagFlowLayout mFlowLayout, final LayoutInflater mInflater) {

        // The adapter inflates one TextView from R.layout.tv for each tag and reads the tag from
        // tagData by position. Changing a tag's selected flag only shows after the layout rebuilds
        // its views.
        mFlowLayout.setAdapter(new TagAdapter<TagBean>(tagData) {

            @Override
            public View getView(FlowLayout parent, int position, TagBean t) {
                TagBean mTagBeen = tagData.get(position);
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
                tv.setText(text(mTagBeen.getName()));
                // A selected tag shows white text on the pressed background. An unselected tag
                // shows red text on the normal background.
                if (mTagBeen.isSelected()) {
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                    tv.setBackgroundResource(R.drawable.textview_button_style_press);

                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.red));
                    tv.setBackgroundResource(R.drawable.textview_button_style_normal);
                }
                return tv;
            }
        });
    }

    /**
     * 价格金钱样式处理
     *
     * @param moneyPrice
     */
    public static Spanned setMoneyString(BigDecimal moneyPrice) {
        String moneyString = Strings.textMoneyByYuan(moneyPrice);
        // textMoneyByYuan with "0.00" always ends in two decimal digits, and a null amount becomes
        // "0.00". binary takes everything before the last two characters, including the dot, and
        // hex takes those two digits. For example, 1234 fen gives "12." and "34".
        String binary = moneyString.substring(0, moneyString.length() - 2);
        String hex = moneyString.substring(moneyString.length() - 2, moneyString.length());
        // Renders the yuan sign and the decimals small and the integer part large.
        return Html.fromHtml("<small>¥</small><big>" + binary + "</big><small>" + hex + "</small>");
    }


    /**
     * 校验身份证是否合法
     *
     * @param idNum 身份证编号
     * @return 是否合法。
     */
    public static boolean isIdcardNum(String idNum) {
        // Accepts 15 or 18 characters made of digits, where only the last may be a letter.
        Pattern p = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");//正则表达式
        return p.matcher(idNum).matches();
    }

    /**
     * 银行卡验证（Luhn 校验）
     *
     * @param cardNo
     * @return
     */
    public static boolean matchLuhn(String cardNo) {
        int[] cardNoArr = new int[cardNo.length()];
        for (int i = 0; i < cardNo.length(); i++) {
            // Each character is converted on its own, so any non-digit, including spaces, makes
            // Integer.valueOf throw NumberFormatException.
            cardNoArr[i] = Integer.valueOf(String.valueOf(cardNo.charAt(i)));
        }
        // Starting from the second-to-last digit and moving left by two, each digit is doubled and
        // its two decimal digits are added. For example, 8 becomes 16 and then 7.
        for (int i = cardNoArr.length - 2; i >= 0; i -= 2) {
            cardNoArr[i] <<= 1;
            cardNoArr[i] = cardNoArr[i] / 10 + cardNoArr[i] % 10;
        }
        int sum = 0;
        for (int i = 0; i < cardNoArr.length; i++) {
            sum += cardNoArr[i];
        }
        // Valid when the total is a multiple of 10. For example, in 79927398713 the doubled digits
        // become 9, 4, 6, 7 and 2, the total is 70, and the check passes.
        return sum % 10 == 0;
    }

    /**
     * 保留两位小数点
     */
    public static String ChangeNum(String str) {
        // With "#.00" the integer part may drop to nothing, so "0.5" gives ".50". Text that is not
        // a number throws NumberFormatException.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(Double.valueOf(str));//format 返回的是字符串
    }

    /**
     * 获取字符串长度
     *
     * @param tv 用来测量长度的 TextView
     * @param s  测量的文本
     * @return 字符串的长度
     */
    public static float getTextViewLength(TextView tv, String s) {
        // The width is measured in pixels with the TextView's own paint, so its font size and
        // typeface apply.
        TextPaint paint = tv.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        return paint.measureText(s);
    }

    /**
     * @param text 显示的文本内容
     * @param keywords     需要设置为红色的关键字数组
     * @return
     */
    public static SpannableStringBuilder matcherSearchContent(String text, String[] keywords) {
        int length = keywords.length;
        String[] keys = new String[length];
        // Escaping works on this copy, so the caller's array is left unchanged. The original
        // keyword stays available for the literal fallback in compileKeyword.
        System.arraycopy(keywords, 0, keys, 0, keywords.length);


        SpannableStringBuilder ss = new SpannableStringBuilder(text);// 定义需要计算的sp区域
        for (int k = 0; k < length; k++) {
            // Only *, ( and ) are escaped. Every other character in a keyword keeps its regex
            // meaning, unless the keyword is not a valid pattern; then it is matched literally.
            if (keys[k].contains("*") || keys[k].contains("(") || keys[k].contains(")")) {
                // Each *, ( and ) gets a backslash. For example, "a(b" becomes "a\(b".
                char[] arr = keys[k].toCharArray();
                String newKey = "";
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] == '*' || arr[i] == '(' || arr[i] == ')' ) {
                        newKey += "\\" + String.valueOf(arr[i]);
                    } else {
                        newKey += String.valueOf(arr[i]);
                    }
                }
                keys[k] = newKey;
            }
            // The (?i) prefix makes every keyword match regardless of letter case.
            String expression = "(?i)" + keys[k];
            // The escaped expression is passed for compiling, and the unescaped keyword is passed
            // for the literal fallback.
            Pattern pattern = compileKeyword(expression, keywords[k]);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // Every match of every keyword gets its own colour span, so overlapping matches
                // from different keywords are all coloured.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5656")), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * @param text 显示的文本内容
     * @param keywords     需要匹配的关键字数组
     * @return 是否匹配到关键字
     */
    public static boolean isMatcherSearchContent(String text, String[] keywords) {
        boolean isSearchContent = false;
        int length = keywords.length;
        String[] keys = new String[length];
        // Uses the same escaping and compiling as matcherSearchContent, but only records whether
        // any keyword matched anywhere.
        System.arraycopy(keywords, 0, keys, 0, keywords.length);


        SpannableStringBuilder ss = new SpannableStringBuilder(text);// 定义需要计算的sp区域
        for (int k = 0; k < length; k++) {
            if (keys[k].contains("*") || keys[k].contains("(") || keys[k].contains(")")) {
                char[] arr = keys[k].toCharArray();
                String newKey = "";
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] == '*' || arr[i] == '(' || arr[i] == ')') {
                        newKey += "\\" + String.valueOf(arr[i]);
                    } else {
                        newKey += String.valueOf(arr[i]);
                    }
                }
                keys[k] = newKey;
            }
            String expression = "(?i)" + keys[k];
            Pattern pattern = compileKeyword(expression, keywords[k]);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // Once set, the flag stays true; the loops still run through all remaining matches
                // and keywords.
                isSearchContent = true;
            }
        }
        return isSearchContent;
    }

    private static Pattern compileKeyword(String expression, String keyword) {
        try {
            return Pattern.compile(expression);
        } catch (PatternSyntaxException e) {
            // The fallback quotes the whole original keyword and keeps case-insensitive matching.
            // For example, a keyword "[" fails to compile and then matches a literal bracket.
            return Pattern.compile("(?i)" + Pattern.quote(keyword));
        }
    }

    /**
     * 获取url中指定参数的值
     */
    public static String getValueByName(String data, String key) {
        // Without a '?', indexOf gives -1 and the whole string is treated as the query. The first
        // segment that starts with key= is used. The result is "" when nothing matches,
        // and the value is not URL-decoded.
        int index = data.indexOf("?");
        String str = data.substring(index + 1);
        String[] s = str.split("&");
        String value = "";
        for (String ars : s) {
            // Only a segment starting with key followed by = counts. For example, "p?a=1&b=2" with
            // key "b" gives "2", and a segment "ab=3" does not match key "b".
            if (ars.startsWith(key + "=")) {
                ars = ars.replace(key + "=", "");
                value = ars;
                break;
            }
        }
        return value;
    }

    /**
     * 复制文本至剪切板
     */
    public static void copy(Context context, String content) {
        // 得到剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is stored as plain text with a null label and replaces whatever the clipboard
        // held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    public static String paste(Context context) {
        // 得到剪贴板管理器
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "" when there is no clip, the clip has no items or the first item has no text.
        return clipboard.getPrimaryClip() == null ? "" :
                clipboard.getPrimaryClip().getItemCount() > 0 ? text(clipboard.getPrimaryClip().getItemAt(0).getText()) : "";
    }

}
