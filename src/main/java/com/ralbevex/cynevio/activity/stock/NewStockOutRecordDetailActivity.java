/*
 * Shows one outbound stock document as a header view of document fields above a ListView of its
 * line items. initViews reads the launch extras, binds the header views, then attaches the header
 * and the adapter. doAction then fetches a StockInAndOutDetailEntity from StockService by orderNo.
 * When a non-null result arrives, the callback hands the item list to StockOutDetailAdapter, fills
 * the header through updateHead and refreshes the list. The header layout follows the fetched
 * entity's outType, while each row's layout follows the inType extra, so the two are chosen from
 * separate sources.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.stock.StockInAndOutDetailEntity;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 出库单明细
 */
public class NewStockOutRecordDetailActivity extends BaseAc {

    private TextView orderNos;
    private TextView oldOrderNo;
    private TextView from;
    private TextView whoGet;
    private TextView remark;
    private TextView status;
    private TextView createTime;
    private ListView mListView;
    private String orderNo;
    private StockOutDetailAdapter mStockDetailAdapter;
    /**
     * Out type passed in by the caller. Only the row adapter reads it; the header uses the fetched
     * entity's outType instead.
     */
    private String inType;
    private View headView;
    private TextView creatUserName;
    private TextView stockType;
    private TextView tv_operator;
    private LinearLayout head_line_4;
    /**
     * When this equals "INANDOUTSTOCK_SUC", back navigation reopens the stock list instead of only
     * leaving this screen.
     */
    private String pageType;
    /**
     * Used only in back(), where it is forwarded to the stock list as the "type" extra.
     */
    private int inOrOutType;
    private TextView tv_original;
    private TextView tv_out_stock;
    private TextView tv_get;
    private TextView shen_pi_person;
    private LinearLayout lingqucangku;
    private TextView tv_warehouse_name;
    private TextView tv_warehouse;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);
        inOrOutType = getIntent().getExtras().getInt("inOrOutType");
        // orderNo selects the document that doAction fetches. inType and pageType may be absent,
        // and each is only compared with equals on a constant, so a null just falls through to the
        // default branch.
        orderNo = getIntent().getExtras().getString("orderNo");
        inType = getIntent().getExtras().getString("inType");
        pageType = getIntent().getExtras().getString("pageType");
        setTitle("出库单详情");

        mListView = aq.id(R.id.detail_data_list_view).getListView();
        // The header is inflated without a parent and is added with addHeaderView before
        // setAdapter, an order older ListView versions require. initHeadView runs here so the
        // fields updateHead writes to are already bound.
        headView = LayoutInflater.from(this).inflate(R.layout.head_out_detail_layout, null);
        initHeadView();
        mStockDetailAdapter = new StockOutDetailAdapter(this);
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);
        doAction();
    }

    /**
     * Looks up each header view on headView rather than on the activity, because these views live
     * inside the list header.
     */
    private void initHeadView() {
        orderNos = (TextView) headView.findViewById(R.id.tv_record_code);
        oldOrderNo = (TextView) headView.findViewById(R.id.tv_original_code);
        from = (TextView) headView.findViewById(R.id.tv_out_stock_name);
        stockType = (TextView) headView.findViewById(R.id.tv_out_type);
        creatUserName = (TextView) headView.findViewById(R.id.tv_operator_name);
        tv_operator = (TextView) headView.findViewById(R.id.tv_operator);
        createTime = (TextView) headView.findViewById(R.id.tv_out_date);
        whoGet = (TextView) headView.findViewById(R.id.tv_get_name);
        remark = (TextView) headView.findViewById(R.id.tv_remark);
        status = (TextView) headView.findViewById(R.id.tv_status);
        tv_original = (TextView) headView.findViewById(R.id.tv_original);
        tv_out_stock = (TextView) headView.findViewById(R.id.tv_out_stock);
        tv_get = (TextView) headView.findViewById(R.id.tv_get);
        shen_pi_person = (TextView) headView.findViewById(R.id.shen_pi_person);
        lingqucangku = (LinearLayout) headView.findViewById(R.id.lingqucangku);
        tv_warehouse_name = (TextView) headView.findViewById(R.id.tv_warehouse_name);
        tv_warehouse = (TextView) headView.findViewById(R.id.tv_warehouse);
    }

    /**
     * Chooses row labels and visibility by outType, then sets the fields shared by all types. For
     * example, outType "OUT_TYPE_XIAOSHOUCHUKU" with a null outTypeName hides the approval,
     * recipient and original-document rows. It shows the warehouse row with the customer profile
     * name and uses the branch's fixed fallback text for the type.
     */
    private void updateHead(StockInAndOutDetailEntity stockInDetailEntity) {
        // This branch relabels three header rows. It puts getToName into oldOrderNo rather than
        // the original document and hides the warehouse row.
        if ("OUT_TYPE_DIAOKUCHUKU".equals(stockInDetailEntity.getOutType())) {
            aq.id(R.id.ll_shenpi).visibility(View.VISIBLE);
            aq.id(R.id.lingquren).visibility(View.GONE);
            aq.id(lingqucangku).gone();
            tv_original.setText("出库仓库");
            tv_out_stock.setText("申请仓库");
            tv_get.setText("审批人");
            stockType.setText(Strings.text("调库出库"));
            oldOrderNo.setText(stockInDetailEntity.getToName());
            from.setText(Strings.text(stockInDetailEntity.getInventoryName()));//出库仓
            shen_pi_person.setText(Strings.text(stockInDetailEntity.getApprovalName()));
        } else if ("OUT_TYPE_XIAOSHOUCHUKU".equals(stockInDetailEntity.getOutType())) {
            aq.id(R.id.ll_shenpi).visibility(View.GONE);
            aq.id(R.id.lingquren).visibility(View.GONE);
            aq.id(R.id.original_document).visibility(View.GONE);
            aq.id(lingqucangku).visible();
            tv_warehouse_name.setText("档案");
            tv_warehouse.setText(Strings.text(stockInDetailEntity.getCustomerProfileName()));
            stockType.setText((Strings.text(stockInDetailEntity.getOutTypeName() == null ? "销售出库" : stockInDetailEntity.getOutTypeName())));
            oldOrderNo.setText(Strings.text(stockInDetailEntity.getOriginalDocument()));
            from.setText(Strings.text(stockInDetailEntity.getInventoryName()));//出库仓
            shen_pi_person.setText(Strings.text(stockInDetailEntity.getApprovalName()));
        } else if ("OUT_TYPE_JICUNCHUKU".equals(stockInDetailEntity.getOutType())) {
            aq.id(R.id.ll_shenpi).visibility(View.GONE);
            aq.id(R.id.lingquren).visibility(View.GONE);
            aq.id(R.id.original_document).visibility(View.GONE);
            aq.id(lingqucangku).visible();
            tv_warehouse_name.setText("档案");
            tv_warehouse.setText(Strings.text(stockInDetailEntity.getCustomerProfileName()));
            tv_operator.setText("操作人");
            stockType.setText((Strings.text(stockInDetailEntity.getOutTypeName() == null ? "寄存出库" : stockInDetailEntity.getOutTypeName())));
            oldOrderNo.setText(Strings.text(stockInDetailEntity.getOriginalDocument()));
            from.setText(Strings.text(stockInDetailEntity.getInventoryName()));//出库仓
            shen_pi_person.setText(Strings.text(stockInDetailEntity.getApprovalName()));
        } else if("OUT_TYPE_XIAFADAODIAN".equals(stockInDetailEntity.getOutType())){
            aq.id(lingqucangku).visible();
            tv_warehouse.setText(Strings.text(stockInDetailEntity.getReceiveInventory()));
            stockType.setText(Strings.text(stockInDetailEntity.getOutTypeName()));
            whoGet.setText(Strings.text(stockInDetailEntity.getToClerkName()));
            oldOrderNo.setText(Strings.text(stockInDetailEntity.getOriginalDocument()));
            from.setText(Strings.text(stockInDetailEntity.getInventoryName()));//出库仓
        }else {
            aq.id(lingqucangku).gone();
            stockType.setText(Strings.text(stockInDetailEntity.getOutTypeName()));
            whoGet.setText(Strings.text(stockInDetailEntity.getToClerkName()));
            oldOrderNo.setText(Strings.text(stockInDetailEntity.getOriginalDocument()));
            from.setText(Strings.text(stockInDetailEntity.getInventoryName()));//出库仓
        }
        // These five fields are set for every outType after the branch.
        orderNos.setText(Strings.text(stockInDetailEntity.getReceiptCode()));
        creatUserName.setText(Strings.text(stockInDetailEntity.getCreateUserName()));
        createTime.setText(Strings.longToDateHHMM(stockInDetailEntity.getCreateTime(), false));
        status.setText(Strings.text(stockInDetailEntity.getStatusName()));
        remark.setText(Strings.text(stockInDetailEntity.getComments()));
    }

    private void doAction() {
        aq.action(new Action<StockInAndOutDetailEntity>() {
            @Override
            public StockInAndOutDetailEntity action() {
                // Passes the fixed value 102 together with orderNo.
                return StockService.getInstance().getStockDetail(102, orderNo);
            }

            @Override
            public void callback(int code, String url, StockInAndOutDetailEntity object,
                                 AjaxStatus status) {
                // A null result leaves the header and the list empty. setData runs before
                // notifyDataSetChanged so the refresh sees the new items.
                if (object != null) {
                    mStockDetailAdapter.setData(object.getOutItemList());
                    updateHead(object);
                    mStockDetailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back() runs after the default back handling, so its navigation is extra to leaving this
        // screen.
        super.onBackPressed();
        back();
    }

    /**
     * This override adds nothing beyond the base handling and does not itself call back().
     */
    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    /**
     * Acts only for pageType "INANDOUTSTOCK_SUC". It opens NewStockListActivity with pageType and
     * with inOrOutType as "type", then finishes. For other page types it does nothing.
     */
    private void back() {
        if ("INANDOUTSTOCK_SUC".equals(pageType)) {
            Bundle bundle = new Bundle();
            bundle.putString("pageType", pageType);
            bundle.putInt("type", inOrOutType);//判断是出库还是入库
            GoPageUtil.goPage(NewStockOutRecordDetailActivity.this, NewStockListActivity.class, bundle);
            finish();
        }
    }

    /**
     * Row adapter for OutItemListBean entries. initViewHolder builds a holder from a row view, and
     * initView binds one item to that holder.
     */
    class StockOutDetailAdapter extends BaseArrayAdapter<StockInAndOutDetailEntity.OutItemListBean, StockOutDetailAdapter.ViewHolder> {

        public StockOutDetailAdapter(Context c) {
            super(c, R.layout.item_stock_record_out_detail);
        }

        public class ViewHolder {
            public TextView productName;
            public ImageView productImage;
            public TextView productUnit;
            public TextView productStandard;
            public TextView productSellCode;
            public TextView stockInCount;
            public LinearLayout real_return_count_container;
            public TextView tv_stock_shenqing_count;
            public TextView tv_stock_in_count_name;
            public View line;
        }

        @Override
        protected StockOutDetailAdapter.ViewHolder initViewHolder(View v, StockOutDetailAdapter.ViewHolder holder) {
            // The holder passed in is ignored and replaced by a new one filled from v.
            holder = new ViewHolder();
            holder.productName = (TextView) v.findViewById(R.id.productName);
            holder.productImage = (ImageView) v.findViewById(R.id.productImage);
            holder.productUnit = (TextView) v.findViewById(R.id.productUnit);
            holder.productStandard = (TextView) v.findViewById(R.id.productStandard);
            holder.productSellCode = (TextView) v.findViewById(R.id.productSellCode);
            holder.stockInCount = (TextView) v.findViewById(R.id.tv_stock_in_count);
            holder.real_return_count_container = (LinearLayout) v.findViewById(R.id.real_return_count_container);

            holder.tv_stock_shenqing_count = (TextView) v.findViewById(R.id.tv_stock_shenqing_count);
            holder.tv_stock_in_count_name = (TextView) v.findViewById(R.id.tv_stock_in_count_name);
            holder.line = v.findViewById(R.id.line);

            return holder;
        }

        @Override
        protected View initView(int index, StockOutDetailAdapter.ViewHolder holder, final StockInAndOutDetailEntity.OutItemListBean data, View convertview, ViewGroup parent) {
            holder.productName.setText(Strings.text(data.getProductName()));
            // The cover is loaded through GlideUtil with default_card_icon passed for both
            // fallback image arguments.
            GlideUtil.loadImageWithSize(NewStockOutRecordDetailActivity.this, data.getCover(), holder.productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
            holder.productName = (TextView) convertview.findViewById(R.id.productName);

            holder.productUnit.setText("单位：" + Strings.text(data.getGoodsUnit()));
            holder.productStandard.setText("规格：" + Strings.text(data.getGoodsStandards()) + Strings.text(data.getGoodsStandardsUnit()));
            holder.productSellCode.setText("编号：" + Strings.text(data.getGoodsNumber()));
            // Every branch hides real_return_count_container and the divider line. They differ
            // only in which count goes into stockInCount. For example, inType
            // "OUT_TYPE_DIAOKUCHUKU" shows realOutQuality, while an unmatched or null inType shows
            // quantity.
            if ("OUT_TYPE_DIAOKUCHUKU".equals(inType)) {
                holder.real_return_count_container.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.stockInCount.setText(Strings.text(data.getRealOutQuality()));//实出
            } else if ("OUT_TYPE_XIAOSHOUCHUKU".equals(inType)) {
                holder.real_return_count_container.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.stockInCount.setText(Strings.text(data.getRealOutQuality()));//实出
            } else if ("OUT_TYPE_JICUNCHUKU".equals(inType)) {
                holder.real_return_count_container.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.tv_stock_in_count_name.setText("实出数量");
                holder.tv_stock_shenqing_count.setText(Strings.text(data.getQuantity()));
                holder.stockInCount.setText(Strings.text(data.getRealOutQuality()));//实出
            } else {
                holder.real_return_count_container.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.stockInCount.setText(Strings.text(data.getQuantity()));//申请数量
            }
            return convertview;
        }
    }
}
