package com.ralbevex.cynevio.activity.miniprogram;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.service.MiniService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;

/**
 * Upgrade offer screen. A stored level of "P0" shows the flagship panel, and any other level shows
 * the professional panel.
 */
public class AccountUpgradeActivity extends BaseAc {
    private int type;
    private View professional,flagship;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_account_upgrade);
        // initView must run first, because it assigns the panels toggled below.
        initView();
        // equals is called on the stored level, so it must not be null when this screen opens.
        if (Local.getKeySLevel().equals("P0")){
            setTitle("旗舰版");
            flagship.setVisibility(View.VISIBLE);
            professional.setVisibility(View.GONE);
        }else{
            setTitle("专业版");
            flagship.setVisibility(View.GONE);
            professional.setVisibility(View.VISIBLE);
        }
        searchViewById(R.id.tv_Account_Upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUpgrade();
            }
        });
    }

    private void initView(){
        professional = searchViewById(R.id.lin_up_professional);

        flagship = searchViewById(R.id.lin_up_flagship);
    }
    /**
     * Sends an upgrade request for the user's company. The confirmation toast appears only when
     * url is 0; any other result shows nothing here.
     */
    private void saveUpgrade(){
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return MiniService.getInstance().saveUpgradeIntention(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int url, String json, BaseModel object, AjaxStatus status) {
                if (url==0){
                    UIUtils.showToast(AccountUpgradeActivity.this,"您的升级申请我们已经收到，之后会有工作人员联系您，请耐心等待");
                }

            }
        });
    }
}
