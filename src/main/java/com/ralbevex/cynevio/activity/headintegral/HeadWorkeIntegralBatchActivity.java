/*
 * Collects one value and an optional gift value, then sends them with brandCode and a variant key
 * to updateCardsgoodsBatch. headWork, read from the extras, decides the labels, how the text is
 * parsed and which key is sent. RESULT_OK is set and the page closes only when the call returns
 * code 0.
 */
package com.ralbevex.cynevio.activity.headintegral;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.HeadIntegralService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

/**
 * 一键设置：把一个品牌（BrandCode）下所有商品的手工费（headWork 为 true）或积分设成同一个值。
 * 手工费按元输入、按分上传，积分按输入的数上传，和 HeadWorkIntegralPriceActivity 一致。
 */
public class HeadWorkeIntegralBatchActivity extends BaseAc {
    private boolean headWork;
    private String brandCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_head_work_integral_batch);
        headWork = getIntent().getBooleanExtra("headWork", false);
        // May be null if the extra is absent; it is passed to the service unchanged.
        brandCode = getIntent().getStringExtra("BrandCode");
        if (headWork) {
            setTitle("一键设置手工费");
            aq.id(R.id.tv_value_name).text("手工费(元)");
            aq.id(R.id.tv_gift_value_name).text("赠送手工费(元)");
        } else {
            setTitle("一键设置积分");
            aq.id(R.id.tv_value_name).text("积分");
            aq.id(R.id.tv_gift_value_name).text("赠送积分");
        }
        setRightText("保存");
    }

    @Override
    public void onRightClick() {
        String value = aq.id(R.id.et_value).getText().toString().trim();
        String giftValue = aq.id(R.id.et_gift_value).getText().toString().trim();
        // The main value is required, while the gift value may be left empty.
        if (Strings.isNull(value)) {
            UIUtils.showToast(this, headWork ? "请输入手工费" : "请输入积分");
            return;
        }
        // The fee variant goes through parseMoneyByFen and the points variant through parseMoney,
        // so the same text is converted differently per variant.
        final BigDecimal money = headWork ? Strings.parseMoneyByFen(value) : Strings.parseMoney(value);
        // An empty gift field becomes zero instead of being parsed.
        final BigDecimal gift = Strings.isNull(giftValue) ? BigDecimal.ZERO
                : (headWork ? Strings.parseMoneyByFen(giftValue) : Strings.parseMoney(giftValue));
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return HeadIntegralService.getInstance().updateCardsgoodsBatch(brandCode, money, gift,
                        headWork ? "SHOUGONGFEI" : "JIFEN");
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(HeadWorkeIntegralBatchActivity.this, "设置成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
