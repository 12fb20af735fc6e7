/*
 * Decides where the app goes at launch and closes itself once it has routed. route checks the
 * guide flag first, then isKeptSession, and otherwise clears any demonstration session before
 * opening AcLogin. For a kept session, doAdvertAction fetches the large-image advert; its callback
 * opens AdvertActivity with the first ad's fields, or opens AcMainTab directly.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.AdvertModel;
import com.ralbevex.cynevio.service.AdvertService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

/**
 * 启动页（清单里的 LAUNCHER，推送通知也从这里启动应用）。
 * 没看过引导（Local.hasGuide() 为 false）：打开引导页 AcSplash；
 * 保存着会话（Local.logined()、自动登录 Local.getAutoLogin()，且不是体验账号）：
 * 先取大图广告（AdvertService.getAdvert("DATU")），有广告经 AdvertActivity，否则直接进 AcMainTab；
 * 其它情况（未登录、未开自动登录、体验账号的会话）：进登录页 AcLogin。体验账号的会话不保留，
 * 清掉体验标记和账户数据，登录请求才会发往正式服务器。
 */
public class AcWelcome extends BaseAc {

    /** 广告类型：大图 */
    public static final String ADVERT_TYPE = "DATU";

    @Override
    protected boolean isRestart(Bundle savedInstanceState) {
        // 启动页本身就是重启的落点
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_welcome);
        // Shows V followed by the app's version name.
        aq.id(R.id.welcome_tv_version).text("V" + Strings.text(Tools.getVersion().versionName));
        route();
    }

    private void route() {
        // The guide check comes first, so a user who has not seen the guide reaches neither the
        // advert nor the login page.
        if (!Local.hasGuide()) {
            GoPageUtil.goPage(this, AcSplash.class);
            finish();
            return;
        }
        if (isKeptSession()) {
            doAdvertAction();
            return;
        }
        if (Local.getDemonstration()) {
            Local.updateDemonstration(false);
            Local.clearUser();
        }
        GoPageUtil.goPage(this, AcLogin.class);
        UIUtils.anim2Up(this);
        finish();
    }

    /** 保存着可直接进入的会话 */
    public static boolean isKeptSession() {
        // All three conditions must hold; a demonstration session is never kept, even with auto
        // login on.
        return Local.logined() && Local.getAutoLogin() && !Local.getDemonstration();
    }

    private void doAdvertAction() {
        aq.action(new Action<AdvertModel>() {
            @Override
            public AdvertModel action() {
                return AdvertService.getInstance().getAdvert(ADVERT_TYPE);
            }

            @Override
            public void callback(int code, String url, AdvertModel advertModel, AjaxStatus status) {
                // The result may arrive after this screen has closed; in that case nothing more is
                // opened.
                if (isFinishing()) {
                    return;
                }
                if (!Local.logined()) {
                    // 会话已失效：AQ 已转到登录页
                    finish();
                    return;
                }
                // Code 0, the show flag and a non-empty list are all required, and only the first
                // ad is passed on. A null first ad sends an empty Bundle, so AdvertActivity then
                // fetches the advert itself.
                if (code == 0 && advertModel != null && advertModel.isIsShowAD()
                        && advertModel.getAds() != null && !advertModel.getAds().isEmpty()) {
                    AdvertModel.Ad ad = advertModel.getAds().get(0);
                    Bundle b = new Bundle();
                    if (ad != null) {
                        b.putString("imgUrl", ad.getImgUrl());
                        b.putString("linkUrl", ad.getLinkUrl());
                        b.putString("name", ad.getName());
                    }
                    GoPageUtil.goPage(AcWelcome.this, AdvertActivity.class, b);
                } else {
                    GoPageUtil.goPage(AcWelcome.this, AcMainTab.class);
                }
                UIUtils.anim2Left(AcWelcome.this);
                finish();
            }

            @Override
            public int getSilentType() {
                return -1;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 启动过程中不响应返回
    }
}
