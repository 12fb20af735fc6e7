/*
 * Fetches coupon templates from CouponService, shows them in a grid, and hands the checked one
 * back to the caller. The optional "mould" extra decides which template starts checked: every
 * template with the same code is checked, and with no extra the first one is. A tap unchecks every
 * item and then checks the tapped one. The right-hand button returns the first checked template as
 * the "type" extra with RESULT_OK and closes the screen.
 */
package com.ralbevex.cynevio.activity.coupontype;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.CouponMouldAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CouponMould;
import com.ralbevex.cynevio.service.CouponService;

/**
 * 选择模板
 */
public class ChooseCouponTypeActivity extends BaseAc implements AdapterView.OnItemClickListener{
    private CouponMouldAdapter mMouldAdapter;
    private GridView mGridView;
    private CouponMould mCouponMould;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_coupon_type);
        // Null when the caller sends no "mould" extra, and getData then checks the first template
        // instead of matching by code.
        mCouponMould = (CouponMould) getIntent().getSerializableExtra("mould");
        setTitle("模板选择");
        setRightText("确定");

        initView();
        // initView must run first, because the getData callback writes into mMouldAdapter, which
        // initView creates.
        getData();
    }

    private void getData(){
        aq.action(new Action<BaseListModel<CouponMould>>() {
            @Override
            public BaseListModel<CouponMould> action() {
                return CouponService.getInstance().getCouponType();
            }

            @Override
            public void callback(int what, String url, BaseListModel<CouponMould> object, AjaxStatus status) {
                if (what == 0){
                    if (object.getLists() != null && !object.getLists().isEmpty()){
                        // If no template's code matches the incoming mould, nothing starts
                        // checked. Without an incoming mould, a result of [A, B, C] starts with A
                        // checked.
                        if (mCouponMould != null) {
                            for (CouponMould mould : object.getLists()){
                                if (TextUtils.equals(mould.getCode(),mCouponMould.getCode())) {
                                    mould.setCheck(true);
                                }
                            }
                        }else {
                            object.getLists().get(0).setCheck(true);
                        }
                    }
                    // Only runs when what is 0, and the list is handed over as returned, even when
                    // it is null or empty.
                    mMouldAdapter.setData(object.getLists());
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent();
        CouponMould select = null;
        // If nothing is checked, select stays null and a null "type" extra is still returned with
        // RESULT_OK.
        for (CouponMould mould : mMouldAdapter.getData()){
            if (mould.isCheck()){
                select = mould;
                break;
            }
        }
        intent.putExtra("type",select);
        setResult(RESULT_OK,intent);
        onBackPressed();
    }

    private void initView(){
        mGridView = aq.id(R.id.mould_grid_view).getGridView();
        mMouldAdapter = new CouponMouldAdapter(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mMouldAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing every flag before setting one keeps only the tapped item checked; position
        // indexes the adapter's data list directly.
        for (CouponMould mould : mMouldAdapter.getData()){
            mould.setCheck(false);
        }
        mMouldAdapter.getData().get(position).setCheck(true);
        mMouldAdapter.notifyDataSetChanged();
    }
}
