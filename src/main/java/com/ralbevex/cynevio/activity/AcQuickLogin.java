/*
 * SMS-code login screen. The user requests a verification code for a phone number, then submits
 * the phone number and code through LoginService.rapidLogin. A successful result is saved to Local
 * as on the password screen before routing onward. isShowAdvert starts from the value AcLogin
 * passed in the intent and is then overwritten by this screen's own advert request. The phone
 * field is written by both getVerification and rapidLogin and read by loginCallback, so the number
 * saved as login name is the one captured most recently.
 */
package com.ralbevex.cynevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.RegisterInfo;
import com.ralbevex.cynevio.model.AdvertModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.AdvertService;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.CountDownTimerUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SharedPreferencesUtils;
import com.ralbevex.cynevio.util.Strings;

/*** 手机号快速登录介面
 */
public class AcQuickLogin extends BaseAc implements View.OnClickListener {
    /**
     * Captured from the inputs just before each request so the anonymous Action can read them when
     * action() runs.
     */
    private String smsCode;
    private String phone;
    private boolean isShowAdvert;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_quick_login);
        setTitle("手机号快速登录");
        //预填手机号
        aq.id(R.id.quick_login_et_mobile).text(Local.getLoginName());
        setListener();
        // Starting value from AcLogin, defaulting to false; doAdvertAction's callback replaces it.
        isShowAdvert=getIntent().getBooleanExtra("isShowAdvert",false);
        doAdvertAction();
    }

    private void setListener() {
        aq.id(R.id.login_normal_login).clicked(this);
        aq.id(R.id.btn_action).clicked(this);
        aq.id(R.id.activity_login_send_message_btn).clicked(this);
    }

    /**
     * The password-login link reuses onBackPressed to return to AcLogin.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:  //"立即登录"
                rapidLogin();
                break;
            case R.id.login_normal_login:   //密码登录
                onBackPressed();
                break;
            case R.id.activity_login_send_message_btn: //发送验证码
                getVerification();
                break;

        }
    }

    /**
     * 快速登陆
     */
    private void rapidLogin() {
        // The code field is checked before the phone field. Unlike the password screen, there is
        // no trimming and no mobile-format check.
        if (Strings.isNull(aq.id(R.id.et_Verification).getText().toString())) {
            UIUtils.showToast(this, "请填写验证码");
            return;
        } else if (Strings.isNull(aq.id(R.id.quick_login_et_mobile).getText().toString())) {
            UIUtils.showToast(this, "请填写手机号");
            return;
        }

        smsCode = aq.id(R.id.et_Verification).getText().toString();
        phone = aq.id(R.id.quick_login_et_mobile).getText().toString();
        aq.action(new Action<UserDetail>() {
            @Override
            public UserDetail action() {
                return LoginService.getInstance().rapidLogin(phone,smsCode,true);
            }

            @Override
            public void callback(int code, String url, UserDetail object, AjaxStatus status) {
                loginCallback(code, url, object, status);
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getVerification() {
        if (Strings.isNull(aq.id(R.id.quick_login_et_mobile).getText().toString())) {
            UIUtils.showToast(this, "请填写手机号");
            return;
        }
        phone = aq.id(R.id.quick_login_et_mobile).getText().toString();
        // The 60-second countdown, ticking once per second, starts on the button before the
        // request is sent, so it runs whether or not sending succeeds.
        CountDownTimerUtils c = new CountDownTimerUtils(this, aq.id(R.id.activity_login_send_message_btn).getTextView(), 60000, 1000);
        c.start();
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return LoginService.getInstance().getVerification(phone);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // A success code with a null error message counts as sent. A success code with a
                // message shows that message. A failing code shows nothing here.
                if (code == 0) {
                    if (object.getErrMsg() == null) {
                        UIUtils.showToast(AcQuickLogin.this, "发送成功");
                    } else {
                        UIUtils.showToast(AcQuickLogin.this, object.getErrMsg());
                    }
                }
            }
        });

    }

    /**
     * Works like AcLogin.loginCallback, with three differences: the saved password comes from the
     * response instead of a field, push starts when the notification preference allows, and only
     * user types 1 and 4 are routed onward.
     */
    private void loginCallback(int code, String url, UserDetail userLogin, AjaxStatus status) {
        if (code == 0) {
            if (userLogin != null) {
                Local.setUser(userLogin);
                String token = userLogin.getToken();
                if (token == null) {
                    token = Local.getToken();
                }

                String pass = userLogin.getPassword();
                // With no password in the response, the previously saved password stays paired
                // with this phone number.
                if (Strings.isNull(pass)) {
                    Local.updateLoginName(phone, Local.getLoginPassword());
                } else {
                    Local.updateLoginName(phone, pass);
                }
                Local.updateUser(userLogin.getClerkCode(), token);
                Local.updateDemonstration(false);
                Local.updateAutoLogin(true);
                // 登录过：下次启动时 MyApplication 开启崩溃日志、推送和客服
                SharedPreferencesUtils.setSharedPreferences("first_login", true, this);

                Local.setReleaseLevel(userLogin.getReleaseLevel());
                Local.setKeySLevel(userLogin.getVersionType());

                Local.setProgressIsOpen(userLogin.isProgressIsOpen());
                // The preference defaults to true, so push starts unless the stored value is
                // false.
                if (Local.getSPBoolData("if_open_tuisong", true)) { //是否接收通知消息
                    PushManager.getInstance().initialize(getApplicationContext());
                }
                //只有用户类型为1或4的用户才能登录
                if (userLogin.getUserType() == 1 || userLogin.getUserType() == 4) {
                    if (Strings.checkIsCashier(userLogin.getRoleNames())) {
                        UIUtils.showToast(this, "您好，请使用iPad登录惠多接待版");
                    } else if (userLogin.isNeedBindDevice()) {
                        Intent intent = new Intent();
                        intent.setClass(this, BindDeviceActivity.class);
                        startActivity(intent);
                        UIUtils.anim2Left(this);
                    } else {
                        if(isShowAdvert){
                            GoPageUtil.goPage(AcQuickLogin.this, AdvertActivity.class);
                        }else{
                            GoPageUtil.goPage(AcQuickLogin.this, AcMainTab.class);
                        }

                        UIUtils.anim2Left(AcQuickLogin.this);
                        finish();
                    }
                } else {
                    // Any other type, for example 2, stays on this screen with a toast, although
                    // the session data above has already been saved.
                    UIUtils.showToast(this, "暂不支持其他类型用户");
                }

            }
        } else {
            if ("用户不存在".equals(status.getError())) {
                new PWPrompt(this, "没有账号?", "点击确定后立即注册").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        RegisterInfo info = new RegisterInfo();
                        info.regiestUserType = 1;
                        b.putSerializable("info", info);
                        GoPageUtil.goPage(AcQuickLogin.this, RegisterActivity.class, b);
                        UIUtils.anim2Left(AcQuickLogin.this);
                    }
                }).show();
            }
        }
        aq.id(R.id.btn_action).enabled(true);
    }
    /**
     * Same rule as on the password screen: true only when the call returns 0, the server's show
     * flag is set and the ad list is non-empty.
     */
    private void doAdvertAction() {
        aq.action(new Action<AdvertModel>() {
            @Override
            public AdvertModel action() {
                return AdvertService.getInstance().getAdvert("DATU");
            }

            @Override
            public void callback(int code, String url, AdvertModel advertModel, AjaxStatus status) {
                if (code == 0) {
                    if (advertModel.isIsShowAD() && advertModel.getAds() != null
                            && !advertModel.getAds().isEmpty()) {   //是否展示广告,广告是否为空

                        isShowAdvert=true;
                    } else {
                        isShowAdvert=false;
                    }
                } else {
                    isShowAdvert=false;
                }
            }
        });
    }
    /**
     * Always opens a new AcLogin and finishes, because AcLogin finished itself when it opened this
     * screen.
     */
    @Override
    public void onBackPressed() {
        GoPageUtil.goPage(this, AcLogin.class);
        finish();
    }
}
