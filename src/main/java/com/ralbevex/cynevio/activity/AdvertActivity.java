/*
 * Shows a splash advert with a countdown before opening the main screen. initViews either builds
 * the ad from extras or fetches one through doAdvertAction. show displays the ad and posts the
 * tick Runnable to a main-thread Handler, which lowers remain once a second. goMain is the single
 * exit, reached by the countdown, a click, back or a failed fetch, and the gone flag makes it run
 * only once.
 */
package com.ralbevex.cynevio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.AdvertModel;
import com.ralbevex.cynevio.service.AdvertService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 开屏广告：登录成功或保存的会话进入主界面前经过这里。
 * 广告取自 extras imgUrl / linkUrl / name（AcWelcome 已取到时传入），没有时自己按大图类型取一次（登录页进来时）。
 * 显示第一条广告的图片，倒计时 COUNT_DOWN 秒后或点“跳过”进入 AcMainTab；
 * 点图片时进入 AcMainTab 并打开广告链接（有 linkUrl 时）。没有广告时直接进入 AcMainTab。
 */
public class AdvertActivity extends BaseAc implements View.OnClickListener {

    /** 倒计时秒数 */
    public static final int COUNT_DOWN = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left; show resets it to COUNT_DOWN.
     */
    private int remain = COUNT_DOWN;
    /**
     * Set by goMain so that a late tick, click or fetch result cannot open the main screen a
     * second time.
     */
    private boolean gone;
    private AdvertModel.Ad ad;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With COUNT_DOWN 3, the button shows 3s, then 2s and 1s, and the third tick reaches 0
            // and leaves, about three seconds after show.
            remain--;
            if (remain <= 0) {
                goMain(null);
            } else {
                showRemain();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_advert);
        aq.id(R.id.advert_skip).clicked(this);
        aq.id(R.id.advert_image).clicked(this);
        // The skip button appears only once an ad is on screen.
        aq.id(R.id.advert_skip).gone();
        // AcWelcome 已取到广告时带着第一条广告的 imgUrl / linkUrl / name 进来
        if (getIntent().hasExtra("imgUrl")) {
            AdvertModel.Ad passed = new AdvertModel.Ad();
            passed.setImgUrl(getIntent().getStringExtra("imgUrl"));
            passed.setLinkUrl(getIntent().getStringExtra("linkUrl"));
            passed.setName(getIntent().getStringExtra("name"));
            show(passed);
        } else {
            doAdvertAction();
        }
    }

    private static boolean hasAd(AdvertModel model) {
        // Also rejects a null first ad, which AcWelcome's check lets through.
        return model != null && model.isIsShowAD() && model.getAds() != null
                && !model.getAds().isEmpty() && model.getAds().get(0) != null;
    }

    private void doAdvertAction() {
        aq.action(new Action<AdvertModel>() {
            @Override
            public AdvertModel action() {
                return AdvertService.getInstance().getAdvert(AcWelcome.ADVERT_TYPE);
            }

            @Override
            public void callback(int code, String url, AdvertModel advertModel, AjaxStatus status) {
                if (code == 0 && hasAd(advertModel)) {
                    show(advertModel.getAds().get(0));
                } else {
                    goMain(null);
                }
            }

            @Override
            public int getSilentType() {
                return -1;
            }
        });
    }

    private void show(AdvertModel.Ad shown) {
        // A fetch result that arrives after leaving is ignored.
        if (gone || isFinishing()) {
            return;
        }
        ad = shown;
        if (!Strings.isNull(ad.getImgUrl())) {
            aq.id(R.id.advert_image).image(ad.getImgUrl());
        }
        aq.id(R.id.advert_name).text(Strings.text(ad.getName()));
        aq.id(R.id.advert_skip).visible();
        remain = COUNT_DOWN;
        showRemain();
        handler.postDelayed(tick, 1000);
    }

    private void showRemain() {
        aq.id(R.id.advert_skip).text("跳过 " + remain + "s");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advert_skip:
                goMain(null);
                break;
            case R.id.advert_image:
                // Before an ad is shown, ad is null and a click just opens the main screen.
                goMain(ad != null ? ad.getLinkUrl() : null);
                break;
        }
    }

    /** 进入主界面；link 不为空时在主界面之上打开广告链接 */
    private void goMain(String link) {
        if (gone) {
            return;
        }
        gone = true;
        handler.removeCallbacks(tick);
        // AcMainTab is started before the link page, so the link page opens on top of the main
        // screen.
        GoPageUtil.goPage(this, AcMainTab.class);
        if (!Strings.isNull(link)) {
            AcWebView.openByGet(this, link, AcWebView.TYPE_NORMAL, ad != null ? ad.getName() : null);
        }
        UIUtils.anim2Left(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        goMain(null);
    }

    @Override
    protected void onDestroy() {
        // Stops ticks posted to the main looper from running after the activity is gone.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
