/*
 * Offers an upgrade to the manager edition through a single text tap: the click asks
 * LoginService.updateFree for the change and, on a zero result code, sends the user back to a
 * fresh login.
 */
package com.ralbevex.cynevio.activity.pay;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcLogin;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.LoginService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

public class UpgradeBossDemonstrate extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.upgrade_boss_demonstrate);
		setTitle("升级经理版");

		aq.id(R.id.upgrade_boss_demonstrate_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				aq.action(new Action<BaseModel>() {
					@Override
					public BaseModel action() {
						return LoginService.getInstance().updateFree();
					}

					@Override
					public void callback(int code, String url, BaseModel userLogin, AjaxStatus status) {
						// Auto-login is turned off before opening AcLogin so the user signs in
						// again by hand, and every other activity is finished along with this one.
						// Any non-zero code leaves the screen unchanged with no message.
						if (code == 0) {
							Local.updateAutoLogin(false);
							UIUtils.showToast(UpgradeBossDemonstrate.this, "升级成功");
							GoPageUtil.goPage(UpgradeBossDemonstrate.this, AcLogin.class);
							getApp().finishAllActivity();
							finish();
						}
					}
				});
			}
		});
	}

}
