/*
 * Shows one month's expenses grouped by day, filtered by expense type and month. Setup sets the
 * month label to the current month and fetches the expense types, while expenses are loaded by
 * onResume and again after each filter change. listExpenses replaces the shared daily model, which
 * the outer Adapter reads to draw one row per day. Each day with entries gets a nested ItemAdapter
 * listing that day's expenses. Tapping an entry opens AddDailySpendingActivity with the entry for
 * editing, and the title-bar button opens it empty.
 */
package com.ralbevex.cynevio.activity.daily;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Daily;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.pop.PWStringWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日常支出
 *
 */

public class DailySpendingActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {

    private Adapter adapter;
    private TextView tv_time, tv_out, tv_type;
    private RecyclerView rv_list;
    private PWStringWheel shopSpinner;

    /**
     * Expense type code sent with each query; "all" is the same code the type picker puts first,
     * so the first load covers every type.
     */
    private String type = "all";
    /**
     * Single model read by the outer adapter. It is replaced on every load and starts as an empty
     * Daily, so the list shows nothing until a load succeeds.
     */
    private Daily daily = new Daily();
    /**
     * Types from getExpensesType; the picker builds its options from this list on each tap.
     */
    private List<Daily> types = new ArrayList<>();

    @Override
    protected void initViews(final Bundle savedInstanceState) {

        setContentView(R.layout.activity_daily_spending);
        setTitle("日常支出");
        setRightText("新建");
        initView();
    }

