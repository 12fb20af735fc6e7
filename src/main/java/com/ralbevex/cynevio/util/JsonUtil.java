/*
 * Converts between JSON text and Java objects through one shared Gson with custom Date and number
 * adapters. An org.json path turns an object into nested Maps and Lists. Parsing methods do not
 * throw on bad input: fromJson returns null, and the list and map helpers return mutable
 * collections that may be empty. An adapter failure ends the whole parse, so one bad field
 * discards the entire result, not just that field.
 */
package com.ralbevex.cynevio.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.UserSchedule;
import com.ralbevex.cynevio.model.feedlist.FeedNew;
import com.ralbevex.cynevio.model.feedlist.Member;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * JSON 工具：模型按字段名与 JSON 键对应（Gson 反射）。
 * 日期读入时接受毫秒数和常见的文本格式，写出为 "yyyy-MM-dd HH:mm:ss"；
 * 数字字段遇到空串或数字文本时也能读入（服务端常把数字写成字符串）。
 */
public class JsonUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat.parse accepts a matching prefix and ignores the rest, so longer patterns
     * must come before shorter ones. If "yyyy-MM-dd" were tried first, a full date-time would
     * parse and lose its time.
     */
    private static final String[] DATE_FORMATS = {
            DATE_TIME,
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd",
    };

    public static final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
            .registerTypeAdapter(Integer.class, new NumberAdapter(Integer.class))
            .registerTypeAdapter(int.class, new NumberAdapter(int.class))
            .registerTypeAdapter(Long.class, new NumberAdapter(Long.class))
            .registerTypeAdapter(long.class, new NumberAdapter(long.class))
            .registerTypeAdapter(Double.class, new NumberAdapter(Double.class))
            .registerTypeAdapter(double.class, new NumberAdapter(double.class))
            .registerTypeAdapter(Float.class, new NumberAdapter(Float.class))
            .registerTypeAdapter(float.class, new NumberAdapter(float.class))
            .registerTypeAdapter(BigDecimal.class, new NumberAdapter(BigDecimal.class))
            .create();

    /**
     * 对象（模型、Map、List……）转 JSON 文本；null 得 "null"。
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON 文本转对象；文本为空或格式不符时返回 null。
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (Strings.isNull(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            // This catch covers Gson's syntax errors and also the JsonParseException thrown by the
            // adapters below, since both are RuntimeExceptions.
            Logger.e("JsonUtil", "fromJson " + clazz.getName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON 文本转对象，按给定的泛型类型；文本为空或格式不符时返回 null。
     */
    public static <T> T fromJson(String json, Type type) {
        if (Strings.isNull(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Logger.e("JsonUtil", "fromJson " + type + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON 数组转 List，如 getListFromJSON(body, Product[].class)。
     * 文本为空或格式不符时得空表；返回的表可以增删。
     */
    public static <T> List<T> getListFromJSON(String json, Class<T[]> clazz) {
        List<T> list = new ArrayList<T>();
        if (Strings.isNull(json)) {
            return list;
        }
        try {
            T[] array = gson.fromJson(json, clazz);
            // The text "null" parses to a null array and leaves the list empty.
            if (array != null) {
                // Arrays.asList is fixed-size, so its items are copied into an ArrayList that
                // callers can change.
                list.addAll(Arrays.asList(array));
            }
        } catch (RuntimeException e) {
            Logger.e("JsonUtil", "getListFromJSON " + clazz.getName() + ": " + e.getMessage());
        }
        return list;
    }

    /**
     * The anonymous TypeToken subclass keeps the List element type, which a plain Class cannot
     * carry.
     */
    public static List<Feed> getFeeds(String json) {
        return getList(json, new TypeToken<List<Feed>>() {
        }.getType());
    }

    public static List<FeedNew> getFeedList(String json) {
        return getList(json, new TypeToken<List<FeedNew>>() {
        }.getType());
    }

    public static List<Member> getMemberList(String json) {
        return getList(json, new TypeToken<List<Member>>() {
        }.getType());
    }

    public static List<UserSchedule> getUserSchedules(String json) {
        return getList(json, new TypeToken<List<UserSchedule>>() {
        }.getType());
    }

    /**
     * Unlike fromJson, these typed readers return an empty list instead of null.
     */
    private static <T> List<T> getList(String json, Type type) {
        List<T> list = fromJson(json, type);
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * JSON 对象转 HashMap（嵌套的对象、数组分别转为 Map、List，JSON null 为 null）。
     * 文本为空或不是对象时得空 Map，调用方可直接 put 后再存回。
     */
    @SuppressWarnings("unchecked")
    public static <T> HashMap<String, T> jsonToHashMap(String json) {
        HashMap<String, T> map = new HashMap<String, T>();
        if (Strings.isNull(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The cast to T is unchecked: if the caller picks a T that does not match the
                // values, the ClassCastException appears only when a value is read. A
                // JSONException from a nested value stops the loop and leaves the keys read so far
                // in the map.
                map.put(key, (T) unwrap(object.get(key)));
            }
        } catch (JSONException e) {
            Logger.e("JsonUtil", "jsonToHashMap: " + e.getMessage());
        }
        return map;
    }

    /**
     * Recurses through org.json values: JSONObject becomes HashMap, JSONArray becomes ArrayList,
     * and JSONObject.NULL becomes null. Strings, numbers and booleans pass through as org.json
     * produced them.
     */
    private static Object unwrap(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, unwrap(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return value;
    }

    /**
     * 日期：数字为毫秒数，文本依次按 DATE_FORMATS 解析；写出为 yyyy-MM-dd HH:mm:ss。
     */
    private static class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            // A new formatter is created on each call, so threads using the static gson share no
            // format state. Output uses the default time zone.
            out.value(new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NUMBER) {
                return new Date(in.nextLong());
            }
            String text = in.nextString().trim();
            if (text.length() == 0 || "null".equals(text)) {
                return null;
            }
            // A digit string of ten or more characters, optionally negative, is read as
            // milliseconds, just like a JSON number. Shorter ones such as "12345" go on to the
            // patterns, match none and end in the exception below.
            if (text.matches("-?\\d{10,}")) {
                return new Date(Long.parseLong(text));
            }
            for (String pattern : DATE_FORMATS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Patterns ending in a literal 'Z' parse in UTC. The others use the default time
                // zone, unless the text carries an offset matched by Z.
                if (pattern.endsWith("'Z'")) {
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them forward.
                format.setLenient(false);
                try {
                    return format.parse(text);
                } catch (ParseException e) {
                    // 试下一个格式
                }
            }
            // fromJson catches this and returns null for the whole object.
            throw new JsonParseException("无法解析的日期: " + text);
        }
    }

    /**
     * 数字：接受 JSON 数字、数字文本；空串、"null" 和 JSON null 对包装类型为 null，对基本类型为 0。
     */
    private static class NumberAdapter extends TypeAdapter<Object> {
        private final Class<?> type;

        NumberAdapter(Class<?> type) {
            this.type = type;
        }

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value((Number) value);
            }
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            String text;
            // A NULL token must still be consumed with nextNull so the reader moves past it.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                text = null;
            } else if (token == JsonToken.BOOLEAN) {
                // Booleans become 1 or 0, so true read into an int field gives 1.
                text = in.nextBoolean() ? "1" : "0";
            } else {
                // Gson's nextString also returns the text of a number token, so JSON numbers and
                // numeric strings share one path.
                text = in.nextString().trim();
            }
            if (text == null || text.length() == 0 || "null".equals(text)) {
                // For example, "" or null read into int gives 0, and into Integer gives null.
                return type.isPrimitive() ? convert(new BigDecimal(0)) : null;
            }
            BigDecimal number;
            try {
                // Accepts forms such as "12.50" and "3e2"; text like "abc" raises the
                // JsonParseException below.
                number = new BigDecimal(text);
            } catch (NumberFormatException e) {
                throw new JsonParseException("不是数字: " + text);
            }
            return convert(number);
        }

        private Object convert(BigDecimal number) {
            if (type == Integer.class || type == int.class) {
                // intValue and longValue drop any fraction, so "12.9" read as int gives 12. Values
                // beyond the range keep only the low-order bits, so "3000000000" read as int wraps
                // to a negative number.
                return number.intValue();
            } else if (type == Long.class || type == long.class) {
                return number.longValue();
            } else if (type == Double.class || type == double.class) {
                return number.doubleValue();
            } else if (type == Float.class || type == float.class) {
                return number.floatValue();
            }
            return number;
        }
    }
}
