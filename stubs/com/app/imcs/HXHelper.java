/*
 * Stand-in for com.app.imcs.HXHelper, the helper over the customer-service IM SDK (Easemob kefu),
 * which no registry serves. There is no IM service: initIMCS only records the settings, and
 * startCSToGroup opens no chat but tells the user that online service is unavailable. The
 * profile attributes set through com.app.imcs.SetAttributeHelper (the project's own file) stay in
 * its preferences.
 */
package com.app.imcs;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class HXHelper {
    private static final String TAG = "HXHelper";

    private static String appKey;
    private static boolean debug;

    private HXHelper() {
    }

    public static void initIMCS(String appKey, Context context, boolean debug) {
        HXHelper.appKey = appKey;
        HXHelper.debug = debug;
        Log.d(TAG, "initIMCS debug=" + debug + ": no IM service");
    }

    /**
     * Would log in as user and open a chat with the service account in the skill group. Without the
     * IM service no chat opens.
     */
    public static void startCSToGroup(Context context, String user, String password, String imServiceNumber,
                                      String skillGroup) {
        Log.d(TAG, "startCSToGroup user=" + user + " service=" + imServiceNumber + " group=" + skillGroup
                + ": no IM service");
        Toast.makeText(context, "在线客服暂不可用", Toast.LENGTH_SHORT).show();
    }
}
