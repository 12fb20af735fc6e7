/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. No Alipay app or payment service is
 * reached and nothing is ever paid: pay answers in the SDK's result format
 * "resultStatus={6002};memo={...};result={}" (6002: the payment service could not be reached),
 * never with 9000 (paid), and there is no Alipay account on the device.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    /** Result status the SDK gives when the payment service cannot be reached. */
    public static final String STATUS_NETWORK_ERROR = "6002";

    private static final String TAG = "PayTask";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs on the caller's thread, as the SDK's does; the order is never paid. */
    public String pay(String orderInfo) {
        Log.d(TAG, "pay: no payment service, order not paid");
        return "resultStatus={" + STATUS_NETWORK_ERROR + "};memo={支付服务不可用，未支付};result={}";
    }

    /** Whether an Alipay account is logged in on this device: none is. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
