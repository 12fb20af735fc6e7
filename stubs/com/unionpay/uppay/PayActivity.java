/*
 * Stand-in for the UnionPay payment plugin's screen, com.unionpay.uppay.PayActivity (declare it in
 * the AndroidManifest). There is no UnionPay service: it finishes at once with the extra
 * "pay_result" = "fail", so the order stays unpaid.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
