/*
 * Lets the user approve or refuse one after-sales request, whose code arrives as the "code" intent
 * extra. The radio group switches result between "COMPLETE" and "REFUSED" and shows the matching
 * input. The save button checks that input and calls dealAfterSales, which sends the decision
 * through OrderService. On a zero response code it sets RESULT_OK and finishes, which makes the
 * list screen that started it reload.
 */
package com.ralbevex.cynevio.activity.aftermarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

public class AftermarketApplyActivity extends BaseAc {
    private String code;
    /**
     * Decision sent to the service; starts as "COMPLETE" to match woman_radio being checked at
     * start.
     */
    private String result = "COMPLETE";
    private RadioGroup choose_rg;
    private RadioButton woman_radio;
    private RadioButton man_radio;
    private LinearLayout ll_price;
    private LinearLayout ll_description;
    private ClearEditText et_price;
    private ClearEditText et_description;
    private TextView tv_save;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aftermarket_apply);
        code = getIntent().getStringExtra("code");
        setTitle("处理");
        initView();
    }

    private void initView() {
        choose_rg = (RadioGroup) findViewById(R.id.choose_rg);
        woman_radio = (RadioButton) findViewById(R.id.woman_radio);
        man_radio = (RadioButton) findViewById(R.id.man_radio);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_description = (LinearLayout) findViewById(R.id.ll_description);
        et_price = (ClearEditText) findViewById(R.id.et_price);
        et_description = (ClearEditText) findViewById(R.id.et_description);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // Checked before the listener is attached, so no callback fires here; the first visibility
        // of the price and description rows comes from the layout.
        woman_radio.setChecked(true);
        choose_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // woman_radio means approve with a refund amount, man_radio means refuse with a
                // reason.
                switch (checkedId) {
                    case R.id.man_radio:
                        ll_price.setVisibility(View.GONE);
                        ll_description.setVisibility(View.VISIBLE);
                        result = "REFUSED";
                        break;
                    case R.id.woman_radio:
                        ll_price.setVisibility(View.VISIBLE);
                        ll_description.setVisibility(View.GONE);
                        result = "COMPLETE";
                        break;
                    default:
                        break;
                }
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the input for the current choice is required: an approval needs an amount,
                // a refusal needs a reason.
                if (result.equals("COMPLETE")) {
                    if (Strings.isNull(et_price.getText().toString())) {
                        Toast.makeText(AftermarketApplyActivity.this, "请输入退款金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (Strings.isNull(et_description.getText().toString())) {
                        Toast.makeText(AftermarketApplyActivity.this, "请输入拒绝原因", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                dealAfterSales();
            }
        });
    }

    private void dealAfterSales() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Both inputs are sent whatever the choice. An empty amount becomes 0, otherwise
                // the text goes through Strings.parseMoneyByFen; the description is sent as typed,
                // even when its row is hidden.
                return OrderService.getInstance().dealAfterSales(code, result, Strings.isNull(et_price.getText().toString()) ? new BigDecimal(0) : Strings.parseMoneyByFen(et_price.getText().toString()), et_description.getText().toString());
            }

            @Override
            public void callback(int responseCode, String url, BaseModel object, AjaxStatus status) {
                // Any non-zero code leaves the screen open, and this callback shows no message for
                // it.
                if (responseCode == 0) {
                    Toast.makeText(AftermarketApplyActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }
}
