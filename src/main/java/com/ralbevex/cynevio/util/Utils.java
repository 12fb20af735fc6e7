/*
 * Screen-size and status-bar-height helpers that cache their results in static fields.
 * getScreenSize keeps one shared Point that only grows. getStatusBarHeight keeps the first
 * positive height it finds.
 */
package com.ralbevex.cynevio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class Utils {

    /**
     * The same Point object is returned to every caller, so a caller that changes it changes the
     * cache.
     */
    private static final Point screenSize = new Point();

    /**
     * 获取屏幕尺寸
     */
    public static Point getScreenSize(Activity context) {

        // With no activity, returns the cached size, which is (0,0) if nothing has been measured
        // yet.
        if (context == null) {
            return screenSize;
        }

        WindowManager wm = (WindowManager)context.getSystemService(Activity.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                display.getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;

                // Skips metrics where either side is zero. The cache is replaced when either side
                // is larger. For example, a cached 1080x1920 followed by a reading of 1920x1080
                // becomes 1920x1080.
                if (width * height > 0) {
                    if (width > screenSize.x || height > screenSize.y) {
                        screenSize.set(width, height);
                    }
                }
            }
        }
        return screenSize;
    }

    private static int statusBarHeight = 0;

    /**
     * context must be an Activity, because it is cast to one.
     */
    public  static int getStatusBarHeight(Context context) {
        if (statusBarHeight <= 0) {
            // read from the visible display frame of the window
            Rect frame = new Rect();
            ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is the status bar height. It is 0 if the window has not
            // been laid out yet, which triggers the fallback below.
            statusBarHeight = frame.top;
        }

        if (statusBarHeight <= 0) {
            // fall back to the internal status_bar_height dimen via reflection
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns 0 if both methods fail. Because the cache holds only positive values, the next
        // call tries again.
        return statusBarHeight;
    }



}
