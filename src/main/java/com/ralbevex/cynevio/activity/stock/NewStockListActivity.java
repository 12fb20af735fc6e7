/*
 * Shows one inventory's stock-in (type 101), stock-out (102) or transfer (103) records for a date
 * range, in a pull-to-refresh paged list. initViews reads the type and the selected inventory from
 * the intent and labels the screen. initView then builds the matching adapter and a paged listener
 * whose doLoad queries StockService using the shared fields type, isFinish, starTimes, endTimes
 * and mStockInfo. doAction resets to page one and reloads; it runs at setup, on a status tab
 * change, after a valid end date is picked, and when a detail screen returns RESULT_OK. Row clicks
 * open detail screens chosen by type, record kind and status, all under one request code.
 */
package com.ralbevex.cynevio.activity.stock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListenerNoBg;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.stock.StockApply;
import com.ralbevex.cynevio.entity.stock.StockInListEntity;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 库存列表（调库，入库，出库）
 */

public class NewStockListActivity extends BaseAc implements View.OnClickListener {

    /**
     * Paged list that the active adapter and listener attach to; initView enables both
     * pull-refresh and pull-load on it.
     */
    private XListView dataXlistView;
    // 单据状态
    private RadioGroup mRadioGroup;

    /**
     * Request code shared by every detail screen opened from a row; onActivityResult reloads only
     * when a result comes back under this code with RESULT_OK.
     */
    private int REQUEST_TO_DETAIL = 10001;
    // 101 入库     102 出库    103 调库
    private int type = 101;

    /**
     * Date labels that double as the source of starTimes and endTimes, whose text is parsed back
     * into millis.
     */
    private TextView startTime, endTime;

    /**
     * Query range bounds as decimal strings of the millis from the Strings helpers, handed
     * straight to StockService. They are set in initView and recomputed together only after a
     * valid end date is picked.
     */
    private String starTimes = "";
    private String endTimes = "";
    // 入库与出库处理列表适配器
    private StockListAdapter mStockListAdapter;
    // 调库处理列表适配器
    private StockListMoveAdapter mStockListMoveAdapter;

    //判断是否完成   false 代码进行中  true 表示完成
    private boolean isFinish = false;

    /**
     * Both read or set in initViews: pageType comes from the intent extras and productType is set
     * to an empty string.
     */
    private String pageType;
    private String productType;

    /**
     * listListener is built for 101 and 102 and applyPagedListListener for 103; doAction uses the
     * second for 103 and the first otherwise, so the matching one must exist before any reload.
     */
    private PagedListListenerNoBg<StockInListEntity.ContentBean> listListener;
    private PagedListListenerNoBg<StockApply> applyPagedListListener;
    /**
     * Selected inventory from the intent; its code filters every query and drives row routing, so
     * it is dereferenced on every load and click.
     */
    private StockInfo mStockInfo;
    /**
     * Raw apply records from the most recent pending 101/102 load; clicks on pending rows index
     * into its list by row position.
     */
    private BaseListModel<StockApply> applyList;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The layout must be set before the aq lookups below and in initView.
        setContentView(R.layout.activity_stock_list);
        // getExtras() is used directly, so the launching intent must carry extras.
        type = getIntent().getExtras().getInt("type");
        mStockInfo = (StockInfo) getIntent().getSerializableExtra("SELECTED_STOCK_INFO");
        pageType = getIntent().getExtras().getString("pageType");
        productType = "";


