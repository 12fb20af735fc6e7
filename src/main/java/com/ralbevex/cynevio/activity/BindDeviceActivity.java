/*
 * Authorises the current device for the logged-in account with an SMS code. On open it shows a
 * confirm dialog built from the stored login name. Confirming requests a code through
 * reSendSMSCode and starts the resend countdown; cancelling finishes with RESULT_OK. Meanwhile
 * doAdvertAction fetches the DATU advert setting into isShowAdvert. When the user enters the code
 * and presses btn_action, the code goes to BindDeviceService with the user code and mobile, and
 * the bind callback reads isShowAdvert to choose between AdvertActivity and AcMainTab.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.AdvertModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.AdvertService;
import com.ralbevex.cynevio.service.BindDeviceService;
import com.ralbevex.cynevio.service.RegisterService;
import com.ralbevex.cynevio.ui.CountTimerView;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.DialogConfirmBindDevice;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class BindDeviceActivity extends BaseAc implements View.OnClickListener {


    /**
     * Written only by the doAdvertAction callback. It stays false until that request answers, so a
     * bind that succeeds first always goes to AcMainTab.
     */
    private boolean isShowAdvert;
    private String mobile;
    private DialogConfirmBindDevice pwConfirmOrCancel;
    /**
     * Drives the countdown on the resend button and is started at the end of reSendSMSCode.
     */
    private CountTimerView countTimerView;
    private String smsCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_device);
        setTitle("设备授权");
        mobile = Local.getLoginName();
        Button reSend = aq.id(R.id.btn_reSend).getButton();
        reSend.setOnClickListener(this);
        aq.id(R.id.btn_action).clicked(this);
        //获取短信时间倒计时
        countTimerView = new CountTimerView(reSend, R.string.smssdk_resend_identify_code);
        // 弹窗
        String unBindMobile1 = mobile.substring(0, 3);
        // For a login name of 13812345678 the parts are 138 and 5678, so the dialog shows
        // 138****5678 and characters 3 to 6 stay hidden.
        String unBindMobile2 = mobile.substring(7);
        pwConfirmOrCancel = new DialogConfirmBindDevice(this, "新设备授权", "我们将发送短信验证码到手机号:" + unBindMobile1 + "****" + unBindMobile2 + ",为此设备授权");
        pwConfirmOrCancel.setOnEventListener(new OnEventListener() {

            @Override
            public void onEvent(View v, EventAction action) {
                if (!action.isCancel) {
                    //发送验证码
                    reSendSMSCode();
                } else {
                    // Cancelling reports RESULT_OK to the caller, the same value as the title-bar
                    // back button.
                    setResult(RESULT_OK);
                    pwConfirmOrCancel.dismiss();
                    finish();
                }
            }
        });
        // The dialog shows at once, so no code is sent until the user confirms.
        pwConfirmOrCancel.show();
        doAdvertAction();

    }

    @Override
    public void onLeftClick() {
        // Title-bar back reports RESULT_OK before the base handler runs, the same result as the
        // dialog's cancel path.
        setResult(RESULT_OK);
        super.onLeftClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reSend: {
                //发送验证码
                reSendSMSCode();
                break;
            }
            case R.id.btn_action: {
                // Trimmed so input made only of spaces counts as empty and is rejected below.
                smsCode = aq.id(R.id.et_sms_bind).getEditText().getText().toString().trim();
                //判断输入的验证码不为空
                if (Strings.isNull(smsCode)) {
                    UIUtils.showToast(this, "请填写验证码");
                    return;
                }
                aq.action(new Action<BaseModel>() {

                    @Override
                    public BaseModel action() {
                        return BindDeviceService.getInstance().bindDevice(Local.getUser().getCode(), mobile, smsCode);
                    }

                    @Override
                    public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                        // Only result code 0 navigates; any other code leaves the user here to
                        // retry.
                        if (code == 0) {
                            if (isShowAdvert) {
                                GoPageUtil.goPage(BindDeviceActivity.this, AdvertActivity.class);
                            } else {
                                GoPageUtil.goPage(BindDeviceActivity.this, AcMainTab.class);
                            }
                            UIUtils.anim2Left(BindDeviceActivity.this);
                            // Finishing removes this screen, so back from the next page does not
                            // come here.
                            finish();
                        }
                    }
                });
                break;
            }
        }

    }

    private void doAdvertAction() {
        aq.action(new Action<AdvertModel>() {

            @Override
            public AdvertModel action() {
                return AdvertService.getInstance().getAdvert("DATU");
            }

            @Override
            public void callback(int code, String url, AdvertModel object,
                                 AjaxStatus status) {
                if (code == 0) {
                    // Adverts show only when the flag is set and the list holds at least one
                    // entry; a null or empty list counts as no advert.
                    if (object.isIsShowAD()
                            && object.getAds() != null && !object.getAds().isEmpty()) {
                        isShowAdvert = true;
                    } else {
                        isShowAdvert = false;
                    }
                } else {
                    isShowAdvert = false;
                }
            }
        });
    }

    /* 请求发送验证码 */
    private void reSendSMSCode() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // The second argument marks the request as the BindDevice flow; RegisterActivity
                // passes ClerkReg to the same call.
                return RegisterService.getInstance().GetSmsCode(mobile, "BindDevice");
            }

            @Override
            public void callback(int code, String url, BaseModel object,
                                 AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(BindDeviceActivity.this, "发送成功，请注意查收短信！");
                }
            }
        });
        // The countdown starts when the request is queued, not when it succeeds, and it runs even
        // if the reply code is non-zero.
        countTimerView.start();
    }
}
