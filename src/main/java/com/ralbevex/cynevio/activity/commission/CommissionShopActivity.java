/*
 * Lists all shops from ShopService and opens the commission service screen, either for one tapped
 * shop or, through the title-bar action set by setRightText, for the whole list. getShop fills
 * shopList once from initView, and the adapter reads it by position. Each row tap wraps that
 * single shop in a new list, so the next screen always receives a List<Shop> under "shop".
 */
package com.ralbevex.cynevio.activity.commission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommissionShopActivity extends BaseAc{
    private RecyclerView rv_shop;
    private ShopAdapter shopAdapter;
    /**
     * Starts empty and is replaced, not filled, by getShop; the one-click action forwards it, so a
     * tap before the load finishes sends an empty list, and the next screen then sets no title.
     */
    private List<Shop> shopList = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commission_shop);
        setTitle("全部门店");
        // The click on this right-hand text is handled by onRightClick below.
        setRightText("一键分配");
        initView();
    }
    private void initView(){
        rv_shop = (RecyclerView) findViewById(R.id.rv_shop);
        shopAdapter = new ShopAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_shop.setLayoutManager(manager);
        rv_shop.setAdapter(shopAdapter);
        rv_shop.setNestedScrollingEnabled(false);
        getShop();
    }
    @Override
    public void onRightClick() {
        super.onRightClick();
        Bundle bundle = new Bundle();
        // The whole list is forwarded, so with more than one shop the next screen uses the fixed
        // all-shops title.
        bundle.putSerializable("shop", (Serializable) shopList);
        GoPageUtil.goPage(this, CommissionServiceActivity.class, bundle);
        UIUtils.anim2Left(this);
    }
    class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(CommissionShopActivity.this).inflate(R.layout.item_commission_shop, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.tv_name.setText(Strings.text(shopList.get(position).getName()));
            normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // A new one-element list gives the "shop" extra the same type as on the
                    // all-shops path, so the next screen reads both paths the same way and takes
                    // this shop's name as its title.
                    List<Shop> shops = new ArrayList<>();
                    shops.add(shopList.get(position));
                    bundle.putSerializable("shop", (Serializable) shops);
                    GoPageUtil.goPage(CommissionShopActivity.this, CommissionServiceActivity.class, bundle);
                    UIUtils.anim2Left(CommissionShopActivity.this);
                }
            });
        }

        @Override
        public int getItemCount(){
            return shopList.size();
        }

        public class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public LinearLayout ll_content;
            public NormalHolder(View itemView) {
                super(itemView);
                ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }
    private void getShop(){
        aq.action(new Action<BaseListModel<Shop>>() {
            @Override
            public BaseListModel<Shop> action() {
                return ShopService.getInstance().findAllList();
            }
            @Override
            public void callback(int i, String s, BaseListModel<Shop> shopBaseListModel, AjaxStatus ajaxStatus) {
                // Only code 0 with a non-empty list replaces shopList; on failure or an empty
                // reply the list stays as it was and nothing is redrawn.
                if(i == 0 && shopBaseListModel != null && shopBaseListModel.getLists() != null && shopBaseListModel.getLists().size() > 0){
                    // The adapter reads shopList on every bind and count, so swapping the
                    // reference and then notifying is enough to show the new data.
                    shopList = shopBaseListModel.getLists();
                    shopAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
