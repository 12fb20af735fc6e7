/*
 * Shows a paged list of after-sales requests, or of logistics orders when the launching intent
 * sets "isLogistics", filtered by a status tab and by shop. Tab changes, pull-down, shop picks and
 * a RESULT_OK from a child screen all clear the list, reset page to 1 and call doAction. doAction
 * runs an OrderService query through aq.action and appends the returned rows in its callback. The
 * aftermarkets list is shared by that callback and the adapter, so each change to it is followed
 * by notifyDataSetChanged. A request counter lets a page-1 load override responses still in flight
 * for an earlier filter.
 */
package com.ralbevex.cynevio.activity.aftermarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.google.android.material.tabs.TabLayout;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.Aftermarket;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableRecyclerView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AftermarketActivity extends BaseAc implements OnEventListener<Integer> {
    private PullToRefreshLayout pullToRefreshLayout;
    private TabLayout tl_tab;
    private PullableRecyclerView rvList;
    /**
     * Rows shown by the adapter; cleared before each page-1 load and appended to by each
     * successful page that has rows.
     */
    private List<Aftermarket> aftermarkets = new ArrayList<>();
    /**
     * Status codes sent with after-sales queries: "NORMAL" alone for the first tab, "COMPLETE" and
     * "REFUSED" together for the second.
     */
    private List<String> status = new ArrayList<>();
    /**
     * Read once from the intent; it decides the tabs, the service call, the fields each row shows
     * and what a row tap opens.
     */
    private boolean isLogistics = false;
    /**
     * Shop filter passed to every query. For user type 4 it starts empty and changes only when a
     * shop is picked from the title wheel; other users get their own shop code.
     */
    private String shopCode = "";
    /**
     * 1-based number of the most recently requested page.
     */
    private int page = 1;
    /**
     * Bumped on every load from page 1, so responses for an earlier filter are dropped.
     */
    private int requestSeq = 0;
    private TextView tv_title;
    /**
     * Logistics status sent with logistics queries, one per tab: "DAIFA", "DAISHOU" or "WANCHENG".
     */
    private String logisticsStatus = "DAIFA";
    /**
     * Request code for child screens whose RESULT_OK triggers a reload from page 1.
     */
    private final static int SELECTED_FINISH = 50004;

    private PWShopWheel shopSpinner;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aftermarket);
        isLogistics = getIntent().getBooleanExtra("isLogistics", false);
        // User type 4 gets the company name as title, with a drop-down arrow, and the title click
        // opens a shop picker; other users are fixed to their own shop and name.
        if(Local.getUser().getUserType()==4){
            shopCode = "";
            setTitle(Local.getUser().getCompanyName());
            UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_arrow_down_white);
        }else {
            shopCode = Local.getUser().getShopCode();
            setTitle(Local.getUser().getShopName());
        }
        initView();
    }

    private void initView() {
        tl_tab = findViewById(R.id.tl_tab);
        rvList = findViewById(R.id.rv_list);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        tv_title = findViewById(R.id.tv_title);
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(true);
        // Tab labels double as keys: onTabSelected compares tab text with these exact strings, so
        // a label change must be made in both places.
        if(isLogistics) {
            tl_tab.addTab(tl_tab.newTab().setText("待发货"));
            tl_tab.addTab(tl_tab.newTab().setText("已发货"));
            tl_tab.addTab(tl_tab.newTab().setText("已完成"));
        }else{
            tl_tab.addTab(tl_tab.newTab().setText("待处理"));
            tl_tab.addTab(tl_tab.newTab().setText("已处理"));
        }
        tl_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        tl_tab.setTabMode(TabLayout.MODE_FIXED);
        // These defaults must match the first tab. The tab listener is attached only after the
        // tabs exist, so selecting the first tab does not start a load; the doAction call at the
        // end of initView does, using these values.
        if(isLogistics){
            logisticsStatus = "DAIFA";
        }else {
            status.clear();
            status.add("NORMAL");
        }
        adapter = new Adapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AftermarketActivity.this);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setAdapter(adapter);
        rvList.setNestedScrollingEnabled(false);
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The list is cleared before page is reset, so doAction's page-1 notify shows an
                // empty list while the request runs.
                aftermarkets.clear();
                page = 1;
                doAction();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Advanced before loading. The callback steps it back when the page comes back
                // empty or the request fails.
                page++;
                doAction();
            }
        });
        // Each branch sets the filter for the chosen tab, clears the rows and reloads from page 1.
        // Tapping the tab that is already selected does nothing, because onTabReselected is empty.
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(isLogistics){
                    if(tab.getText().equals("待发货")) {
                        aftermarkets.clear();
                        logisticsStatus = "DAIFA";
                        page = 1;
                        doAction();
                    }else if(tab.getText().equals("已发货")){
                        aftermarkets.clear();
                        logisticsStatus = "DAISHOU";
                        page = 1;
                        doAction();
                    }else if(tab.getText().equals("已完成")){
                        aftermarkets.clear();
                        logisticsStatus = "WANCHENG";
                        page = 1;
                        doAction();
                    }
                }else {
                    if (tab.getText().equals("待处理")) {
                        aftermarkets.clear();
                        status.clear();
                        status.add("NORMAL");
                        page = 1;
                        doAction();
                    } else if (tab.getText().equals("已处理")) {
                        aftermarkets.clear();
                        status.clear();
                        status.add("COMPLETE");
                        status.add("REFUSED");
                        page = 1;
                        doAction();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only user type 4 can change shop; the picker reports the chosen index to this
                // activity's onEvent.
                if(Local.getUser().getUserType() == 4){
                    shopSpinner = new PWShopWheel(AftermarketActivity.this, true);
                    shopSpinner.setOnOKListener(AftermarketActivity.this);
                    shopSpinner.show(v);
                }
            }
        });
        // Initial load of page 1 with the defaults set above.
        doAction();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private AftermarketActivity.Adapter adapter;

    /**
     * Page-1 loads bump requestSeq and redraw the already cleared list; load-more calls keep the
     * current number, so they are dropped only if a page-1 load started after them. Example: a tab
     * A load gets seq 3, the user switches to tab B, which makes it 4; tab A's late response
     * carries 3, fails the check below, and never touches the list or the page.
     */
    private void doAction() {
        if (page == 1) {
            requestSeq++;
            adapter.notifyDataSetChanged();
        }
        // Captured so the callback can compare this request's number with whatever requestSeq
        // holds when the response arrives.
        final int seq = requestSeq;
        aq.action(new Action<BaseListModel<Aftermarket>>() {
            @Override
            public BaseListModel<Aftermarket> action() {
                // The query uses the filter fields and page as they stand when action() runs;
                // isLogistics picks one of the two service calls.
                if(isLogistics){
                    return OrderService.getInstance().listLogistics(logisticsStatus, shopCode, page);
                }
                return OrderService.getInstance().getAftermarketList(status, shopCode, page);
            }

            @Override
            public void callback(int code, String url, BaseListModel<Aftermarket> object, AjaxStatus status) {
                if (seq != requestSeq) {
                    return;
                }
                // Stops the pull indicator with 0 when code is 0 and a model came back, otherwise
                // with 1.
                pullToRefreshLayout.refreshFinish(code == 0 && object != null ? 0 : 1);
                if (code ==0 && object != null) {
                    if (object.getLists() != null && object.getLists().size() > 0) {
                        aftermarkets.addAll(object.getLists());
                    } else {
                        // An empty page after page 1 means the end was reached: page steps back,
                        // for example from 3 to 2, so the next pull-up asks for page 3 again. An
                        // empty page 1 leaves the list empty and shows no toast.
                        if (page > 1) {
                            page -= 1;
                            UIUtils.showToast(AftermarketActivity.this, "没有更多了");
                        }
                    }
                } else if (page > 1) {
                    page -= 1;
                }
                // Runs on every current callback, including failures, so the list always shows
                // what has been collected.
                adapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void onEvent(View view, EventAction<Integer> event) {
        // event.obj is the index of the picked shop in the wheel's list; that shop's code becomes
        // the filter and its name the title before page 1 reloads.
        Shop shop = shopSpinner.getShops().get(event.obj);
        shopCode = shop.getCode();
        setTitle(shop.getName());
        aftermarkets.clear();
        page = 1;
        doAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Bundle res = (data != null ? data.getExtras() : null);

            // AddLogisticsActivity and AftermarketApplyActivity are both started with
            // SELECTED_FINISH; a RESULT_OK from either reloads the list from page 1 under the
            // current filter.
            if (requestCode == SELECTED_FINISH) {
                aftermarkets.clear();
                page = 1;
                doAction();
            }
        }
    }

    /**
     * Binds rows from the aftermarkets list with a single view type, inflated from
     * item_aftermarket.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AftermarketActivity.this).inflate(R.layout.item_aftermarket, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            // Logistics rows read every field straight from the item and map orderStatus to a
            // label; only "DAIFA" shows the action button, labelled for shipping.
            if (isLogistics == true) {
                normalHolder.tv_order_num.setText(Strings.text(aftermarkets.get(position).getOrderCode()));
                if (aftermarkets.get(position).getOrderStatus().equals("DAIFA")) {
                    normalHolder.tv_status.setText("待发货");
                    normalHolder.tv_to_deal.setVisibility(View.VISIBLE);
                    normalHolder.tv_to_deal.setText("发货");
                } else if (aftermarkets.get(position).getOrderStatus().equals("DAISHOU")) {
                    normalHolder.tv_status.setText("已发货");
                    normalHolder.tv_to_deal.setVisibility(View.GONE);
                } else if (aftermarkets.get(position).getOrderStatus().equals("WANCHENG")) {
                    normalHolder.tv_status.setText("已收货");
                    normalHolder.tv_to_deal.setVisibility(View.GONE);
                }
                // Falls back to a bundled default image when the item has no cover.
                if (!Strings.isNull(aftermarkets.get(position).getCover())) {
                    aq.id(normalHolder.riv_head).image(aftermarkets.get(position).getCover());
                } else {
                    aq.id(normalHolder.riv_head).image(R.drawable.icon_defualt_quze);
                }
                normalHolder.tv_order_name.setText(Strings.text(aftermarkets.get(position).getObjName()));
                // Spec text is standards followed directly by unit, with no separator; quantity is
                // prefixed with "*" and amount with "￥".
                normalHolder.tv_order_unit.setText(Strings.text(aftermarkets.get(position).getGoodsStandards()) + Strings.text(aftermarkets.get(position).getGoodsStandardsUnit()));
                normalHolder.tv_num.setText("*" + Strings.text(aftermarkets.get(position).getQuantity()));
                normalHolder.tv_order_price.setText("￥" + Strings.textMoneyByYuan(aftermarkets.get(position).getAmount()));
            } else {
                normalHolder.tv_order_num.setText(Strings.text(aftermarkets.get(position).getCode()));
                if (aftermarkets.get(position).getStatus().equals("NORMAL")) {
                    normalHolder.tv_status.setText("待处理");
                    normalHolder.tv_to_deal.setVisibility(View.VISIBLE);
                    normalHolder.tv_to_deal.setText("处理");
                } else if (aftermarkets.get(position).getStatus().equals("COMPLETE")) {
                    normalHolder.tv_status.setText("已同意");
                    normalHolder.tv_to_deal.setVisibility(View.GONE);
                } else if (aftermarkets.get(position).getStatus().equals("REFUSED")) {
                    normalHolder.tv_status.setText("已拒绝");
                    normalHolder.tv_to_deal.setVisibility(View.GONE);
                }
                if (!Strings.isNull(aftermarkets.get(position).getManage().getCover())) {
                    aq.id(normalHolder.riv_head).image(aftermarkets.get(position).getManage().getCover());
                } else {
                    aq.id(normalHolder.riv_head).image(R.drawable.icon_defualt_quze);
                }
                normalHolder.tv_order_name.setText(Strings.text(aftermarkets.get(position).getManage().getObjName()));
                normalHolder.tv_order_unit.setText(Strings.text(aftermarkets.get(position).getManage().getGoodsStandards()) + Strings.text(aftermarkets.get(position).getManage().getGoodsStandardsUnit()));
                normalHolder.tv_num.setText("*" + Strings.text(aftermarkets.get(position).getManage().getQuantity()));
                normalHolder.tv_order_price.setText("￥" + Strings.textMoneyByYuan(aftermarkets.get(position).getManage().getAmount()));
            }


            // Row tap: logistics rows still waiting to ship open AddLogisticsActivity for a
            // result, with the whole item serialised into the bundle; other logistics rows open
            // LogisticsDetailActivity by bill item code; after-sales rows open
            // AftermarketDetailActivity by code, without a result.
            normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    if (isLogistics) {
                        if (aftermarkets.get(position).getOrderStatus().equals("DAIFA")) {
                            bundle.putSerializable("aftermarket", (Serializable) aftermarkets.get(position));
                            GoPageUtil.goPage(AftermarketActivity.this, AddLogisticsActivity.class, bundle, SELECTED_FINISH);
                        } else {
                            bundle.putString("code", aftermarkets.get(position).getBillItemCode());
                            GoPageUtil.goPage(AftermarketActivity.this, LogisticsDetailActivity.class, bundle);
                        }
                    } else {
                        bundle.putString("code", aftermarkets.get(position).getCode());
                        GoPageUtil.goPage(AftermarketActivity.this, AftermarketDetailActivity.class, bundle);
                    }
                    UIUtils.anim2Left(AftermarketActivity.this);
                }
            });
            // The action button only acts on after-sales rows, where it opens
            // AftermarketApplyActivity for a result. In logistics mode shipping is reached by
            // tapping the row instead.
            normalHolder.tv_to_deal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isLogistics) {
                        Bundle bundle = new Bundle();
                        bundle.putString("code", aftermarkets.get(position).getCode());
                        GoPageUtil.goPage(AftermarketActivity.this, AftermarketApplyActivity.class, bundle, SELECTED_FINISH);
                        UIUtils.anim2Left(AftermarketActivity.this);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return aftermarkets.size();
        }

        /**
         * Holds the row views, looked up once per inflated item.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_order_num;
            public TextView tv_status;
            public RoundImageView riv_head;
            public TextView tv_order_name;
            public TextView tv_order_unit;
            public TextView tv_num;
            public TextView tv_order_price;
            public TextView tv_to_deal;
            public LinearLayout ll_content;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_order_num = itemView.findViewById(R.id.tv_order_num);
                tv_status = itemView.findViewById(R.id.tv_status);
                riv_head = itemView.findViewById(R.id.riv_head);
                tv_order_name = itemView.findViewById(R.id.tv_order_name);
                tv_order_unit = itemView.findViewById(R.id.tv_order_unit);
                tv_num = itemView.findViewById(R.id.tv_num);
                tv_order_price = itemView.findViewById(R.id.tv_order_price);
                tv_to_deal = itemView.findViewById(R.id.tv_to_deal);
                ll_content = itemView.findViewById(R.id.ll_content);
            }
        }
    }
}
