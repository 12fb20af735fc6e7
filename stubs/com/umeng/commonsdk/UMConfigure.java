/*
 * Stand-in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure. It only records that the
 * app initialised analytics (no Umeng service is reached); MobclickAgent is its stand-in partner.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    /** Device type for phones, the value the SDK uses. */
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private UMConfigure() {
    }

    /** Pre-initialisation before the user agreed: keeps nothing but a log line. */
    public static void preInit(Context context, String appKey, String channel) {
        Log.d(TAG, "preInit channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d(TAG, "init channel=" + channel + " deviceType=" + deviceType);
    }
}
