/*
 * Shows one stock-out or transfer application, passed in as a serialized StockApply under
 * "listItem", and lets the user confirm or reject it. The "type" extra sets the title, which
 * header rows show and how updateHead labels them. The application's status decides whether the
 * buttons show and which status the confirm button sends. Confirming first posts an approval
 * status through StockService; on success it builds and posts a stock-out request from the
 * quantities typed in the list, then finishes with RESULT_OK. The adapter's ApplyItem list is
 * shared state: row text watchers write real quantities into it, handleApply checks them and
 * stockOut sends them.
 */
package com.ralbevex.cynevio.activity.stock;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.stock.ApplyItem;
import com.ralbevex.cynevio.entity.stock.InAndOutResultEntity;
import com.ralbevex.cynevio.entity.stock.StockApply;
import com.ralbevex.cynevio.entity.stock.StockOutRequest;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWCheckInput;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 调出
 */
public class NewStockDispatchRecordDetailEditableActivity  extends BaseAc implements View.OnClickListener{
    private ListView mListView;
    private View headView;
    /**
     * Comes from the "type" intent extra and is compared against the sales and consignment out
     * codes; any other value, including null, is treated as a stock transfer.
     */
    private String type;

    private TextView stock_dispatch_time;
    private TextView shen_qing_store_house;
    private TextView dispatch_out_store;
    private TextView out_type;
    private TextView creatUserName;
    private TextView shen_pi_person;
    private TextView remark;
    /**
     * Bound only in initHeadView's sales/consignment branch, so it stays null for transfers;
     * updateHead reads it only in the matching type branches.
     */
    private TextView receive;
    /**
     * Like receive, read by updateHead only when type is OUT_TYPE_JICUNCHUKU, which is one of the
     * branches where initHeadView binds it.
     */
    private TextView tv_operator;

    private TextView reason_text;
    private LinearLayout reject_reason_container;
    private TextView statusTv;


