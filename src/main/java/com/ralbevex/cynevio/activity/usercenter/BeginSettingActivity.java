/*
 * Lists every shop with an on/off switch for the initial-data feature and saves all the switches
 * at once. MyOnPullListener loads the full shop list when the screen opens, ignoring paging, and
 * keeps the returned list in shopList. Tapping a row asks for confirmation and then flips that
 * Shop's contained and initialActive fields locally. Nothing reaches the server until the
 * title-bar save sends shopList to ShopService.updateBegin.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;

import java.util.List;

/**
 * 初始数据设置Activty
 */
public class BeginSettingActivity extends BaseAc {

    private PullToRefreshLayout pullToRefreshLayout;
    private MyOnPullListener<Shop> pullListener;
    /**
     * Holds the list from the most recent load; the save sends this list, and it stays null until
     * the first load has run.
     */
    private List<Shop> shopList;
    private MyAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_begin_setting);
        setTitle("初始数据设置");
        setRightText("保存");
        adapter = new MyAdapter(this);
        initMyOnPullListener();
    }

    private void initMyOnPullListener() {

        pullListener = new MyOnPullListener<Shop>(aq, adapter, true) {

            // pageNo and pageSize are ignored, and findAllList always returns every shop in a
            // single load.
            protected BaseListModel<Shop> doLoad(int pageNo, int pageSize) {
                BaseListModel<Shop> baseListModel = ShopService.getInstance().findAllList();
                shopList = baseListModel.getLists();
                return baseListModel;
            }
        };

        // The first pull-up and the pull-down are both turned off, and the initial load is started
        // by autoRefresh below.
        pullListener.setmFirstPullUpEnable(false);

        pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        pullToRefreshLayout.setPullDownEnable(false);

        pullToRefreshLayout.autoRefresh();
    }

    @Override
    public void onRightClick() {
        setBeginChange();
    }

    private void setBeginChange() {

        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Sends every shop in shopList, changed or not; on success a toast is shown and
                // the list stays on screen.
                return ShopService.getInstance().updateBegin(shopList);
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                if (what == 0) {
                    UIUtils.showToast(BeginSettingActivity.this, "更新成功");
                }
            }
        });
    }

    /**
     * Shop Adapter
     */
    class MyAdapter extends BaseArrayAdapter<Shop, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.n_item_enabled_cell);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            ViewHolder shopVH = new ViewHolder();
            shopVH.shopName = (TextView) view.findViewById(R.id.enabled_tv_text);
            shopVH.img = (ImageView) view.findViewById(R.id.img_product_enable);
            return shopVH;
        }

        private void setOpenBegin(final Shop shop) {
            // The prompt wording depends on getContained, where "1" asks to turn the feature off,
            // but the flip below depends on getInitialActive. The flip keeps the two fields
            // paired: contained "1" with active true, and "0" with false. For example, an active
            // shop becomes contained "0" and inactive, and redraws with the off icon after
            // notifyDataSetChanged.
            new PWPrompt(BeginSettingActivity.this, "温馨提示", "是否确认" + shop.getName()
                    + "初始数据功能" + (("1".equals(shop.getContained()) ? "关闭？" : "开启？")))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shop.getInitialActive()) {
                                shop.setContained("0");
                                shop.setInitialActive(false);
                            } else {
                                shop.setContained("1");
                                shop.setInitialActive(true);
                            }
                            notifyDataSetChanged();
                        }
                    }).show();
        }


        @Override
        protected View initView(int position, ViewHolder holder, final Shop shop, View view, ViewGroup parent) {
            holder.shopName.setText(shop.getName());
            // The icon follows getInitialActive, so it shows the state after any local toggles,
            // even when they have not been saved yet.
            if (shop.getInitialActive()) {
                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_true);
            } else {
                aq.id(R.id.img_product_enable).background(R.drawable.btn_handle_false);
            }
            // A click on the row opens the confirmation for that row's shop, which the listener
            // captures from the final parameter.
            aq.clicked(new View.OnClickListener() {
                public void onClick(View v) {
                    setOpenBegin(shop);
                }
            });
            return view;
        }


        public final class ViewHolder {
            public TextView shopName;
            public ImageView img;

        }
    }
}
