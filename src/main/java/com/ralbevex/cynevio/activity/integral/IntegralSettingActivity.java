/*
 * Entry screen for customer points settings. Its button opens IntegralModifyActivity for a result
 * with request code 20001, and this screen closes once that activity reports a saved rate.
 */
package com.ralbevex.cynevio.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

public class IntegralSettingActivity extends BaseAc {
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_price_setting);
        setTitle("顾客积分设置");
        aq.id(R.id.open_rate_setting).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(IntegralSettingActivity.this,IntegralModifyActivity.class,20001);
                UIUtils.anim2Left(IntegralSettingActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when data is present, the request code is 20001, the result is RESULT_OK and
        // "success" is true. A back press returns no data and leaves this screen open.
        if (data != null) {
            if (requestCode == 20001) {
                if (resultCode == RESULT_OK) {
                    boolean success = data.getBooleanExtra("success",false);
                    if(success){
                        finish();
                    }
                }
            }
        }
    }
}
