/*
 * Shows a paged list of bills with one status (type) for one shop, optionally filtered by a
 * searched mobile number, and refreshes it on every resume, pull-down or search and extends it on
 * pull-up. reload clears the list and asks for page 1. doAction runs the service call through
 * aq.action, and its callback appends the rows to billList. requestSerial makes only the newest
 * request's callback take effect. The inner Adapter reads billList and picks each row's layout,
 * labels and click targets from type: "INIT", "WAIT_PAY", or any other value, where "PAYED" gets
 * finish-time wording.
 */
package com.ralbevex.cynevio.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.bill.BillActivity;
import com.ralbevex.cynevio.activity.bill.BillDetailActivity;
import com.ralbevex.cynevio.activity.bill.CashierSettlementActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Bill;
import com.ralbevex.cynevio.service.BillService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class BillListFragment extends BaseFragment {

    /**
     * Status key from the "type" argument. It is sent with every request and compared against
     * "INIT", "WAIT_PAY" and "PAYED" on each bind, so it must not be null.
     */
    private String type;
    /**
     * 1-based number of the page last requested. Load-more raises it before the request, and an
     * empty or failed load-more lowers it again.
     */
    private int page = 1;
    private Adapter adapter;
    private PullToRefreshLayout pullToRefreshLayout;
    private RecyclerView rv_refresh;
    private ClearEditText mClearEditText;
    /**
     * Taken from the arguments for user type 4, otherwise from the logged-in user.
     */
    private String shopCode = "";
    /**
     * Empty until a search is submitted. It is sent with every later request, so the filter stays
     * on through refresh and load-more until the next search replaces it.
     */
    private String searchMobile = "";
    /**
     * Raised once per request. A callback acts only while its captured copy still equals this
     * field.
     */
    private int requestSerial;

    /**
     * Written only by the request callback (append) and by reload (clear). The adapter reads it by
     * position.
     */
    private List<Bill> billList = new ArrayList<>();

    @Override
    protected View initViews(View base, Bundle savedInstanceState) {
        // Needs non-null arguments that carry a "type" entry.
        type = getArguments().getString("type");

        if (Local.getUser().getUserType() == 4) {
            shopCode = getArguments().getString("shopCode");
        } else {
            shopCode = Local.getUser().getShopCode();
        }

        // Runs before onResume, which calls reload and therefore needs adapter to exist.
        InitPullView();
        return base;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the edit, checkout or detail screens shows
        // the list again from page 1.
        reload();
    }

    /**
     * Empties the list, on screen too, before a page-1 request, because the callback always
     * appends to billList.
     */
    private void reload() {
        billList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        doAction();
    }

    private void InitPullView() {
        pullToRefreshLayout = (PullToRefreshLayout)aq.id(R.id.refresh_view).getView();
        rv_refresh = (RecyclerView) aq.id(R.id.rv_refresh).getView();
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(true);
        adapter = new Adapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rv_refresh.setLayoutManager(mLayoutManager);
        rv_refresh.setAdapter(adapter);
        rv_refresh.setNestedScrollingEnabled(false);
        mClearEditText = (ClearEditText)aq.id(R.id.filter_edit).getView();

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the Enter key. The trimmed text, which may be empty,
                // becomes the filter, and the list restarts at page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    searchMobile = mClearEditText.getText().toString().trim();
                    reload();
                    return true;
                }
                return false;
            }
        });

        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                reload();
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is advanced before the request. If the page comes back empty or fails,
                // the callback steps it back.
                page++;
                doAction();
            }
        });
    }

    private void doAction() {
        // Example: two quick reloads take serials 1 and 2. When the answer for serial 1 arrives, 1
        // != 2, so it is ignored and only the answer for serial 2 is appended.
        final int serial = ++requestSerial;
        aq.action(new Action<BaseListModel<Bill>>() {
            @Override
            public BaseListModel<Bill> action() {
                // The current values of shopCode, type, searchMobile and page are read when
                // action() runs.
                return BillService.getInstance().getOrdersByStatus(shopCode, type, searchMobile, page);
            }
            @Override
            public void callback(int what, String url, BaseListModel<Bill> bills, AjaxStatus status) {
               // A response to an older request is dropped, so overlapping page-1 loads are not
               // appended twice.
               if (serial != requestSerial) {
                   return;
               }
               // Ends the refresh or load-more indicator for current responses only. A dropped
               // stale response leaves the indicator to the newer request.
               pullToRefreshLayout.refreshFinish(0);
               // Only a successful, non-null response is handled. Otherwise the list is left as it
               // was and a failed load-more steps page back.
               if (what == 0 && bills != null) {

                   if (bills.getLists() != null && bills.getLists().size() > 0) {
                       aq.id(R.id.refresh_view).visible();
                       aq.id(R.id.empty_view).gone();
                       billList.addAll(bills.getLists());
                       adapter.notifyDataSetChanged();
                   } else {
                       // Example: page 3 comes back empty, so page drops to 2 and a toast is
                       // shown. An empty page 1 instead hides the list and shows the empty view.
                       if (page > 1) {
                           page--;
                           UIUtils.showToast(getActivity(), "没有更多了");
                       } else {
                           aq.id(R.id.refresh_view).gone();
                           aq.id(R.id.empty_view).visible();
                       }
                   }
               } else if (page > 1) {
                   // A failed page 1 keeps page at 1 and leaves billList as it is.
                   page--;
               }
            }
        });
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_bill_list;
    }

    /**
     * Each row is bound from billList.get(position), and the row count is billList.size().
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_bill_list, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final NormalHolder normalHolder = (NormalHolder)holder;
            // The "bill_number" and "bill_time" string resources are prefixes. created_at is
            // parsed as a UTC date and shown with seconds.
            normalHolder.tv_bill_number.setText(getString(R.string.bill_number) + Strings.text(billList.get(position).getCode()));
            normalHolder.tv_bill_time.setText(getString(R.string.bill_time) + Strings
                    .textDateTimeSecond(Strings.parseUTCDate1(billList.get(position).getCreated_at())));
            normalHolder.tv_phone.setText(Strings.mobile(billList.get(position).getMobile()));
            normalHolder.tv_bill_name.setText(Strings.text(billList.get(position).getCustomer_name()));

            // Loads the avatar URL when present, else the bundled raw manager01 image.
            if (!Strings.isNull(billList.get(position).getAvatar())) {
                aq.id(normalHolder.riv_head).image(billList.get(position).getAvatar());
            } else {
                aq.id(normalHolder.riv_head).image(R.raw.manager01);
            }

            if (type.equals("INIT")) {
                // User type 4 gets no button row in the INIT and WAIT_PAY states.
                if (Local.getUser().getUserType() == 4) {
                    normalHolder.ll_btn.setVisibility(View.GONE);
                } else {
                    normalHolder.ll_btn.setVisibility(View.VISIBLE);
                }

                normalHolder.ll_finish.setVisibility(View.GONE);
                normalHolder.ll_unfinish.setVisibility(View.VISIBLE);
                normalHolder.tv_edit.setVisibility(View.VISIBLE);
                normalHolder.tv_order_money.setText(Strings.textMoneyByYuan(billList.get(position).getGross()));

                // Listeners are set again on every bind, so a recycled holder does not keep the
                // previous row's handler.
                normalHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("code", billList.get(position).getCode());
                        bundle.putBoolean("isCreate", false);
                        GoPageUtil.goPage(getActivity(), BillActivity.class, bundle);
                    }
                });

                normalHolder.tv_check_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // INIT checkout opens settlement with isPay false and also passes the
                        // consumer party code. WAIT_PAY passes isPay true and only the bill code.
                        bundle.putBoolean("isPay", false);
                        bundle.putSerializable("code", billList.get(position).getCode());
                        bundle.putSerializable("customerCode",billList.get(position).getConsumer_party_code());
                        GoPageUtil.goPage(getActivity(), CashierSettlementActivity.class, bundle);
                    }
                });
            } else if (type.equals("WAIT_PAY")) {
                if (Local.getUser().getUserType() == 4) {
                    normalHolder.ll_btn.setVisibility(View.GONE);
                } else {
                    normalHolder.ll_btn.setVisibility(View.VISIBLE);
                }

                normalHolder.ll_finish.setVisibility(View.GONE);
                normalHolder.tv_edit.setVisibility(View.GONE);
                normalHolder.ll_unfinish.setVisibility(View.VISIBLE);
                normalHolder.tv_order_money.setText(Strings.textMoneyByYuan(billList.get(position).getGross()));

                normalHolder.tv_check_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isPay", true);
                        bundle.putSerializable("code", billList.get(position).getCode());
                        GoPageUtil.goPage(getActivity(), CashierSettlementActivity.class, bundle);
                    }
                });
            } else {
                // Any type other than INIT and WAIT_PAY shows the finished layout with the gross
                // amount.
                normalHolder.ll_finish.setVisibility(View.VISIBLE);
                normalHolder.ll_unfinish.setVisibility(View.GONE);
                normalHolder.tv_payment.setText(Strings.textMoneyByYuan(billList.get(position).getGross()));

                // "PAYED" labels end_date as the finish time. Every other type in this branch
                // labels it as the cancel time.
                if (type.equals("PAYED")) {
                    normalHolder.tv_finish_time.setText(getString(R.string.bill_finish_time)
                                    + Strings.textDateTimeSecond(Strings.parseUTCDate1(billList.get(position).getEnd_date())));
                } else {
                    normalHolder.tv_finish_time.setText(getString(R.string.cancel_time)
                                    + Strings.textDateTimeSecond(Strings.parseUTCDate1(billList.get(position).getEnd_date())));
                }

                // Opens the detail screen with isFinish true only for "PAYED".
                normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (type.equals("PAYED")) {
                            bundle.putBoolean("isFinish", true);
                        } else {
                            bundle.putBoolean("isFinish", false);
                        }
                        bundle.putSerializable("code", billList.get(position).getCode());
                        GoPageUtil.goPage(getActivity(), BillDetailActivity.class, bundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return billList.size();
        }

        /**
         * Looks up each row's child views once, when the row is inflated.
         */
        public class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_bill_number;
            public TextView tv_bill_time;
            public RoundImageView riv_head;
            public TextView tv_phone;
            public LinearLayout ll_unfinish;
            public TextView tv_order_money;
            public TextView tv_edit;
            public TextView tv_check_out;
            public LinearLayout ll_finish;
            public TextView tv_finish_time;
            public TextView tv_payment;
            public TextView tv_bill_name;
            public LinearLayout ll_content;
            public LinearLayout ll_btn;

            public NormalHolder(View view) {
                super(view);
                tv_bill_number = (TextView) view.findViewById(R.id.tv_bill_number);
                tv_bill_time = (TextView) view.findViewById(R.id.tv_bill_time);
                riv_head = (RoundImageView) view.findViewById(R.id.riv_head);
                tv_phone = (TextView) view.findViewById(R.id.tv_phone);
                ll_unfinish = (LinearLayout) view.findViewById(R.id.ll_unfinish);
                tv_order_money = (TextView) view.findViewById(R.id.tv_order_money);
                tv_edit = (TextView) view.findViewById(R.id.tv_edit);
                tv_check_out = (TextView) view.findViewById(R.id.tv_check_out);
                ll_finish = (LinearLayout) view.findViewById(R.id.ll_finish);
                tv_finish_time = (TextView) view.findViewById(R.id.tv_finish_time);
                tv_payment = (TextView) view.findViewById(R.id.tv_payment);
                tv_bill_name = (TextView) view.findViewById(R.id.tv_bill_name);
                ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
            }
        }
    }
}
