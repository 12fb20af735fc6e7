/*
 * Lets the user pick shops from the full shop list fetched through ShopService, shown as a
 * checkable RecyclerView. The selection lives on the Shop objects themselves through their checked
 * flag, which row clicks toggle. On open, rows are pre-checked from one of two sources, chosen by
 * the "isUpdate" extra: the family shops of a passed-in Headquarters, or a "shops" list from the
 * caller. The save button reads the same flag. In update mode it submits a one-element
 * Headquarters list through UserService.addOther and closes once that succeeds; otherwise it
 * returns the checked shops as the activity result.
 */
package com.ralbevex.cynevio.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Headquarters;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckShopListActivity extends BaseAc {

    /**
     * Rows the adapter shows, replaced wholesale by the fetched list; each Shop's checked flag is
     * the selection state.
     */
    private List<Shop> shops = new ArrayList<>();
    /**
     * Caller's earlier selection from the "shops" extra, used only to pre-check rows outside
     * update mode; the extra may be absent, so the callback tests for null.
     */
    private List<Shop> checkShops = new ArrayList<>();
    private Adapter adapter;
    private RecyclerView rv_list;
    /**
     * Read from the intent with default false; it picks both the pre-check source and what saving
     * does.
     */
    private boolean isUpdate ;//是否会从修改管理门店跳转过来
    /**
     * In update mode it is replaced by the "headquarters" extra, whose clerk, role and mobile
     * fields feed the record that saving submits.
     */
    private Headquarters headquarters = new Headquarters();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_shop);
        isUpdate = getIntent().getBooleanExtra("isUpdate",false);
        if (isUpdate){
            setTitle("修改管理门店");
            headquarters = (Headquarters) getIntent().getSerializableExtra("headquarters");
        }else {
            setTitle("选择门店");
            checkShops = (List<Shop>)getIntent().getSerializableExtra("shops");
        }

        setRightText("保存");

        rv_list = findViewById(R.id.rv_list);
        adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);
        rv_list.setNestedScrollingEnabled(false);
        // The adapter is attached before the fetch, so the list shows zero rows until the callback
        // assigns shops.
        doAction();
    }


    /**
     * Only a callback with url 0 and a non-null, non-empty list replaces shops and refreshes;
     * otherwise the previous list stays on screen.
     */
    private void doAction() {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int url, String json, BaseListModel<Shop> result, AjaxStatus status) {
                if (url == 0 && result != null) {
                    if (null != result.getLists() && result.getLists().size() > 0) {
                        shops = result.getLists();
                        if (isUpdate) {
                            // Matching is by shop code in nested loops, so a shop is checked if
                            // any selected entry shares its code; e.g. fetched A, B, C with family
                            // shop B checks only B.
                            for (Shop shop : shops) {
                                for (Shop shops : headquarters.getFamilyShops()) {
                                    if ( shop.getShopCode().equals(shops.getShopCode()) ){
                                        shop.setChecked(true);
                                    }
                                }
                            }
                        }else if (checkShops != null && checkShops.size() > 0) {
                            for (Shop shop : shops) {
                                for (Shop checkShop : checkShops) {
                                    if ( shop.getShopCode().equals(checkShop.getShopCode()) ){
                                        shop.setChecked(true);
                                    }
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Does nothing if no shops were loaded, and only toasts if none is checked.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        if (null != shops && shops.size() > 0) {
            // This local list shadows the field, so the caller's original selection is left
            // untouched.
            List<Shop> checkShops = new ArrayList<>();
            for (Shop shop : shops) {
                if (shop.isChecked())
                    checkShops.add(shop);
            }
            if (checkShops.size() > 0) {
                if (isUpdate) {
                    // A fresh record is built for the request; this.headquarters is only the
                    // source of clerk code, name, mobile and the single role code.
                    Headquarters headquarters = new Headquarters();
                    List<String> shopCodes = new ArrayList<>();
                    List<String> roleNameCodes = new ArrayList<>();
                    roleNameCodes.add(this.headquarters.getRoleCode());
                    for (Shop shop : checkShops) {
                        shopCodes.add(shop.getShopCode());
                    }
                    headquarters.setCode(this.headquarters.getClerkCode());
                    // The company code comes from the logged-in user, not from the incoming
                    // record.
                    headquarters.setCompanyCode(Local.getUser().getCompanyCode());
                    headquarters.setObjName(this.headquarters.getClerkName());
                    headquarters.setMobile(this.headquarters.getMobile());
                    headquarters.setRoleNames(roleNameCodes);
                    headquarters.setShopCodes(shopCodes);
                    List<Headquarters> headquartersList = new ArrayList<>();
                    headquartersList.add(headquarters);
                    // The activity is not finished here; addOther closes it only after the server
                    // call succeeds.
                    addOther(headquartersList);
                } else {
                    Intent intent = new Intent();
                    // The returned list holds the fetched Shop instances, all with checked set to
                    // true.
                    intent.putExtra("shops", (Serializable) checkShops);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                UIUtils.showToast(this, "请选择门店");
            }
        }
    }

    //添加修改管理门店
    private void addOther(final List<Headquarters> headquarters) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return UserService.getInstance().addOther(headquarters);
            }

            @Override
            public void callback(int url, String json, BaseModel result, AjaxStatus status) {
                if (url == 0 && result != null) {
                    finish();
                }
            }
        });
    }

    /**
     * Reads the activity's shops field directly, so reassigning shops and notifying is all a
     * refresh needs.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CheckShopListActivity.this).inflate(R.layout.item_check_shop, parent, false);

            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_name.setText(Strings.text(shops.get(position).getName()));
            // The icon is set from the flag on every bind, so a recycled row never keeps a stale
            // check mark.
            if (shops.get(position).isChecked()) {
                aq.id(normalHolder.iv_check).image(R.drawable.stock_checked);
            } else {
                aq.id(normalHolder.iv_check).image(R.drawable.stock_unchecked);
            }
            // A click flips the flag of the shop at the bound position and redraws the whole list
            // so the icon follows.
            normalHolder.ll_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shops.get(position).isChecked()) {
                        shops.get(position).setChecked(false);
                    }else {
                        shops.get(position).setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }


        @Override
        public int getItemCount() {
            return shops.size();
        }

        private class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public ImageView iv_check;
            public RelativeLayout ll_shop;
            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_name);
                iv_check = itemView.findViewById(R.id.iv_check);
                ll_shop = itemView.findViewById(R.id.ll_shop);
            }
        }
    }
}
