/*
 * Shows and edits one on/off account setting: getSwitch loads it from SettingService into value,
 * tapping the image flips value locally, and the confirm button sends value through updateAccount.
 * Nothing reaches the server until confirm is pressed.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.AccountSwitch;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Logger;

public class AccountSwitchActivity extends BaseAc implements View.OnClickListener {

    private ImageView  managerIma;
    /**
     * Setting state shared by the load, the toggle and the save; it stays false until a load
     * succeeds.
     */
    private boolean value = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_switch);

        setTitle("客户账户记录");
        managerIma = aq.id(R.id.role_img_manager).getImageView();

        managerIma.setOnClickListener(this);
        setRightText("确定");

        getSwitch();
    }

    @Override
    public void onRightClick() {

        doAction();

    }

    private void getSwitch() {
        aq.action(new Action<AccountSwitch>() {
            @Override
            public AccountSwitch action() {
                return SettingService.getInstance().getAccountSwitch();
            }

            @Override
            public void callback(int what, String url, AccountSwitch object, AjaxStatus status) {
                Logger.e("====" + what, object.isValue() + "===");
                if (what == 0) {
                    // The drawable is inverted relative to value: false shows btn_handle_true and
                    // true shows btn_handle_false, the same mapping onClick uses.
                    if (!object.isValue()) {
                        managerIma.setImageResource(R.drawable.btn_handle_true);
                    } else
                        managerIma.setImageResource(R.drawable.btn_handle_false);
                    // value is taken from the server only when what is 0, so a failed load leaves
                    // it false.
                    value = object.isValue();

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.role_img_manager:

                // Flips the local state only; the server sees it when confirm is pressed.
                value = !value;

                if (!value) {

                    managerIma.setImageResource(R.drawable.btn_handle_true);
                } else {
                    managerIma.setImageResource(R.drawable.btn_handle_false);
                }

                break;


            default:
                break;
        }
    }

    /**
     * Sends the current value; on success a toast is shown and the screen goes back, otherwise it
     * stays open.
     */
    private void doAction() {

        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return SettingService.getInstance().updateAccount(value);
            }

            @Override
            public void callback(int what, String url, BaseModel object, AjaxStatus status) {
                if (what == 0) {
                    UIUtils.showToast(AccountSwitchActivity.this, "设置成功");
                    onBackPressed();

                }

            }
        });

    }

}
