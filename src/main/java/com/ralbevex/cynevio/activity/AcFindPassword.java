/*
 * Forgot-password first step: sends an SMS code for the "ClerkReset" scene, then has the server
 * verify the mobile and code before moving on. The send button starts a 60-second countdown on
 * itself and fires the code request. The next button validates its inputs into the mobile and
 * smsCode fields, which doAction reads for the check and forwards to SettingPasswordActivity on
 * success.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.service.RegisterService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.CountDownTimerUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

//忘记密码
public class AcFindPassword extends BaseAc {
    /**
     * Set by the next button and read by doAction; the send button works from its own local copy
     * of the mobile.
     */
    private String mobile;
    private String smsCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_password);
        setTitle("忘记密码");
        aq.id(R.id.activity_find_password_send_message_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//获取短信验证码
                // Only emptiness is checked before sending; the number's format is not validated
                // on this path.
                if (Strings.isNull(aq.id(R.id.activity_find_password_et_mobile).getText().toString())) {
                    UIUtils.showToast(AcFindPassword.this, "请填写手机号");
                    return;
                }
                final String mobile = aq.id(R.id.activity_find_password_et_mobile).getText().toString().trim();
                // 60000 ms in total with a 1000 ms step, attached to the send button's own
                // TextView.
                new CountDownTimerUtils(AcFindPassword.this, aq.id(R.id.activity_find_password_send_message_btn).getTextView(), 60000L, 1000L).start();
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        return RegisterService.getInstance().GetSmsCode(mobile, "ClerkReset");
                    }

                    @Override
                    public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                        if (code == 0) {
                            UIUtils.showToast(AcFindPassword.this, "请求成功，请注意查收短信！");
                        }
                    }
                });

            }
        });

        aq.id(R.id.find_password_next_text_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//下一步
                // Both values are trimmed before validation, so surrounding spaces are never sent
                // to the server.
                mobile = aq.id(R.id.activity_find_password_et_mobile).getText().toString().trim();
                smsCode = aq.id(R.id.activity_find_password_authcode_edit_text).getText().toString().trim();
                if (Strings.isNull(mobile)) {
                    UIUtils.showToast(AcFindPassword.this, "请输入手机号");
                    return;
                } else if (!Strings.isMobileNO(mobile)) {
                    UIUtils.showToast(AcFindPassword.this, "请输入正确的手机号");
                    return;
                }
                // Unlike the send button, this path also checks the mobile format before a code is
                // accepted.
                if (Strings.isNull(smsCode)) {
                    UIUtils.showToast(AcFindPassword.this, "请输入验证码");
                    return;
                }

                doAction();
            }
        });
    }

    /** 校验验证码,下一步设置密码 */
    private void doAction() {
        // Verifies the code on the server with the same "ClerkReset" scene the SMS was requested
        // for.
        aq.action(new Action<com.ralbevex.cynevio.model.BaseModel>() {

            @Override
            public com.ralbevex.cynevio.model.BaseModel action() {
                return LoginService.getInstance().checkNextInfo(mobile, smsCode, "ClerkReset");
            }

            @Override
            public void callback(int code, String url, com.ralbevex.cynevio.model.BaseModel object,
                    AjaxStatus status) {
                // On code 0 the next screen gets type 101 plus the mobile and code; any other code
                // leaves the user here with no message from this callback.
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 101);
                    bundle.putString("mobile", mobile);// 手机号
                    bundle.putString("code", smsCode);// 验证码
                    GoPageUtil.goPage(AcFindPassword.this, SettingPasswordActivity.class, bundle);
                    UIUtils.anim2Left(AcFindPassword.this);
                    return;
                }
            }

        });
    }
}
