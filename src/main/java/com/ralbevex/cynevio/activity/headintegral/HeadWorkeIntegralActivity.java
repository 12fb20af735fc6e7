/*
 * One page serves two switches, chosen by the headWork extra, which sets the labels and the
 * setting key. onOff starts from the onOff extra, not from the server. doSwitch changes onOff only
 * after the server accepts the new value, and showState then redraws the switch and shows the
 * settings row only while it is on.
 */
package com.ralbevex.cynevio.activity.headintegral;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.HeadIntegral;
import com.ralbevex.cynevio.service.HeadIntegralService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

/**
 * 手工费 / 积分 开关页（headWork 为 true 时是手工费）。onOff 为进入时的开关状态；
 * 点开关改服务器上的设置，开启后可进入 HeadWorkIntegralSettingActivity 设置各商品的值。
 */
public class HeadWorkeIntegralActivity extends BaseAc {
    private boolean headWork;
    private boolean onOff;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_head_work_integral);
        // Both extras default to false, so a missing headWork gives the points variant and a
        // missing onOff starts switched off.
        headWork = getIntent().getBooleanExtra("headWork", false);
        onOff = getIntent().getBooleanExtra("onOff", false);
        if (headWork) {
            setTitle("手工费");
            aq.id(R.id.tv_switch_name).text("开启手工费");
            aq.id(R.id.tv_setting_name).text("手工费设置");
        } else {
            setTitle("积分");
            aq.id(R.id.tv_switch_name).text("开启积分");
            aq.id(R.id.tv_setting_name).text("积分设置");
        }
        showState();
        aq.id(R.id.iv_switch).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current state without flipping it locally first.
                doSwitch(!onOff);
            }
        });
        aq.id(R.id.ll_setting).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // headWork is passed on so that the settings page shows the same variant.
                bundle.putBoolean("headWork", headWork);
                GoPageUtil.goPage(HeadWorkeIntegralActivity.this, HeadWorkIntegralSettingActivity.class, bundle);
                UIUtils.anim2Left(HeadWorkeIntegralActivity.this);
            }
        });
    }

    private void showState() {
        aq.id(R.id.iv_switch).image(onOff ? R.drawable.btn_handle_true : R.drawable.btn_handle_false);
        // 关闭时不能进入设置
        if (onOff) {
            aq.id(R.id.ll_setting).visible();
        } else {
            aq.id(R.id.ll_setting).gone();
        }
    }

    private void doSwitch(final boolean open) {
        aq.action(new Action<HeadIntegral>() {
            @Override
            public HeadIntegral action() {
                // The key follows headWork, and the value sent is 1 for on and 0 for off.
                return HeadIntegralService.getInstance().setCardSetting(
                        headWork ? "SHOUGONGFEIKAIQI" : "JIFENKAIQI", open ? 1 : 0);
            }

            @Override
            public void callback(int code, String url, HeadIntegral object, AjaxStatus status) {
                // 失败时开关保持原样
                if (code == 0) {
                    onOff = open;
                    showState();
                }
            }
        });
    }
}
