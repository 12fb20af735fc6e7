/*
 * Shows who has claimed one coupon as a paged list, with a second paged list for keyword search.
 * Each list has its own set of fields: mAdapter, page and mRefreshLayout for the full list, and
 * mAdapterSearch, pageSearch and mRefreshLayoutSearch for search. Whichever refresh layout is
 * visible decides which list pull-to-refresh and load-more reload. The keyboard's search action
 * switches to the search list, and the cancel button switches back. Adding a customer from a row
 * opens CustomerFormActivity with request code 1, and the customer it returns updates matching
 * rows in both lists by mobile number.
 */
package com.ralbevex.cynevio.activity.coupontype;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.CustomerFormActivity;
import com.ralbevex.cynevio.adapter.CouponReceiveAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.model.CouponReceive;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.ui.KeyboardChangeListener;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Logger;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 领取记录
 */
public class CouponReceiveActivity extends BaseAc implements KeyboardChangeListener.KeyBoardListener,
        View.OnClickListener, CouponReceiveAdapter.AddCustomerClick, PullToRefreshLayout.OnPullListener{
    private KeyboardChangeListener mKeyboardChangeListener;
    private CouponReceiveAdapter mAdapter;
    private CouponReceiveAdapter mAdapterSearch;
    /**
     * Next page to request for the full list: reset to 1 on refresh, set to 2 after a non-empty
     * first page, and incremented after each non-empty load-more.
     */
    private int page = 1;
    /**
     * Same role as page, but for the search list only.
     */
    private int pageSearch = 1;
    private PullToRefreshLayout mRefreshLayout;
    private ListView mListView;
    private ListView mListViewSearch;
    private ClearEditText mClearEditText;
    private PullToRefreshLayout mRefreshLayoutSearch;
    private TextView searchCancel;
    private Coupon mCoupon;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon_receive);

        // The header below is filled only when this extra is present.
        mCoupon = (Coupon) getIntent().getSerializableExtra("coupon");
        initView();
    }

    private void initView(){
        setTitle("领取记录");
        if (mCoupon != null) {
            aq.id(R.id.tv_coupon_name_coupon_receive).text(Strings.text(mCoupon.getObjName()));
            aq.id(R.id.tv_coupon_money_coupon_receive).text("优惠券"
                    + Strings.textMoneyByYuan(mCoupon.getAmount()) + "元");
            aq.id(R.id.tv_coupon_date_coupon_receive).text("有效期："
                    + Strings.formatDatePointDD(mCoupon.getStartDate()) + "至" +
                    Strings.formatDatePointDD(mCoupon.getEndDate()));
            // The claimed count is total minus remaining; for example, a total of 100 with 37
            // remaining shows 63.
            int num = mCoupon.getTotalCount().intValue() - mCoupon.getRemainCount().intValue();
            aq.id(R.id.tv_coupon_num_coupon_receive).text(Strings.text(Integer.valueOf(num)));
        }

        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);

        mAdapter = new CouponReceiveAdapter(this);
        mAdapterSearch = new CouponReceiveAdapter(this);

        mAdapter.setAddCustomerClick(this);
        mAdapterSearch.setAddCustomerClick(this);

        mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        mRefreshLayout.setOnPullListener(this);

        mRefreshLayoutSearch = (PullToRefreshLayout) aq.id(R.id.refresh_view_search).getView();
        mRefreshLayoutSearch.setOnPullListener(this);

        mListView = aq.id(R.id.share_group_list).getListView();
        mListViewSearch = aq.id(R.id.share_group_list_search).getListView();
        mClearEditText = (ClearEditText) aq.id(R.id.filter_edit).getView();
        searchCancel = aq.id(R.id.search_cancle).getTextView();

        searchCancel.setOnClickListener(this);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The button label also serves as state: onClick reads it and treats "取消" as an
                // active search to reset.
                if (s.toString().length() > 0){
                    searchCancel.setText("取消");
                }else {
                    searchCancel.setText("搜索");
                }
            }
        });
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. An empty keyword shows a toast and
                // leaves the visible list as it is; returning false keeps the editor's default
                // action handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mClearEditText.getText().toString())){
                        UIUtils.hideKeyboard(mClearEditText);
                        mRefreshLayout.setVisibility(View.GONE);
                        mRefreshLayoutSearch.setVisibility(View.VISIBLE);
                        // Restarting at page 1 makes the callback replace the search list instead
                        // of appending to the previous keyword's results.
                        pageSearch = 1;
                        getSearchData();
                    }else {
                        UIUtils.showToast(CouponReceiveActivity.this,"请输入搜索关键字");
                    }
                }
                return false;
            }
        });

        mListView.setAdapter(mAdapter);
        mListViewSearch.setAdapter(mAdapterSearch);

        getData();
    }

    private void getData(){
        aq.action(new Action<BaseListModel<CouponReceive>>() {
            @Override
            public BaseListModel<CouponReceive> action() {
                return CouponService.getInstance().couponReceiveList(page,mCoupon.getCode(),null);
            }

            @Override
            public void callback(int what, String url, BaseListModel<CouponReceive> object, AjaxStatus status) {
                // Pull-up is re-enabled on every response, and the branches below turn it off
                // again when a page comes back empty.
                mRefreshLayout.setPullUpEnable(true);
                if (what == 0 && object != null){
                    // Page 1 means a refresh, so the list is replaced. A non-empty result moves
                    // page to 2 for the next load-more; an empty one shows the empty background
                    // and blocks pull-up.
                    if (page == 1){
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        mAdapter.setData(object.getLists());
                        if (object.getLists() != null && !object.getLists().isEmpty()){
                            page = 2;
                            mRefreshLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        }else{
                            mRefreshLayout.setPullUpEnable(false);
                            mRefreshLayout.setBackgroundResource(R.drawable.empty_list_bg);
                        }
                    }else {
                        // Load-more appends and advances the counter: after pages 1 and 2 have
                        // loaded, page is 3. An empty page marks the end with a toast and blocks
                        // further pull-up.
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() != null && !object.getLists().isEmpty()){
                            page++;
                            // If the adapter holds no list yet, the append is skipped and setData
                            // receives that null list again.
                            if (mAdapter.getData() != null) {
                                mAdapter.getData().addAll(object.getLists());
                            }
                            mAdapter.setData(mAdapter.getData());
                        }else {
                            UIUtils.showToast(CouponReceiveActivity.this,"没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        }
                    }
                }else{
                    // On failure or a null result, FAIL is reported to the spinner that
                    // started the request. The page counter is unchanged, so the next pull retries
                    // the same page.
                    if (page == 1){
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    private void getSearchData(){
        aq.action(new Action<BaseListModel<CouponReceive>>() {
            @Override
            public BaseListModel<CouponReceive> action() {
                // The keyword is read from the field each time action() runs rather than saved
                // when the search starts, so later pages use whatever text the field holds then.
                return CouponService.getInstance().couponReceiveList(pageSearch,mCoupon.getCode()
                        ,mClearEditText.getText().toString());
            }

            @Override
            public void callback(int what, String url, BaseListModel<CouponReceive> object, AjaxStatus status) {
                // Follows getData step for step, but uses pageSearch, mAdapterSearch and
                // mRefreshLayoutSearch, so paging through search results leaves the full list's
                // counter untouched.
                mRefreshLayoutSearch.setPullUpEnable(true);
                if (what == 0 && object != null){
                    if (pageSearch == 1){
                        mRefreshLayoutSearch.refreshFinish(PullToRefreshLayout.SUCCEED);
                        mAdapterSearch.setData(object.getLists());
                        if (object.getLists() != null && !object.getLists().isEmpty()){
                            pageSearch = 2;
                            mRefreshLayoutSearch.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        }else{
                            mRefreshLayoutSearch.setPullUpEnable(false);
                            mRefreshLayoutSearch.setBackgroundResource(R.drawable.empty_list_bg);
                        }
                    }else {
                        mRefreshLayoutSearch.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (object.getLists() != null && !object.getLists().isEmpty()){
                            pageSearch++;
                            if (mAdapterSearch.getData() != null) {
                                mAdapterSearch.getData().addAll(object.getLists());
                            }
                            mAdapterSearch.setData(mAdapterSearch.getData());
                        }else {
                            UIUtils.showToast(CouponReceiveActivity.this,"没有更多了");
                            mRefreshLayoutSearch.setPullUpEnable(false);
                        }
                    }
                }else{
                    if (pageSearch == 1){
                        mRefreshLayoutSearch.refreshFinish(PullToRefreshLayout.FAIL);
                    }else {
                        mRefreshLayoutSearch.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        Logger.e("========","onKeyboardChange() called with: " + "isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");
        // When the keyboard hides, focus leaves the search field, so the cursor does not stay in a
        // field the user has closed.
        if (!isShow){
            mClearEditText.clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_cancle){
            // Cancelling clears the keyword, swaps back to the full list, resets pageSearch and
            // empties the search adapter. The full list's data and page are kept, so it reappears
            // where it was left.
            if ("取消".equals(searchCancel.getText().toString())){
                UIUtils.hideKeyboard(mClearEditText);
                mClearEditText.setText("");
                mRefreshLayout.setVisibility(View.VISIBLE);
                mRefreshLayoutSearch.setVisibility(View.GONE);
                pageSearch = 1;
                mAdapterSearch.setData(null);
                searchCancel.setText("搜索");
            }else {
                // With the "搜索" label, the button only toggles the soft keyboard when the input
                // method manager reports it is not active; no request is made.
                InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!imm.isActive()){
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void addCustomer(String mobile,String code) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mobile",mobile);
        bundle.putBoolean("isHideTitle",true);
        bundle.putString("redCode",code);
        MobclickAgent.onEvent(this,UmengUtil.getUmengUtilInstacnce().YingYong_HongBaoZhuanRuDangAn);
        GoPageUtil.goPage(this,CustomerFormActivity.class,bundle,1);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a result other than RESULT_OK, missing data or a missing "item"
        // customer leaves both lists unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK){
            Customer customer = null;
            if (data != null) {
                customer = (Customer) data.getSerializableExtra("item");
            }
            if (customer != null) {
                List<CouponReceive> list = mAdapter.getData();
                Logger.e("eeeeeeee","4444444444444444444444444");
                // Every row whose claimant mobile equals the new customer's mobile becomes NORMAL
                // and takes the customer's name; a customer with mobile X updates all rows for X.
                // The full list must be non-empty, but the search list only needs to be non-null.
                if (list != null && !list.isEmpty() && !TextUtils.isEmpty(customer.getMobile())){
                    for (CouponReceive couponReceive : list){
                        if (customer.getMobile().equals(couponReceive.getCustomerMobileR())){
                            couponReceive.setRelatedCustomerStatus("NORMAL");
                            couponReceive.setCustomerNameR(customer.getCustomerName());
                        }
                    }
                    mAdapter.setData(list);
                }

                List<CouponReceive> searchList = mAdapterSearch.getData();
                if (searchList != null && !TextUtils.isEmpty(customer.getMobile())){
                    for (CouponReceive couponReceive : searchList){
                        if (customer.getMobile().equals(couponReceive.getCustomerMobileR())){
                            couponReceive.setRelatedCustomerStatus("NORMAL");
                            couponReceive.setCustomerNameR(customer.getCustomerName());
                        }
                    }
                    mAdapterSearch.setData(searchList);
                }
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Visibility of the main layout decides which list reloads, and refresh resets that list's
        // counter to 1 so its callback replaces the data.
        if (mRefreshLayout.getVisibility() == View.VISIBLE){
            page = 1;
            getData();
        }else {
            pageSearch = 1;
            getSearchData();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more keeps the current counter, so it requests the page after the last one loaded,
        // or repeats a page whose request failed.
        if (mRefreshLayout.getVisibility() == View.VISIBLE){
            getData();
        }else {
            getSearchData();
        }
    }
}
