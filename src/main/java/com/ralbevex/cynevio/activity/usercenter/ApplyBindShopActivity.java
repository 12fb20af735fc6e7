/*
 * Shows the shop the user has applied to bind, received as the "shop" extra, and lets the user
 * withdraw that application after a confirmation prompt. The withdrawal sends the user id, the
 * shop's company code and shop code, and the cancel operation type to FindBossService. On success
 * the stored role flag is set to 0 and UIUtils.reloginPay is called. Back navigation opens
 * AcMainTab instead of returning to the previous screen.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcMainTab;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.FindBossService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

/**
 * 申请绑定门店
 */
public class ApplyBindShopActivity extends BaseAc {

    private Shop shop;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.apply_bind_shop_activity);
        setTitle("申请绑定门店");
        Bundle bundle = getIntent().getExtras();
        // Without extras the method returns before the withdraw button gets its listener, so the
        // screen shows only the bare layout.
        if (bundle == null) {
            return;
        }
        shop = (Shop) bundle.getSerializable("shop");
        aq.id(R.id.shop_name).text("绑定门店 " + Strings.text(shop.getName()));
        aq.id(R.id.unbind_boss_text_view).clicked(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new PWPrompt(ApplyBindShopActivity.this,
                                "确认退回", "确认退回申请吗?")
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The request is built only inside the prompt's confirm
                                        // listener, so dismissing the prompt sends nothing.
                                        aq.action(new Action<BaseModel>() {
                                            @Override
                                            public BaseModel action() {
                                                return FindBossService.getInstance()
                                                        .BindBossShop(Local.getUid(), shop.getCompanyCode(),
                                                                shop.getCode(), FindBossService.UPDATE_OPERTYPE_YUANGONG_QUXIAO);
                                            }

                                            @Override
                                            public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                                                // Only what == 0 gives the toast, the role reset and
                                                // the relogin; any other result leaves the screen as
                                                // it is with no message from this code.
                                                if (what == 0) {
                                                    UIUtils.showToast(ApplyBindShopActivity.this, "退回申请成功!");
                                                    Local.setChageRole(0);
                                                    UIUtils.reloginPay(ApplyBindShopActivity.this);
                                                }
                                            }
                                        });
                                    }
                                }).show();
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        GoPageUtil.goPage(ApplyBindShopActivity.this, AcMainTab.class);
    }
}
