/*
 * Shows the tracking history for the code passed in the "code" intent extra. initView sets up a
 * vertical list backed by logisticsList and then calls doAction once. OrderService.getLogistics
 * returns an object whose body is a JSON string, and that body is parsed into a second Logistics
 * holding the carrier code, tracking number and entries. The carrier code is looked up in
 * ParamProductType's logistics list to show its name. The entries are then appended to
 * logisticsList before the adapter is notified, and the inner Adapter styles the first entry, the
 * last entry and the rest differently.
 */
package com.ralbevex.cynevio.activity.aftermarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Logistics;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.ParamProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 物流详情
 */
public class LogisticsDetailActivity extends BaseAc {
    //物流公司名称
    private TextView tv_name;
    //物流编号
    private TextView tv_code;
    //复制码
    private TextView tv_copy;
    //物流的信息列表
    private RecyclerView rv_logistics;
    /**
     * Shared by doAction, which appends to it, and the adapter, which reads it; entries are only
     * ever added, never cleared.
     */
    private List<Logistics> logisticsList = new ArrayList<>();
    //编码
    private String code;

    private LogisticsDetailActivity.Adapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logistics_detali);
        code = getIntent().getStringExtra("code");
        setTitle("物流追踪");
        initView();
    }


    private void initView() {
        tv_name = findViewById(R.id.tv_name);
        tv_code = findViewById(R.id.tv_code);
        tv_copy = findViewById(R.id.tv_copy);
        rv_logistics = findViewById(R.id.rv_logistics);
        // The adapter is attached while the list is still empty and is only notified after the
        // data arrives.
        adapter = new LogisticsDetailActivity.Adapter();
        LinearLayoutManager manager = new LinearLayoutManager(LogisticsDetailActivity.this);
        rv_logistics.setLayoutManager(manager);
        rv_logistics.setAdapter(adapter);
        rv_logistics.setNestedScrollingEnabled(false);
        //加载完后获取服务器数据
        doAction();
    }

    /**
     * desc  : 获取物流信息
     */
    private void doAction() {
        // Only a zero result code with a non-null object is used, and the callback's code
        // parameter shadows the field of the same name.
        aq.action(new Action<Logistics>() {
            @Override
            public Logistics action() {

                return OrderService.getInstance().getLogistics(code);
            }

            @Override
            public void callback(final int code, String url, Logistics object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    Logistics logisticsResult = new Logistics();
                    // The response body is JSON text, and parsing it gives the values read below
                    // through getCom, getNu and getData.
                    logisticsResult = JSONObject.parseObject(object.getBody(), Logistics.class);
                    // Linear search over the known carriers by code, where the first match sets
                    // the name and ends the loop; with no match the name view keeps its layout
                    // text.
                    for (int i =0;i<ParamProductType.getLogistics().size();i++){
                        if (ParamProductType.getLogistics().get(i).getCode().equals(logisticsResult.getCom())){
                            tv_name.setText(ParamProductType.getLogistics().get(i).getName());
                            break;
                        }
                    }
                    tv_code.setText(logisticsResult.getNu());
                    // Entries are shown in the order the body lists them, and position 0 gets the
                    // first-entry styling.
                    logisticsList.addAll(logisticsResult.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * desc   : 物流信息列表适配器
     */
    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LogisticsDetailActivity.this).inflate(R.layout.item_logistics_detali, parent, false);
            return new NormalHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            NormalHolder normalHolder = (NormalHolder) holder;
            // Position 0 hides view1, shows view2 and view3, hides view4 and uses the form_name
            // color; a single entry falls into this branch because it is checked before the
            // last-position test.
            if (position == 0) {
                normalHolder.view1.setVisibility(View.INVISIBLE);
                normalHolder.view3.setVisibility(View.VISIBLE);
                normalHolder.view2.setVisibility(View.VISIBLE);
                normalHolder.view4.setVisibility(View.GONE);
                normalHolder.tv_address.setTextColor(getResources().getColor(R.color.form_name));
            } else if (position == logisticsList.size() - 1) {
                normalHolder.view1.setVisibility(View.VISIBLE);
                normalHolder.view1.setVisibility(View.VISIBLE);
                normalHolder.view3.setVisibility(View.INVISIBLE);
                normalHolder.view2.setVisibility(View.GONE);
                normalHolder.view4.setVisibility(View.VISIBLE);
                normalHolder.tv_address.setTextColor(getResources().getColor(R.color.duty_rest_text));
            } else {
                // Middle entries show view1, view3 and view4, hide view2, and share the last
                // entry's text color.
                normalHolder.view1.setVisibility(View.VISIBLE);
                normalHolder.view3.setVisibility(View.VISIBLE);
                normalHolder.view2.setVisibility(View.GONE);
                normalHolder.view4.setVisibility(View.VISIBLE);
                normalHolder.tv_address.setTextColor(getResources().getColor(R.color.duty_rest_text));
            }

            normalHolder.tv_address.setText(Strings.text(logisticsList.get(position).getContext()));
            normalHolder.tv_time.setText(Strings.text(logisticsList.get(position).getTime()));

        }

        @Override
        public int getItemCount() {
            return logisticsList.size();
        }
        private class NormalHolder extends RecyclerView.ViewHolder {

            public View view1;
            public View view2;
            public View view3;
            public View view4;
            public TextView tv_address;
            public TextView tv_time;

            public NormalHolder(View itemView) {
                super(itemView);
                view1 = itemView.findViewById(R.id.view1);
                view2 = itemView.findViewById(R.id.view2);
                view3 = itemView.findViewById(R.id.view3);
                view4 = itemView.findViewById(R.id.view4);
                tv_address = itemView.findViewById(R.id.tv_address);
                tv_time = itemView.findViewById(R.id.tv_time);

            }
        }
    }

}
