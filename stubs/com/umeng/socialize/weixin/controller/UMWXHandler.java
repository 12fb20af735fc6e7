/*
 * Stand-in for the Umeng social SDK's WeChat platform handler
 * (com.umeng.socialize.weixin.controller.UMWXHandler). It only keeps the app id it is given: no
 * WeChat sharing service is reached.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {
    private final Context context;
    private final String appId;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
    }
}
