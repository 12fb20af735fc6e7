/*
 * Package-private static helpers that read server replies for the model classes. payload picks the
 * reply text, object and array turn it into org.json values, arrayIn digs a list out of wrapper
 * objects, and the typed readers convert single fields. Readers return null for a key that is
 * missing, JSON null or unparseable, and the primitive variants turn that null into 0 or false.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * model 包内的报文读取工具：取 "body"（没有时取 "data"）、从 body 中取列表数组、按类型读字段。
 */
final class ReplyParser {

	/**
	 * Searched in this order, so a wrapper holding both "list" and "rows" arrays yields the "list"
	 * one.
	 */
	private static final String[] LIST_KEYS = {"list", "lists", "content", "data", "rows", "records", "result"};
	/**
	 * Longest patterns come first because parse may stop before the end of the text, so a short
	 * pattern tried early would accept date-and-time text and drop the time.
	 */
	private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

	private ReplyParser() {
	}

	/** 报文的 "body"，没有时取 "data"。 */
	static String payload(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		String body = BaseModel.getBody(json);
		// Replies that put the content under "data" instead of "body" reach the same parsing.
		if (Strings.isNull(body)) {
			body = BaseModel.getData(json);
		}
		return body;
	}

	/** body 为对象时返回该对象，否则 null。 */
	static JSONObject object(String payload) {
		if (Strings.isNull(payload) || !payload.trim().startsWith("{")) {
			return null;
		}
		try {
			return new JSONObject(payload);
		} catch (JSONException e) {
			return null;
		}
	}

	/** body 本身是数组时返回它；是对象时返回其中 list/content/data… 下的数组。 */
	static JSONArray array(String payload) {
		if (Strings.isNull(payload)) {
			return null;
		}
		String p = payload.trim();
		try {
			if (p.startsWith("[")) {
				return new JSONArray(p);
			}
			if (p.startsWith("{")) {
				return arrayIn(new JSONObject(p));
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	static JSONArray arrayIn(JSONObject o) {
		if (o == null) {
			return null;
		}
		// The search is depth first in LIST_KEYS order: for {"data":{"rows":[…]}} the "data"
		// object is searched and its "rows" array is returned. If no key holds an array, the
		// result is null.
		for (String key : LIST_KEYS) {
			Object v = o.opt(key);
			if (v instanceof JSONArray) {
				return (JSONArray) v;
			}
			if (v instanceof JSONObject) {
				JSONArray inner = arrayIn((JSONObject) v);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	static boolean has(JSONObject o, String key) {
		// A JSON null counts as missing, so every reader below returns null for it.
		return o != null && o.has(key) && !o.isNull(key);
	}

	static String str(JSONObject o, String key) {
		return has(o, key) ? o.optString(key) : null;
	}

	static Integer integer(JSONObject o, String key) {
		if (!has(o, key)) {
			return null;
		}
		Object v = o.opt(key);
		// Numbers are narrowed by intValue: 3.9 gives 3, and a value outside int range does not
		// keep its value.
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		}
		try {
			// Other values go through BigDecimal, so "2.50" gives 2 and non-numeric text gives
			// null.
			return new BigDecimal(v.toString().trim()).intValue();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static int intValue(JSONObject o, String key) {
		Integer v = integer(o, key);
		return v == null ? 0 : v;
	}

	static Long lng(JSONObject o, String key) {
		if (!has(o, key)) {
			return null;
		}
		Object v = o.opt(key);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return new BigDecimal(v.toString().trim()).longValue();
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static long longValue(JSONObject o, String key) {
		Long v = lng(o, key);
		return v == null ? 0L : v;
	}

	static Double dbl(JSONObject o, String key) {
		BigDecimal v = money(o, key);
		return v == null ? null : v.doubleValue();
	}

	static double doubleValue(JSONObject o, String key) {
		Double v = dbl(o, key);
		return v == null ? 0d : v;
	}

	static BigDecimal money(JSONObject o, String key) {
		if (!has(o, key)) {
			return null;
		}
		try {
			return new BigDecimal(o.opt(key).toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Boolean bool(JSONObject o, String key) {
		if (!has(o, key)) {
			return null;
		}
		Object v = o.opt(key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			// Any number whose int part is non-zero is true; 0.5 narrows to 0 and is false.
			return ((Number) v).intValue() != 0;
		}
		String s = v.toString().trim();
		// Text other than "true", "Y" in any case, or "1" gives false, not null.
		return "true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s);
	}

	static boolean boolValue(JSONObject o, String key) {
		Boolean v = bool(o, key);
		return v != null && v;
	}

	/** 日期：毫秒数，或 UTC/"yyyy-MM-dd HH:mm:ss"/"yyyy-MM-dd" 等文本。 */
	static Date date(JSONObject o, String key) {
		if (!has(o, key)) {
			return null;
		}
		Object v = o.opt(key);
		if (v instanceof Number) {
			return new Date(((Number) v).longValue());
		}
		String s = v.toString().trim();
		if (s.length() == 0 || "null".equals(s)) {
			return null;
		}
		// Nine or more digits, with an optional minus, are read as epoch milliseconds; shorter
		// digit strings go on to the patterns.
		if (s.matches("-?\\d{9,}")) {
			return new Date(Long.parseLong(s));
		}
		// The Z pattern letter expects a numeric offset, so a trailing "Z" is rewritten as
		// "+0000".
		if (s.endsWith("Z")) {
			s = s.substring(0, s.length() - 1) + "+0000";
		}
		for (String f : DATE_FORMATS) {
			try {
				// Each attempt gets a fresh non-lenient formatter, so month 13 fails instead of
				// rolling over and no formatter is shared across calls.
				SimpleDateFormat format = new SimpleDateFormat(f, Locale.CHINA);
				format.setLenient(false);
				return format.parse(s);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	static JSONObject obj(JSONObject o, String key) {
		return has(o, key) ? o.optJSONObject(key) : null;
	}

	static JSONArray arr(JSONObject o, String key) {
		return has(o, key) ? o.optJSONArray(key) : null;
	}

	static List<String> strings(JSONObject o, String key) {
		JSONArray a = arr(o, key);
		if (a == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.optString(i));
		}
		return list;
	}

	static List<Integer> integers(JSONObject o, String key) {
		JSONArray a = arr(o, key);
		if (a == null) {
			return null;
		}
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.optInt(i));
		}
		return list;
	}

	/** JSONArray 中第 i 个对象，不是对象时 null。 */
	static JSONObject at(JSONArray a, int i) {
		return a == null ? null : a.optJSONObject(i);
	}
}
