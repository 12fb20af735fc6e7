/*
 * Reports through NotificationManagerCompat whether the system currently lets this app show
 * notifications.
 */
package com.ralbevex.cynevio.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限工具。
 */
public class NotificationsUtils {

    /**
     * 本应用的通知是否被系统允许显示。
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
