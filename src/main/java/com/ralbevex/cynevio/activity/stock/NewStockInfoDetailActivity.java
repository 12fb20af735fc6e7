/*
 * Shows one product's stock across inventories as an expandable list. initViews reads product and
 * display fields from the intent extras, sets isBoss from the logged-in user's type, sets up the
 * list and starts doLoadAction. When the result code is 0, the callback fills the product header
 * and replaces stockInfoList. MyAdapter reads that list, with one group per StockInfo and one
 * child per entry in its depository list. Boss users see cost fields; for other users they are
 * hidden. The right title button opens the history for the same product and inventory.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.StockDetail;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品库存详情
 *
 */
public class NewStockInfoDetailActivity extends BaseAc {
    private ExpandableListView expandableListView;

    /**
     * productCode and inventoryCode key both the detail request and the history page opened by
     * onRightClick.
     */
    private String productCode;
    /**
     * When empty, the default icon is shown and no enlarge-on-click handler is attached.
     */
    private String cover;

    private String inventoryCode;
    private String brandName;
    /**
     * goodsNumber, goodsUnit and goodsStandardsUnit come from the extras, not from the fetched
     * detail. goodsUnit is appended to every count shown on this screen.
     */
    private String goodsNumber;
    private String goodsUnit;
    private String goodsStandardsUnit;
    /**
     * Starts empty so the adapter reports zero groups until the fetch. The callback replaces the
     * whole list rather than merging into it.
     */
    private List<StockInfo> stockInfoList = new ArrayList<>();
    private MyAdapter adapter;

