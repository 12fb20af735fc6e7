/*
 * Final step of both registration and password reset: the user enters a password twice, and the
 * type extra decides which request is sent. initViews reads name, mobile, SMS code, type and
 * invite code from the extras and starts the DATU advert lookup that fills isShowAdvert. It wires
 * btn_action to doRegister for TYPE_REGISTER and to doFindPassword otherwise, and both paths run
 * checkPassword first. A successful registration chains a login, stores the returned user in
 * Local, then opens AdvertActivity or AcMainTab and closes the app's activities; a successful
 * reset returns to AcLogin.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.AdvertModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.AdvertService;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.service.RegisterService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.XEditText;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

/**
 * @Description:设置密码界面
 */
public class SettingPasswordActivity extends BaseAc {
    public static final int TYPE_FIND_PASSWORD = 101;//找回密码
    /**
     * RegisterActivity sends this value. Any other type, including 0 from a missing extra, takes
     * the reset path.
     */
    public static final int TYPE_REGISTER = 102;//注册

    private String mobile;
    private boolean isShowAdvert;
    private String password;
    private String checkPassword;
    private XEditText mPassword;
    private XEditText mCheckPassword;
    /**
     * Flips on every tap of the right drawable. While true, a tap applies the hidden password type
     * and the un_see icon; while false, it applies the visible type and the can_see icon.
     */
    private boolean mIsShow = true;
    /**
     * Same toggle as mIsShow, kept separately for the confirm field.
     */
    private boolean mIsCheckShow = true;
    /**
     * SMS code received in the extras. Action callbacks have a parameter also named code, which
     * hides this field inside them.
     */
    private String code;
    private String name;
    private int type;
    private String inviteCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_password);
        Bundle bundle = getIntent().getExtras();
        setListener();
        // Runs even when there are no extras, so isShowAdvert is filled either way.
        doAdvertAction();
        // Without extras, btn_action gets no listener and the screen cannot submit.
        if (null != bundle) {
            name = bundle.getString("name");
            mobile = bundle.getString("mobile");
            code = bundle.getString("code");
            // getInt yields 0 when type is absent, and 0 falls to the reset branch below.
            type = bundle.getInt("type");
            inviteCode = bundle.getString("inviteCode");

            if (type == TYPE_REGISTER) {
                setTitle("新用户注册");
            } else {
                setTitle("重置密码");
            }

            aq.id(R.id.btn_action).clicked(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (type == TYPE_REGISTER) {
                        doRegister();
                    } else {
                        doFindPassword();
                    }
                }
            });
        }
    }

    private void setListener() {
        mPassword = (XEditText) aq.id(R.id.setting_password_edit_text).getEditText();
        mCheckPassword = (XEditText) aq.id(R.id.setting_check_password_edit_text).getEditText();

        mPassword.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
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

        mCheckPassword.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                if (!mIsCheckShow) {
                    mCheckPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0, R.drawable.icon_password_can_see, 0);
                    mCheckPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mCheckPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_pass_word, 0, R.drawable.icon_password_un_see, 0);
                    mCheckPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mIsCheckShow = !mIsCheckShow;
            }
        });
    }

    //判断输入的密码是否合理
    private boolean checkPassword() {
        // Both fields are trimmed, so leading and trailing spaces neither count toward the length
        // nor get sent.
        password = aq.id(R.id.setting_password_edit_text).getTextView().getText().toString().trim();
        checkPassword = aq.id(R.id.setting_check_password_edit_text).getTextView().getText().toString().trim();
        //判断密码是否为空、长度不足，或者密码跟确认密码不一致
        if (Strings.isNull(password)) {
            UIUtils.showToast(this, "请输入密码");
            return false;
        }
        // A password of exactly 6 characters passes; 5 or fewer stop here.
        if (password.length() < 6) {
            UIUtils.showToast(this, "请输入密码长度大于6");
            return false;
        }
        // Compared after trimming, so abc123 typed with a trailing space in one field still
        // matches.
        if (!password.equals(checkPassword)) {
            UIUtils.showToast(this, "两次密码不一致");
            return false;
        }
        return true;
    }

    /**
     * 重置密码
     */
    private void doFindPassword() {
        if (checkPassword()) {
            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    // Here code is the field holding the SMS code, because action() has no
                    // parameter of that name.
                    return RegisterService.getInstance().findPassWord(mobile, password, code);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    // This code is the callback's result code, which hides the SMS code field.
                    if (code == 0) {
                        UIUtils.showToast(SettingPasswordActivity.this, "密码已经重置，欢迎回到惠多！");
                        GoPageUtil.goPage(SettingPasswordActivity.this, AcLogin.class);
                        UIUtils.anim2Right(SettingPasswordActivity.this);
                        // Opens AcLogin and closes this screen.
                        finish();
                    }
                }
            });
        }
    }

    /**
     * @Description:注册
     */
    private void doRegister() {
        if (checkPassword()) {
            aq.action(new Action<UserDetail>() {
                @Override
                public UserDetail action() {
                    return RegisterService.getInstance().regiest(
                            name, mobile, password, code, 1, "NORMAL", inviteCode);
                }

                @Override
                public void callback(int code, String url, final UserDetail object, AjaxStatus status) {
                    if (code == 0) {
                        //弹出注册成功提示
                        UIUtils.showToast(SettingPasswordActivity.this, "恭喜你注册成功");
                        //注册成功后自动登录
                        aq.action(new Action<UserDetail>() {
                            @Override
                            public UserDetail action() {
                                return LoginService.getInstance().Login(mobile, password, true);
                            }

                            @Override
                            public void callback(int code, String url, UserDetail userLogin, AjaxStatus status) {
                                if (code == 0) {
                                    // The preference defaults to true, so push starts unless the
                                    // stored value is false.
                                    if (Local.getSPBoolData("if_open_tuisong",true)) {
                                        /**
                                         * 初始化个推服务
                                         */
                                        PushManager.getInstance().initialize(getApplicationContext());
                                        Logger.e("vincent", "开启推送服务");
                                    }
                                    // A success code with a null user leaves the user on this
                                    // screen with no navigation.
                                    if (userLogin != null) {
                                        // Stores the user object, then the clerk code and token,
                                        // then mobile and password, all before any navigation.
                                        Local.setUser(userLogin);
                                        Local.updateUser(userLogin.getClerkCode(), userLogin.getToken());
                                        Local.updateLoginName(mobile, password);
                                        if (isShowAdvert) {
                                            GoPageUtil.goPage(SettingPasswordActivity.this, AdvertActivity.class);
                                        } else {
                                            GoPageUtil.goPage(SettingPasswordActivity.this, AcMainTab.class);
                                        }
                                        UIUtils.anim2Left(SettingPasswordActivity.this);
                                        // Called last, after the next page has been started.
                                        getApp().finishAllActivity();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     *获取广告
     */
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
                    // Same rule as in BindDeviceActivity: adverts show only when the flag is set
                    // and the list is non-null and non-empty, and any failure code means no
                    // advert.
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

}
