/*
 * Shows the bills of one customer and lets the user pick one service item from them, handing it
 * back to the calling screen. `initViews` reads `customerCode`, attaches the outer `Adapter` and
 * then calls `getOrderList`, whose `action()` asks `BillService.getBill` for the bills and whose
 * `callback` appends them to `billCustomers`. The outer `Adapter` draws one row per bill from that
 * shared list, with the bill code and pay date. Each row nests its own `ItemAdapter` over that
 * bill's item list. Tapping an item returns it as the "product" extra with `RESULT_OK` and closes
 * the screen.
 */
package com.ralbevex.cynevio.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BillCustomer;
import com.ralbevex.cynevio.service.BillService;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BaseAc {
    /**
     * Starts empty, so the list shows no rows until the fetch callback adds bills; this list is
     * the only data source for the outer adapter's row count and bindings.
     */
    private List<BillCustomer> billCustomers = new ArrayList<>();
    private String customerCode;
    private RecyclerView rv_list;
    private Adapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_headquarters);
        // Passed unchanged to `getBill`; it is null when the caller sent no "customerCode" extra.
        customerCode = getIntent().getStringExtra("customerCode");
        setTitle("选择项目");

        rv_list = (RecyclerView) this.findViewById(R.id.rv_list);
        adapter = new Adapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter);
        rv_list.setNestedScrollingEnabled(false);
        // Called only after the adapter is attached, so the `notifyDataSetChanged` in the callback
        // always reaches a live adapter.
        getOrderList();
    }


    private void getOrderList() {
        aq.action(new Action<BaseListModel<BillCustomer>>() {

            @Override
            public BaseListModel<BillCustomer> action() {
                return BillService.getInstance().getBill(customerCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<BillCustomer> object, AjaxStatus status) {
                // Only a 0 code with a non-empty list changes the screen; any failure or empty
                // result leaves the list blank with no message. Bills are appended rather than
                // replacing the list, so a second fetch would show every bill twice.
                if (code == 0 && object != null && object.getLists() != null && object.getLists().size() > 0) {
                    billCustomers.addAll(object.getLists());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Adapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against `parent` with `attachToRoot` false gives the row its layout params
            // without adding it to the `RecyclerView` directly.
            View firstView = LayoutInflater.from(CustomerServiceActivity.this).inflate(R.layout.item_customer_service, parent, false);
            return new NormalHolder(firstView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NormalHolder normalHolder = (NormalHolder) holder;

            normalHolder.tv_num.setText(Strings.text(billCustomers.get(position).getCode()));
            normalHolder.tv_time.setText(Strings.formatDateTime(billCustomers.get(position).getPayDate()));

            // A fresh adapter and layout manager are built on every bind, so a recycled row never
            // keeps the item list of the bill it showed before.
            ItemAdapter adapter = new ItemAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(CustomerServiceActivity.this);
            adapter.setData(billCustomers.get(position).getBillItemList());
            normalHolder.rv_item.setLayoutManager(layoutManager);
            normalHolder.rv_item.setAdapter(adapter);
            normalHolder.rv_item.setNestedScrollingEnabled(false);
        }


        @Override
        public int getItemCount() {
            return billCustomers.size();
        }

        private class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_num;
            public TextView tv_time;
            private RecyclerView rv_item;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_num = (TextView) itemView.findViewById(R.id.tv_num);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                rv_item = (RecyclerView) itemView.findViewById(R.id.rv_item);
            }


        }
    }

    /**
     * Lists the items of a single bill. `setData` has to be called before the adapter is attached,
     * because it never notifies the view of changes.
     */
    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<BillCustomer.BillItemListBean> billItemListBeans = new ArrayList<>();

        private void setData(List<BillCustomer.BillItemListBean> billItemListBeans) {
            // Keeps the caller's list reference instead of copying it, so the items shown are
            // exactly those held by the `BillCustomer`.
            this.billItemListBeans = billItemListBeans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View firstView = LayoutInflater.from(CustomerServiceActivity.this).inflate(R.layout.item_setvice, parent, false);
            return new NormalHolder(firstView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NormalHolder normalHolder = (NormalHolder) holder;

            normalHolder.tv_name.setText(Strings.text(billItemListBeans.get(position).getGoodsNameR()));
            // The quantity is shown with a fixed minutes suffix; a quantity of 30 is displayed as
            // "30分钟".
            normalHolder.tv_min.setText(Strings.text(billItemListBeans.get(position).getQuantity()) + "分钟");

            //item点击监听
            normalHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The cast needs the item bean to implement `Serializable`; otherwise it
                    // throws `ClassCastException` at tap time.
                    intent.putExtra("product", (Serializable) billItemListBeans.get(position));
                    // The chosen item goes back to the caller's `onActivityResult`, and `finish`
                    // then closes this picker.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        }

        @Override
        public int getItemCount() {
            return billItemListBeans.size();
        }

        private class NormalHolder extends RecyclerView.ViewHolder {
            public TextView tv_name;
            public TextView tv_min;
            private LinearLayout ll_content;
            private ImageView image_select_status;

            public NormalHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_min = (TextView) itemView.findViewById(R.id.tv_min);
                ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
                image_select_status = (ImageView) itemView.findViewById(R.id.image_select_status);
            }


        }
    }


}
