/*
 * Edits the points exchange rate. onRightClick checks that the entered text is a non-zero integer,
 * then sends it to ModifyIntegral. A callback with what == 0 turns on the user's score switch,
 * returns RESULT_OK with "success" set to true, and closes the screen. The history link opens
 * IntegralHistoryActivity.
 */
package com.ralbevex.cynevio.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.CustomerIntegralService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class IntegralModifyActivity extends BaseAc {

    private EditText ed_integral_modify;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_modify);
        setTitle("积分设置");
        setRightText("保存");
        ed_integral_modify = aq.id(R.id.et_integral_modify).getEditText();
        // Opens the list of earlier rate changes with a left-slide animation.
        aq.id(R.id.tv_integral_modify_history).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(IntegralModifyActivity.this,IntegralHistoryActivity.class);
                UIUtils.anim2Left(IntegralModifyActivity.this);
            }
        });
    }

    @Override
    public void onRightClick() {
        final String modify_str = ed_integral_modify.getText().toString().trim();
        if(modify_str ==null || modify_str.length() == 0){
            Toast.makeText(this,"兑换金额不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount must be a whole number. Text like "1.5" is rejected with a toast,
        // and 0 is rejected with a toast.
        Integer modify_amount = Strings.parseInteger(modify_str);
        if (modify_amount == null) {
            Toast.makeText(this,"兑换金额必须为整数",Toast.LENGTH_SHORT).show();
            return;
        }
        if(modify_amount == 0){
            Toast.makeText(this,"兑换金额不能为0",Toast.LENGTH_SHORT).show();
            return;
        }
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // The service receives the trimmed text itself, not the parsed number, so the
                // string sent is exactly what passed the checks.
                return CustomerIntegralService.getInstance().ModifyIntegral(modify_str);
            }

            @Override
            public void callback(int what, String url, BaseModel model, AjaxStatus status) {
                if(what == 0){
                    // Marks the cached user as having the points switch turned on.
                    Local.getUser().setScoreSwitch(true);
                    Intent intent = new Intent();
                    // IntegralSettingActivity checks this "success" extra before closing itself.
                    intent.putExtra("success",true);
                    setResult(RESULT_OK,intent);
                    finish();

                }
            }
        });
    }
}
