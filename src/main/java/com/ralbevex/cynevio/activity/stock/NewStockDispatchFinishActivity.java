/*
 * Shows a read-only detail screen for one stock transfer application, which the caller passes as a
 * StockApply under the intent extra "listItem". initViews builds a ListView with an inflated
 * header for the application fields and hides the action buttons, then doAction fetches the full
 * detail through StockService. The callback stores the result, gives its product list to the
 * adapter and fills the header. The transfer status string decides the layout: complete entries
 * show receipt codes and real quantities, while every other status shows the reject reason
 * instead.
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

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.entity.stock.DispachStockDetail;
import com.ralbevex.cynevio.entity.stock.StockApply;
import com.ralbevex.cynevio.entity.stock.StockInAndOutDetailEntity;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class NewStockDispatchFinishActivity extends BaseAc {

    private ListView mListView;
    private StockDispatchDetailAdapter mStockDetailAdapter;
    private TextView stock_dispatch_time; //出入库时间
    private TextView shen_qing_store_house; //入库仓库
    private TextView dispatch_out_store; //出库仓库
    private TextView creatUserName; //发起人
    private TextView shen_pi_person; //审批人
    private TextView statusTv;//状态
    private TextView remark;//备注
    private TextView rejectReason; //驳回原因
    private TextView in_receipt_code; //入库单号
    private TextView out_receipt_code; //出库单号


    //服务器数据
    private DispachStockDetail dispachStockDetail;
    /**
     * List item passed in by the caller. Its apply code and status are the keys for the detail
     * request, and its status alone sets the header layout before any data arrives.
     */
    private StockApply stockApply;
    /**
     * Inflated with no parent and added as a list header, so the application fields scroll with
     * the product rows.
     */
    private View headView;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);
        // Requires the launching intent to carry extras holding a serializable StockApply under
        // "listItem", because initHeadView reads its status straight away.
        stockApply = (StockApply) getIntent().getExtras().getSerializable("listItem");
        setTitle("调库单详情");
        aq.id(R.id.btn_commit).text("确认入库");
        mListView = aq.id(R.id.detail_data_list_view).getListView();
        headView = LayoutInflater.from(this).inflate(R.layout.head_stock_dipatch_finish_layout, null);

        // The screen is read-only, so the shared layout's bottom bar and its reject and commit
        // buttons are hidden.
        aq.id(R.id.bottom_linear_layout).visibility(View.GONE);
        aq.id(R.id.btn_reject).visibility(View.GONE);
        aq.id(R.id.btn_commit).visibility(View.GONE);
        // Header views must be looked up before doAction, because the request callback writes into
        // them through updateHead.
        initHeadView();
        mStockDetailAdapter = new StockDispatchDetailAdapter();
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);
        // Started last so that the adapter exists when the callback calls setData.
        doAction();
    }

    private void initHeadView() {
        stock_dispatch_time = (TextView) headView.findViewById(R.id.stock_dispatch_time);
        shen_qing_store_house = (TextView) headView.findViewById(R.id.shen_qing_store_house);
        dispatch_out_store = (TextView) headView.findViewById(R.id.dispatch_out_store);

        TextView createdTimeView = (TextView) headView.findViewById(R.id.created_time);

        // Any status other than complete, for example rejected, hides both receipt-code rows,
        // shows the reject reason row and relabels the time row as rejection time.
        if (!"STATUS_DIAOKU_COMPLETE".equals(stockApply.getStatus())) {
            headView.findViewById(R.id.out_code_container).setVisibility(View.GONE);
            headView.findViewById(R.id.in_code_container).setVisibility(View.GONE);

            headView.findViewById(R.id.reject_reason_container).setVisibility(View.VISIBLE);
            createdTimeView.setText("驳回时间");
        } else {
            headView.findViewById(R.id.reject_reason_container).setVisibility(View.GONE);
        }
        rejectReason = (TextView) headView.findViewById(R.id.reason_text);
        in_receipt_code = (TextView) headView.findViewById(R.id.in_receipt_code);
        out_receipt_code = (TextView) headView.findViewById(R.id.out_receipt_code);


        creatUserName = (TextView) headView.findViewById(R.id.line_5_data);
        shen_pi_person = (TextView) headView.findViewById(R.id.shen_pi_person);
        statusTv = (TextView) headView.findViewById(R.id.status);
        remark = (TextView) headView.findViewById(R.id.remark);
    }

    private void updateHead(DispachStockDetail entity) {
        // Every value comes from the nested transfer apply; the time shown is its update time,
        // formatted to minutes.
        stock_dispatch_time.setText(Strings.text(Strings.longToDateHHMM(entity.getTransferApply().getUpdateTime())));
        in_receipt_code.setText(Strings.text(entity.getTransferApply().getInCode()));
        out_receipt_code.setText(Strings.text(entity.getTransferApply().getOutCode()));

        shen_qing_store_house.setText(Strings.text(entity.getTransferApply().getInventoryName()));
        dispatch_out_store.setText(Strings.text(entity.getTransferApply().getToName()));
        creatUserName.setText(Strings.text(entity.getTransferApply().getCreateUserName()));
        shen_pi_person.setText(Strings.text(entity.getTransferApply().getApproverName()));
        // Only the rejected status gets the rejected label; every other status, including an
        // unexpected one, is shown as completed.
        if ("STATUS_DIAOKU_REJECTED".equals(entity.getTransferApply().getStatus())) {
            statusTv.setText("已驳回");
        } else {
            statusTv.setText("已完成");
        }
        remark.setText(Strings.text(entity.getTransferApply().getComments()));
        // Filled whatever the status is; initHeadView has already hidden its container for
        // complete entries.
        rejectReason.setText(Strings.text(entity.getTransferApply().getRefuseReason()));
    }

    private void doAction() {
        // aq.action runs action() for the request and then hands its result to callback, which
        // updates views, so the list fills only after the request returns.
        aq.action(new Action<DispachStockDetail>() {
            @Override
            public DispachStockDetail action() {
                // Sends the original item's status along with its apply code.
                return StockService.getInstance().findApplyDatail(stockApply.getApplyCode(), stockApply.getStatus());
            }

            @Override
            public void callback(int actionId, String message, DispachStockDetail object, AjaxStatus status) {
                // A null result leaves the empty adapter and the unfilled header as they are, with
                // no message shown.
                if (object != null) {
                    // Stored before notifyDataSetChanged because getView reads the transfer status
                    // from this field. Until it is set the adapter list is empty, so no row is
                    // drawn.
                    dispachStockDetail = object;
                    mStockDetailAdapter.setData(dispachStockDetail.getProductList());
                    updateHead(dispachStockDetail);
                    mStockDetailAdapter.notifyDataSetChanged();
                }


            }
        });
    }


    /**
     * Rows mirror the fetched product list. getItem and getItemId return placeholders, so
     * positions index the list directly.
     */
    class StockDispatchDetailAdapter extends BaseAdapter {
        private List<StockInAndOutDetailEntity.InItemListBean> inItemListBeanArrayList = new ArrayList<>();

        /**
         * Replaces the list by reference, and the caller must call notifyDataSetChanged
         * afterwards. A null list would make getCount throw.
         */
        public void setData(List<StockInAndOutDetailEntity.InItemListBean> data) {
            inItemListBeanArrayList = data;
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
            // A fresh row is inflated on every call, so the visibility changes below never carry
            // over to another position.
            convertView = View.inflate(NewStockDispatchFinishActivity.this, R.layout.item_stock_dispatch_finish_detail, null);

            TextView tvProductName = (TextView) convertView.findViewById(R.id.productName);
            ImageView shopImage = (ImageView) convertView.findViewById(R.id.productImage);
            TextView productUnit = (TextView) convertView.findViewById(R.id.productUnit);
            TextView productStandard = (TextView) convertView.findViewById(R.id.productStandard);
            TextView productSellCode = (TextView) convertView.findViewById(R.id.productSellCode);
            TextView tvRequestInCount = (TextView) convertView.findViewById(R.id.tv_stock_in_count);
            TextView tvRequestOutCount = (TextView) convertView.findViewById(R.id.tv_stock_out_count);
            TextView tvRealInCount = (TextView) convertView.findViewById(R.id.edit_real_stock_in_count);
            TextView produceData = (TextView) convertView.findViewById(R.id.tv_stock_produce_date);

            // For transfers that are not complete, the real out and in quantities, the production
            // date and their divider lines are hidden. The values are still set below but are not
            // seen.
            if (!"STATUS_DIAOKU_COMPLETE".equals(dispachStockDetail.getTransferApply().getStatus())) {
                convertView.findViewById(R.id.real_out_container).setVisibility(View.GONE);
                convertView.findViewById(R.id.real_in_container).setVisibility(View.GONE);
                convertView.findViewById(R.id.date_container).setVisibility(View.GONE);

                convertView.findViewById(R.id.line1).setVisibility(View.GONE);
                convertView.findViewById(R.id.line2).setVisibility(View.GONE);
                convertView.findViewById(R.id.line3).setVisibility(View.GONE);
            }
            produceData.setText(Strings.longToDate(inItemListBeanArrayList.get(position).getProductionTime()));
            tvRealInCount.setText(Strings.text(inItemListBeanArrayList.get(position).getRealInQuantity()));
            tvProductName.setText(Strings.text(inItemListBeanArrayList.get(position).getProductName()));
            // The default card icon is used both as the placeholder and as the image for a failed
            // load.
            GlideUtil.loadImageWithSize(NewStockDispatchFinishActivity.this, inItemListBeanArrayList.get(position).getCover(), shopImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            productUnit.setText("单位：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsUnit()));
            // The specification joins the standard value and its unit with no separator between
            // them.
            productStandard.setText("规格：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandards()) + Strings.text(inItemListBeanArrayList.get(position).getGoodsStandardsUnit()));
            productSellCode.setText("编号：" + Strings.text(inItemListBeanArrayList.get(position).getGoodsNumber()));
            // The requested inbound count comes from quantity, and the requested outbound count
            // comes from outQuantity.
            tvRequestInCount.setText(Strings.text(inItemListBeanArrayList.get(position).getQuantity()));
            tvRequestOutCount.setText(Strings.text(inItemListBeanArrayList.get(position).getOutQuantity()));

            return convertView;
        }
    }

    /**
     * Delegates to the default back handling with no extra work.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Delegates the title bar's left button to the base class unchanged.
     */
    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }
}
