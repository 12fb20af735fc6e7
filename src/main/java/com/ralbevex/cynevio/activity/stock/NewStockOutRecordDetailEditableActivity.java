/*
 * Shows a stock-out order's header and its item lines, and lets the user type the real quantity
 * for each line. initViews reads the order keys from the intent extras, builds the header and the
 * list, then loads the detail through StockService with aq.action. The callback fills the header
 * and hands the item list to the inner adapter. Each row's field writes its number straight into
 * its item bean. The reject button reads the first item's real quantity back once the detail has
 * loaded.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.StockInAndOutDetailEntity;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class NewStockOutRecordDetailEditableActivity extends BaseAc implements View.OnClickListener {
    private ListView mListView;
    /**
     * Null until a non-null detail comes back from the load, which is why onClick checks it before
     * reading items.
     */
    private StockInAndOutDetailEntity stockInAndOutDetailEntity;
    private StockInDetailEditableAdapter mStockDetailAdapter;
    private View headView;
    private int inOrOutType;
    private String orderNo;
    private String inType, pageType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);
        // inOrOutType and orderNo are the keys passed to getStockDetail, so the starting intent
        // must carry them in its extras.
        inOrOutType = getIntent().getExtras().getInt("inOrOutType");
        orderNo = getIntent().getExtras().getString("orderNo");
        inType = getIntent().getExtras().getString("inType");
        pageType = getIntent().getExtras().getString("pageType");

        setTitle("出库单详情");
        mListView = aq.id(R.id.detail_data_list_view).getListView();
        // Inflated without a parent so it can be attached to the list as a header rather than into
        // the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.head_detail_layout, null);
        aq.id(R.id.bottom_linear_layout).visibility(View.VISIBLE);
         aq.id(R.id.btn_reject).clicked(this);
         aq.id(R.id.btn_commit).clicked(this);

        // Must run before doAction, because updateHead writes into the text views this method
        // looks up.
        initHeadView();
        mStockDetailAdapter = new StockInDetailEditableAdapter();
        // The header is attached before setAdapter, an order that older ListView versions require.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);

        doAction();

    }

    /**
     * Header text views, looked up once by initHeadView and filled by updateHead when the detail
     * arrives.
     */
    private TextView orderNos, oldOrderNo, from, stockType, creatUserName, createTime;

    /**
     * 初始化头
     */
    private void initHeadView() {
        orderNos = (TextView) headView.findViewById(R.id.line_1_data);
        oldOrderNo = (TextView) headView.findViewById(R.id.line_2_data);
        from = (TextView) headView.findViewById(R.id.line_3_data);
        stockType = (TextView) headView.findViewById(R.id.line_4_data);
        creatUserName = (TextView) headView.findViewById(R.id.line_5_data);
        createTime = (TextView) headView.findViewById(R.id.line_6_data);
    }

    private void doAction() {
        aq.action(new Action<StockInAndOutDetailEntity>() {
            @Override
            public StockInAndOutDetailEntity action() {
                return StockService.getInstance().getStockDetail(inOrOutType, orderNo);
            }

            @Override
            public void callback(int code, String url, StockInAndOutDetailEntity object, AjaxStatus status) {
                // A null result changes nothing: the header stays blank and the list stays empty,
                // since the adapter starts with an empty list.
                if (object != null) {
                    stockInAndOutDetailEntity = object;
                    // The adapter keeps this list itself rather than a copy, so quantities typed
                    // in the rows are set on the beans of the loaded detail.
                    mStockDetailAdapter.setData(stockInAndOutDetailEntity.getInItemList());
                    updateHead(object);
                    mStockDetailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reads the first item of the loaded detail, and does nothing unless the detail has loaded
        // with at least one item.
        if (v.getId() == R.id.btn_reject) {
            if (stockInAndOutDetailEntity == null || stockInAndOutDetailEntity.getInItemList() == null
                    || stockInAndOutDetailEntity.getInItemList().isEmpty()) {
                return;
            }
            Logger.e("实际数量" + stockInAndOutDetailEntity.getInItemList().get(0).getRealInQuantity());
        }
    }

    private void updateHead(StockInAndOutDetailEntity entity) {
        orderNos.setText(Strings.text(entity.getInCode()));
        oldOrderNo.setText(Strings.text(entity.getOriginalDocument()));
        creatUserName.setText(Strings.text(entity.getCreateUserName()));
        createTime.setText(Strings.longToDateHHMM(entity.getCreateTime(), false));
        // The source line is set only for these two product types; any other value leaves the
        // field as it was inflated.
        if ("PRODUCT_CUSTOM".equals(entity.getProductType())) {
            from.setText("客装仓");
        } else if ("PRODUCT_COMPANY".equals(entity.getProductType())) {
            from.setText("院装仓");
        }
    }


    /**
     * Binds one row per item bean by position and writes the quantity typed in each row back into
     * that bean.
     */
    class StockInDetailEditableAdapter extends BaseAdapter {
        /**
         * Starts as an empty list so getCount returns 0 until setData hands over the loaded items.
         */
        private List<StockInAndOutDetailEntity.InItemListBean> inItemListBeanArrayList;

        public void setData(List<StockInAndOutDetailEntity.InItemListBean> beanList) {
            inItemListBeanArrayList = beanList;
        }

        public StockInDetailEditableAdapter() {
            inItemListBeanArrayList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return inItemListBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so each
            // EditText carries exactly one watcher bound to this position. Reused views would pile
            // up watchers that write into other items.
            View view = View.inflate(NewStockOutRecordDetailEditableActivity.this, R.layout.item_stock_out_editable_detail, null);
            TextView productName = (TextView) view.findViewById(R.id.productName);
            ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
            TextView productUnit = (TextView) view.findViewById(R.id.productUnit);
            TextView productStandard = (TextView) view.findViewById(R.id.productStandard);
            TextView productSellCode = (TextView) view.findViewById(R.id.productSellCode);

            TextView stockInfo = (TextView) view.findViewById(R.id.tv_stock_in_count);
            EditText editStockInfo = (EditText) view.findViewById(R.id.edit_real_stock_in_count);
            // The text is set before the watcher is attached, so filling the field does not write
            // back into the bean.
            editStockInfo.setText(Strings.text(inItemListBeanArrayList.get(position).getRealInQuantity()));
            editStockInfo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the field keeps the last stored number: deleting "5" leaves the
                    // quantity at 5. Text that is not an int, such as more than 10 digits, is
                    // stored as 0.
                    if (!Strings.isNull(s.toString())) {
                        inItemListBeanArrayList.get(position).setRealInQuantity(Strings.parseInt(s.toString()));
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            productName.setText(Strings.text(inItemListBeanArrayList.get(position).getProductName()));
            GlideUtil.loadImageWithSize(NewStockOutRecordDetailEditableActivity.this, "", productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            productUnit.setText("单位：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsUnit()));
            // The standard and its unit are joined with no separator, so 500 and ml give 规格：500ml.
            productStandard.setText("规格：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandards()) + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandardsUnit()));
            productSellCode.setText("编号：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsNumber()));
            // Shows the item's quantity as read-only text next to the editable real quantity
            // field.
            stockInfo.setText(Strings.text(inItemListBeanArrayList.get(position).getQuantity()));


            return view;
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
