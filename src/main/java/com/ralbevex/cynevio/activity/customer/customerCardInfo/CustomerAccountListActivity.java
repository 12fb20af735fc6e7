/*
 * Shows a paged list of account records for one customer or for the whole shop, and lets the user
 * filter, open or void them. The extras read in initViews choose one of four modes: points,
 * consumption, write-off or cashier records. doAction builds a PagedListListener whose doLoad
 * calls the matching AccountService query. The filter popup writes statusFlag, timeFlag and the
 * date strings into fields, and confirming calls doAction again so a fresh listener reloads with
 * the new filter. Tapping a row opens a detail screen chosen by the record's subject type. Voiding
 * goes through a confirm popup and then a delete call, and a detail screen that returns RESULT_OK
 * triggers a reload from page 1.
 */
package com.ralbevex.cynevio.activity.customer.customerCardInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.account.AcAccountDetail;
import com.ralbevex.cynevio.activity.account.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.adapter.CustomerAccountAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Trade;
import com.ralbevex.cynevio.service.AccountService;
import com.ralbevex.cynevio.service.CardService;
import com.ralbevex.cynevio.service.TradeService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmInvalid;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Calendar;
import java.util.Date;

/**
 * 积分页面 收银记录列表
 */

public class CustomerAccountListActivity extends BaseAc implements CustomerAccountAdapter.OnMyListItemClickListener, View.OnClickListener{
    private XListView listView = null;
    private CustomerAccountAdapter adapter;
    /**
     * Replaced by each doAction call; onActivityResult resets whichever listener is current, so it
     * must be built before any result arrives.
     */
    private PagedListListener<Account> listener;
    private PopupWindow popupWindow;
    /**
     * Set from outside through setRefreshClickListener and may stay null; it is only notified
     * after a record is voided successfully.
     */
    private OnMyRefreshClickListener refreshListener;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private RadioGroup statusRg, timeRg;
    /**
     * statusFlag is -1 for all statuses and 1 to 6 for the status radio buttons. timeFlag is -1
     * for no time limit, 1, 2 or 3 for the 7, 15 and 30 day presets, and 4 for a custom range.
     * Both survive dismissal, so showPopupWindow can restore the last selection.
     */
    private int statusFlag = -1, timeFlag = -1;
    /**
     * isStartTime tells the date picker callback which end of the custom range to fill.
     * isCustomTime makes doLoad use the custom dates instead of the preset ones.
     */
    private boolean isStartTime = true, isCustomTime = false;
    /**
     * Preset range strings written by generateDate, or cleared by the no-limit option. Null means
     * no bound is passed to the service.
     */
    private String beginDate, endDate;
    /**
     * Custom range strings from the date picker. generateDate nulls them, so choosing a preset
     * discards an earlier custom pick.
     */
    private String customBeginDate, customEndDate;
    /**
     * 是否积分
     */
    private boolean isIntegral;

    private Customer customer;

    /**
     * 是否有消费和核销
     */
    private boolean isAll;

    /**
     * Request code for every detail screen launched from a row, so a RESULT_OK return reloads the
     * list.
     */
    private static final int REFRESH_CODE = 101;

    private static final int RESULT_TRADE_DETAIL = 10;


    /**
     * 判断是否是核销流水
     */
    private boolean isWriteOff ;


    /**
     * Lets a host register a callback that refreshes a customer profile view after a record is
     * voided.
     */
    public interface OnMyRefreshClickListener {
        /**
         * 刷新用户资料页面
         */
        void setOnRefreshCustomer();
    }

    /**
     * Rebuilt on each showSelectDate call and read again inside its own event callback to get the
     * chosen date.
     */
    private PWSelDate pwSelDate;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        // Mode flags come from the launching intent; isIntegral is read from the extras bundle,
        // which must be present because it is dereferenced without a check.
        Bundle bundle = getIntent().getExtras();
        isIntegral = bundle.getBoolean("isIntegral", false);
        isAll = getIntent().getBooleanExtra("isAll", false);
        isWriteOff = getIntent().getBooleanExtra("isWriteOff",false);
        // The checks run in order, so isIntegral wins over isAll. isAll alone picks the
        // consumption title, isAll with isWriteOff picks the write-off title, and everything else
        // is the cashier title.
        if (isIntegral) {
            setTitle("积分记录");
        } else if (isAll && !isWriteOff) {
            setTitle("消费记录");
        }else if(isAll && isWriteOff){
            setTitle("核销记录");
        }else {
            setTitle("收银记录");
        }
        setRightText("筛选");
        // A customer is only expected in the per-customer modes; in the shop-wide isAll modes it
        // stays null and the shop-wide queries do not use it.
        if(!isAll){
            customer = (Customer) bundle.getSerializable("customer");
        }

