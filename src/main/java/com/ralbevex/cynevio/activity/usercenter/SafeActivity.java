/*
 * Toggles the logged-in user's secured-auth setting between 1 and 2 with a single image button,
 * which shows the off image for 1 and the on image for any other value. A tap flips the field
 * first and sends the new value through the bind-device service. On success the cached user and
 * the image follow the new value. On failure the field is reset from the cached user, so the next
 * tap starts from the last confirmed value.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.service.BindDeviceService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;

public class SafeActivity extends BaseAc {
    /**
     * Replaced in initViews by the cached user's value before any tap can read it.
     */
    private Integer securedAuth = 1;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe);
        setTitle("账户安全");
        securedAuth = Local.getUser().getSecuredAuth();
        setImageView();
        aq.id(R.id.safe_iv_open).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 1 and 2 are toggled; a stored value outside these makes taps do nothing.
                if(securedAuth == 1){
                    securedAuth = 2;
                    doAction();
                }else if(securedAuth == 2){
                    securedAuth = 1;
                    doAction();
                }
            }
        });
    }

    private void setImageView(){
        if(securedAuth == 1){
            aq.id(R.id.safe_iv_open).image(R.drawable.btn_handle_false);
        }else{
            aq.id(R.id.safe_iv_open).image(R.drawable.btn_handle_true);
        }
    }

    private void doAction(){
        aq.action(new Action<Object>() {
            @Override
            public Object action() {
                return BindDeviceService.getInstance()
                        .updateBindDevice(securedAuth);
            }

            @Override
            public void callback(int what, String url, Object object,
                                 AjaxStatus status) {
                // A what code of 0 is taken as success; the toast wording follows the value just
                // sent.
                if (what == 0) {
                    if(securedAuth == 1){
                        UIUtils.showToast(SafeActivity.this, "关闭绑定设备成功");
                    }else{
                        UIUtils.showToast(SafeActivity.this, "开启绑定设备成功");
                    }
                    Local.getUser().setSecuredAuth(securedAuth);
                    setImageView();
                } else {
                    // The image was never changed for the failed attempt, so only the field needs
                    // restoring.
                    securedAuth = Local.getUser().getSecuredAuth();
                }
            }
        });
    }
}
