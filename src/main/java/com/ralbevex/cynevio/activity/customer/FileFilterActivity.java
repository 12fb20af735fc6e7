/*
 * Lists customers in one of three modes chosen by the Intent's "flag". initCustomerData asks
 * CustomerService.findCustomerNew for pages of 50, sending the current level, page, shopCode, type
 * and filterType. Its callback replaces the adapter list for page 1 or appends for later pages,
 * updates the count text and decides whether pull-up loading stays on. The radio groups change
 * filterType or level and reload from page 1, and a removal event drops matching rows. page,
 * level, filterType and totalNum are state shared across these paths.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.AllCustomerAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.CustomerEventEntity;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.FilterCustomer;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

//CRM档案筛选
public class FileFilterActivity extends BaseAc implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup radioGroup;
    private PullableListView mPullableListView;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * Overwritten in initViews by the Intent's "shopCode", which is null if the caller does not
     * pass it.
     */
    private String shopCode = Local.getUser() != null ? Local.getUser().getShopCode() : "";
    private AllCustomerAdapter mAllCustomerAdapter;
    /**
     * page is the next page to request: the callback sets it to 2 after a first page and
     * increments it after each non-empty load-more. level is sent as a string and stays 0 unless
     * category mode sets it.
     */
    private int page = 1, level = 0;
    //0 生日档案  1预警档案  其他 顾客类别
    private int flag;
    /**
     * Sent unchanged to findCustomerNew; it stays -1 in category mode, is 0 in flag 0 mode, and in
     * flag 1 mode takes 1, 3 or 6 from the radio buttons.
     */
    private int filterType = -1;
    /**
     * Written inside action() and read in callback, so the count shown comes from the latest
     * response.
     */
    private int totalNum;
    private TextView danganCount;
    private int refreshFlag = -1;

    private String type = null;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_warning_file);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so an Intent without "flag" opens the flag 0
        // mode.
        flag = bundle.getInt("flag");
        shopCode = bundle.getString("shopCode");
        type = bundle.getString("type");
        danganCount = aq.id(R.id.dangan_count).getTextView();
        if (flag == 0) {//生日档案
            setTitle("本月生日");
            filterType = 0;
            aq.id(R.id.rg_customer_warning_file).getView().setVisibility(View.GONE);
            mAllCustomerAdapter = new AllCustomerAdapter(this, 3, true);
        } else if (flag == 1) {//预警档案
            setTitle("预警档案");
            filterType = 1;
            aq.id(R.id.ll_warning_file_top).getView().setVisibility(View.GONE);
            mAllCustomerAdapter = new AllCustomerAdapter(this, 3);
        } else {
            setTitle("顾客类别");
            aq.id(R.id.rg_customer_warning_file).getView().setVisibility(View.GONE);
            aq.id(R.id.ll_warning_file_top).getView().setVisibility(View.GONE);
            aq.id(R.id.rg_customer_leave_file).getView().setVisibility(View.VISIBLE);
            // Category mode starts at level 4, the same value the aa option sets.
            level = 4;
            mAllCustomerAdapter = new AllCustomerAdapter(this, 3);
            ((RadioGroup) aq.id(R.id.rg_customer_leave_file).getView()).setOnCheckedChangeListener(this);
        }
        // This group is wired in every mode, even where it is hidden. check() runs before the
        // listener is attached, so it does not start a second load; in flag 1 mode the preselected
        // button matches filterType 1.
        radioGroup = (RadioGroup) aq.id(R.id.rg_customer_warning_file).getView();
        radioGroup.check(R.id.rb_customer_warning_file1);
        radioGroup.setOnCheckedChangeListener(this);

        mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        // With pull-down off, data comes from the initial call, load-more and the radio listeners.
        mRefreshLayout.setPullDownEnable(false);
        mPullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
        mPullableListView.setAdapter(mAllCustomerAdapter);
        mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                initCustomerData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // No page reset here: page was already advanced by the previous successful
                // callback.
                initCustomerData();
            }
        });
        initCustomerData();
    }

    private void initCustomerData() {
        aq.action(new Action<BaseListModel<Customer>>() {

                    @Override
                    public BaseListModel<Customer> action() {
                        // The page size 50 must match the size checks in callback that decide when
                        // the last page has been reached.
                        FilterCustomer filterCustomer = CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(), level + "", page, 50, Local.getUser().getClerkCode(), shopCode, type, null, filterType);
                        totalNum = filterCustomer.getTotalNum();
                        return filterCustomer.getListModel();
                    }

                    @Override
                    public void callback(int code, String url, BaseListModel<Customer> basePage, AjaxStatus status) {
                        // Re-enabled on every response and switched off again below when the page
                        // is empty or short.
                        mRefreshLayout.setPullUpEnable(true);
                        if (code == 0 && basePage != null) {
                            if (page == 1) {
                                if(basePage.getLists() == null || basePage.getLists().size()==0){
                                    aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
                                }else {
                                    aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_bg);
                                }
                                if (flag == 0) {
                                    // Calendar.MONTH is zero-based, so March yields 2 and the text
                                    // shows 3.
                                    String countStr = "本月生日档案(" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月 数量" + totalNum + ")";
                                    aq.id(R.id.tv_warning_file_top).getTextView().setText(countStr);
                                } else {
                                    danganCount.setVisibility(View.VISIBLE);
                                    danganCount.setText(totalNum + "份档案");
                                }
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                // Old rows are cleared before the new page is set, so a reload or
                                // filter change replaces the list instead of adding to it.
                                List<Customer> mCustomers = mAllCustomerAdapter.getList();
                                if (mCustomers != null) {
                                    mCustomers.clear();
                                }
                                mAllCustomerAdapter.setList(basePage.getLists() != null ? basePage.getLists() : new ArrayList<Customer>());
                                if (basePage.getLists() == null || basePage.getLists().isEmpty()) {
                                    mRefreshLayout.setPullUpEnable(false);
                                    return;
                                }
                                // A page of fewer than 50 rows is taken as the last; 37 rows, for
                                // example, turns load-more off.
                                if (basePage.getLists().size() < 50) {
                                    mRefreshLayout.setPullUpEnable(false);
                                }
                                // The first page is now shown, so the next load-more asks for page
                                // 2.
                                page = 2;
                                mPullableListView.setSelection(0);
                            } else {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                // An empty later page leaves page unchanged and stops further
                                // load-more.
                                if (basePage.getLists() == null || basePage.getLists().isEmpty()) {
                                    UIUtils.showToast(FileFilterActivity.this, "没有更多了");
                                    mRefreshLayout.setPullUpEnable(false);
                                    return;
                                }
                                page++;
                                if (mAllCustomerAdapter.getList() != null) {
                                    mAllCustomerAdapter.getList().addAll(basePage.getLists());
                                }
                                danganCount.setVisibility(View.VISIBLE);
                                danganCount.setText(totalNum + "份档案");
                                if (basePage.getLists().size() < 50) {
                                    mRefreshLayout.setPullUpEnable(false);
                                }
                                // Every row's head flag is cleared, and customers whose pinyin is
                                // "#" move to the end in their existing order: [A, #x, B, #y]
                                // becomes [A, B, #x, #y]. This happens only after a load-more, not
                                // after page 1.
                                List<Customer> tmpList = new ArrayList<>();
                                Iterator<Customer> iterator = mAllCustomerAdapter.getList().iterator();
                                while (iterator.hasNext()) {
                                    Customer customer = iterator.next();
                                    customer.setShowHead(false);
                                    if (customer.getPinYin().equals("#")) {
                                        iterator.remove();
                                        tmpList.add(customer);
                                    }
                                }
                                mAllCustomerAdapter.getList().addAll(tmpList);
                                mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                            }
                        } else {
                            // On failure page is not changed, so the next attempt asks for the
                            // same page again.
                            aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
                            if (page == 1) {
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                            } else {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Serves both radio groups: the warning group sets only filterType and the category group
        // only level, so the other value carries over. Any change restarts at page 1.
        page = 1;
        switch (checkedId) {
            case R.id.rb_customer_warning_file1:
                filterType = 1;
                break;
            case R.id.rb_customer_warning_file2:
                filterType = 3;
                break;
            case R.id.rb_customer_warning_file3:
                filterType = 6;
                break;
            case R.id.rg_customer_leave_a_file:
                level = 1;
                break;
            case R.id.rg_customer_leave_b_file:
                level = 2;
                break;
            case R.id.rg_customer_leave_c_file:
                level = 3;
                break;
            case R.id.rg_customer_leave_aa_file:
                level = 4;
                break;
        }
        initCustomerData();
    }

    public void onEventMainThread(CustomerEventEntity customerEventEntity) {
        if (customerEventEntity.getEventType() == 2) {
            // Type 2 events remove every row whose code equals the event customer's; walking
            // backwards keeps the indexes of unchecked rows valid after a removal.
            for (int i = mAllCustomerAdapter.getList().size() - 1; i >= 0; i--) {
                if (customerEventEntity.getCustomer().getCode().equals(mAllCustomerAdapter.getList().get(i).getCode())) {
                    mAllCustomerAdapter.getList().remove(i);
                    mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
                }
            }
        }
    }
}
