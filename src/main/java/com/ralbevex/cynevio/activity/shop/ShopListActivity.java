/*
 * Lists every shop fetched through ShopService in a single-section grouped list. Tapping a row
 * opens one of two screens depending on the "isUpdate" extra. In edit mode it opens AcShopForm for
 * that shop's code and reloads the list when the form returns RESULT_OK. Otherwise it opens
 * ShopDetailActivity with the whole Shop. The adapter reads the shops field live, so each reload
 * only reassigns it and notifies.
 */
package com.ralbevex.cynevio.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.BaseHolderGroupListAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseAc implements android.view.View.OnClickListener {

    private MyAdapter adapter;
    private List<Shop> shops = new ArrayList<>();
    /**
     * Request code for the edit form; onActivityResult does not check it, so any RESULT_OK result
     * reloads the list.
     */
    private static final int REQUEST_CODE = 0;
    private boolean isUpdate ;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("门店列表");

        // Defaults to true, so a caller has to pass false explicitly to get the detail screen.
        isUpdate = getIntent().getBooleanExtra("isUpdate",true);
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        doAction();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // getRowType gives the row index registered by setTypedClicked, which indexes shops
        // directly because there is only one section.
        int row = BaseHolderGroupListAdapter.getRowType(v);
        Shop shop = shops.get(row);
        Bundle bundle = new Bundle();
        if (isUpdate) {
            // The edit form receives only the shop code and flag, while the detail screen gets the
            // whole serialized Shop.
            bundle.putString("shopCode", shop.getCode());
            bundle.putBoolean("isUpdate", true);
            GoPageUtil.goPage(this, AcShopForm.class, bundle, REQUEST_CODE);
            UIUtils.anim2Left(this);
        }else {
            bundle.putSerializable("shop",shop);
            GoPageUtil.goPage(this,ShopDetailActivity.class,bundle);
            UIUtils.anim2Left(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            doAction();
        }
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int url, String json, BaseListModel<Shop> result, AjaxStatus status) {
                // Only url 0 with a non-null result replaces the list.
                if (url == 0 && result != null) {
                    shops = result.getLists();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * One section whose rows are the shops; each row is wired to the activity's onClick.
     */
    protected class MyAdapter extends BaseGroupListAdapter<Shop> {
        private View.OnClickListener clickListener = ShopListActivity.this;

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int section) {
            int num = 0;
            switch (section) {
                case 0:
                    // Any section other than 0 has no rows.
                    num = shops.size();
                    break;
            }
            return num;
        }

        @Override
        public View getChildView(final int section, final int row, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            switch (section) {
                case 0:
                    Shop shop = shops.get(row);
                    convertView = getView(R.layout.n_item_shop, convertView);
                    aq.id(R.id.item_shop_name).text(Strings.text(shop.getName()));
                    aq.id(R.id.item_shop_address).text(Strings.text(shop.getAddress()));
                    aq.id(R.id.item_action).visible();
                    break;

            }
            // Registers section and row on the row view so onClick can tell which shop was tapped.
            setTypedClicked(convertView, section, row, clickListener);
            return convertView;
        }
    }


}
