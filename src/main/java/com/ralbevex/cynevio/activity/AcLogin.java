/*
 * Password login screen. It prefills the saved login name, validates the typed mobile number and
 * password, and sends them through LoginService. On success it stores the user, token and flags in
 * Local, then routes to device binding, the advert page or the main tab. An advert request started
 * in initViews sets isShowAdvert, which loginCallback reads to pick the next page; until that
 * request answers, the flag keeps its default false. Each request goes through aq.action, whose
 * action() result is passed to callback with a code where 0 means success.
 */
package com.ralbevex.cynevio.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.androidquery.callback.AjaxStatus;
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
import com.ralbevex.cynevio.ui.XEditText;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.SharedPreferencesUtils;
import com.ralbevex.cynevio.util.Strings;

public class AcLogin extends BaseAc implements AMapLocationListener {

    /**
     * Decides what the next tap on the right-hand icon does. It starts true, so the first tap
     * masks the text and shows the closed-eye icon.
     */
    private boolean mIsShow = true;
    /**
     * Boxed, so they stay null until onLocationChanged receives a non-null fix.
     */
    private Double latitude, longitude;
    private XEditText mPassword;
    /**
     * Validated input is kept in fields so the anonymous Action in startLogin can read it when
     * action() runs.
     */
    private String passWord;
    private String userName;
    private boolean isShowAdvert;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.login);
        setTitle("登录");
        setLeftIconGone();
        // loginCallback saves this login name after each successful login, so the field shows the
        // last account used.
        aq.id(R.id.login_et_mobile).text(Local.getLoginName());
        setListener();
        //获取广告
        doAdvertAction();
    }

    private void setListener() {
        aq.id(R.id.btn_action).text("进入惠多美").clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });

        aq.id(R.id.login_experience_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcWebView.openByGet(AcLogin.this, "http://api.shop-portal.example/nodeapi/yszc", 101, "隐私协议");
            }
        });
        aq.id(R.id.login_register_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AcWebView.openByGet(AcLogin.this, "http://api.shop-portal.example/nodeapi/xieyi", 101, "用户协议");
            }
        });
        aq.id(R.id.login_find_password_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(AcLogin.this, AcFindPassword.class);
                UIUtils.anim2Left(AcLogin.this);
            }
        });
        aq.id(R.id.login_quick_login).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current advert flag goes to AcQuickLogin as its starting value, and this
                // screen finishes; AcQuickLogin's back handling opens a fresh AcLogin.
                Bundle b=new Bundle();
                b.putBoolean("isShowAdvert",isShowAdvert);
                GoPageUtil.goPage(AcLogin.this, AcQuickLogin.class,b);
                UIUtils.anim2Left(AcLogin.this);
                finish();
            }
        });
        mPassword = (XEditText) aq.id(R.id.login_et_password).getEditText();
        mPassword.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View v) {
                // When mIsShow is false the text is shown with the open-eye icon; otherwise it is
                // masked with the closed-eye icon. The flag flips after every tap, so taps
                // alternate.
                if (!mIsShow) {
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0, R.drawable.icon_password_can_see, 0);
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0, R.drawable.icon_password_un_see, 0);
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mIsShow = !mIsShow;
            }
        });
    }

    /**
     * isShowAdvert becomes true only when the call returns code 0, the server's show flag is set
     * and the ad list has at least one entry. A failed call, a null list or an empty list all give
     * false.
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Logs in with the saved name and password rather than the typed ones, passing false as the
     * last Login argument where startLogin passes true. The result goes through the same
     * loginCallback.
     */
    private void autoLogin() {
        aq.action(new Action<UserDetail>() {
            @Override
            public UserDetail action() {
                return LoginService.getInstance().Login(Local.getLoginName(), Local.getLoginPassword(), false);
            }

            @Override
            public void callback(int code, String url, UserDetail userLogin, AjaxStatus status) {
                loginCallback(code, url, userLogin, status);
            }
        });
    }

    /**
     * Checks stop at the first failure with one toast, in this order: empty mobile, a mobile
     * rejected by Strings.isMobileNO, then empty password. Both inputs are trimmed first.
     */
    private void startLogin() {
        String name = aq.id(R.id.login_et_mobile).getText().toString().trim();
        String password = aq.id(R.id.login_et_password).getText().toString().trim();
        if (Strings.isNull(name)) {
            UIUtils.showToast(this, "请输入手机号");
            return;
        } else if (!Strings.isMobileNO(name.trim())) {
            UIUtils.showToast(this, "请输入正确的手机号");
            return;
        }
        if (Strings.isNull(password)) {
            UIUtils.showToast(this, "请输入您的密码");
            return;
        }
        userName = name;
        passWord = password;

        aq.action(new Action<UserDetail>() {
            @Override
            public UserDetail action() {
                return LoginService.getInstance().Login(userName, passWord, true);
            }

            @Override
            public void callback(int code, String url, UserDetail userLogin, AjaxStatus status) {
                loginCallback(code, url, userLogin, status);
            }
        });
    }

    /**
     * Shared result handler for both login requests. On code 0 with a user it saves the session
     * and routes onward. On failure it reacts only to the missing-user error. The action button is
     * re-enabled on every path.
     */
    private void loginCallback(int code, String url, UserDetail userLogin, AjaxStatus status) {
        aq.id(R.id.btn_action).enabled(true);
        if (code == 0) {
            if (userLogin != null) {
                Local.setUser(userLogin);
                String token = userLogin.getToken();
                // If the response carries no token, the token already saved is reused.
                if (token == null) {
                    token = Local.getToken();
                }
                // Saved credentials come from the input fields, not from the response. An empty
                // password field keeps the previously saved password next to the new mobile
                // number.
                String mobile = aq.id(R.id.login_et_mobile).getText().toString().trim();
                String pass = aq.id(R.id.login_et_password).getText().toString().trim();
                if (Strings.isNull(pass)) {
                    Local.updateLoginName(mobile, Local.getLoginPassword());
                } else {
                    Local.updateLoginName(mobile, pass);
                }
                Local.updateUser(userLogin.getClerkCode(), token);
                Local.updateDemonstration(false);
                Local.updateAutoLogin(true);
                // 登录过：下次启动时 MyApplication 开启崩溃日志、推送和客服
                SharedPreferencesUtils.setSharedPreferences("first_login", true, this);

                Local.setReleaseLevel(userLogin.getReleaseLevel());
                Local.setKeySLevel(userLogin.getVersionType());
                Local.setProgressIsOpen(userLogin.isProgressIsOpen());
                // Cashier roles get a toast and stay on this screen. Accounts that need binding
                // open BindDeviceActivity without finishing. All other accounts go to the advert
                // or main page, and only they finish this activity.
                if (Strings.checkIsCashier(userLogin.getRoleNames())) {
                    UIUtils.showToast(this, "您好，请使用iPad登录惠多接待版");
                } else if (userLogin.isNeedBindDevice()) {
                    Intent intent = new Intent();
                    intent.setClass(this, BindDeviceActivity.class);
                    startActivity(intent);
                    UIUtils.anim2Left(this);
                } else {
                    if(isShowAdvert){
                        GoPageUtil.goPage(AcLogin.this, AdvertActivity.class);
                    }else{
                        GoPageUtil.goPage(AcLogin.this, AcMainTab.class);
                    }
                    UIUtils.anim2Left(AcLogin.this);
                    finish();
                }

            }
        } else {
            // Only this exact error text, meaning the user does not exist, opens the registration
            // prompt. This method shows nothing for other failures.
            if ("用户不存在".equals(status.getError())) {
                new PWPrompt(this, "没有账号?", "点击确定后立即注册").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        RegisterInfo info = new RegisterInfo();
                        // Registration opens with regiestUserType 1, the same value the splash
                        // screen's register button sends.
                        info.regiestUserType = 1;
                        b.putSerializable("info", info);
                        GoPageUtil.goPage(AcLogin.this, RegisterActivity.class, b);
                        UIUtils.anim2Left(AcLogin.this);
                    }
                }).show();
            }
        }
        aq.id(R.id.btn_action).enabled(true);
    }

    /**
     * Sends the current longitude and latitude fields; the callback discards the result.
     */
    private void setLocationAddress() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return LoginService.getInstance().AddAddressLog(longitude, latitude);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                return;
            }
        });
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix leaves the previous coordinates in place.
        if (aMapLocation != null) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
        }
    }

    /**
     * These platform location callbacks have empty bodies; only the AMap callback above records
     * coordinates.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
