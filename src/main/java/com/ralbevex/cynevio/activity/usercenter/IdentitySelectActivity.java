/*
 * Role-choice screen. Every tapped view goes through one onClick, which switches on the view id
 * and opens the next screen with a slide-left animation. The employee and manager branches depend
 * on whether the stored user's clerk status is "INIT". The manager branch also depends on
 * demonstration mode.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.AcWebView;
import com.ralbevex.cynevio.activity.live.LiveListActivity;
import com.ralbevex.cynevio.activity.pay.UpgradeBossDemonstrate;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Config;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class IdentitySelectActivity extends BaseAc implements View.OnClickListener{

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_identity_select);
        setTitle("选择角色");
        setListener();
    }


    /**
     * The activity itself listens for all five views.
     */
    private void setListener(){
        aq.id(R.id.tv_righticon).clicked(this);
        aq.id(R.id.yuanzhang).clicked(this);
        aq.id(R.id.employee).clicked(this);
        aq.id(R.id.help_center).clicked(this);
        aq.id(R.id.live).clicked(this);
    }


    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()){
            case R.id.tv_righticon:
                GoPageUtil.goPage(this, SettingActivity.class);
                UIUtils.anim2Left(this);
                break;
            case R.id.employee:     //员工
                // A clerk status of "INIT" opens ApplyBindShopActivity with a Shop built from the
                // stored user's shop code, shop name and company code. Any other status, including
                // null, opens AcBindBoss.
                if (Local.getUser().getClerkStatus() != null && Local.getUser().getClerkStatus().equals("INIT")){
                    bundle =new Bundle();
                    Shop shop = new Shop();
                    shop.setCode(Local.getUser().getShopCode());
                    shop.setName(Local.getUser().getShopName());
                    shop.setCompanyCode(Local.getUser().getCompanyCode());
                    bundle.putSerializable("shop",shop);
                    GoPageUtil.goPage(this,ApplyBindShopActivity.class,bundle);
                }else {
                    GoPageUtil.goPage(this,AcBindBoss.class);
                }
                UIUtils.anim2Left(this);
                break;
            case R.id.yuanzhang:    //店长
                //转化为主账户
                Integer type = 101;
                // Demonstration mode always goes to UpgradeBossDemonstrate. Otherwise a pending
                // "INIT" status blocks with a toast, and any other status opens the
                // CREATE_MEIRONGYUAN page with the login name appended.
                if (Local.getDemonstration()){
                    GoPageUtil.goPage(this,UpgradeBossDemonstrate.class);
                }else {
                    if (Local.getUser() != null && Local.getUser().getClerkStatus() != null && Local.getUser().getClerkStatus().equals("INIT")){
                        UIUtils.showToast(this,"请先取消申请绑定的美容院!");
                    }else {
                        AcWebView.openByGet(this, Config.CREATE_MEIRONGYUAN +Local.getLoginName(),type, "创建美容院");
                    }
                }
                // The animation runs in all three outcomes, including the one that only shows a
                // toast.
                UIUtils.anim2Left(this);
                break;
            case R.id.help_center:      //使用帮助
                type = 101;
                AcWebView.openByGet(this, Strings.ToBeDemonstrationH5New(Config.HELP_PATH),type,"使用帮助");
                UIUtils.anim2Left(this);
                break;
            case R.id.live:     //直播
                GoPageUtil.goPage(this, LiveListActivity.class);
                UIUtils.anim2Left(this);
                break;
        }
    }

}