    /**
     * Set once in initViews. It selects the group layout and decides whether cost views are shown.
     */
    private boolean isBoss;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_info_detail_new);
        setTitle("产品库存详情");
        setRightText("历史记录");

        productCode = getIntent().getStringExtra("productCode");

        inventoryCode = getIntent().getStringExtra("inventoryCode");
        goodsNumber = getIntent().getStringExtra("goodsNumber");
        goodsUnit = getIntent().getStringExtra("goodsUnit");
        goodsStandardsUnit = getIntent().getStringExtra("goodsStandardsUnit");
        cover = getIntent().getStringExtra("cover");
        brandName = getIntent().getStringExtra("brandName");
        // checkIsBoss runs before the adapter is created, so every group view sees the final
        // value.
        checkIsBoss();
        initData();
        doLoadAction();
    }

    private void initData() {
        expandableListView = aq.id(R.id.expandablelv_stock_info_detail).getExpandableListView();
        // 设置 ListView的滚动监听器
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // When a touch drag starts, focus is cleared from whichever view holds it.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 触摸滑动时执行如下代码
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    // 获取当前获取焦点的控件
                    View focusView = getCurrentFocus();
                    if (focusView != null) {
                        // 失去焦点
                        focusView.clearFocus();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        adapter = new MyAdapter(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the list's default expand and collapse behaviour on a
                // group click.
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Keeps at most one group open. For example, with three groups, expanding group 1
            // collapses groups 0 and 2.
            @Override
            public void onGroupExpand(int groupPosition) {
                // 收起当前打开分组之外的其他分组
                int count = stockInfoList.size();
                for (int i = 0; i < count; i++) {
                    if (groupPosition == i) {
                        continue;
                    }
                    expandableListView.collapseGroup(i);
                }
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
    }

    // 用户类型为 4 时为老板
    private void checkIsBoss() {
        // Requires Local.getUser() to return a user; every type other than 4 counts as not a boss.
        if (Local.getUser().getUserType() == 4) {
            isBoss = true;
        } else {
            isBoss = false;
        }
    }

    private void doLoadAction() {
        aq.action(new Action<StockDetail>() {
            @Override
            public StockDetail action() {
                return StockService.getInstance().getStockInfoDetail(productCode, inventoryCode);
            }

            @Override
            public void callback(int code, String url, StockDetail object, AjaxStatus status) {
                // Only result code 0 updates the screen. Within that branch, object is
                // dereferenced directly.
                if (code == 0) {
                    //图片
                    if (!Strings.isNull(cover)) {
                        aq.id(R.id.productImage).image(Strings.getSmallAvatar(cover));
                        aq.id(R.id.productImage).clicked(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UIUtils.getBigImg(Strings.getMiddleAvatar(cover), NewStockInfoDetailActivity.this);
                            }
                        });
                    } else {
                        aq.id(R.id.productImage).image(R.drawable.default_card_icon);
                    }

                    // The brand name is followed by a fixed suffix; for example brand "A" gives
                    // "A品牌".
                    aq.id(R.id.product_brand_name).text(Strings.text(Strings.text(brandName) + "品牌"));
                    aq.id(R.id.productName).text(Strings.text(object.getProductName()));
                    aq.id(R.id.productSellCode).text(Strings.text("编号：" + Strings.text(goodsNumber)));
                    aq.id(R.id.productUnit).text(Strings.text("单位：" + Strings.text(goodsUnit)));
                    aq.id(R.id.productStandard).text(Strings.text("规格：" + Strings.text(goodsStandardsUnit)));
                    // For users who are not bosses, both the cost label and the cost value are
                    // removed from the layout.
                    if (isBoss) {
                        aq.id(R.id.product_cost).text(Strings.textMoneyByYuan(object.getProductCost()));
                    } else {
                        aq.id(R.id.product_zhanyong).gone();
                        aq.id(R.id.product_cost).gone();
                    }
                    aq.id(R.id.productStockCount).text(Strings.text(object.getInventoryCount()));
                    // getChildrenCount calls size() on each entry's depository list, so each
                    // StockInfo in the new list needs a non-null list.
                    stockInfoList = object.getStockInfoList();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        // Passes the same inventoryCode and productCode to the history screen, then applies the
        // anim2Left transition.
        Bundle bundle = new Bundle();
        bundle.putString("inventoryCode", inventoryCode);
        bundle.putString("productCode", productCode);
        GoPageUtil.goPage(this, StockHistoricalRecordActivity.class, bundle);
        UIUtils.anim2Left(this);
    }

    /**
     * Reads stockInfoList from the enclosing activity on every call. Group and child ids are their
     * positions, which hasStableIds reports as stable.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        /**
         * Used only to inflate group views.
         */
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        // 设置多少个分组
        @Override
        public int getGroupCount() {
            return stockInfoList.size();
        }

        // 每个分组当中有多少个条目
        @Override
        public int getChildrenCount(int groupPosition) {
            return stockInfoList.get(groupPosition).getDepositoryList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }


        /**
         * A new view is inflated on every call and convertView is ignored. The boss layout is used
         * when isBoss is true, the no-boss layout otherwise.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View view = null;
            if (isBoss) {
                view = getLayoutInflater().from(context).inflate(R.layout.item_stock_info_detail, null);
            } else {
                view = getLayoutInflater().from(context).inflate(R.layout.item_stock_info_detail_noboss, null);
            }

            StockInfo stockInfo = stockInfoList.get(groupPosition);

            TextView nameText = (TextView) view.findViewById(R.id.stock_info_detail_name_text_view);
            TextView numberText = (TextView) view.findViewById(R.id.stock_info_detail_number_text_view);
            TextView priceNameText = (TextView) view.findViewById(R.id.stock_info_detail_price_name_text_view);
            ImageView arrowImage = (ImageView) view.findViewById(R.id.right_cell_img);
            //是否是下级客装仓开关
            if (Local.getUser().isJckSwitch()) {
                //上面意思是开关是开的状态。

                //如果客装仓list集合大于 0
                if (stockInfoList.get(groupPosition).getDepositoryList().size() > 0) {
                    // The arrow shows only when the switch is on and the group has children. It
                    // points down when the group is expanded and right when it is collapsed.
                    arrowImage.setVisibility(View.VISIBLE);
                    if (isExpanded) {
                        arrowImage.setImageResource(R.drawable.btn_arraw_down);
                    } else {
                        arrowImage.setImageResource(R.drawable.btn_arraw_right);
                    }

                } else {//如果客装仓没有数据
                    arrowImage.setVisibility(View.INVISIBLE);//隐藏
                }

            } else {//下级客装仓开关关闭时不显示箭头
                // With the switch on but no children, INVISIBLE keeps the arrow's space. With the
                // switch off, GONE removes it from the layout.
                arrowImage.setVisibility(View.GONE);
            }

            nameText.setText(Strings.text(stockInfo.getInventoryName()));
            // Shows the stock number followed by the unit; for example 12 and "pcs" give "12pcs".
            numberText.setText(Strings.text(stockInfo.getStockNumber() + Strings.text(goodsUnit)));
            // Cost text is written only for bosses.
            if (isBoss) {
                priceNameText.setText(Strings.textMoneyByYuan(stockInfo.getInventoryProductCost()));
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View depositoryView = aq.inflate(null, R.layout.item_stock_info_child_number, null);

            TextView nameText = (TextView) depositoryView.findViewById(R.id.stock_info_detail_name_text_view);
            TextView numberText = (TextView) depositoryView.findViewById(R.id.stock_info_detail_number_text_view);
            TextView numberCountText = (TextView) depositoryView.findViewById(R.id.stock_info_detail_number_count);
            LinearLayout countLayout = (LinearLayout) depositoryView.findViewById(R.id.ll_count);

            // Only the first child shows the count row. The group's registerNum total therefore
            // appears once, above the customer rows.
            if (childPosition == 0) {
                countLayout.setVisibility(View.VISIBLE);
            } else {
                countLayout.setVisibility(View.GONE);
            }

            // registerNum comes from the group, not the child, so every child computes the same
            // text.
            numberCountText.setText(Strings.text(stockInfoList.get(groupPosition).getRegisterNum()) + Strings.text(goodsUnit));
            nameText.setText("顾客：" + Strings.text(stockInfoList.get(groupPosition).getDepositoryList().get(childPosition).getCustomerName()));
            // Each customer's own count, followed by the unit.
            String number = Strings.text(stockInfoList.get(groupPosition).getDepositoryList().get(childPosition).getNum() + Strings.text(goodsUnit));
            numberText.setText(number);

            return depositoryView;
        }

        // 设置子条目是否可以被选中
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows be selected and receive clicks.
            return true;
        }
    }
}
