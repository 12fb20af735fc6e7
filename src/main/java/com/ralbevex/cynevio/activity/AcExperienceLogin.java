/*
 * Demo-mode sign-in screen that offers registration and login on two tabs sharing one submit
 * button. Opening it sets the demonstration flag and turns auto-login off, and leaving with back
 * clears the flag again. A mobile field of exactly 11 characters brings up the SMS-code button,
 * whose press starts a 60-second countdown Timer and requests a code for the "ClerkReg" scene.
 * Submit validates the fields, then either registers and immediately logs in with the same
 * credentials, or logs in and hands the result to loginCallback; the success paths store the user
 * and token locally, may start push, and can open AcMainTab.
 */
package com.ralbevex.cynevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.service.RegisterService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.util.Timer;
import java.util.TimerTask;

public class AcExperienceLogin extends BaseAc {

    /**
     * Captured from whichever tab is active at submit time and read later by the background
     * actions; smsCode is only refreshed on the registration tab.
     */
    private String userName, smsCode, password;
    /**
     * Seconds left in the SMS countdown; reset to 60 before each new Timer and again when the
     * countdown ends.
     */
    private int time = 60;
    private Timer timer;
    /**
     * Starts false, so until the left tab is checked the submit button follows the registration
     * path.
     */
    private boolean isLogin;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.algorithm_login);
        Local.updateDemonstration(true);
        Local.updateAutoLogin(false);
        setTitle("产品演示");
        ((RadioGroup) aq.id(R.id.navigation_tab).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab toggles which input block is visible, relabels the shared submit button
                // and sets isLogin, which decides both the fields read and the request sent on
                // submit.
                switch (checkedId) {
                    case R.id.radio_left:
                        isLogin = true;
                        aq.id(R.id.algorithm_register_linear_layout).gone();
                        aq.id(R.id.algorithm_login_linear_layout).visible();
                        aq.id(R.id.experience_tv_submit_nor).getTextView().setText("登录");
                        break;
                    case R.id.radio_right:
                        isLogin = false;
                        aq.id(R.id.algorithm_register_linear_layout).visible();
                        aq.id(R.id.algorithm_login_linear_layout).gone();
                        aq.id(R.id.experience_tv_submit_nor).getTextView().setText("注册");
                        break;
                    default:
                        break;
                }
            }
        });
        // 注册页面手机号码输入框的监听
        aq.id(R.id.experience_et_mobile).getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 11 shows the clickable code button; for example 10 or
                // 12 characters keep the inactive one visible. The number's format is not checked
                // here.
                if (s.length() != 11) {
                    aq.id(R.id.experience_tv_smscode).visible();
                    aq.id(R.id.experience_tv_smscode_nor).gone();
                } else {
                    aq.id(R.id.experience_tv_smscode).gone();
                    aq.id(R.id.experience_tv_smscode_nor).visible();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 拿验证码
        aq.id(R.id.experience_tv_smscode_nor).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String mobile = aq.id(R.id.experience_et_mobile).getText().toString().trim();
                // The clickable button is swapped for the countdown label right away, before the
                // network request is made.
                aq.id(R.id.experience_tv_smscode_nor).visibility(View.GONE);
                aq.id(R.id.experience_tv_smscode).visible();
                // Any earlier Timer is cancelled first so that two tasks never decrement time
                // together.
                if (timer != null) {
                    timer.cancel();
                }
                time = 60;
                timer = new Timer();
                // First tick after one second, then every second; MyTimerTask turns each tick into
                // the label text.
                timer.schedule(new MyTimerTask(), 1000, 1000);
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        return RegisterService.getInstance().GetSmsCode(mobile, "ClerkReg");
                    }

                    @Override
                    public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                        // Only success gets a toast; a non-zero code shows nothing from this
                        // callback.
                        if (code == 0) {
                            UIUtils.showToast(AcExperienceLogin.this, "请求成功，请注意查收短信！");
                        }
                    }
                });
            }
        });

        // 注册或登录
        aq.id(R.id.experience_tv_submit_nor).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 注册页面
                if (!isLogin) {
                    userName = aq.id(R.id.experience_et_mobile).getText().toString().trim();
                    smsCode = aq.id(R.id.experience_et_smscode).getText().toString().trim();
                    password = aq.id(R.id.experience_et_password).getText().toString().trim();
                } else {
                    // 登录页面
                    userName = aq.id(R.id.experience_et_login_mobile).getText().toString().trim();
                    password = aq.id(R.id.experience_et_login_password).getText().toString().trim();
                }

                // Checks run in a fixed order and stop at the first failure: empty mobile, bad
                // mobile format, missing SMS code (registration only), empty password, then a
                // password under 6 characters, so for example "12345" is rejected while "123456"
                // passes.
                if (Strings.isNull(userName)) {
                    UIUtils.showToast(AcExperienceLogin.this, "请输入手机号");
                    return;
                } else if (!Strings.isMobileNO(userName)) {
                    UIUtils.showToast(AcExperienceLogin.this, "请输入正确的手机号");
                    return;
                }
                if (!isLogin && Strings.isNull(smsCode)) {
                    UIUtils.showToast(AcExperienceLogin.this, "请输入验证码");
                    return;
                }
                if (Strings.isNull(password)) {
                    UIUtils.showToast(AcExperienceLogin.this, "请输入密码");
                    return;
                } else if (password.length() < 6) {
                    UIUtils.showToast(AcExperienceLogin.this, "密码至少为6位");
                    return;
                }

                // 注册请求
                if (!isLogin) {
                    aq.action(new Action<UserDetail>() {

                        @Override
                        public UserDetail action() {
                            // The mobile number is passed as both of the first two arguments; the
                            // remaining arguments are fixed values for this demo registration.
                            return RegisterService.getInstance().regiest(
                                    userName, userName, password, smsCode, 1, "NORMAL", null);
                        }

                        @Override
                        public void callback(int code, String url, final UserDetail object, AjaxStatus status) {
                            if (code == 0) {
                                UIUtils.showToast(AcExperienceLogin.this, "恭喜你注册成功");
                                // After registering, a second action logs in with the same mobile
                                // and password, so the user reaches the app without a separate
                                // login step.
                                aq.action(new Action<UserDetail>() {

                                    @Override
                                    public UserDetail action() {
                                        return LoginService.getInstance().Login(userName, password, true);
                                    }

                                    @Override
                                    public void callback(int code, String url, final UserDetail userLogin,
                                                         AjaxStatus status) {
                                        if (code == 0) {
                                            // Push starts unless the "if_open_tuisong" preference
                                            // is stored as false; a missing key counts as true.
                                            if (Local.getSPBoolData("if_open_tuisong", true)) {
                                                //启动推送服务
                                                PushManager.getInstance().initialize(getApplicationContext());
                                                Logger.e("vincent", "开启推送服务");
                                            }
                                            // A success code with a null user leaves this screen
                                            // open and stores nothing.
                                            if (userLogin != null) {
                                                Local.setUser(userLogin);
                                                Local.updateUser(userLogin.getClerkCode(), userLogin.getToken());
                                                Local.updateLoginName(userName, password);
                                                Intent intent = new Intent(AcExperienceLogin.this, AcMainTab.class);
                                                startActivity(intent);
                                                UIUtils.anim2Left(AcExperienceLogin.this);
                                                getApp().finishAllActivity();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // 登录请求
                    aq.action(new Action<UserDetail>() {

                        @Override
                        public UserDetail action() {
                            return LoginService.getInstance().Login(userName, password, true);
                        }

                        @Override
                        public void callback(int code, String url, UserDetail userLogin,
                                             AjaxStatus status) {
                            loginCallback(code, url, userLogin, status);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the Timer thread from posting countdown updates to this screen
        // after it is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clears the demonstration flag set in initViews before leaving.
        Local.updateDemonstration(false);
        super.onBackPressed();
    }

    /**
     * Handles the login-tab response; unless code is 0 and a user came back, nothing happens
     * beyond re-enabling btn_action.
     */
    private void loginCallback(int code, String url, UserDetail userLogin, AjaxStatus status) {
        aq.id(R.id.btn_action).enabled(true);
        if (code == 0 && userLogin != null) {
            Local.setUser(userLogin);
            String token = userLogin.getToken();
            // A response without a token falls back to the token already stored locally.
            if (token == null)
                token = Local.getToken();
            // Reads the login fields again rather than the captured fields; an empty password
            // field keeps the previously stored password instead of storing an empty one.
            String userName = aq.id(R.id.experience_et_login_mobile).getText().toString().trim();
            String pwd = aq.id(R.id.experience_et_login_password).getText().toString().trim();
            if (Strings.isNull(pwd)) {
                Local.updateLoginName(userName, Local.getLoginPassword());
            } else {
                Local.updateLoginName(userName, pwd);
            }
            Local.updateUser(userLogin.getClerkCode(), token);
            // Sets the demo flags again after the stored user has changed.
            Local.updateDemonstration(true);
            Local.updateAutoLogin(false);
            if (Local.getSPBoolData("if_open_tuisong", true)) {
                //启动推送服务
                PushManager.getInstance().initialize(getApplicationContext());
            }
            // Only user types 1 and 4 may enter; of those, roles that Strings.checkIsCashier
            // accepts get a toast and stay here, and the rest open AcMainTab.
            if (userLogin.getUserType().intValue() == 1 || userLogin.getUserType().intValue() == 4) {
                if (Strings.checkIsCashier(userLogin.getRoleNames())) {
                    UIUtils.showToast(this, "您好，请使用iPad登录惠多接待版");
                } else {
                    startActivity(new Intent(AcExperienceLogin.this, AcMainTab.class));
                    UIUtils.anim2Left(AcExperienceLogin.this);
                    getApp().finishAllActivity();
                }
            } else {
                // Any other user type gets a toast and stays on this screen.
                UIUtils.showToast(this, "暂不支持其他类型用户");
            }
        }
        aq.id(R.id.btn_action).enabled(true);
    }

    /**
     * Counts down on the Timer thread but posts every change to the UI thread, since views may
     * only be touched there.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Trace from time = 60: the first tick shows 59s, the sixtieth shows 0s, and
                    // the sixty-first drops time to -1, which resets it to 60, swaps the clickable
                    // button back in and cancels the Timer.
                    time--;
                    if (time >= 0) {
                        aq.id(R.id.experience_tv_smscode).text("获取验证码(" + time + "s)");
                    } else {
                        time = 60;
                        aq.id(R.id.experience_tv_smscode).text("获取验证码");
                        aq.id(R.id.experience_tv_smscode_nor).visible();
                        aq.id(R.id.experience_tv_smscode).visibility(View.GONE);
                        timer.cancel();
                    }
                }
            });
        }
    }
}