        listView = (XListView) aq.id(R.id.common_xlistview).getListView();
        adapter= new CustomerAccountAdapter(this);
        // Registers this activity as the adapter's item listener, so setOnItemClick below handles
        // voiding a record.
        adapter.setCanDelete(true);
        adapter.setIntegral(isIntegral);
        adapter.setListItemClickListener(this);
        // Row taps open a detail screen. Records with a null subject type are ignored, and the
        // remaining types are routed in groups to four different screens.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                Account account = new Account();
                // If parent is null an empty Account is used, so its code and meta type are put
                // into the bundle as whatever an empty Account returns.
                if(parent != null){
                    account = (Account)parent.getItemAtPosition(position);
                }
                // Every detail screen gets the record code, its meta type and isAll; the branches
                // below may overwrite code or add points flags.
                bundle.putString("code", account.getCode());
                bundle.putString("type", account.getMetaType());
                bundle.putBoolean("isAll",isAll);
                if( account.getSubjectType() != null){
                    if(account.getSubjectType().equals("PURCHASE")
                            ||account.getSubjectType().equals("QK_PURCHASE")
                            ||account.getSubjectType().equals("PURCHASE_FUND")
                            ||account.getSubjectType().equals("SCORE")
                            ||account.getSubjectType().equals("SCORE_GIFT")
                            ||account.getSubjectType().equals("SCORE_GIFT_CANCEL")){
                        // In points mode, a purchase or score record with no related order or fund
                        // order opens by customer code with isIntegral. Otherwise it opens as an
                        // order with isIntegralOrder, keyed by the fund order code first and the
                        // order code second.
                        if(isIntegral){
                            if(Strings.isNull(account.getRelatedOrderCode()) && Strings.isNull(account.getRelatedFundorderCode())) {
                                bundle.putString("customerCode",customer.getCode());
                                bundle.putBoolean("isIntegral",isIntegral);
                            }else{
                                bundle.putBoolean("isIntegralOrder",true);
                                if(!Strings.isNull(account.getRelatedFundorderCode())) {
                                    bundle.putString("code", account.getRelatedFundorderCode());
                                }else {
                                    bundle.putString("code", account.getRelatedOrderCode());
                                }
                            }
                        }
                        GoPageUtil.goPage(CustomerAccountListActivity.this, AcConsumptionDetail.class, bundle,REFRESH_CODE);
                    }else if(account.getSubjectType().equals("REFUND_GOODS")
                            ||account.getSubjectType().equals("REFUND_SERVICE")
                            || account.getSubjectType().equals("REFUND_COURSE_CARD")
                            || account.getSubjectType().equals("REFUND_ONLINE_RECHARGE")
                            || account.getSubjectType().equals("REFUND_CZK_RECHARGE")
                            || account.getSubjectType().equals("REFUND_DJZ_RECHARGE"))
                    {
                        // Refund records open the trade detail screen; in points mode the code
                        // becomes the related fund order code when present, otherwise the related
                        // order code.
                        if(isIntegral){
                            bundle.putBoolean("isIntegral", isIntegral);
                            if(!Strings.isNull(account.getRelatedFundorderCode())) {
                                bundle.putString("code", account.getRelatedFundorderCode());
                            }else {
                                bundle.putString("code", account.getRelatedOrderCode());
                            }
                        }
                        GoPageUtil.goPage(CustomerAccountListActivity.this, AcTradeDetail.class, bundle,REFRESH_CODE);
                    }else if(account.getSubjectType().equals("CHARGE_FUND")
                            ||account.getSubjectType().equals("CHARGE_CARD")
                            ||account.getSubjectType().equals("CHARGE")
                            ||account.getSubjectType().equals("QK_CHARGE")){
                        // Charge records open the recharge detail screen with the same points-mode
                        // code substitution as refunds.
                        if(isIntegral){
                            bundle.putBoolean("isIntegral", isIntegral);
                            if(!Strings.isNull(account.getRelatedFundorderCode())) {
                                bundle.putString("code", account.getRelatedFundorderCode());
                            }else {
                                bundle.putString("code", account.getRelatedOrderCode());
                            }
                        }

                        GoPageUtil.goPage(CustomerAccountListActivity.this,RechargeDetailActivity.class,bundle,REFRESH_CODE);
                    }else if(account.getSubjectType().equals("PAY_DEBTS")){
                        // Debt payments open the account detail screen, again with the points-mode
                        // code substitution.
                        if(isIntegral){
                            bundle.putBoolean("isIntegral", isIntegral);
                            if(!Strings.isNull(account.getRelatedFundorderCode())) {
                                bundle.putString("code", account.getRelatedFundorderCode());
                            }else {
                                bundle.putString("code", account.getRelatedOrderCode());
                            }
                        }
                        GoPageUtil.goPage(CustomerAccountListActivity.this,AcAccountDetail.class,bundle,REFRESH_CODE);
                    }else{
                        // Any other non-null subject type falls through to the account detail
                        // screen, handled the same way as debt payments.
                        if(isIntegral){
                            bundle.putBoolean("isIntegral", isIntegral);
                            if(!Strings.isNull(account.getRelatedFundorderCode())) {
                                bundle.putString("code", account.getRelatedFundorderCode());
                            }else {
                                bundle.putString("code", account.getRelatedOrderCode());
                            }
                        }
                        GoPageUtil.goPage(CustomerAccountListActivity.this,AcAccountDetail.class,bundle,REFRESH_CODE);
                    }
                    // The transition animation runs after whichever detail screen was started
                    // above.
                    UIUtils.anim2Left(CustomerAccountListActivity.this);
                }
            }
        });

        doAction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload from page 1 the same way; any result other than RESULT_OK
        // leaves the list as it is.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_TRADE_DETAIL:
                    listener.setCurPage(1);
                    listView.startLoadMore();
                    break;
                case REFRESH_CODE:
                    listener.setCurPage(1);
                    listView.startLoadMore();
                    break;
            }
        }
    }

    private void doAction() {
        // The filter fields are copied into final locals so each listener keeps the filter that
        // was current when doAction ran, even if the popup changes the fields later without a
        // confirm.
        final boolean customTime = isCustomTime;
        final String begin = beginDate, end = endDate, customBegin = customBeginDate, customEnd = customEndDate;
        final int status = statusFlag;
        // Mode checks run in order: points first, then consumption when isAll is set without
        // isWriteOff. The write-off branch is taken whenever isWriteOff is set and isIntegral is
        // not. The per-customer cashier list is the fallback.
        if (isIntegral) {
            listener = new PagedListListener<Account>(aq, listView, adapter) {
                @Override
                protected BaseListModel<Account> doLoad(int curPage, int perPage) {
                    // doLoad uses the time choice, the dates and statusFlag captured when the
                    // listener is built. Every later page therefore uses the confirmed filter.
                    // perPage is ignored and page size is left to the
                    // service.
                    return customTime ? AccountService.getInstance().findAccounIntegraltsList(customer.getShopCode(), curPage, customer.getCode(), customBegin, customEnd, status) : AccountService.getInstance().findAccounIntegraltsList(customer.getShopCode(), curPage, customer.getCode(), begin, end, status);
                }
            };
        } else if(isAll && !isWriteOff){
            // The shop-wide consumption list filters only by date; the status choice is not
            // passed.
            listener = new PagedListListener<Account>(aq, listView, adapter) {
                @Override
                protected BaseListModel<Account> doLoad(int curPage, int perPage) {
                    return customTime ? AccountService.getInstance().findAccountsShopList(curPage, customBegin, customEnd) :
                            AccountService.getInstance().findAccountsShopList(curPage, begin, end);
                }
            };
        } else if(isWriteOff) {
            // The shop-wide write-off list likewise takes only the page and the date range.
            listener = new PagedListListener<Account>(aq, listView, adapter) {
                @Override
                protected BaseListModel<Account> doLoad(int curPage, int perPage) {

                    return customTime ? AccountService.getInstance().findAccountsShopWipeList(curPage, customBegin, customEnd) :
                            AccountService.getInstance().findAccountsShopWipeList(curPage, begin, end);
                }
            };

        } else {
            // The per-customer cashier list needs the customer code and also passes the status
            // filter.
            listener = new PagedListListener<Account>(aq, listView, adapter) {
                @Override
                protected BaseListModel<Account> doLoad(int curPage, int perPage) {

                    return customTime ? AccountService.getInstance().findAccountsList(curPage, customer.getCode(), customBegin, customEnd, status) :
                            AccountService.getInstance().findAccountsList(curPage, customer.getCode(), begin, end, status);
                }
            };
        }
        // Starts the first page load for the listener just built; this is how both the initial
        // load and each confirmed filter take effect.
        listView.startLoadMore();
    }


    @Override
    public void setOnItemClick(final Account account, final int position) {
        // Voiding starts only after the user accepts the confirmation popup, and a null account
        // does nothing.
        if(account != null){
            new PWConfirmInvalid(aq.getContext()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deletion target depends on the record. Account type C_D_1_2 deletes the
                    // account itself. Otherwise a non-zero tradeId deletes that trade, and failing
                    // that a non-zero cardId deletes that card. When none of these apply, null is
                    // returned.
                    aq.action(new Action<String>() {
                        @Override
                        public String action() {
                            //如果是交易记录中的金额核销，则删除Account
                            if(account.getAccountType().equals("C_D_1_2")){
                                return AccountService.getInstance().delete(account);
                            }else{
                                //如果是下单和充值删除对应的trade和card
                                if(account.getTradeId() != null && account.getTradeId() != 0){
                                    Trade trade = new Trade();
                                    trade.setId(account.getTradeId());
                                    return TradeService.getInstance().delete(trade);
                                }else if(account.getCardId() != null && account.getCardId() != 0){
                                    Card card = new Card();
                                    card.setId(account.getCardId());
                                    return CardService.getInstance().delete(card);
                                }
                            }
                            return null;
                        }

                        @Override
                        public void callback(int action, String path, String status, AjaxStatus error) {
                            // Only an action code of 0 counts as success. The row is then removed
                            // at the position captured when the click happened, and the host's
                            // refresh callback runs if one is set.
                            if( action == 0){
                                UIUtils.showToast(CustomerAccountListActivity.this,"作废成功");
                                adapter.remove(adapter.getItem(position));
                                adapter.notifyDataSetChanged();

                                if(refreshListener != null){
                                    refreshListener.setOnRefreshCustomer();
                                }
                            }
                        }
                    });
                }
            }).show();
        }
    }

    public void setRefreshClickListener(OnMyRefreshClickListener clickListener) {
        this.refreshListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either date row switches the time group to custom, which sets isCustomTime
            // and timeFlag 4 through its listener. It then opens the picker for the end chosen by
            // isStartTime.
            case R.id.ll_account_category_start_time:
                isStartTime = true;
                timeRg.check(R.id.rb_account_category_time_custom);
                showSelectDate();
                break;
            case R.id.ll_account_category_end_time:
                isStartTime = false;
                timeRg.check(R.id.rb_account_category_time_custom);
                showSelectDate();
                break;
            // Reset only changes the radio selections; their listeners then reset statusFlag and
            // timeFlag and clear the preset dates. The list is not reloaded until confirm.
            case R.id.tv_account_category_reset:
                statusRg.check(R.id.rb_account_category_status_all);
                timeRg.check(R.id.rb_account_category_time_noLimited);
                break;
            case R.id.tv_account_category_confirm:
                // A custom range needs both ends picked before confirm. If either is missing, a
                // toast is shown and the popup stays open.
                if(timeFlag == 4){
                    if(Strings.isNull(customBeginDate)){
                        UIUtils.showToast(this,"请选择开始时间");
                        return;
                    }else if(Strings.isNull(customEndDate)){
                        UIUtils.showToast(this,"请选择结束时间");
                        return;
                    }
                }

                // doAction rebuilds the listener with the filter as it is now, then the popup
                // closes.
                doAction();
                popupWindow.dismiss();
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
        }
    }


    @Override
    public void onRightClick() {
        showPopupWindow();
    }

    private void showPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.account_category_pop_layout, null);
        // 290dp
        int width = (int) (getResources().getDisplayMetrics().density * 290.0F + 0.5F);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A new popup and new views are inflated on every open, so the tvStartDate, tvEndDate,
        // statusRg and timeRg fields always point at the latest popup.
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Shown at the top of the screen with an x offset equal to the full screen width, so it
        // sits against the right edge; the animation style controls how it slides in.
        popupWindow.showAtLocation(contentView, Gravity.START | Gravity.TOP, getResources().getDisplayMetrics().widthPixels, 0);
        // Dims the activity window while the popup is open; the dismiss listener below restores
        // full opacity.
        backgroundAlpha(this, 0.8f);

        TextView tvReset = (TextView) contentView.findViewById(R.id.tv_account_category_reset);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_account_category_confirm);
        tvStartDate = (TextView) contentView.findViewById(R.id.tv_account_category_start_time);
        tvEndDate = (TextView) contentView.findViewById(R.id.tv_account_category_end_time);
        LinearLayout llStartTime = (LinearLayout) contentView.findViewById(R.id.ll_account_category_start_time);
        LinearLayout llEndTime = (LinearLayout) contentView.findViewById(R.id.ll_account_category_end_time);

        RadioButton exchageIntegralRb = (RadioButton) contentView.findViewById(R.id.rb_account_category_status_exc_integral);
        RadioButton giveIntegralRb = (RadioButton) contentView.findViewById(R.id.rb_account_category_status_give_integral);

        RadioButton chargeRb = (RadioButton) contentView.findViewById(R.id.rb_account_category_status_charge);
        RadioButton purchaseRb = (RadioButton) contentView.findViewById(R.id.rb_account_category_status_purchase);
        RadioButton debtsRb = (RadioButton) contentView.findViewById(R.id.rb_account_category_status_debts);
        RadioButton refundRb = (RadioButton) contentView.findViewById(R.id.rb_account_category_status_refund);

        // Points mode shows the two points status buttons. Shop-wide mode hides the charge,
        // purchase, debt and refund buttons. Per-customer cashier mode hides the points buttons.
        if(isIntegral){
            exchageIntegralRb.setVisibility(View.VISIBLE);
            giveIntegralRb.setVisibility(View.VISIBLE);
        }else if(isAll){
            chargeRb.setVisibility(View.GONE);
            purchaseRb.setVisibility(View.GONE);
            debtsRb.setVisibility(View.GONE);
            refundRb.setVisibility(View.GONE);
        }else{
            exchageIntegralRb.setVisibility(View.GONE);
            giveIntegralRb.setVisibility(View.GONE);
        }
        tvReset.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);