    private void initView() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_out = (TextView) findViewById(R.id.tv_out);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);

        // The label text is also the month parameter listExpenses sends, so whatever is written
        // here is what the service receives.
        tv_time.setText(Strings.longToDateYM(System.currentTimeMillis()));

        adapter = new Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(DailySpendingActivity.this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);
        rv_list.setNestedScrollingEnabled(false);

        tv_type.setOnClickListener(this);
        tv_time.setOnClickListener(this);

        // Only the types are fetched here; expenses are loaded by onResume instead.
        getExpensesType();
    }

    /**
     * Runs the query with the current type code and month label text, then rebuilds the list from
     * the result.
     */
    private void listExpenses() {
        aq.action(new Action<Daily>() {

            @Override
            public Daily action() {

                return ShopService.getInstance().listExpenses(type, tv_time.getText().toString());
            }

            @Override
            public void callback(int rc, String msg, Daily result, AjaxStatus status) {
                // Resetting before the check means a failed or empty response clears the previous
                // month's rows rather than leaving them on screen.
                daily = new Daily();
                if (rc == 0 && result != null) {
                    daily = result;
                    // The total is only written on success, so after a failure the old sum stays
                    // while the rows are cleared.
                    tv_out.setText("￥" + Strings.textMoneyByYuan(result.getSumPrice()));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getExpensesType() {
        aq.action(new Action<BaseListModel<Daily>>() {

            @Override
            public BaseListModel<Daily> action() {

                return ShopService.getInstance().getExpensesType();
            }

            @Override
            public void callback(int rc, String msg, BaseListModel<Daily> result, AjaxStatus status) {
                // Appends only a non-empty result; if the call fails, the picker offers just the
                // "全部类型" option.
                if (rc == 0 && result != null && result.getLists() != null && result.getLists().size() > 0) {
                    types.addAll(result.getLists());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes entries added or edited in AddDailySpendingActivity
        // appear on return.
        listExpenses();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        GoPageUtil.goPage(this, AddDailySpendingActivity.class);
        UIUtils.anim2Left(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_type:
                // The option list is rebuilt on each tap: server types map code to code and type
                // to name, then "all" is inserted at index 0. With types [A, B] the list is [all,
                // A, B], so picker index 2 selects B.
                List<ItemModel> list = new ArrayList<>();
                if (types != null && types.size() > 0) {
                    for (Daily item : types) {
                        ItemModel itemModel = new ItemModel();
                        itemModel.setCode(item.getCode());
                        itemModel.setName(item.getType());
                        list.add(itemModel);
                    }
                }
                ItemModel allModel = new ItemModel();
                allModel.setCode("all");
                allModel.setName("全部类型");
                list.add(0, allModel);
                // Kept in a field because onEvent looks up the chosen option by index in this
                // picker's list.
                shopSpinner = new PWStringWheel(this, list);
                shopSpinner.setOnOKListener(this);
                shopSpinner.show(view);
                break;
            case R.id.tv_time:
                // The picker starts at the date parsed from the month label, or today when the
                // label is empty.
                final PWSelDate pw = new PWSelDate(
                        this,
                        TextUtils.isEmpty(tv_time.getText().toString()) ? new Date() : Strings.parseDate(tv_time
                                .getText().toString()), 1);
                pw.setOnEventListener(new OnEventListener<Object>() {
                    @Override
                    public void onEvent(View sender, EventAction<Object> e) {
                        // The chosen month replaces the label text, which the following reload
                        // then sends as its query.
                        tv_time.setText(Strings.formatDateToMonth(pw.getDate()));
                        listExpenses();
                    }
                }).show(view);
                break;
        }
    }

    @Override
    public void onEvent(View sender, EventAction<Integer> e) {
        // e.obj is an index into the picker's list; this relies on the tv_type click having
        // created shopSpinner first.
        ItemModel item = shopSpinner.getShops().get(e.obj);
        tv_type.setText(item.getName());
        type = item.code;
        listExpenses();
    }

    /**
     * Outer list with one row per day from daily.getViews(); each row holds a day header and a
     * nested list of that day's expenses.
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DailySpendingActivity.this)
                    .inflate(R.layout.item_daily, parent, false);
            return new NormalHolder(view);
        }

        private class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_time, tv_price;
            public RecyclerView rv_item;


            public NormalHolder(View mView) {
                super(mView);
                tv_time = (TextView) mView.findViewById(R.id.tv_time);
                tv_price = (TextView) mView.findViewById(R.id.tv_price);
                rv_item = (RecyclerView) mView.findViewById(R.id.rv_item);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHolder item = (NormalHolder) holder;
            // The day header shows that day's date and its total price.
            item.tv_time.setText(Strings.formatDateToDay(daily.getViews().get(position).getExpensesTime()));
            item.tv_price.setText(Strings.textMoneyByYuan(daily.getViews().get(position).getTotalPrice()));
            // A fresh child adapter is attached only when the day has entries. Days without
            // entries have rv_item's adapter removed.
            if (daily.getViews().get(position).getExpenses() != null && daily.getViews().get(position).getExpenses().size() > 0) {
                ItemAdapter itemAdapter = new ItemAdapter();
                LinearLayoutManager manager = new LinearLayoutManager(DailySpendingActivity.this);
                item.rv_item.setLayoutManager(manager);
                item.rv_item.setAdapter(itemAdapter);
                item.rv_item.setNestedScrollingEnabled(false);
                itemAdapter.setData(daily.getViews().get(position).getExpenses());
                itemAdapter.notifyDataSetChanged();
            } else {
                item.rv_item.setAdapter(null);
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty views list gives zero rows, which covers the empty Daily set before
            // and during each load.
            if (daily.getViews() != null && daily.getViews().size() > 0) {
                return daily.getViews().size();
            }
            return 0;
        }
    }

    /**
     * Inner list for a single day's expenses, created anew for each bound day row.
     */
    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty so getItemCount is 0 before setData; setData then stores the caller's list
         * reference itself.
         */
        List<Daily.ViewsBean.ExpensesBean> expensesBeans = new ArrayList<>();

        public void setData(List<Daily.ViewsBean.ExpensesBean> expenses) {
            expensesBeans = expenses;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DailySpendingActivity.this)
                    .inflate(R.layout.item_daily_child, parent, false);
            return new ChildHolder(view);
        }

        private class ChildHolder extends RecyclerView.ViewHolder {
            public TextView tv_type, tv_price_item, tv_remark;
            public LinearLayout ll_content;

            public ChildHolder(View mView) {
                super(mView);
                tv_type = (TextView) mView.findViewById(R.id.tv_type);
                tv_price_item = (TextView) mView.findViewById(R.id.tv_price_item);
                tv_remark = (TextView) mView.findViewById(R.id.tv_remark);
                ll_content = (LinearLayout) mView.findViewById(R.id.ll_content);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ChildHolder item = (ChildHolder) holder;
            item.tv_type.setText(Strings.text(expensesBeans.get(position).getType()));
            item.tv_price_item.setText(Strings.textMoneyByYuan(expensesBeans.get(position).getPrice()));
            item.tv_remark.setText("备注：" + Strings.text(expensesBeans.get(position).getRemarks()));
            // The position is captured at bind time, and the tap passes that bean as
            // "expensesBean" with isUpdate true so the form opens in edit mode.
            item.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("expensesBean", expensesBeans.get(position));
                    bundle.putBoolean("isUpdate", true);
                    GoPageUtil.goPage(DailySpendingActivity.this, AddDailySpendingActivity.class, bundle);
                    UIUtils.anim2Left(DailySpendingActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return expensesBeans.size();
        }
    }
}
