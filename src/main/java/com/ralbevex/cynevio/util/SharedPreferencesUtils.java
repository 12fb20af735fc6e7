/*
 * Saves and reads simple values in a single private preference file. The setter picks the typed
 * put method from the value's runtime class, and the getters fall back to defaults. A key must be
 * read back with the same type it was written with.
 */
package com.ralbevex.cynevio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储（未读消息数 huiduomei_msg_number、first_login 等）。
 */
public class SharedPreferencesUtils {

    private static final String SP_NAME = "huiduomei_config";

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存：int、boolean、long、float，其余按字符串保存（null 即删除该键）。
     */
    public static void setSharedPreferences(String key, Object value, Context context) {
        SharedPreferences.Editor editor = getSP(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, for example Double, is stored as its toString() text, so reading it
            // back as an int or boolean hits the ClassCastException fallback.
            editor.putString(key, value.toString());
        }
        // commit() writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    /**
     * 未保存过时为 0。
     */
    public static int getIntSharedPreferences(String key, Context context) {
        try {
            return getSP(context).getInt(key, 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    /**
     * 未保存过时为 false。
     */
    public static Boolean getBooleanSharedPreferences(String key, Context context) {
        try {
            return getSP(context).getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
