/*
 * Shows a read-only detail screen for a stock transfer request passed in through the launching
 * intent. initViews hides the action buttons and builds a header with the request's summary. It
 * then binds the request's items to a list through the inner adapter. The request's status string
 * decides which header rows are hidden, which status label appears and which quantity rows each
 * item shows. initHeadView has to run before updateHead, because it looks up the text views that
 * updateHead writes into.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.ApplyItem;
import com.ralbevex.cynevio.entity.stock.DispachStockDetail;
import com.ralbevex.cynevio.entity.stock.StockApply;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class NewStockDispatchNoHandleOrRejectActivity extends BaseAc {

    private ListView mListView;
    private String applyCode;
    private View headView;
    private StockDispatchDetailAdapter mStockDetailAdapter;
    /**
     * The request on display. The header methods and the adapter both read its status, so it must
     * be set before either runs.
     */
    private StockApply stockApply;
    private String inType;
    private DispachStockDetail stockInAndOutDetailEntity;
    private String status;
    private String pageType;
    private TextView stock_dispatch_time;
    private TextView shen_qing_store_house;
    private TextView dispatch_out_store;
    private TextView out_type;
    private TextView creatUserName;
    private TextView shen_pi_person;
    private TextView statusTv;
    private TextView remark;

    @Override
    protected void initViews(Bundle bundle) {

        setContentView(R.layout.activity_stock_list_detail);
        // The request must arrive as a Serializable extra under the key listItem, and it is read
        // before any view code that depends on it.
        stockApply= (StockApply) getIntent().getExtras().getSerializable("listItem");
        setTitle("调库单详情");
        mListView = aq.id(R.id.detail_data_list_view).getListView();
        headView = LayoutInflater.from(this).inflate(R.layout.head_stock_dispatch_detail_layout, null);
        // The bottom bar and both action buttons are hidden, so this screen offers no reject or
        // commit action.
        aq.id(R.id.bottom_linear_layout).visibility(View.GONE);
        aq.id(R.id.btn_reject).visibility(View.GONE);
        aq.id(R.id.btn_commit).visibility(View.GONE);
        initHeadView();
        mStockDetailAdapter = new StockDispatchDetailAdapter();
        // The header is added before setAdapter because older platform versions reject a header
        // added after the adapter is set. The ListView wraps the adapter, so item positions passed
        // to getView still start at 0.
        mListView.addHeaderView(headView);
        // The adapter keeps this list reference rather than a copy, so its row count is the size
        // of the request's item list.
        mStockDetailAdapter.setData(stockApply.getInventoryApplyItemModels());
        mListView.setAdapter(mStockDetailAdapter);
        updateHead();
    }

    private void initHeadView() {
        // A request waiting to be processed shows neither the out-type row nor the approver row.
        if("STATUS_DIAOKU_WAIT_PROCESS".equals(stockApply.getStatus())){
            headView.findViewById(R.id.ll_out_type_name).setVisibility(View.GONE);
            headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
        }
        stock_dispatch_time= (TextView) headView.findViewById(R.id.stock_dispatch_time);
        shen_qing_store_house= (TextView) headView.findViewById(R.id.shen_qing_store_house);
        dispatch_out_store= (TextView) headView.findViewById(R.id.dispatch_out_store);
        out_type= (TextView) headView.findViewById(R.id.out_type);
        creatUserName= (TextView) headView.findViewById(R.id.line_5_data);
        shen_pi_person= (TextView)headView.findViewById(R.id.shen_pi_person);
        statusTv= (TextView)headView.findViewById(R.id.status);
        remark= (TextView)headView.findViewById(R.id.remark);
        // A request waiting for stock-in hides only the out-type row and keeps the approver row.
        // Any other status shows both rows.
        if("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
            headView.findViewById(R.id.ll_out_type_name).setVisibility(View.GONE);
        }

    }

    private void updateHead() {
        stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
        shen_qing_store_house.setText(Strings.text(stockApply.getInventoryName()));
        dispatch_out_store.setText(Strings.text(stockApply.getToName()));
        out_type.setText("调库出库");
        creatUserName.setText(Strings.text(stockApply.getCreateUserName()));
        shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));
        // Only these two statuses set a label. For any other status the field keeps whatever text
        // the layout gives it.
        if("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
            statusTv.setText("等待入库");
        }
        if("STATUS_DIAOKU_WAIT_PROCESS".equals(stockApply.getStatus())){
            statusTv.setText("未处理");
        }
        remark.setText(Strings.text(stockApply.getComments()));
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }


    /**
     * Builds one row per request item, using the activity's stockApply status to choose which
     * quantity rows are visible.
     */
    class StockDispatchDetailAdapter extends BaseAdapter {
        private List<ApplyItem> applyItem = new ArrayList<>();

        public void setData(List<ApplyItem> beanList) {
            this.applyItem = beanList;
        }

        @Override
        public int getCount() {
            return applyItem.size();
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
            // A new row is inflated on every call instead of reusing convertView, so every
            // visibility change below starts from the layout's defaults.
            View view = View.inflate(NewStockDispatchNoHandleOrRejectActivity.this, R.layout.item_stock_dispatch_in_edit_detail, null);
            TextView ProductName = (TextView) view.findViewById(R.id.productName);
            ImageView ProductImage = (ImageView) view.findViewById(R.id.productImage);
            TextView ProductUnit = (TextView) view.findViewById(R.id.productUnit);
            TextView ProductStandard = (TextView) view.findViewById(R.id.productStandard);
            TextView ProductSellCode = (TextView) view.findViewById(R.id.productSellCode);
            TextView etStockInCount= (TextView) view.findViewById(R.id.tv_stock_in_count);
            TextView etStockOutCount= (TextView) view.findViewById(R.id.tv_stock_out_count);

            if("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
                view.findViewById(R.id.real_out_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.line2).setVisibility(View.GONE);
                view.findViewById(R.id.line3).setVisibility(View.GONE);
                view.findViewById(R.id.line4).setVisibility(View.GONE);
                etStockOutCount.setText(Strings.text(Integer.valueOf(applyItem.get(position).getRealQuantity())));
            }else {
                view.findViewById(R.id.line1).setVisibility(View.GONE);
                view.findViewById(R.id.line2).setVisibility(View.GONE);
                view.findViewById(R.id.line3).setVisibility(View.GONE);
                view.findViewById(R.id.line4).setVisibility(View.GONE);
                view.findViewById(R.id.real_out_container).setVisibility(View.GONE);
            }
            // The inbound quantity and date sections are hidden for every status.
            view.findViewById(R.id.real_in_container).setVisibility(View.GONE);
            view.findViewById(R.id.date_container).setVisibility(View.GONE);
            // An item without a SKU returns early with the layout's default product texts and no
            // requested quantity. For a stock-in-waiting request, the real outbound quantity set
            // above still shows.
            if (applyItem.get(position).getInventorySku() == null) {
                return view;
            }
            ProductName.setText(Strings.text(applyItem.get(position).getInventorySku().getProductName()));
            GlideUtil.loadImageWithSize(NewStockDispatchNoHandleOrRejectActivity.this, applyItem.get(position).getInventorySku().getCover(), ProductImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            ProductUnit.setText("单位：" + Strings.text(applyItem.get(position).getInventorySku().getGoodsUnit()));
            // The standards value and its unit are joined with no separator between them.
            ProductStandard.setText("规格：" + Strings.text(applyItem.get(position).getInventorySku().getGoodsStandards()) + Strings.text(applyItem.get(position).getInventorySku().getGoodsStandardsUnit()));
            ProductSellCode.setText("编号：" + Strings.text(applyItem.get(position).getInventorySku().getGoodsNumber()));
            // The requested quantity is filled in for every status, in the view whose id reads as
            // a stock-in count.
            etStockInCount.setText(Strings.text(Integer.valueOf(applyItem.get(position).getQuantity())));
            return view;
        }
    }


}
