package com.ralbevex.cynevio.component.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the appointment time picker.
 */
public class CalendarHelper {

	private CalendarHelper() {
	}

	/** Minutes since midnight of the calendar's time, e.g. 09:30 gives 570. */
	public static int getTimeInOneDay(Calendar calendar) {
		if (calendar == null) {
			return 0;
		}
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	/** Minutes since midnight of a date's time. */
	public static int getTimeInOneDay(Date date) {
		if (date == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getTimeInOneDay(c);
	}

	/**
	 * A duration in minutes as text: 30 gives "30分钟", 60 "1小时", 90 "1小时30分钟"; 0 or less
	 * gives "".
	 */
	public static String getFriendlyDurationText(int minutes) {
		if (minutes <= 0) {
			return "";
		}
		int hours = minutes / 60;
		int mins = minutes % 60;
		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours).append("小时");
		}
		if (mins > 0) {
			sb.append(mins).append("分钟");
		}
		return sb.toString();
	}

	/** The day as "yyyy-MM-dd". */
	public static String getNormalDateStr(Calendar calendar) {
		if (calendar == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	/** The day as "yyyy-MM-dd". */
	public static String getNormalDateStr(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** The day as a number yyyyMMdd, e.g. 15 March 2024 gives 20240315; null gives 0. */
	public static int getIntDate(Calendar calendar) {
		if (calendar == null) {
			return 0;
		}
		return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** The day as a number yyyyMMdd; null gives 0. */
	public static int getIntDate(Date date) {
		if (date == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getIntDate(c);
	}

	/** Whether two calendars fall on the same day. */
	public static boolean isSameDay(Calendar a, Calendar b) {
		return a != null && b != null && getIntDate(a) == getIntDate(b);
	}

	/** "HH:mm" of minutes since midnight, e.g. 570 gives "09:30". */
	public static String getTimeText(int minutesInDay) {
		return String.format(Locale.CHINA, "%02d:%02d", minutesInDay / 60, minutesInDay % 60);
	}
}
