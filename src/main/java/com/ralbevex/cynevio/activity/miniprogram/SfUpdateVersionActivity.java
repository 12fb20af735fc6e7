/*
 * Shows the standard-edition screen, whose button sends an upgrade request for the logged-in
 * user's company. On success it shows a confirmation toast. The request runs in the Action's
 * action step, and its result is handled in callback.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.MiniService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;

/***
 *标准版客户申请升级
 */
public class SfUpdateVersionActivity extends BaseAc {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_sf_update_version);
        setTitle("标准版");

        aq.id(R.id.ac_sf_update_version_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUpgrade();
            }
        });
    }

    private void saveUpgrade() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return MiniService.getInstance().upgradePfIntention(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int what, String url, BaseModel obj, AjaxStatus status) {
                // Only success gets a message; the screen stays open either way, and any other
                // result is silent here.
                if (what == 0) {
                    UIUtils.showToast(SfUpdateVersionActivity.this, "您的升级申请我们已经收到，之后会有工作人员联系您，请耐心等待");

                }
            }
        });
    }
}
