/*
 * Stand-in for the UnionPay payment plugin's com.unionpay.UPPayAssistEx. startPayByJAR opens the
 * given pay activity for a result (request code REQUEST_CODE) with the order's "tn" and "mode";
 * the stand-in com.unionpay.uppay.PayActivity answers "pay_result" = "fail" at once: nothing is
 * paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
    /** Request code under which the pay activity's result comes back. */
    public static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static void startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(context, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
