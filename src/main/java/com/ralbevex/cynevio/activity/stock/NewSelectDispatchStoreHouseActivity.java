/*
 * Lets the user pick one dispatch warehouse and returns its name and code to the calling screen.
 * initViews reads a StockInfo and a JSON list of ProductSku from the launching intent and joins
 * their product codes into one comma-separated string. initData sends that string and the stock's
 * inventory code to StockService, and its callback swaps in the returned warehouses and refreshes
 * the adapter. Each warehouse is a group in an expandable list, and its children are the SKUs it
 * holds. Opening a group makes it the selection and collapses the others, and the right-hand
 * confirm button returns that selection with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.stock.DispatchHouse;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class NewSelectDispatchStoreHouseActivity extends BaseAc {
    /**
     * Intent extra keys under which onRightClick returns the chosen warehouse's name and code to
     * the caller.
     */
    public static final String SELECTED_STOREHOUSE_NAME = "SELECTED_STOREHOUSE_NAME";
    public static final String SELECTED_STOREHOUSE_CODE = "SELECTED_STOREHOUSE_CODE";
    private ExpandableListView storeHouseList;
    private List<DispatchHouse> dispatchHouseList = new ArrayList<>();
    private DispatchStoreHouseAdapter dispatchStoreHouseAdapter;
    /**
     * Group clicks set this field: clicking a closed group makes it the selection and clicking an
     * open one clears it, so it follows the single expanded group.
     */
    private DispatchHouse selectedDispatchHouse;
    private List<ProductSku> dataList;
    /**
     * Comma-joined product codes built once in initViews and sent as the warehouse query filter;
     * stays null when the SKU list is empty.
     */
    private String productCodes;
    private StockInfo mStockInfo ;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.actvity_select_store_house);
        setTitle("出库仓");
        mStockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        // The SKU list arrives as a JSON string under the "data" extra; the TypeToken gives Gson
        // the generic element type so each entry becomes a ProductSku.
        dataList = (List<ProductSku>)JsonUtil.gson.fromJson((String) getIntent().getExtras().get("data"), new TypeToken<List<ProductSku>>() {
        }.getType());
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < dataList.size(); i++) {
            buffer.append(dataList.get(i).getProductCode() + ",");
        }
        // Drops the trailing comma, e.g. codes A1 and B2 build "A1,B2," which becomes "A1,B2"; an
        // empty buffer is skipped so deleteCharAt never sees index -1.
        if (buffer.length() > 0) {
            productCodes = buffer.deleteCharAt(buffer.length() - 1).toString();
        }
        setRightText("确认");
        // initView must run first, because the callback in initData calls notifyDataSetChanged on
        // the adapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        aq.action(new Action<BaseListModel<DispatchHouse>>() {
            @Override
            public BaseListModel<DispatchHouse> action() {
                // Requests page 1 with a page size of 100, passing an empty string as the third
                // argument; the returned model is what callback receives as object.
                return StockService.getInstance().selectWareHouseList(productCodes, mStockInfo.getInventoryCode(),"",1,100);
            }

            @Override
            public void callback(int nCmdId2, String url2, BaseListModel<DispatchHouse> object, AjaxStatus status) {
                // Only command id 0 replaces the list; any other result leaves the current list
                // and display unchanged.
                if (nCmdId2 == 0) {
                    // The field is reassigned rather than filled, which works because every
                    // adapter method reads dispatchHouseList directly on each call.
                    dispatchHouseList = object.getLists();
                    dispatchStoreHouseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        storeHouseList = (ExpandableListView) findViewById(R.id.expand_list_view);
        dispatchStoreHouseAdapter = new DispatchStoreHouseAdapter();
        storeHouseList.setAdapter(dispatchStoreHouseAdapter);
        storeHouseList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int strotePosition, long l) {
                // Returning false lets the list do its own expand or collapse after this runs, so
                // isGroupExpanded still reports the state before the click.
                if (!storeHouseList.isGroupExpanded(strotePosition)) {
                    selectedDispatchHouse = dispatchHouseList.get(strotePosition);
                } else {
                    selectedDispatchHouse = null;
                }
                return false;
            }
        });

        storeHouseList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding one collapses every other group, and
                // that matches the single selectedDispatchHouse.
                int count = storeHouseList.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        storeHouseList.collapseGroup(i);
                    }
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        // Confirming with no group open shows a toast and keeps the screen open instead of
        // returning a result.
        if (selectedDispatchHouse != null) {
            Intent intent = new Intent();
            intent.putExtra(SELECTED_STOREHOUSE_NAME, this.selectedDispatchHouse.getInventoryName());
            intent.putExtra(SELECTED_STOREHOUSE_CODE, this.selectedDispatchHouse.getInventoryCode());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            UIUtils.showToast(this, "未选择调库仓");
        }
    }

    /**
     * Warehouses are groups and their inventory SKUs are children, all read live from
     * dispatchHouseList, so reassigning it and notifying is enough to redraw.
     */
    class DispatchStoreHouseAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return dispatchHouseList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return dispatchHouseList.get(groupPosition).getInventory_sku().size();
        }

        @Override
        public DispatchHouse getGroup(int groupPosition) {
            return dispatchHouseList.get(groupPosition);
        }

        @Override
        public DispatchHouse.ProductInDispatchHouse getChild(int groupPosition, int childPosition) {
            return dispatchHouseList.get(groupPosition).getInventory_sku().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is a constant 0, and hasStableIds returns false, so the list cannot tell
            // rows apart by id.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view ;
                // A new row is inflated on every call and convertView is never reused.
                view = View.inflate(NewSelectDispatchStoreHouseActivity.this, R.layout.item_parent_dispatch_house, null);
            ImageView imageCheck = (ImageView) view.findViewById(R.id.image_check);
            TextView storeHouseName = (TextView) view.findViewById(R.id.tv_store_house_name);
            ImageView arrow = (ImageView) view.findViewById(R.id.right_cell_img);
            storeHouseName.setText(Strings.text(getGroup(groupPosition).getInventoryName()));
            // The expanded state is also the selection mark: an open group shows the checked icon
            // and a down arrow, and a closed one shows the unchecked icon and a right arrow.
            if (isExpanded) {
                imageCheck.setImageResource(R.drawable.stock_checked);
                arrow.setImageResource(R.drawable.btn_arraw_down);
            } else {
                imageCheck.setImageResource(R.drawable.stock_unchecked);
                arrow.setImageResource(R.drawable.btn_arraw_right);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View viewTest, ViewGroup parent) {
            View view;
            view = View.inflate(NewSelectDispatchStoreHouseActivity.this, R.layout.item_child_dispatch_house, null);
            TextView peonductName = (TextView) view.findViewById(R.id.productName);
            TextView proudctCode = (TextView) view.findViewById(R.id.productSellCode);
            TextView productStandrads = (TextView) view.findViewById(R.id.productStandard);
            TextView productUnit = (TextView) view.findViewById(R.id.productUnit);
            TextView tvStockInCount = (TextView) view.findViewById(R.id.tv_stock_in_count);
            ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
            proudctCode.setText("编号：" + Strings.text(getChild(groupPosition, childPosition).getGoodsNumber()));
            peonductName.setText(Strings.text(getChild(groupPosition, childPosition).getProductName()));
            tvStockInCount.setText(Strings.text(getChild(groupPosition, childPosition).getStockNum()));
            productUnit.setText("单位：" + Strings.text(getChild(groupPosition, childPosition).getGoodsUnit()));
            // The value and its unit are joined with no separator, e.g. 500 and ml give
            // "规格：500ml".
            productStandrads.setText("规格：" + Strings.text(getChild(groupPosition, childPosition).getGoodsStardards()) + Strings.text(getChild(groupPosition, childPosition).getGoodsStandardsUnit()));
            // The same default drawable is passed for both fallback image arguments.
            GlideUtil.loadImageWithSize(NewSelectDispatchStoreHouseActivity.this, getChild(groupPosition, childPosition).getGoods_pic(), productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are only for display, since selection works at the group level.
            return false;
        }
    }
}
