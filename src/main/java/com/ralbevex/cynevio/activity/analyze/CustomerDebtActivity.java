/*
 * Lists customer debt for one shop page by page, with debt, balance, unused card and arrears
 * totals above the list. A user of type 4 picks a shop from a popup on the title, and onEvent then
 * loads that shop. Any other user gets their own shop loaded at once. getData fetches the current
 * page through AnalyzeService; the callback replaces the list for page 1 or appends otherwise, and
 * moves the page counter and pull indicators. Pull-down resets to page 1, and pull-up requests
 * whatever page is stored.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.todo.BaseTopSelectDateActivity;
import com.ralbevex.cynevio.adapter.CustomerDebtAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CustomerDebt;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopListTitle;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

/**
 * 顾客负债统计
 */
public class CustomerDebtActivity extends BaseTopSelectDateActivity implements PullToRefreshLayout.OnPullListener, OnEventListener<Integer> {
    private CustomerDebtAdapter mCustomerDebtAdapter;
    private PullableListView pullableListView;
    private PullToRefreshLayout refresh_view;
    private String shopCode;
    private PWShopListTitle shopSpinner;
    /**
     * Next page to request; 1 means a full refresh. After a non-empty first page it becomes 2 and
     * grows by one per non-empty later page. For example, page 1 returns rows and becomes 2,
     * loading more returns rows and makes it 3, and an empty page 3 leaves it at 3 and shows a
     * toast.
     */
    private int page = 1;

    @Override
    protected int setContentView() {
        return R.layout.activity_shops_in_and_out_analyze;
    }

    @Override
    protected void initView() {
        pullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        refresh_view.setOnPullListener(this);
        mCustomerDebtAdapter = new CustomerDebtAdapter(this);
        pullableListView.setAdapter(mCustomerDebtAdapter);
        aq.id(R.id.ll_debt).visible();
        UserDetail user = Local.getUser();
        // Type 4 users load nothing here: the title becomes the trigger for the shop popup, and
        // data loads only after a shop is chosen in onEvent.
        if (user.getUserType().intValue() == 4) {
            shopSpinner = new PWShopListTitle(this, aq.id(R.id.tv_title).getTextView(), R.drawable.icon_arrow_down_white, R.drawable.icon_arrow_up_white);
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
        } else {
            shopCode = user.getShopCode();
            setTitle("顾客负债");
            getData();
        }
        // The top date picker is hidden; the list depends only on shop and page.
        shouldShowTopDate(false);
    }

    private void getData() {
        aq.action(new Action<CustomerDebt>() {
            @Override
            public CustomerDebt action() {
                // page is read when the request runs, so it reflects any reset done just before
                // getData.
                return AnalyzeService.getInstance().customerDebt(shopCode, page);
            }

            @Override
            public void callback(int msgId, String url, CustomerDebt object, AjaxStatus status) {
                // Pull-up is re-enabled on every response. It is turned off again when the first
                // page comes back empty or fails.
                refresh_view.setPullUpEnable(true);
                if (msgId == 0 && object != null) {
                    // Page 1 means a refresh, so the response replaces the list. An empty or null
                    // list turns off pull-up and shows the empty background.
                    if (page == 1) {
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                        mCustomerDebtAdapter.setData(object.getDebtsList());
                        if (object.getDebtsList() != null && !object.getDebtsList().isEmpty()) {
                            page = 2;
                            refresh_view.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        } else {
                            refresh_view.setPullUpEnable(false);
                            refresh_view.setBackgroundResource(R.drawable.empty_list_bg);
                        }
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getDebtsList() != null && !object.getDebtsList().isEmpty()) {
                            page++;
                            // New rows are appended to the adapter's existing list, and that same
                            // list is then passed back through setData. If the adapter holds no
                            // list, the new rows are dropped.
                            if (mCustomerDebtAdapter.getData() != null) {
                                mCustomerDebtAdapter.getData().addAll(object.getDebtsList());
                            }
                            mCustomerDebtAdapter.setData(mCustomerDebtAdapter.getData());
                        } else {
                            UIUtils.showToast(CustomerDebtActivity.this, "没有更多了");
                        }
                    }
                    // The totals header is rewritten on every successful response, including pages
                    // after the first.
                    updateHeadUi(object);
                } else {
                    // On failure, the indicator for the running request is closed with FAIL.
                    // page is not changed, so a retry asks for the same page.
                    if (page == 1) {
                        refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
                        refresh_view.setPullUpEnable(false);
                    } else {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    private void updateHeadUi(CustomerDebt data) {
        aq.id(R.id.tv_debt_all_customer_debt).text(Strings.text(data.getTotalCustomerDebt()));
        aq.id(R.id.tv_balance_all_customer_debt).text(Strings.text(data.getTotalBalance()));
        aq.id(R.id.tv_card_all_customer_debt).text(Strings.text(data.getTotalUnusedcard()));
        aq.id(R.id.tv_debt_money_customer_debt).text(Strings.text(data.getTotalArrears()));
        aq.id(R.id.appointment_rest_tv).text("截止时间：" + Strings.text(data.getDate()));
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent,
                                     View view, int position, long id) {

    }

    /**
     * Left empty; reloading goes through onRefresh instead.
     */
    @Override
    protected void refreshData() {

    }

    @Override
    protected BaseListModel requestData(int curPage, int perPage, Date date) {
        return null;
    }

    @Override
    public void onRefresh(PullToRefreshLayout view) {
        // Resetting to 1 makes the callback replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout view) {
        // Requests the page left by the last successful response; after a failure this repeats the
        // same page.
        getData();
    }

    @Override
    public void onEvent(View v, EventAction<Integer> event) {
        // event.obj is the index of the chosen shop in the popup's list. The page resets so the
        // new shop's rows replace the previous shop's.
        page = 1;
        shopCode = shopSpinner.getShops().get(event.obj).getCode();
        setTitle(shopSpinner.getShops().get(event.obj).getName());
        getData();
    }
}