    /**
     * Read once from the intent. Its status, not type, decides which status the confirm button
     * sends and which fields stockOut copies.
     */
    private StockApply stockApply;
    /**
     * 调出Adapter
     */
    private StockDispatchDetailAdapter mStockDetailAdapter;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list_detail);

        stockApply = (StockApply) getIntent().getExtras().getSerializable("listItem");
        type = getIntent().getStringExtra("type");
        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(type) || "OUT_TYPE_JICUNCHUKU".equals(type)){
            setTitle("出库单详情");
        }else{
            setTitle("调库单详情");
        }

        // Rejected sales or consignment applications hide both buttons, although the bottom bar is
        // still made visible further down.
        if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())){
            aq.id(R.id.btn_commit).visibility(View.GONE);
            aq.id(R.id.btn_reject).visibility(View.GONE);
        }
        aq.id(R.id.btn_commit).text("确认出库");

        mListView = aq.id(R.id.detail_data_list_view).getListView();
        headView = LayoutInflater.from(this).inflate(R.layout.head_stock_dispatch_detail_layout, null);
        aq.id(R.id.bottom_linear_layout).visibility(View.VISIBLE);
        aq.id(R.id.btn_reject).clicked(this);
        aq.id(R.id.btn_commit).clicked(this);

        // initHeadView must run after headView is inflated and before updateHead, because it binds
        // the TextViews that updateHead fills.
        initHeadView();
        mStockDetailAdapter = new StockDispatchDetailAdapter();
        // The adapter holds the list returned by getInventoryApplyItemModels and edits its items
        // in place, so quantities typed in rows land in those ApplyItem objects.
        mStockDetailAdapter.setData(stockApply.getInventoryApplyItemModels());
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mStockDetailAdapter);

        updateHead();
    }

    private void updateHead() {
        // The label and fields depend on type. Both out types fill the receiver row from the
        // creator's name. The transfer branch fills the dispatch-out store from getToName instead
        // and leaves receive untouched.
        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(type) ){
            out_type.setText("销售出库");
            receive.setText(Strings.text(stockApply.getCreateUserName()));
            shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));
            stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
        }else if ("OUT_TYPE_JICUNCHUKU".equals(type)){
            out_type.setText("寄存出库");
            tv_operator.setText("操作人");
            receive.setText(Strings.text(stockApply.getCreateUserName()));
            shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));
            stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
        }else{
            out_type.setText("调库出库");
            stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
            dispatch_out_store.setText(Strings.text(stockApply.getToName()));
            shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));
        }
        shen_qing_store_house.setText(Strings.text(stockApply.getInventoryName()));
        creatUserName.setText(Strings.text(stockApply.getCreateUserName()));
        // Status text: waiting-to-process and the status value OUT_TYPE_JICUNCHUKU both read 待出库;
        // rejected statuses also fill the reject reason; anything else shows the server's status
        // name.
        if ("STATUS_DIAOKU_WAIT_PROCESS".equals(stockApply.getStatus())){
            statusTv.setText("待出库");
        }else if("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())){
            reason_text.setText(Strings.text(stockApply.getRefuseReason()));
            stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
            statusTv.setText("已驳回");
        }else if("OUT_TYPE_JICUNCHUKU".equals(stockApply.getStatus())){
            statusTv.setText("待出库");
        }else{
            statusTv.setText(Strings.text(stockApply.getStatusName()));
        }
        remark.setText(Strings.text(stockApply.getComments()));

    }

    /**
     * 初始化头部信息
     */
    private void initHeadView() {
        TextView stock_request_store_house_head = (TextView)headView.findViewById(R.id.inventory_name);
        TextView create_result_time_or_dispatch_time = (TextView)headView.findViewById(R.id.created_time);
        tv_operator = (TextView)headView.findViewById(R.id.tv_operator);
        reason_text = (TextView)headView.findViewById(R.id.reason_text);
        reject_reason_container = (LinearLayout)headView.findViewById(R.id.reject_reason_container);
        // For sales or consignment out types, rejected applications show the reject reason,
        // relabel the time row and keep the approver row. Other statuses hide the approver row and
        // show the dispatch time.
        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(type) || "OUT_TYPE_JICUNCHUKU".equals(type)){
            if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())){
                reject_reason_container.setVisibility(View.VISIBLE);
                create_result_time_or_dispatch_time.setText("驳回时间");
                headView.findViewById(R.id.ll_shenpi).setVisibility(View.VISIBLE);
            }else{

                create_result_time_or_dispatch_time.setText("操作时间");
                headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
                headView.findViewById(R.id.ll_stock_dispatch_time).setVisibility(View.VISIBLE);
            }
            // These two rows are hidden for both out types, yet receive is still bound below
            // because updateHead writes to it.
            headView.findViewById(R.id.dispatch_inventory).setVisibility(View.GONE);
            headView.findViewById(R.id.ll_line_receive).setVisibility(View.GONE);
            receive = (TextView)headView.findViewById(R.id.line_receive);
            stock_request_store_house_head.setText("出库仓库");
        }else{
            // A transfer waiting to be processed has no approver row; other transfer statuses keep
            // the layout's default.
            if ("STATUS_DIAOKU_WAIT_PROCESS".equals(stockApply.getStatus())){
                headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
            }
        }

        // These fields are bound for every type. dispatch_out_store is filled only in the transfer
        // branch of updateHead.
        stock_dispatch_time = (TextView)headView.findViewById(R.id.stock_dispatch_time);
        shen_qing_store_house = (TextView)headView.findViewById(R.id.shen_qing_store_house);
        dispatch_out_store = (TextView)headView.findViewById(R.id.dispatch_out_store);
        out_type = (TextView)headView.findViewById(R.id.out_type);
        creatUserName = (TextView)headView.findViewById(R.id.line_5_data);
        shen_pi_person = (TextView)headView.findViewById(R.id.shen_pi_person);
        statusTv = (TextView)headView.findViewById(R.id.status);
        remark = (TextView)headView.findViewById(R.id.remark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                // Confirm picks the completion status from the application status. Any status
                // other than the two out codes is treated as a transfer and sends
                // STATUS_DIAOKU_WAIT_OUT. All three cases send an empty reason.
                if ("OUT_TYPE_XIAOSHOUCHUKU".equals(stockApply.getStatus())){
                    handleApply("OUT_TYPE_XIAOSHOUCHUKU_COMPLETE","");
                }else if("OUT_TYPE_JICUNCHUKU".equals(stockApply.getStatus())){
                    handleApply("OUT_TYPE_JICUNCHUKU_COMPLETE","");
                }else{
                    handleApply("STATUS_DIAOKU_WAIT_OUT","");
                }
                break;
            case R.id.btn_reject:
                // Reject opens an input popup whose event hands back the EditText, and its text
                // becomes the reason. Unlike confirm, the reject status here follows type rather
                // than the application status.
                PWCheckInput pwCheckInput = new PWCheckInput(NewStockDispatchRecordDetailEditableActivity.this, 2, "驳回理由", "发送");
                pwCheckInput.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(final View v, EventAction action) {
                        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(type)){
                            handleApply("OUT_TYPE_XIAOSHOUCHUKU_REJECTED",((EditText)v).getText().toString());
                        }else if ("OUT_TYPE_JICUNCHUKU".equals(type)){
                            handleApply("OUT_TYPE_JICUNCHUKU_REJECTED",((EditText)v).getText().toString());
                        }else {
                            handleApply("STATUS_DIAOKU_REJECTED",((EditText)v).getText().toString());
                        }

                    }
                });
                pwCheckInput.show();
                break;
        }
    }

    /**
     * 审批操作
     */
    private void handleApply(final String status, final String rejectReason) {
        // The check runs only when the reason is empty per Strings.isNull and the status is not
        // one of the two transfer statuses. This covers confirming a sale or consignment out, and
        // also rejecting one with an empty reason. A single row whose real quantity is 0 or less
        // stops the whole request with a toast. A transfer confirm skips the check.
        if ((Strings.isNull(rejectReason) && !"STATUS_DIAOKU_REJECTED".equals(status) && !"STATUS_DIAOKU_WAIT_OUT".equals(status))){
            for (ApplyItem item:mStockDetailAdapter.getData()) {
                if (TextUtils.isEmpty(item.getRealQuantity()+"") || item.getRealQuantity() <= 0){
                    UIUtils.showToast(this,"出库数量为0不能出库");
                    return;
                }
            }
        }

        aq.action(new Action() {
            @Override
            public Object action() {
                // Sends the application code with the chosen status and reason; confirm calls pass
                // an empty reason.
                return StockService.getInstance().stotckApprove(stockApply.getApplyCode(), status, rejectReason);
            }

            @Override
            public void callback(int code, String url, Object object, AjaxStatus ajaxStatus) {
                // Only code 0 continues. The three confirm statuses go on to stockOut, so stock
                // leaves only after the approval call succeeded. Every other status is a rejection
                // and closes the screen with RESULT_OK.
                if (code == 0){
                     if ("STATUS_DIAOKU_WAIT_OUT".equals(status) || "OUT_TYPE_XIAOSHOUCHUKU_COMPLETE".equals(status) || "OUT_TYPE_JICUNCHUKU_COMPLETE".equals(status)){
//                         调库出库是接口
                         stockOut(status);
                    }else{
//                         驳回
                         UIUtils.showToast(NewStockDispatchRecordDetailEditableActivity.this,"已驳回");
                         setResult(Activity.RESULT_OK);
                         finish();
                     }
                }
            }
        });
    }

    /**
     * Builds one out item per adapter row from its real quantity and its SKU code, with an empty
     * third argument, then fills the request header from the application.
     */
    private void stockOut(final String status) {
        final StockOutRequest request = new StockOutRequest();
        List<StockOutRequest.InventoryOutItemsBean> list = new ArrayList<>();
        for ( ApplyItem item:mStockDetailAdapter.getData()) {
            StockOutRequest.InventoryOutItemsBean inventoryOutItemsBean = new StockOutRequest.InventoryOutItemsBean(item.getRealQuantity()+"",item.getInventorySku().getInventorySkuCode(),"");
            list.add(inventoryOutItemsBean);
        }
        request.setInventoryOutItems(list);
        request.setJingshourenCode("");
        request.setJingshourenName("");
        // This branches on the application status, matching onClick. Sales and consignment outs
        // copy the application's own type, inventory and destination fields unchanged.
        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(stockApply.getStatus())){
            request.setApplyType(stockApply.getType());//出库类型：销售出库（OUT_TYPE_XIAOSHOUCHUKU）
            request.setApplyCode(stockApply.getApplyCode());
            request.setOutType("OUT_TYPE_XIAOSHOUCHUKU");
            request.setInventoryName(stockApply.getInventoryName());
            request.setInventoryCode(stockApply.getInventoryCode());
            request.setToCode(stockApply.getToCode());
            request.setToName(stockApply.getToName());
        }else if ("OUT_TYPE_JICUNCHUKU".equals(stockApply.getStatus())){
            request.setApplyType(stockApply.getType());//出库类型：寄存出库（OUT_TYPE_JICUNCHUKU）
            request.setApplyCode(stockApply.getApplyCode());
            request.setOutType("OUT_TYPE_JICUNCHUKU");
            request.setInventoryName(stockApply.getInventoryName());
            request.setInventoryCode(stockApply.getInventoryCode());
            request.setToCode(stockApply.getToCode());
            request.setToName(stockApply.getToName());
        } else{
            request.setApplyType("APPLY_PINGDIAO");
            request.setApplyCode(stockApply.getApplyCode());
            request.setOutType("OUT_TYPE_DIAOKUCHUKU");
            request.setInventoryName(stockApply.getToName());
            request.setInventoryCode(stockApply.getToCode());
            request.setToCode(stockApply.getInventoryCode());
            request.setToName(stockApply.getInventoryName());
        }
        request.setOutPattern("");
        request.setComments(stockApply.getComments());

        // The receipt code is "C", then the current date as yyyyMMdd, then five random digits from
        // 0 to 9, which makes 14 characters in all.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String receiptCode = "C"+date;
        Random random = new Random();
        for (int i = 0; i < 5; i++) {
            receiptCode = receiptCode + random.nextInt(10);
        }
        request.setReceiptCode(receiptCode);
        aq.action(new Action<InAndOutResultEntity>() {
            @Override
            public InAndOutResultEntity action() {
                return StockService.getInstance().stockOut(request);
            }

            @Override
            public void callback(int code, String url, InAndOutResultEntity object, AjaxStatus status) {
                // On code 0 it shows a toast and closes with RESULT_OK; other codes leave the
                // screen open.
                if (code == 0){
                    UIUtils.showToast(NewStockDispatchRecordDetailEditableActivity.this,"出库成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

    }

    /**
     *调出Adapter
     */
    class StockDispatchDetailAdapter extends BaseAdapter{
        /**
         * setData replaces this with the caller's list, which may be null; getCount then reports 0
         * rows.
         */
        private List<ApplyItem> applyItems = new ArrayList<>();

        public void setData(List<ApplyItem> mData){
            this.applyItems = mData;
        }

        public List<ApplyItem> getData(){
            return applyItems;
        }

        @Override
        public int getCount() {
            if (applyItems != null && applyItems.size() > 0)
                return applyItems.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return  0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and view is never reused, so each row view
            // gets exactly one TextWatcher, tied to its position.
            View convertView = View.inflate(NewStockDispatchRecordDetailEditableActivity.this, R.layout.item_stock_dispatch_edit_detail, null);
            TextView productName = (TextView)convertView.findViewById(R.id.productName);
            ImageView productImage = (ImageView) convertView.findViewById(R.id.productImage);
            TextView productUint = (TextView)convertView.findViewById(R.id.productUnit);
            TextView productStandard = (TextView)convertView.findViewById(R.id.productStandard);
            TextView productSellCode = (TextView)convertView.findViewById(R.id.productSellCode);
            TextView tvStockInCount = (TextView)convertView.findViewById(R.id.tv_stock_in_count);
            EditText editRealStockInCount = (EditText)convertView.findViewById(R.id.edit_real_stock_in_count);
            LinearLayout ll_real_stock_in_count = (LinearLayout)findViewById(R.id.ll_real_stock_in_count);

            // Rejected applications hide the real-quantity input and its divider. Otherwise a
            // stored 0 shows as blank, so the user types the value rather than editing a zero.
            if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stockApply.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stockApply.getStatus())){
                convertView.findViewById(R.id.ll_real_stock_in_count).setVisibility(View.GONE);
                convertView.findViewById(R.id.line).setVisibility(View.GONE);
            }else{
                if (applyItems.get(position).getRealQuantity() == 0){
                    editRealStockInCount.setText("");
                }else{
                    editRealStockInCount.setText(Strings.text(applyItems.get(position).getRealQuantity()));
                }
            }

            tvStockInCount.setText(Strings.text(applyItems.get(position).getQuantity()));
            // The watcher is added after the initial setText, so filling the row does not write
            // back into the item.
            editRealStockInCount.clearFocus();
            editRealStockInCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // This writes straight into the shared ApplyItem, so the typed value is what
                    // handleApply checks and what stockOut sends.
                    if (editable.toString().length() > 0){
                        // Empty text is stored as 0, which the later check treats as not entered.
                        // Text that is not an int, such as more than 10 digits, is also stored as 0.
                        applyItems.get(position).setRealQuantity(Strings.parseInt(editable.toString()));
                    }else{
                        applyItems.get(position).setRealQuantity(Integer.parseInt("0"));
                    }
                }
            });

            // SKU details are filled only when a SKU is present; without one, the row still shows
            // the requested quantity set above.
            if (applyItems.get(position).getInventorySku() != null){
                productName.setText(Strings.text(applyItems.get(position).getInventorySku().getProductName()));
                GlideUtil.loadImageWithSize(NewStockDispatchRecordDetailEditableActivity.this, applyItems.get(position).getInventorySku().getCover(), productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
                productUint.setText("单位：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsUnit()));
                productStandard.setText("规格：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsStandards()) + Strings.text(applyItems.get(position).getInventorySku().getGoodsStandardsUnit()));
                productSellCode.setText("编号：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsNumber()));
                tvStockInCount.setText(Strings.text(applyItems.get(position).getQuantity()));
            }
            return convertView;
        }
    }


}
