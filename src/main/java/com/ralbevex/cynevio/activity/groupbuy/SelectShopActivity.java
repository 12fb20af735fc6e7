/*
 * Lets the user pick one shop from ShopService.findAllList, then either returns its code or
 * continues to code verification. With the type extra "xianshi", confirming returns shopCode as
 * the result. Otherwise it opens IdentifyGroupCodeActivity with shopCode and the GroupItem it was
 * given. When that screen returns RESULT_OK with data, this screen forwards the same result to its
 * own caller and closes. The current choice lives only in selectedShop, which is set on item
 * click.
 */
package com.ralbevex.cynevio.activity.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.JoinGroupBuy;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.ChoiceView;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店
 */
public class SelectShopActivity extends BaseAc {

    private ShopItemAdapter adapter;
    /**
     * Null until a row is tapped, and confirming is refused while it is null. A later tap replaces
     * the earlier choice.
     */
    private Shop selectedShop;
    private JoinGroupBuy joinGroupBuy;
    private String type;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_shop);
        setTitle("选择门店");
        setRightText("确定");
        // Only read in the branch that opens code verification, where it is passed on unchanged.
        joinGroupBuy = (JoinGroupBuy) getIntent().getSerializableExtra("GroupItem");
        type = getIntent().getStringExtra("type");
        ListView list = (ListView) findViewById(R.id.shop_list);
        // The adapter is kept in a field so the load callback in getShopList can refill it.
        list.setAdapter(adapter = new ShopItemAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedShop = (Shop) parent.getAdapter().getItem(position);
            }
        });
        getShopList();


    }

    @Override
    public void onRightClick() {
        if (selectedShop == null) {
            UIUtils.showToast(this, "请选择门店");
        } else {
            // Any type other than "xianshi", including a missing one, takes the verification path.
            if ("xianshi".equals(type)) {
                Intent intent = new Intent();
                intent.putExtra("shopCode", selectedShop.getCode());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("shopCode", selectedShop.getCode());
                bundle.putSerializable("GroupItem", joinGroupBuy);
                // Request code 1 is what onActivityResult below waits for before forwarding the
                // result.
                GoPageUtil.goPage(SelectShopActivity.this, IdentifyGroupCodeActivity.class, bundle, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The intent is forwarded unchanged, so the caller gets the "item" Customer set by the
        // verification screen. A cancelled verification or null data keeps this screen open for
        // another pick.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();

        }
    }

    public void getShopList() {
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }

            @Override
            public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
                // The returned list replaces the adapter's list, and notifyDataSetChanged redraws
                // the rows.
                adapter.setData(object.getLists());
                adapter.notifyDataSetChanged();
            }
        });

    }


    class ShopItemAdapter extends BaseAdapter {
        /**
         * Starts as an empty list, so getCount returns 0 until the first load finishes.
         */
        private List<Shop> shopList = new ArrayList<>();

        public void setData(List<Shop> shopList) {
            // The reference is stored as given, so the adapter reads the same list object the
            // service returned.
            this.shopList = shopList;
        }

        @Override
        public int getCount() {
            return shopList.size();
        }

        @Override
        public Shop getItem(int position) {
            return shopList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are all 0; the click handler looks items up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChoiceView view;
            // This adapter only ever creates ChoiceView rows, so a recycled convertView can be
            // cast back to ChoiceView.
            if (convertView == null) {
                view = new ChoiceView(SelectShopActivity.this);
            } else {
                view = (ChoiceView) convertView;
            }
            view.setText(shopList.get(position).getName());
            return view;
        }
    }
}