        // For stock in and out the status radio group is hidden and isFinish is set true, so loads
        // use the completed-record query; the tab texts are still relabelled.
        if (type == 101) {
            setTitle("入库记录");
            isFinish = true;
            aq.id(R.id.in_or_out_stock_list_radio_group).gone();
            aq.id(R.id.stock_tab_all).text("未入库");
            aq.id(R.id.stock_tab_compound).text("已入库");
        } else if (type == 102) {
            setTitle("出库记录");
            isFinish = true;
            aq.id(R.id.in_or_out_stock_list_radio_group).gone();
            aq.id(R.id.stock_tab_all).text("未出库");
            aq.id(R.id.stock_tab_compound).text("已出库");
        } else if (type == 103) {
            setTitle("调库记录");
            aq.id(R.id.stock_tab_all).text("未完成");
            aq.id(R.id.stock_tab_compound).text("已完成");
        }
        // initView reads these views and starts the first load, so it must run after type,
        // mStockInfo and isFinish are set above.
        initView();
    }

    private void initView() {
        mRadioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_list_radio_group).getView();
        startTime = aq.id(R.id.start_time_text_view).getTextView();
        endTime = aq.id(R.id.end_time_text_view).getTextView();
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        // Default range: the start label is the current year-month with -01 appended, giving the
        // first of this month, and the end label is today as formatted by longToDate.
        startTime.setText(Strings.longToDateYM(System.currentTimeMillis()) + "-01");
        endTime.setText(Strings.longToDate(System.currentTimeMillis(), true));

        // Both bounds are converted at midnight by appending 00:00, so the end bound is the start
        // of today rather than its end.
        starTimes = "" + Strings.dateHHMMToLong(startTime.getText().toString() + " 00:00", true);
        endTimes = "" + Strings.dateHHMMToLong(endTime.getText().toString() + " 00:00", true);

        dataXlistView = (XListView) aq.id(R.id.stock_list_data_xlist).getView();

        dataXlistView.setPullRefreshEnable(true);
        dataXlistView.setPullLoadEnable(true);

        // Stock in and out share the content-bean adapter; this listener converts apply records
        // into content beans when pending rows are wanted.
        if (type == 102 || type == 101) {
            mStockListAdapter = new StockListAdapter(this);
            dataXlistView.setAdapter(mStockListAdapter);


            listListener = new PagedListListenerNoBg<StockInListEntity.ContentBean>(aq, dataXlistView, mStockListAdapter) {
                        @Override
                        protected BaseListModel<StockInListEntity.ContentBean> doLoad(int curPage, int perPage) {
                            BaseListModel<StockInListEntity.ContentBean> mBaseListModel = new BaseListModel<StockInListEntity.ContentBean>();
                            String instatus = "";

                            // 101 入库   102 出库
                            if (isFinish) {
                                // Completed records: one query for the inventory's child records
                                // filtered by type and date range, which returns content beans
                                // directly.
                                mBaseListModel = StockService.getInstance().getStockList(type, "INVENTORY_CHILD", "", starTimes, endTimes, mStockInfo.getInventoryCode(), curPage, perPage);
                            } else {
                                // Pending records come from the apply list instead, filtered by
                                // each base status and its rejected form: two statuses for stock
                                // in, four for stock out (sales and consignment).
                                List<String> statusList = new ArrayList<>();
                                if (type == 101) {
                                    statusList.add("IN_TYPE_TUIHUORUKU");
                                    statusList.add("IN_TYPE_TUIHUORUKU_REJECTED");
                                } else {
                                    statusList.add("OUT_TYPE_XIAOSHOUCHUKU");
                                    statusList.add("OUT_TYPE_XIAOSHOUCHUKU_REJECTED");

                                    statusList.add("OUT_TYPE_JICUNCHUKU");
                                    statusList.add("OUT_TYPE_JICUNCHUKU_REJECTED");
                                }
                                // The status list is joined into a single filter string by
                                // Strings.listToStrings.
                                instatus = Strings.listToStrings(statusList);
                                // The inventory code is passed for both of the first two
                                // parameters; the result is kept in applyList so row clicks can
                                // reach the raw record at the same position.
                                applyList = StockService.getInstance().getApplyList(mStockInfo.getInventoryCode(), mStockInfo.getInventoryCode(), instatus, "", starTimes, endTimes, curPage, perPage);
                                List<StockApply> stockObjList = applyList.getLists();
                                mBaseListModel = new BaseListModel<>();
                                List<StockInListEntity.ContentBean> contentList = new ArrayList<>();
                                // Each apply record becomes one content bean in the same order,
                                // keeping index i of contentList aligned with index i of
                                // applyList's list.
                                for (int i = 0; i < stockObjList.size(); i++) {
                                    StockApply stock = stockObjList.get(i);
                                    String name = stock.getInventoryName();
                                    long time = stock.getCreateTime();

                                    StockInListEntity.ContentBean newStock = new StockInListEntity.ContentBean();
                                    newStock.setCreateTime(time);
                                    // For stock in every converted record is typed
                                    // IN_TYPE_TUIHUORUKU and keeps its real status in onderStatus,
                                    // which the adapter checks for the rejected variant.
                                    if (type == 101) {
                                        newStock.setInTypeName(stock.getStatusName());
                                        // 所有申请单都按退货入库处理
                                        newStock.setInType("IN_TYPE_TUIHUORUKU");
                                        newStock.setOnderStatus(stock.getStatus());
                                    } else {
                                        newStock.setOutTypeName(stock.getStatusName());
                                        // Stock out folds each status into its base type. Example:
                                        // OUT_TYPE_JICUNCHUKU_REJECTED becomes outType
                                        // OUT_TYPE_JICUNCHUKU while onderStatus keeps the rejected
                                        // value, so the row later shows 寄存出库 with the reject icon.
                                        // Any other status falls back to OUT_TYPE_XIAOSHOUCHUKU.
                                        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(stock.getStatus()) || "OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(stock.getStatus())) {
                                            newStock.setOutType("OUT_TYPE_XIAOSHOUCHUKU");
                                        } else if ("OUT_TYPE_JICUNCHUKU".equals(stock.getStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(stock.getStatus())) {
                                            newStock.setOutType("OUT_TYPE_JICUNCHUKU");
                                        } else {
                                            newStock.setOutType("OUT_TYPE_XIAOSHOUCHUKU");
                                        }
                                        newStock.setOnderStatus(stock.getStatus());
                                    }
                                    newStock.setInventoryName(name);
                                    contentList.add(newStock);
                                }
                                // The apply response's head is carried over onto the converted
                                // model alongside the new list.
                                mBaseListModel.setHead(applyList.getHead());
                                mBaseListModel.setLists(contentList);
                            }
                            return mBaseListModel;
                        }
                    };

        } else if (type == 103) {
            // Transfers bind raw StockApply records, so no conversion step is needed.
            mStockListMoveAdapter = new StockListMoveAdapter(this);
            dataXlistView.setAdapter(mStockListMoveAdapter);

            applyPagedListListener = new PagedListListenerNoBg<StockApply>(aq, dataXlistView, mStockListMoveAdapter) {
                        @Override
                        protected BaseListModel<StockApply> doLoad(int curPage, int perPage) {
                            BaseListModel<StockApply> mBaseListModel = new BaseListModel<>();

                            String status;
                            // The finished tab asks for complete, cancelled and rejected
                            // transfers; the unfinished tab asks for the three waiting states.
                            if (isFinish) {
                                List<String> statusList = new ArrayList<>();
                                statusList.add("STATUS_DIAOKU_COMPLETE");
                                statusList.add("STATUS_DIAOKU_CANCLE");
                                statusList.add("STATUS_DIAOKU_REJECTED");
                                status = Strings.listToStrings(statusList);
                            } else {
                                List<String> statusList = new ArrayList<>();
                                statusList.add("STATUS_DIAOKU_WAIT_IN");
                                statusList.add("STATUS_DIAOKU_WAIT_OUT");
                                statusList.add("STATUS_DIAOKU_WAIT_PROCESS");
                                status = Strings.listToStrings(statusList);
                            }
                            mBaseListModel = StockService.getInstance().getApplyList(mStockInfo.getInventoryCode(), mStockInfo.getInventoryCode(), status, "", starTimes, endTimes, curPage, perPage);
                            return mBaseListModel;
                        }
                    };
        }

        // First load of page one with the isFinish value set in initViews.
        doAction();


        // 状态切换
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.stock_tab_all:
                        isFinish = false;
                        doAction();
                        break;
                    case R.id.stock_tab_compound:
                        isFinish = true;
                        doAction();
                        break;
                }
            }
        });

    }

    /**
     * 调用接口重新加载
     */
    private void doAction() {

        // Resetting to page one before startLoad makes each reload start from the first page with
        // the current filters.
        if (type == 103) {
            applyPagedListListener.setCurPage(1);
            applyPagedListListener.startLoad();
        } else {
            listListener.setCurPage(1);
            listListener.startLoad();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_text_view: {

                // The picker opens at the current start label, or at now when the label is empty.
                final PWSelDate pw = new PWSelDate(this, (TextUtils.isEmpty(startTime.getText().toString())) ? new Date() : Strings.parseDate(startTime.getText().toString()), 0);
                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        // Only the label changes here: a start date on or after the end date is
                        // rejected with a toast, and an accepted one reaches starTimes and the
                        // list only when an end date is next picked.
                        long endLt = Strings.dateToLong(endTime.getText().toString());
                        long starLt = Strings.dateToLong(Strings.formatDate(pw.getDate()));
                        // Equal dates are rejected too, so the range always spans at least one
                        // day.
                        if (endLt <= starLt) {
                            UIUtils.showToast(NewStockListActivity.this, "请选择正确的时间");
                            return;
                        }
                        startTime.setText(Strings.formatDate(pw.getDate()));
                    }
                }).show(v);
                break;
            }
            case R.id.end_time_text_view: {
                final PWSelDate endpw = new PWSelDate(this, (TextUtils.isEmpty(endTime.getText().toString())) ? new Date() : Strings.parseDate(endTime.getText().toString()), 0);
                endpw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {

                        // The same check from the other side: the new end must be strictly after
                        // the current start label.
                        long endLt = Strings.dateToLong(Strings.formatDate(endpw.getDate()));
                        long starLt = Strings.dateToLong(startTime.getText().toString());

                        if (endLt <= starLt) {
                            UIUtils.showToast(NewStockListActivity.this, "请选择正确的时间");
                            return;
                        }

                        endTime.setText(Strings.formatDate(endpw.getDate()));

                        // Both bounds are recomputed here, which also picks up any start date
                        // chosen earlier, and then the list reloads.
                        starTimes = "" + Strings.dateToLong(startTime.getText().toString(), true);
                        endTimes = "" + Strings.dateToLong(endTime.getText().toString(), true);

                        doAction();
                    }
                }).show(v);
                break;
            }
        }

    }



    /**
     * @Description: 入库与出库处理列表适配器
     */
    class StockListAdapter extends BaseArrayAdapter<StockInListEntity.ContentBean, StockListAdapter.ViewHolder> {

        private Context mContext;

        public StockListAdapter(Context c) {
            // Rows use item_stock_in_out_list; initViewHolder maps its four views.
            super(c, R.layout.item_stock_in_out_list);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            ViewHolder mViewHolder = new ViewHolder();
            mViewHolder.time = (TextView) view.findViewById(R.id.item_stock_left_one_text_view);
            mViewHolder.types = (TextView) view.findViewById(R.id.item_stock_right_one_text_view);
            mViewHolder.stockName = (TextView) view.findViewById(R.id.item_stock_name);
            mViewHolder.imageType = (ImageView) view.findViewById(R.id.stock_status_tag_image_view);

            return mViewHolder;
        }

        @Override
        protected View initView(final int position, ViewHolder holder, final StockInListEntity.ContentBean item, View view, ViewGroup parent) {

            // Binding reads the activity's type, isFinish, aq and mStockInfo, so this adapter
            // works only inside this activity.
            holder.time.setText("时间：" + Strings.longToDateHHMM(item.getCreateTime(), false));

            if (type == 101) {

                // Label order matters: a transfer-in type wins first, then the rejected return
                // status, and otherwise the type name from the record is shown.
                if ("IN_TYPE_DIAOKURUKU".equals(item.getInType())) {
                    UIUtils.textViewDifferenceColor(holder.types, "入库类型：", "调货入库", getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
                } else if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(item.getOnderStatus())) {
                    UIUtils.textViewDifferenceColor(holder.types, "入库类型：", "退货入库", getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
                } else {
                    UIUtils.textViewDifferenceColor(holder.types, "入库类型：", Strings.text(item.getInTypeName()), getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
                }


                holder.stockName.setText(Strings.text(item.getInventoryName()));

                // NORMAL status gets the done icon, the rejected return status the reject icon,
                // and anything else the pending icon; doLoad sets onderStatus but not status on
                // converted beans.
                if ("NORMAL".equals(item.getStatus())) {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_sus_in);
                } else if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(item.getOnderStatus())) {
                    // 显示拒绝状态图标
                    aq.id(holder.imageType).image(R.drawable.icon_stock_reject);
                } else {
                    // 显示待处理状态图标
                    aq.id(holder.imageType).image(R.drawable.icon_stock_in);
                }

            } else if (type == 102) {

                // Stock-out labels: transfer-out first, then each rejected status and plain
                // consignment map to a fixed name; any other record, such as a plain sales one,
                // shows its type name.
                if ("OUT_TYPE_DIAOKUCHUKU".equals(item.getOutType())) {
                    UIUtils.textViewDifferenceColor(holder.types, "出库类型：", "调货出库", getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
                } else if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(item.getOnderStatus())) {
                    UIUtils.textViewDifferenceColor(holder.types, "出库类型：", "销售出库", getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
                } else if ("OUT_TYPE_JICUNCHUKU_REJECTED".equals(item.getOnderStatus())) {
                    UIUtils.textViewDifferenceColor(holder.types, "出库类型：", "寄存出库", getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
                } else if ("OUT_TYPE_JICUNCHUKU".equals(item.getOnderStatus())) {
                    UIUtils.textViewDifferenceColor(holder.types, "出库类型：", "寄存出库", getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
                } else {
                    UIUtils.textViewDifferenceColor(holder.types, "出库类型：", Strings.text(item.getOutTypeName()), getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
                }


                holder.stockName.setText(Strings.text(item.getInventoryName()));

                // Same icon rule as stock in, with both rejected out statuses sharing the reject
                // icon.
                if ("NORMAL".equals(item.getStatus())) {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_sus);
                } else if ("OUT_TYPE_XIAOSHOUCHUKU_REJECTED".equals(item.getOnderStatus()) || "OUT_TYPE_JICUNCHUKU_REJECTED".equals(item.getOnderStatus())) {
                    // 显示拒绝状态图标
                    aq.id(holder.imageType).image(R.drawable.icon_stock_reject);
                } else {
                    // 显示待处理状态图标
                    aq.id(holder.imageType).image(R.drawable.icon_stock_out);
                }
            }

            // The listener is attached again on every bind so it captures this row's position and
            // item.
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("inOrOutType", type);

                    // Stock in: finished rows and any non-return row open the record detail by in
                    // code; a pending return row opens the dispatch-in detail with the raw apply
                    // record from applyList at the same position, relying on the alignment built
                    // in doLoad.
                    if (type == 101) {
                        if (!"IN_TYPE_TUIHUORUKU".equals(item.getInType()) || isFinish) {
                            bundle.putString("orderNo", mStockListAdapter.getItem(position).getInCode());
                            bundle.putString("inType", mStockListAdapter.getItem(position).getInType());
                            bundle.putString("inventoryCode", mStockInfo.getInventoryCode());
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockInRecordDetailActivity.class, bundle, REQUEST_TO_DETAIL);

                        } else {
                            bundle.putSerializable("listItem", applyList.getLists().get(position));
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchInDetailActivity.class, bundle, REQUEST_TO_DETAIL);
                        }

                    } else if (type == 102) {

                        // Stock out: pending sales or consignment rows open the editable dispatch
                        // screen with the raw apply record and its base type; every other row,
                        // including all finished ones, opens the out-record detail by out code.
                        if ("OUT_TYPE_XIAOSHOUCHUKU".equals(item.getOutType()) && !isFinish) {
                            bundle.putSerializable("listItem", applyList.getLists().get(position));
                            bundle.putString("type", "OUT_TYPE_XIAOSHOUCHUKU");
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchRecordDetailEditableActivity.class, bundle, REQUEST_TO_DETAIL);

                        } else if ("OUT_TYPE_JICUNCHUKU".equals(item.getOutType()) && !isFinish) {
                            bundle.putSerializable("listItem", applyList.getLists().get(position));
                            bundle.putString("type", "OUT_TYPE_JICUNCHUKU");
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchRecordDetailEditableActivity.class, bundle, REQUEST_TO_DETAIL);

                        } else {
                            bundle.putString("orderNo", mStockListAdapter.getItem(position).getOutCode());
                            bundle.putString("inType", mStockListAdapter.getItem(position).getOutType());
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockOutRecordDetailActivity.class, bundle, REQUEST_TO_DETAIL);
                        }
                    }
                }
            });

            return view;
        }

        class ViewHolder {
            TextView time;
            TextView types;
            TextView stockName;
            ImageView imageType;
        }

    }

    // 调库记录列表适配器
    class StockListMoveAdapter extends BaseArrayAdapter<StockApply, StockListMoveAdapter.ViewHolder> {

        public StockListMoveAdapter(Context c) {
            // Rows use ltem_stock_historical_move, which adds the applying-inventory line.
            super(c, R.layout.ltem_stock_historical_move);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            ViewHolder mViewHolder = new ViewHolder();
            mViewHolder.item_stock_apply = (TextView) view.findViewById(R.id.item_stock_apply);
            mViewHolder.time = (TextView) view.findViewById(R.id.item_stock_left_one_text_view);
            mViewHolder.types = (TextView) view.findViewById(R.id.item_stock_right_one_text_view);
            mViewHolder.stockName = (TextView) view.findViewById(R.id.item_stock_name);
            mViewHolder.imageType = (ImageView) view.findViewById(R.id.stock_status_tag_image_view);

            return mViewHolder;
        }

        @Override
        protected View initView(int position, StockListMoveAdapter.ViewHolder holder, final StockApply item, View view, ViewGroup parent) {

            holder.time.setText("时间：" + Strings.longToDateHHMM(item.getCreateTime(), false));

            holder.item_stock_apply.setText("申请仓：" + Strings.text(item.getInventoryName()));
            holder.stockName.setText(Strings.text(item.getToName()));
            // The type slot holds the approver names.
            holder.types.setText(Strings.text(item.getApproverNames()));
            // getStatus is dereferenced directly, so each record needs a status.
            // Waiting-for-process rows show the out icon only when the current inventory's name
            // equals the destination name; unlisted statuses such as STATUS_DIAOKU_WAIT_OUT or
            // STATUS_DIAOKU_CANCLE clear the icon.
            if (item.getStatus().equals("STATUS_DIAOKU_WAIT_IN")) {
                aq.id(holder.imageType).image(R.drawable.icon_stock_in);
            } else if (item.getStatus().equals("STATUS_DIAOKU_WAIT_PROCESS")) {
                if (mStockInfo.getInventoryName().equals(item.getToName())) {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_out);
                } else {
                    aq.id(holder.imageType).image(R.drawable.icon_stock_no_handle);
                }
            } else if (item.getStatus().equals("STATUS_DIAOKU_COMPLETE")) {
                aq.id(holder.imageType).image(R.drawable.icon_stock_sus_end);
            } else if (item.getStatus().equals("STATUS_DIAOKU_REJECTED")) {
                aq.id(holder.imageType).image(R.drawable.icon_stock_reject);
            } else {
                holder.imageType.setImageDrawable(null);
            }

            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    // 申请仓是否是当前仓
                    if (item.getInventoryCode().equals(mStockInfo.getInventoryCode())) {
                        if ("STATUS_DIAOKU_WAIT_IN".equals(item.getStatus())) {
                            // 待入库	STATUS_DIAOKU_WAIT_IN
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchInDetailActivity.class, bundle, REQUEST_TO_DETAIL);

                        } else if ("STATUS_DIAOKU_WAIT_PROCESS".equals(item.getStatus()) || "STATUS_DIAOKU_WAIT_OUT".equals(item.getStatus())) {
                            // 待处理	STATUS_DIAOKU_WAIT_PROCESS
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchNoHandleOrRejectActivity.class, bundle, REQUEST_TO_DETAIL);

                        } else if ("STATUS_DIAOKU_COMPLETE".equals(item.getStatus()) || "STATUS_DIAOKU_REJECTED".equals(item.getStatus())) {
                            // 完成	STATUS_DIAOKU_COMPLETE
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchFinishActivity.class, bundle, REQUEST_TO_DETAIL);
                        }
                    } else {
                        // 调出仓
                        if ("STATUS_DIAOKU_WAIT_IN".equals(item.getStatus())) {
                            // 待入库	STATUS_DIAOKU_WAIT_IN
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchNoHandleOrRejectActivity.class, bundle, REQUEST_TO_DETAIL);

                        } else if ("STATUS_DIAOKU_WAIT_PROCESS".equals(item.getStatus()) || "STATUS_DIAOKU_WAIT_OUT".equals(item.getStatus())) {
                            // 待出库	STATUS_DIAOKU_WAIT_OUT
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchRecordDetailEditableActivity.class, bundle, REQUEST_TO_DETAIL);

                        } else if ("STATUS_DIAOKU_COMPLETE".equals(item.getStatus()) || "STATUS_DIAOKU_REJECTED".equals(item.getStatus())) {
                            // 完成 STATUS_DIAOKU_COMPLETE
                            bundle.putSerializable("listItem", item);
                            GoPageUtil.goPage(NewStockListActivity.this, NewStockDispatchFinishActivity.class, bundle, REQUEST_TO_DETAIL);
                        }
                    }

                }
            });

            return view;
        }

        class ViewHolder {
            TextView item_stock_apply;
            TextView time;
            TextView types;
            TextView stockName;
            ImageView imageType;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen returning RESULT_OK reloads from page one with the current filters; any
        // other result leaves the list as it is.
        if (requestCode == REQUEST_TO_DETAIL && resultCode == Activity.RESULT_OK) {
            doAction();
        }
    }
}