//      交易状态选择
        statusRg = (RadioGroup) contentView.findViewById(R.id.rg_account_category_status);
        //单选监听器
        statusRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked status button to statusFlag; the value is only sent to the
                // service on the next doAction.
                switch (checkedId) {
                    case R.id.rb_account_category_status_all:
                        statusFlag = -1;
                        break;
                    case R.id.rb_account_category_status_exc_integral:
                        statusFlag = 5;
                        break;
                    case R.id.rb_account_category_status_give_integral:
                        statusFlag = 6;
                        break;
                    case R.id.rb_account_category_status_charge:
                        statusFlag = 1;
                        break;
                    case R.id.rb_account_category_status_purchase:
                        statusFlag = 2;
                        break;
                    case R.id.rb_account_category_status_debts:
                        statusFlag = 3;
                        break;
                    case R.id.rb_account_category_status_refund:
                        statusFlag = 4;
                        break;
                }
            }
        });

//      时间选择
        timeRg = (RadioGroup) contentView.findViewById(R.id.rg_account_category_time);
        //单选监听器
        timeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each preset recomputes its range from the current moment via generateDate and
                // clears the custom date labels. No limit nulls both preset dates.
                switch (checkedId) {
                    case R.id.rb_account_category_time_noLimited:
                        timeFlag = -1;
                        beginDate = null;
                        endDate = null;
                        tvStartDate.setText("");
                        tvEndDate.setText("");
                        isCustomTime = false;
                        break;
                    case R.id.rb_account_category_time_week://近7天
                        timeFlag = 1;
                        generateDate(-7);
                        tvStartDate.setText("");
                        tvEndDate.setText("");
                        isCustomTime = false;
                        break;
                    case R.id.rb_account_category_time_fifteenDays://近15天
                        timeFlag = 2;
                        generateDate(-15);
                        tvStartDate.setText("");
                        tvEndDate.setText("");
                        isCustomTime = false;
                        break;
                    case R.id.rb_account_category_time_month://近30天
                        timeFlag = 3;
                        generateDate(-30);
                        tvStartDate.setText("");
                        tvEndDate.setText("");
                        isCustomTime = false;
                        break;
                    // Custom keeps whatever preset dates were set before; doLoad ignores them
                    // while isCustomTime is true.
                    case R.id.rb_account_category_time_custom:
                        isCustomTime = true;
                        timeFlag = 4;
                        break;
                }
            }
        });


        View btnCancel = contentView.findViewById(R.id.pop_cancel_btn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Restores the window alpha however the popup is closed, including a tap outside it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(CustomerAccountListActivity.this, 1f);
            }
        });

        // Re-checking the saved time choice runs the time listener whenever the selection changes,
        // so a restored preset is recomputed relative to now. For custom, the labels are refilled
        // from the saved custom date strings.
        switch (timeFlag) {
            case -1:
                timeRg.check(R.id.rb_account_category_time_noLimited);
                break;
            case 1:
                timeRg.check(R.id.rb_account_category_time_week);
                break;
            case 2:
                timeRg.check(R.id.rb_account_category_time_fifteenDays);
                break;
            case 3:
                timeRg.check(R.id.rb_account_category_time_month);
                break;
            case 4:
                timeRg.check(R.id.rb_account_category_time_custom);
                tvStartDate.setText(Strings.textDate(Strings.parseUTCDate(customBeginDate)));
                tvEndDate.setText((Strings.textDate(Strings.parseUTCDate(customEndDate))));
                break;
        }

        // Restores the saved status button; values with no matching case leave the layout's
        // default selection.
        switch (statusFlag){
            case -1:
                statusRg.check(R.id.rb_account_category_status_all);
                break;
            case 1:
                statusRg.check(R.id.rb_account_category_status_charge);
                break;
            case 2:
                statusRg.check(R.id.rb_account_category_status_purchase);
                break;
            case 3:
                statusRg.check(R.id.rb_account_category_status_debts);
                break;
            case 4:
                statusRg.check(R.id.rb_account_category_status_refund);
                break;
            case 5:
                statusRg.check(R.id.rb_account_category_status_exc_integral);
                break;
            case 6:
                statusRg.check(R.id.rb_account_category_status_give_integral);
                break;
        }
    }

    /**
     * Sets endDate to now and beginDate to now shifted by days, both in the picker's string
     * pattern. For example, days = -7 makes beginDate exactly seven days before endDate at the
     * same time of day, with Calendar handling month and year rollover.
     */
    private void generateDate( int days) {
        Date endDate2 = new Date();
        endDate = Strings.textDate(endDate2, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate2);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        Date beginDate2 = calendar.getTime();
        beginDate = Strings.textDate(beginDate2, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        // Choosing a preset discards any custom range, so a later confirm in custom mode asks for
        // both dates again.
        customBeginDate = null;
        customEndDate = null;
    }

    /**
     * Sets the window alpha (0.0 to 1.0) and adds FLAG_DIM_BEHIND; calling it with 1f undoes the
     * dimming from showPopupWindow.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 展示时间弹框
     */
    protected void showSelectDate() {
        // The picker opens at the current date each time, and its event callback reads the
        // selected date back from the same pwSelDate instance.
        pwSelDate = new PWSelDate(this, new Date(), 0, false, this);
        pwSelDate.setOnEventListener(new OnEventListener<Object>() {

            @Override
            public void onEvent(View v, EventAction<Object> action) {
                // The chosen date is stored twice: as a full timestamp string for the service
                // query and as display text for the label of the end being edited.
                if (isStartTime) {
                    customBeginDate = Strings.textDate(pwSelDate.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    tvStartDate.setText(Strings.textDate(pwSelDate.getDate()));
                } else {
                    customEndDate = Strings.textDate(pwSelDate.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    tvEndDate.setText(Strings.textDate(pwSelDate.getDate()));

                }
            }
        }).show(aq.id(R.id.tv_righticon).getView());
    }
}
