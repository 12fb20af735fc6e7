/*
 * Debug-only logging wrappers over android.util.Log: every method returns at once unless
 * Config.isDebug is true. The one-argument forms delegate with the shared TAG, and checkMsg turns
 * a null message into the text "null" before it reaches Log.
 */
package com.ralbevex.cynevio.util;

import android.util.Log;

public class Logger {
    public final static String TAG = "huiduomei";

    public static void i(String msg) {
        if (!Config.isDebug) {
            return;
        }
        i(TAG, msg);
    }

    public static void e(String msg) {
        if (!Config.isDebug) {
            return;
        }
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (!Config.isDebug) {
            return;
        }
        Log.i(tag, checkMsg(msg));
    }

    public static void e(String tag, String msg) {
        if (!Config.isDebug) {
            return;
        }
        Log.e(tag, checkMsg(msg));
    }

    private static String checkMsg(String msg) {
        if (null == msg) {
            return "null";
        } else {
            return msg;
        }
    }
}
