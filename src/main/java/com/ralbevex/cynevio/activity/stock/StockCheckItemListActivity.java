/*
 * Shows a stock check as an expandable list, with one group per brand item: a summary header row
 * followed by one row per product. The check passed in the extras supplies only its code. doAction
 * fetches the full check, stores it in stockCheck for the adapter and shows its end time, and
 * onResume repeats the fetch so the list reflects changes made on the screens opened from it.
 * Product rows link to the stock log and, depending on status, to covering the difference or to
 * viewing a covered one. When the screen was opened with BACK_TYPE, pressing back posts a refresh
 * event.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.entity.stock.StockCheck;
import com.ralbevex.cynevio.entity.stock.StockCheckItem;
import com.ralbevex.cynevio.event.StockRefreshEvent;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import de.greenrobot.event.EventBus;

public class StockCheckItemListActivity extends BaseAc {

    private MyAdapter adapter;
    private StockCheck item;
    private StockCheck stockCheck;
    /**
     * Passed on unchanged to the stock log screen. StockCheckDoListActivity supplies neither this
     * nor InventoryType, so both are null when the screen is opened from there.
     */
    private String inventoryCode;
    /**
     * Zero when it is missing from the extras. Only BACK_TYPE changes what the back press does.
     */
    private int type;
    private String InventoryType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("盘点记录详情");
       Bundle b=getIntent().getExtras();
       if(b!=null){
           item= (StockCheck) b.getSerializable("stockCheck");
           inventoryCode=getIntent().getStringExtra("inventoryCode");
           InventoryType=getIntent().getStringExtra("InventoryType");
           type=b.getInt("type");
           doAction(item.getStockCheckCode());
       }
        aq.id(R.id.tv_time).visible();
    }

    private void doAction(final String code) {
        aq.action(new Action<StockCheck>() {
            @Override
            public StockCheck action() {
                return StockService.getInstance().getStockItems(code);
            }

            @Override
            public void callback(int code, String url, StockCheck object,
                                 AjaxStatus status) {
                if (code == 0) {
                    // stockCheck is assigned before the adapter is created because the adapter's
                    // counts and rows read this field, not the object passed to setData.
                    stockCheck = object;
                    adapter = new MyAdapter(StockCheckItemListActivity.this);
                    adapter.setData(object);
                    aq.id(R.id.tv_time).text(Strings.longToDate(object.getEndTime()));
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again on every resume, so statuses changed on the cover screens are shown when
        // the user comes back. item must already have been set from the extras.
        doAction(item.getStockCheckCode());
    }

    class MyAdapter extends BaseGroupListAdapter<StockCheck> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // Each StockCheckItem in the fetched check is one group.
            return stockCheck.getStockCheckItemList().size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Children are the products plus one header row at position 0. A group with 3 products
            // has 4 children, and rows 1 to 3 map to products 0 to 2.
            if (stockCheck.getStockCheckItemList().size() != 0) {
                return (stockCheck.getStockCheckItemList().get(groupPosition).getProductList().size() + 1);
            }
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, final int position,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call: position 0 uses the three-cell header
            // layout and the other positions use the product layout.
            if (stockCheck != null) {
                if (position == 0) {
                    convertView = getView(R.layout.item_common_three_cell, null);
                } else {
                    convertView = getView(R.layout.item_stock_check_item, null);

                }
            }
            final StockCheckItem stockCheckItem = stockCheck.getStockCheckItemList().get(groupPosition);
            if (position == 0) {
                aq.id(R.id.item_left_text_view).text(Strings.text(stockCheckItem.getProductBrandName()));
                aq.id(R.id.image_view).visible();
                aq.id(R.id.item_middle_text_view).text("产品种类：" + Strings.text(stockCheckItem.getProductTypeNumber()));
                aq.id(R.id.item_middle_text_view).getTextView().setTextColor(0xff666666);
                aq.id(R.id.item_right_text_view).getTextView().setTextColor(Color.RED);
                aq.id(R.id.item_right_text_view).text("异常种类：" + Strings.text(stockCheckItem.getUnNormalProductTypeNumber()));
            } else {
                // position - 1 turns the child position into a product index, skipping the header
                // row.
                aq.id(R.id.stock_item_brand_name_text_view).text(Strings.text(stockCheckItem.getProductList().get(position - 1).getProductName()));
                aq.id(R.id.stock_item_stock_number_text_view).text(Strings.text(stockCheckItem.getProductList().get(position - 1).getStockNumber()));
                aq.id(R.id.stock_item_normal_number_text_view).text(Strings.text(stockCheckItem.getProductList().get(position - 1).getFactStockNumber()));
                // Opens the stock in/out log for this SKU. The title is brand-product, and the
                // inventory fields are the ones this screen received.
                aq.id(R.id.stock_item_stock_detail_text_view).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("inventorySkuCode", stockCheckItem.getProductList().get(position - 1).getInventorySkuCode());
                        bundle.putString("productName", stockCheckItem.getProductBrandName() + "-" + stockCheckItem.getProductList().get(position - 1).getProductName());
                        bundle.putString("inventoryCode", inventoryCode);
                        bundle.putString("InventoryType", InventoryType);
                        GoPageUtil.goPage(StockCheckItemListActivity.this, StockInAndOutLogActivity.class, bundle);
                        UIUtils.anim2Left(StockCheckItemListActivity.this);
                    }
                });
                // UN_STOCK_CHECK_COVER shows a cover button that opens StockCheckStockActivity for
                // this check item. STOCK_CHECK_COVER shows a restyled done label that opens the
                // profit/shortage detail. Any other status hides the button.
                if (stockCheckItem.getProductList().get(position - 1).getStatus().equals("UN_STOCK_CHECK_COVER")) {
                    aq.id(R.id.stock_item_stock_ping_text_view).visible().text("平仓");
                    aq.id(R.id.stock_item_stock_ping_text_view).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("stockCheckItemCode", stockCheckItem.getProductList().get(position - 1).getStockCheckItemCode());
                            GoPageUtil.goPage(StockCheckItemListActivity.this, StockCheckStockActivity.class, bundle);
                            UIUtils.anim2Left(StockCheckItemListActivity.this);
                        }
                    });
                } else if (stockCheckItem.getProductList().get(position - 1).getStatus().equals("STOCK_CHECK_COVER")) {
                    aq.id(R.id.stock_item_stock_ping_text_view).visible().getTextView().setBackgroundResource(R.drawable.check_over_backgroud);
                    aq.id(R.id.stock_item_stock_ping_text_view).text("已平");
                    aq.id(R.id.stock_item_stock_ping_text_view).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("profitShortagesCode", stockCheckItem.getProductList().get(position - 1).getProfitShortagesCode());
                            GoPageUtil.goPage(StockCheckItemListActivity.this, StockCheckStockDetailActivity.class, bundle);
                            UIUtils.anim2Left(StockCheckItemListActivity.this);
                        }
                    });
                } else {
                    aq.id(R.id.stock_item_stock_ping_text_view).gone();
                }
            }
            return convertView;
        }
    }
    @Override
    public void onBackPressed() {
        // Posted before the screen closes, so listeners on the bus can reload stock after a newly
        // submitted check.
        if(type==StockCheckDoListActivity.BACK_TYPE){
            EventBus.getDefault().post(new StockRefreshEvent("BACK_REFRESH"));
        }
        super.onBackPressed();
    }
}
