/*
 * Edits one card setting made of a switch and two whole-number amounts. doLoad fills the switch
 * and both fields from getCardSetting(TYPE). The save button parses both fields and sends them,
 * with the switch state as 1 or 0, through setCardPriceSetting, then closes the page on success.
 */
package com.ralbevex.cynevio.activity.headintegral;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.HeadIntegral;
import com.ralbevex.cynevio.service.HeadIntegralService;
import com.ralbevex.cynevio.ui.UIUtils;

/**
 * 手工费价位设置：开关、每次结算手工费对应的价格（cost）和单次最高结算金额（highAmount），整数元。
 * 读写 /card/cardSetting 下 type 为 SHOUGONGFEIJIAWEI 的设置。
 */
public class HeadWorkPriceSettting extends BaseAc {
    /**
     * Setting type key used for both the read and the write.
     */
    public static final String TYPE = "SHOUGONGFEIJIAWEI";
    /**
     * Local switch state. It changes only on a tap or a successful load, and it reaches the server
     * only on save.
     */
    private boolean onOff;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_head_work_price_setting);
        setTitle("价位设置");
        setRightText("保存");
        // Draws the off image before the load returns.
        showSwitch();
        aq.id(R.id.iv_switch).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOff = !onOff;
                showSwitch();
            }
        });
        doLoad();
    }

    private void showSwitch() {
        aq.id(R.id.iv_switch).image(onOff ? R.drawable.btn_handle_true : R.drawable.btn_handle_false);
    }

    private void doLoad() {
        aq.action(new Action<HeadIntegral>() {
            @Override
            public HeadIntegral action() {
                return HeadIntegralService.getInstance().getCardSetting(TYPE);
            }

            @Override
            public void callback(int code, String url, HeadIntegral object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    // Only 1 counts as on; any other value shows off.
                    onOff = object.getOnOff() == 1;
                    showSwitch();
                    if (object.getCost() != null) {
                        // stripTrailingZeros and toPlainString turn a stored 50.00 into 50, which
                        // the integer parse on save accepts. A stored 12.5 would show as 12.5 and
                        // fail that parse.
                        aq.id(R.id.et_cost).text(object.getCost().stripTrailingZeros().toPlainString());
                    }
                    if (object.getHighAmount() != null) {
                        aq.id(R.id.et_high_amount).text(object.getHighAmount().stripTrailingZeros().toPlainString());
                    }
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        final int cost;
        final int highAmount;
        try {
            // Both fields must parse as int. An empty field or one with a decimal point throws
            // NumberFormatException, and nothing is sent.
            cost = Integer.parseInt(aq.id(R.id.et_cost).getText().toString().trim());
            highAmount = Integer.parseInt(aq.id(R.id.et_high_amount).getText().toString().trim());
        } catch (NumberFormatException e) {
            UIUtils.showToast(this, "请输入整数金额");
            return;
        }
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return HeadIntegralService.getInstance().setCardPriceSetting(TYPE, onOff ? 1 : 0, cost, highAmount);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // On failure the page stays open with the entered values.
                if (code == 0) {
                    UIUtils.showToast(HeadWorkPriceSettting.this, "保存成功");
                    finish();
                }
            }
        });
    }
}
