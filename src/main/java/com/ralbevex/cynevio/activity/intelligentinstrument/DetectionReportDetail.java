/*
 * Shows one fat test report. doLoad fetches the FatDetail for the code extra, then fills the
 * header from its Fat record, the list from its health entries through HealthAdapter, and a
 * warning line from its alert entries. Each part handles a missing piece on its own: a null Fat
 * leaves the header as laid out, a null health list shows an empty list, and an empty or null
 * alert list hides the warning line.
 */
package com.ralbevex.cynevio.activity.intelligentinstrument;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Fat;
import com.ralbevex.cynevio.model.FatDetail;
import com.ralbevex.cynevio.service.FatService;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次体脂检测的报告：extras customer（顾客）、code（检测记录号）。
 * 上面是体重、体脂率、BMI、体型等，下面是各项指标及其标准范围，超出范围的标红。
 */
public class DetectionReportDetail extends BaseAc {
    /**
     * Used only for the name at the top; the report itself is fetched by code.
     */
    private Customer customer;
    private String code;
    private HealthAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_detection_report_detail);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            customer = (Customer) b.getSerializable("customer");
            code = b.getString("code");
        }
        setTitle("检测报告");
        // Without a customer extra, the name field keeps its layout text.
        if (customer != null) {
            aq.id(R.id.tv_customer_name).text(Strings.text(customer.getCustomerName()));
        }
        ListView listView = (ListView) findViewById(R.id.lv_health);
        adapter = new HealthAdapter(this);
        listView.setAdapter(adapter);
        doLoad();
    }

    private void doLoad() {
        aq.action(new Action<FatDetail>() {
            @Override
            public FatDetail action() {
                return FatService.getInstance().getFatDetail(code);
            }

            @Override
            public void callback(int state, String url, FatDetail object, AjaxStatus status) {
                if (state == 0 && object != null) {
                    // The header goes first; a null Fat returns early from showFat without
                    // stopping the list or alerts.
                    showFat(object.getFatData());
                    // A fresh list is built so that the adapter gets an empty list rather than
                    // null when getHealthList returns null.
                    List<FatDetail.HealthData> list = new ArrayList<>();
                    if (object.getHealthList() != null) {
                        list.addAll(object.getHealthList());
                    }
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    showAlert(object.getAlertList());
                }
            }
        });
    }

    private void showFat(Fat fat) {
        if (fat == null) {
            return;
        }
        // A missing time shows as empty text rather than a formatted date.
        aq.id(R.id.tv_detect_time).text(fat.getCreatedAt() == null ? "" : Strings.textDateTime(fat.getCreatedAt()));
        // Weight and fat get fixed kg and % suffixes; BMI, body type and score are shown bare.
        aq.id(R.id.tv_weight).text(Strings.text(fat.getWeight()) + "kg");
        aq.id(R.id.tv_fat).text(Strings.text(fat.getFat()) + "%");
        aq.id(R.id.tv_bmi).text(Strings.text(fat.getBmi()));
        aq.id(R.id.tv_body_type).text(Strings.text(fat.getBodyTypeDisplay()));
        aq.id(R.id.tv_score).text(Strings.text(fat.getScore()));
    }

    /**
     * 需要注意的指标名，逗号隔开；没有时隐藏
     */
    private void showAlert(List<FatDetail.HealthData> alerts) {
        if (alerts == null || alerts.isEmpty()) {
            aq.id(R.id.tv_alert).gone();
            return;
        }
        // Example: alerts named A and B give 需要注意：A，B, with the full-width comma only between
        // names.
        StringBuilder sb = new StringBuilder("需要注意：");
        for (int i = 0; i < alerts.size(); i++) {
            if (i > 0) {
                sb.append("，");
            }
            sb.append(Strings.text(alerts.get(i).getDataName()));
        }
        // The view is made visible before being filled, so a non-empty list always shows.
        aq.id(R.id.tv_alert).visible().text(sb.toString());
    }

    /**
     * Binds each health entry to an item_detection_health row through a ViewHolder of its three
     * text views.
     */
    class HealthAdapter extends BaseArrayAdapter<FatDetail.HealthData, HealthAdapter.ViewHolder> {

        HealthAdapter(Context context) {
            super(context, R.layout.item_detection_health);
        }

        class ViewHolder {
            TextView name;
            TextView value;
            TextView range;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // Looks up the name, value and range views for a row view and returns them in a new
            // holder.
            ViewHolder h = new ViewHolder();
            h.name = (TextView) convertView.findViewById(R.id.tv_health_name);
            h.value = (TextView) convertView.findViewById(R.id.tv_health_value);
            h.range = (TextView) convertView.findViewById(R.id.tv_health_range);
            return h;
        }

        @Override
        protected View initView(int position, ViewHolder holder, FatDetail.HealthData item, View convertView, ViewGroup parent) {
            holder.name.setText(Strings.text(item.getDataName()));
            // Value and unit are joined with no space; for example, 23.5 and kg give 23.5kg.
            holder.value.setText(Strings.text(item.getData()) + Strings.text(item.getDataUnit()));
            // Both bounds appear around a tilde; for example, dataArea1 18.5 and dataArea2 24 give
            // 标准：18.5~24.
            holder.range.setText("标准：" + Strings.text(item.getDataArea1()) + "~" + Strings.text(item.getDataArea2()));
            // dataStatus 0 为正常，其它（偏高/偏低）标红
            boolean normal = item.getDataStatus() == null || item.getDataStatus() == 0;
            // A null status also counts as normal. The color is set on every bind, so a reused row
            // does not keep the red of its previous item.
            holder.value.setTextColor(normal ? Color.parseColor("#333333") : Color.RED);
            return convertView;
        }
    }
}
