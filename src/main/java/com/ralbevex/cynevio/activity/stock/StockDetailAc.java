/*
 * Hosts a StockHandFragment brand list under a radio group that switches between in-hospital (院内)
 * and customer stock. The activity keeps a separate checked-product list for each side. Whenever
 * the side changes or the fragment reports a brand click, it passes the list for the current side
 * to the fragment. The fragment then works on that side's selections.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.fragment.stock.StockHandFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 * <B>功能描述：</B><BR>
 *      库存详细 品牌类别
 * </P>
 *
 */
public class StockDetailAc extends BaseAc implements StockHandFragment.OnBrandClick {
    /** 单据类型 **/
    private int inOrOutType ;

    /** 经过选择的选中列表 **/
    private List<ProductSku> hospitalCheckedList, customCheckedList;
    /** 是否是院内 **/
    private boolean isHospital = true;
    /** 类型切换 **/
    private RadioGroup stockShopType;
    /** 品牌列表 **/
    private StockHandFragment mHandFragment;
    /** 调货店铺id **/
    private int chooseShopid=-1;
    /** Fragment 管理器 **/
    private FragmentManager fragmentManager;
    /**
     * The fragment is built from inOrOutType, which is set to -1 just before. The checked lists
     * are created after the fragment is added, and the fragment has not yet had a chance to call
     * brandClick.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_detail);
        inOrOutType = -1;
        initView();
        initTitles();
        initFragment();
        hospitalCheckedList = new ArrayList<>();
        customCheckedList = new ArrayList<>();
    }

    private void initFragment() {
        mHandFragment = StockHandFragment.newInstance(inOrOutType);
        mHandFragment.setOnBrandClick(this);
        fragmentManager = getSupportFragmentManager();
        // Adds the fragment in one transaction and shows it in a second one; both are committed,
        // so they run asynchronously.
        fragmentManager.beginTransaction().add(R.id.in_or_out_stock_frame_layout, mHandFragment).commit();
        fragmentManager.beginTransaction().show(mHandFragment).commit();
    }

    /**
     * Callback from the fragment; it re-supplies the checked list matching isHospital, so
     * selections stay separate per side.
     */
    @Override
    public void brandClick() {
        if (isHospital) {
            mHandFragment.setCheckedList(hospitalCheckedList);
        } else {
            mHandFragment.setCheckedList(customCheckedList);
        }
    }


    private void initTitles() {
        setTitle("库存详情");
    }
    /*
           初始化 控件
         */
    private void initView() {
        stockShopType = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group).getView();
        setListener();
    }

    private void setListener() {
        stockShopType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.in_or_out_stock_hospital_radio_button:
                        isHospital = true;
                        mHandFragment.setCheckedList(hospitalCheckedList);
                        break;
                    case R.id.in_or_out_stock_customer_radio_button:
                        isHospital = false;
                        mHandFragment.setCheckedList(customCheckedList);
                        break;
                }
                mHandFragment.setHospital(isHospital);
            }
        });
    }
}
