/*
 * Customer service menu with five rows, all handled by one click handler that switches on the view
 * id. The chat row records an analytics event, copies the logged-in user's name, company and login
 * name into SetAttributeHelper, and then starts a group customer-service chat. The other rows show
 * a coming-soon toast, open the dialer, open the help page in AcWebView, or open AcAdvice for
 * feedback.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.app.imcs.HXHelper;
import com.app.imcs.SetAttributeHelper;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 惠多客服
 */
public class BeautyBondActivity extends BaseAc implements View.OnClickListener {
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.beauty_bond);
        setTitle("惠多客服");
        setListener();
    }

    private void setListener() {
        // Every row uses this activity as its listener, so a new row also needs its own case in
        // onClick or it falls into default and does nothing.
        aq.id(R.id.ll_customer_service).clicked(this);
        aq.id(R.id.ll_customer_agent).clicked(this);
        aq.id(R.id.ll_hot_line).clicked(this);
        aq.id(R.id.ll_customer_help).clicked(this);
        aq.id(R.id.ll_customer_retroaction).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //联系惠多客服
            case R.id.ll_customer_service:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().WoDi_KeFu);
                // The chat account is the user's code, with "debug" appended when Config.isDebug
                // is set; for example, code U1 becomes "U1debug" in debug mode and stays "U1"
                // otherwise.
                String mUserMobile = Config.isDebug ? Local.getUser().getCode() + "debug" : Local.getUser().getCode();
                // The profile attributes are set before startCSToGroup so they are already in
                // place when the chat starts.
                SetAttributeHelper.getInstance(this).setUserNickname(Local.getUser().getName());
                SetAttributeHelper.getInstance(this).setUserTrueName(Local.getUser().getName());
                SetAttributeHelper.getInstance(this).setUserCompanyName(Local.getUser().getCompanyName());
                SetAttributeHelper.getInstance(this).setUserPhone(Local.getLoginName());
                HXHelper.startCSToGroup(this, mUserMobile, "IM_PASSWORD_PLACEHOLDER", "cs_agent", "mybcenter");
                break;
            //申请客户代理
            case R.id.ll_customer_agent:
                UIUtils.showToast(this, "敬请期待~");
                break;
            //拨打客服电话
            case R.id.ll_hot_line:
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; if starting it throws, the catch shows an alert instead.
                    Uri uri = Uri.parse("tel:400-000-0000");
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(callIntent);
                } catch (Exception e) {
                    UIUtils.alert(this, "此设备不支持电话功能");
                }
                break;
            //使用帮助
            case R.id.ll_customer_help:
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().WoDi_BangZhu);
                // Opens the help page built from Config.HELP_PATH with request code 101 and the
                // title 使用帮助, then anim2Left applies the slide transition.
                AcWebView.openByGet(this, Strings.ToBeDemonstrationH5New(Config.HELP_PATH), 101, "使用帮助");
                UIUtils.anim2Left(this);
                break;
            //意见反馈
            case R.id.ll_customer_retroaction:
                MobclickAgent.onEvent(this,UmengUtil.getUmengUtilInstacnce().WoDi_FanKui);
                GoPageUtil.goPage(this, AcAdvice.class);
                UIUtils.anim2Left(this);
                break;
            default:
                break;
        }
    }

}
