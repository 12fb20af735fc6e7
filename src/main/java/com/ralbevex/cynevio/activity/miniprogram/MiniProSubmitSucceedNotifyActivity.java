/*
 * Confirms a successful submission and offers four shortcuts, each opening a follow-up settings
 * page through GoPageUtil.goPage. The activity is the click listener for all four views, and
 * onClick picks the target by view id.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.os.Bundle;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

public class MiniProSubmitSucceedNotifyActivity extends BaseAc implements View.OnClickListener {
    /**美容院*/
    private View beautySalon;
    /**人员*/
    private View family;
    /**项目定价*/
    private View price;
    /**基础数据*/
    private View data;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_pro_submit_succeed_notify);
        setTitle("提交成功");
        initView();
    }

    /**
     * Looks up the four views and routes their clicks to onClick. Each result is used without a
     * null check, so every id must exist in the layout.
     */
    private void initView(){
        beautySalon =  searchViewById(R.id.jump_beautySalon);
        family =  searchViewById(R.id.jump_family);
        price =  searchViewById(R.id.jump_price);
        data =  searchViewById(R.id.basics_data);

        beautySalon.setOnClickListener(this);
        family.setOnClickListener(this);
        price.setOnClickListener(this);
        data.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jump_beautySalon:
                GoPageUtil.goPage(this, BeautySalonActivity.class);
                break;
            case R.id.jump_family:
                // Only this branch logs an analytics event first, and it plays the left slide
                // transition after starting the page.
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().WoDi_JiaRen);
                GoPageUtil.goPage(this, EmployeeListNewActivity.class);
                UIUtils.anim2Left(this);
                break;
            case R.id.jump_price:
                GoPageUtil.goPage(this, ProjectProductSettingActivity.class);
                break;
            case R.id.basics_data:
                GoPageUtil.goPage(this, DataSettingSActivity.class);
                break;

        }
    }
}
