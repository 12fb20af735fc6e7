/*
 * Collects a name, mobile, SMS code and optional invite code for a new clerk account. It checks
 * the mobile and code with the server, then passes all four values to SettingPasswordActivity. A
 * text watcher swaps register_check_edit_text and register_password_edit_text when the mobile
 * reaches 11 characters. Tapping register_password_edit_text requests a ClerkReg SMS and starts a
 * one-second Timer. MyTimerTask posts each tick to the UI thread, where it decrements the shared
 * time field, updates the label and restores the views once the count runs out.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.service.RegisterService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseAc {
    private String mobile;
    private String name;
    private String inviteCode;
    private String smsCode;
    /**
     * Seconds left in the countdown. MyTimerTask decrements it and sets it back to 60 once it
     * drops below zero.
     */
    private int time = 60;
    /**
     * At most one Timer is live, because a new request cancels the previous one before scheduling.
     */
    private Timer timer;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.register);
        setTitle("用户注册");
        aq.id(R.id.register_agreement_linear_layout).visible();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the demonstration flag every time the screen comes to the front, including on
        // return from the agreement page.
        Local.updateDemonstration(false);
    }

    private void setListeners() {
        /**
         * 当手机号输入11位的时候，显示获取验证码按钮，隐藏倒计时
         */
        aq.id(R.id.register_mobile_edit_text).getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only exactly 11 characters shows register_password_edit_text; 10 or 12
                // characters show register_check_edit_text instead.
                if (s.length() == 11) {
                    aq.id(R.id.register_check_edit_text).gone();
                    aq.id(R.id.register_password_edit_text).visible();
                } else {
                    aq.id(R.id.register_check_edit_text).visible();
                    aq.id(R.id.register_password_edit_text).gone();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        /**
         * 点击获取验证码：隐藏按钮，显示倒计时并请求短信验证码
         */
        aq.id(R.id.register_password_edit_text).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This local mobile shadows the field and is final so the Action below can read
                // it; the field itself is set only by the next-step click.
                final String mobile = aq.id(R.id.register_mobile_edit_text).getText().toString().trim();
                if (!Strings.isMobileNO(mobile)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入正确的手机号");
                    return;
                }

                aq.id(R.id.register_password_edit_text).visibility(View.GONE);
                aq.id(R.id.register_check_edit_text).visible();
                // Cancelling first keeps two timers from ticking the same time field.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                MyTimerTask timerTask = new MyTimerTask();
                // The first tick comes after one second, then one every second; with time at 60
                // the label first reads 59s.
                timer.schedule(timerTask, 1000, 1000);
                aq.action(new Action<BaseModel>() {

                    @Override
                    public BaseModel action() {
                        return RegisterService.getInstance().GetSmsCode(mobile, "ClerkReg");
                    }

                    @Override
                    public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                        if (code == 0) {
                            UIUtils.showToast(RegisterActivity.this, "请求成功，请注意查收短信！");
                        }
                    }
                });
            }
        });


        aq.id(R.id.register_agreement_linear_layout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LOGIN_PATH, passed through ToBeDemonstrationH5New, in AcWebView.
                AcWebView.openByGet(RegisterActivity.this, Strings.ToBeDemonstrationH5New(Config.LOGIN_PATH), 101);
            }
        });

        /**
         * 下一步，点击注册
         */
        aq.id(R.id.register_next_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = aq.id(R.id.register_mobile_edit_text).getText().toString().trim();
                name = aq.id(R.id.register_name_edit_text).getText().toString().trim();
                smsCode = aq.id(R.id.register_authcode_edit_text).getText().toString().trim();
                // Not trimmed or checked: the invite code is optional and is passed on as typed,
                // possibly empty.
                inviteCode = aq.id(R.id.register_invite_code_edit_text).getText().toString();
                /**
                 * 判断输入的手机号不为空或不是手机号
                 */
                if (Strings.isNull(name)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入姓名");
                    return;
                }

                if (Strings.isNull(mobile)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入手机号");
                    return;
                }
                if (!Strings.isMobileNO(mobile)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入正确的手机号");
                    return;
                }
                if (Strings.isNull(smsCode)) {
                    UIUtils.showToast(RegisterActivity.this, "请输入验证码");
                    return;
                }

                doAction();
            }
        });
    }

    private void doAction() {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                // The code is only checked here. It travels on to SettingPasswordActivity, which
                // sends it again with the password.
                return LoginService.getInstance().checkNextInfo(mobile, smsCode, "ClerkReg");
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    // TYPE_REGISTER makes SettingPasswordActivity call doRegister instead of the
                    // reset flow. This screen is not finished, so back returns to it with the
                    // fields still filled.
                    bundle.putInt("type", SettingPasswordActivity.TYPE_REGISTER);
                    bundle.putString("name", name);
                    bundle.putString("mobile", mobile);
                    bundle.putString("code", smsCode);
                    bundle.putString("inviteCode", inviteCode);
                    GoPageUtil.goPage(RegisterActivity.this, SettingPasswordActivity.class, bundle);
                    UIUtils.anim2Left(RegisterActivity.this);
                }
            }
        });
    }

    /**
     * TimerTask runs on the Timer's background thread, so the time update and every view change
     * are posted to the UI thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            RegisterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time--;
                    // Ticks 1 to 60 show 59s down to 0s. Tick 61 takes time to -1, resets it to
                    // 60, shows register_password_edit_text again and cancels the timer.
                    if (time >= 0) {
                        aq.id(R.id.register_check_edit_text).text("获取验证码(" + time + "s)");
                    } else {

                        time = 60;
                        aq.id(R.id.register_check_edit_text).text("获取验证码");
                        aq.id(R.id.register_password_edit_text).visible();
                        aq.id(R.id.register_check_edit_text).visibility(View.GONE);
                        timer.cancel();
                    }
                }
            });
        }

    }

}
