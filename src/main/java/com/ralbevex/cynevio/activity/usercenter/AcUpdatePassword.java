/*
 * Changes the account password: the save button reads and trims the old, new and confirmation
 * fields, checks them in a fixed order, and only when all pass calls RegisterService.UpdatePass in
 * the background. On success the stored login credentials take the new password and the screen
 * closes.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.RegisterService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class AcUpdatePassword extends BaseAc {

    /**
     * Filled on each save press and read later by the background action and its callback.
     */
    private String oldPassword, newPassword, reNewPassword;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.n_ac_update_password);

        aq.id(R.id.update_pw_tv_confirm_pw).text(UIUtils.showRedStar("确认密码"));
        aq.id(R.id.update_pw_tv_new_pw).text(UIUtils.showRedStar("新密码"));
        aq.id(R.id.update_pw_tv_old_pw).text(UIUtils.showRedStar("旧密码"));

        setTitle("修改密码");
        setRightText("保存");

    }

    @Override
    public void onRightClick() {

        oldPassword = aq.id(R.id.updatepwd_edt_oldpwd).getText().toString().trim();
        newPassword = aq.id(R.id.updatepwd_edt_newpwd).getText().toString().trim();
        reNewPassword = aq.id(R.id.updatepwd_edt_renewpwd).getText().toString().trim();

        // Only the first failed check is shown: empty old, empty new, empty confirmation, new
        // shorter than 6, then mismatch; trimming makes a field of spaces count as empty, and a
        // 5-character new password such as "abc12" fails the length check.
        if (Strings.isNull(oldPassword)) {

            UIUtils.showToast(this, "旧密码不能为空");

        } else if (Strings.isNull(newPassword)) {

            UIUtils.showToast(this, "新密码不能为空");

        } else if (Strings.isNull(reNewPassword)) {

            UIUtils.showToast(this, "确认密码不能为空");
        } else if (newPassword.length() < 6) {
            UIUtils.showToast(this, "密码至少为6位");
        } else if (!newPassword.equals(reNewPassword)) {

            UIUtils.showToast(this, "两次密码不一致");

        } else {

            aq.action(new Action<BaseModel>() {

                @Override
                public BaseModel action() {
                    return RegisterService.getInstance().UpdatePass(oldPassword, newPassword);
                }

                @Override
                public void callback(int what, String url, BaseModel object, AjaxStatus status) {


                    if (what == 0) {

                        // Keeps the saved login name and stores the new password with it so later
                        // logins use the changed one.
                        Local.updateLoginName(Local.getLoginName(), newPassword);
                        UIUtils.showToast(AcUpdatePassword.this, "密码修改成功");
                        onBackPressed();
                        finish();
                    }
                }


            });
        }
    }

}
