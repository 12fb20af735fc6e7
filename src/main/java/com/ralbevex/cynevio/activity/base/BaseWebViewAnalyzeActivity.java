/*
 * Base for shop-scoped analysis pages. initViews sets the layout and reads the current user. For
 * user type 4 it asks the subclass for a shop picker and listens for its OK events; other users
 * get the shop row hidden and an immediate load with their own shop code. Picker events go to
 * doActionInType. doAction(Shop) records the shop code, shows the shop name and passes the code to
 * the subclass's doAction(String).
 */
package com.ralbevex.cynevio.activity.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.fragment.WebViewFragment;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Local;

/**
 * 动态页面基类
 */
public abstract class BaseWebViewAnalyzeActivity extends
        BaseAc implements OnEventListener<Integer> {

    /**
     * Created only for user type 4, through initPWShopWheel.
     */
    protected PWShopWheel shopSpinner;

    /**
     * 动态url页面
     */
    private WebViewFragment webViewFragment;
    private boolean isAll;
    /**
     * The shop currently loaded, taken from the user's own shop or set by doAction(Shop).
     */
    private String shopCode;

    protected Bundle bundle;

    protected FragmentManager fragmentManager;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.new_customer_analyze);
        UserDetail defaultShop = Local.getUser();
        fragmentManager = getSupportFragmentManager();
        // 用户类型 4 可选择门店，其余直接使用自身门店
        if (defaultShop.getUserType().intValue() == 4) {
            shopSpinner = initPWShopWheel();
            shopSpinner.setOnOKListener(this);
        } else {
            aq.id(R.id.common_shop).gone();
            // The user's own shop code is stored and used for the first load in one step.
            doAction(shopCode = defaultShop.getShopCode());
        }
        initListener();
    }

    private void initListener() {

        aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the picker anchored to the clicked button.
                shopSpinner.show(view);
            }
        });
    }

    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        // Receives the picker's OK events and leaves their handling to the subclass.
        doActionInType(action);
    }

    protected abstract void doActionInType(EventAction<Integer> action);

    /**
     * The subclass calls this with the picked shop, and the name is shown before the load starts.
     */
    protected void doAction(Shop selShop) {
        shopCode = selShop.getCode();
        aq.id(R.id.common_tv_shop_name).text(selShop.getName());
        doAction(shopCode);
    }

    protected abstract Bundle initData(String shopCode);

    protected abstract void doAction(String shopCode);

    protected abstract PWShopWheel initPWShopWheel();

}
