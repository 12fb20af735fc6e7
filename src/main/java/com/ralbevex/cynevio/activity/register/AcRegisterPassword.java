/*
 * Final step of registration: takes the mobile and SMS code from the `RegisterInfo` extra and a
 * password typed here. It then runs a register action and, on success, logs in with the same
 * credentials. While the password field is empty the commit button shows; once it has text, the
 * finish button shows instead, and that button starts the flow. In parallel, `doAdvertAction` sets
 * `isShowAdvert`, which decides whether a successful login opens the ad screen or the main tab.
 * `getApp().finishAllActivity()` then closes every open screen.
 */
package com.ralbevex.cynevio.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.igexin.sdk.PushManager;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.activity.AdvertActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.RegisterInfo;
import com.ralbevex.cynevio.model.AdvertModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.AdvertService;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

public class AcRegisterPassword extends BaseAc {

	private String username;// 手机号
	private String password;// 密码
	private String code;// 验证码
	private int userType;
	private String invitationCode;// 邀请码
	/**
	 * Defaults to false and is set only by the ad lookup callback; if login completes before that
	 * callback, the main tab is opened.
	 */
	private boolean isShowAdvert;//显示广告

	@Override
	protected void initViews(Bundle bundle) {
		setContentView(R.layout.register_password);
		setTitle("输入密码");

		// Started before anything else so the ad decision has the most time to arrive before login
		// ends.
		doAdvertAction();

		// Declared final so the click listener can read it; the mobile, SMS code and user type are
		// all taken from it.
		final RegisterInfo info = (RegisterInfo) getIntent().getSerializableExtra("info");
		aq.id(R.id.register_edt_password).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length counts untrimmed characters, so a field holding only spaces still shows
				// the finish button; the click handler then trims the text and rejects it.
				if (s.length() != 0) {
					aq.id(R.id.register_tv_commit).gone();
					aq.id(R.id.register_tv_finish).visible();
				} else {
					aq.id(R.id.register_tv_commit).visible();
					aq.id(R.id.register_tv_finish).gone();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		aq.id(R.id.register_tv_finish).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = info.registerMobile;
				// Trimmed before validation, so "  abc  " becomes "abc" and fails the
				// six-character rule.
				password = aq.id(R.id.register_edt_password).getText().toString().trim();
				code = info.registerSmsCode;
				userType = info.regiestUserType;
				invitationCode = "";

				if (Strings.isNull(password)) {
					UIUtils.showToast(AcRegisterPassword.this, "请输入您的密码");
					return;
				}
				// Six is the minimum: "12345" is refused with a toast, while "123456" goes on to
				// registration.
				if (password.length() < 6) {
					UIUtils.showToast(AcRegisterPassword.this, "密码至少为6位");
					return;
				}
				aq.action(new Action<BaseModel>() {

					@Override
					public BaseModel action() {
						return null;
					}

					@Override
					public void callback(int rc, String url, BaseModel jo, AjaxStatus status) {
						// Only a 0 result moves on to login; any other result leaves the user on
						// this page.
						if (rc == 0) {
							UIUtils.showToast(AcRegisterPassword.this, "恭喜你注册成功");
							aq.action(new Action<UserDetail>() {

								@Override
								public UserDetail action() {
									// Logs in with the mobile and the trimmed password just stored
									// in fields, so the login uses the same credentials as
									// registration.
									return LoginService.getInstance().Login(username, password, true);
								}

								@Override
								public void callback(int rc, String url, UserDetail user, AjaxStatus status) {
									if (rc == 0) {
										// Push starts only when the "if_open_tuisong" preference
										// is true; it defaults to true when never set.
										if (Local.getSPBoolData("if_open_tuisong", true)) {
											PushManager.getInstance().initialize(getApplicationContext());
											Logger.e("vincent", "开启推送服务");
										}
										// A 0 code with a null user does nothing further, and the
										// page stays open.
										if (user != null) {
											Local.setUser(user);
											Local.updateUser(user.getClerkCode(), user.getToken());
											// Stores the mobile returned by the server together
											// with the locally entered password for later
											// automatic login.
											Local.updateLoginName(user.getMobile(), password);
											if (isShowAdvert){
												GoPageUtil.goPage(AcRegisterPassword.this, AdvertActivity.class);
											}else {
												GoPageUtil.goPage(AcRegisterPassword.this, AcMainTab.class);
											}
											UIUtils.anim2Left(AcRegisterPassword.this);
											// Closes the whole activity stack so Back cannot
											// return to the registration pages.
											getApp().finishAllActivity();
										}
									}
								}
							});

						}
					}
				});
			}
		});

	}

	/**
	 * 获取广告位
	 */
	private void doAdvertAction() {
		aq.action(new Action<AdvertModel>() {
			@Override
			public AdvertModel action() {
				// Asks for the ad slot keyed "DATU".
				return AdvertService.getInstance().getAdvert("DATU");
			}

			@Override
			public void callback(int rc, String url, AdvertModel object, AjaxStatus status) {
				if (rc == 0) {
					// On a 0 code the model is dereferenced directly. Ads are shown only when the
					// server flag is set and at least one ad is present.
					if (object.isIsShowAD() && object.getAds() != null && !object.getAds().isEmpty()) {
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
