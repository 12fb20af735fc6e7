/*
 * Lists samples with R.layout.item_gene_sample, marking rows that have an online report as
 * viewable and the rest as still in testing. On the first non-empty setData it stores the creation
 * time of the first entry under "geneLastTime" through Local.saveRedPointStringData. After that it
 * stores nothing more until setFirst(true) switches the step back on.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.GeneSampleData;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class GeneSampleAdapter extends BaseArrayAdapter<GeneSampleData.ContentBean, GeneSampleAdapter.ViewHolder> {
    /**
     * True until the first non-empty list is stored; an empty or null list leaves it set, so a
     * later list still saves the time.
     */
    private boolean isFirst = true;

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public GeneSampleAdapter(Context c) {
        super(c, R.layout.item_gene_sample);
    }


    @Override
    public void setData(List<GeneSampleData.ContentBean> newData) {
        this.data = newData;
        if (isFirst && data != null && !data.isEmpty()) {
            // Saves the creation time of element 0 as text, so the order in which the list arrives
            // decides which time is stored.
            Local.saveRedPointStringData("geneLastTime", data.get(0).getCreateTime()+"");
            isFirst = false;
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        // Reports zero rows for a null list, since setData stores the list without checking it.
        return data == null ? 0 : data.size();
    }

    @Override
    protected ViewHolder initViewHolder(View v, ViewHolder holder) {
        holder = new ViewHolder();
        holder.sampleStatu = (TextView) aq.id(R.id.sample_statu).getView();
        holder.name = aq.id(R.id.gene_sample_name_text).getTextView();
        holder.mobile = aq.id(R.id.gene_sample_mobile_text).getTextView();
        holder.num = aq.id(R.id.gene_sample_num_text).getTextView();
        holder.date = aq.id(R.id.date_text).getTextView();
        holder.root = (LinearLayout) aq.id(R.id.root).getView();
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final GeneSampleData.ContentBean item, View view, ViewGroup parent) {
        // A non-empty online report gives red "查看报告" text on white; otherwise the row shows grey
        // "检测中" on an off-white background.
        if (!Strings.isNull(item.getOnlineReport())) {
            holder.sampleStatu.setTextColor(Color.parseColor("#FF545B"));
            holder.sampleStatu.setText("查看报告");
            holder.root.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.sampleStatu.setTextColor(Color.parseColor("#999999"));
            holder.sampleStatu.setText("检测中");
            holder.root.setBackgroundColor(Color.parseColor("#fcfcfc"));
        }
        // createTime is divided by 1000 with integer division before formatting; for example,
        // 1500000123456 becomes 1500000123.
        holder.date.setText(Strings.longToDateHHMM(item.getCreateTime()/1000L));
        holder.name.setText(Strings.text(item.getName()));
        holder.mobile.setText(Strings.text(item.getMobile()));
        holder.num.setText(Strings.text(item.getSampleNo()));

        return view;
    }

    class ViewHolder {
        TextView sampleStatu;
        TextView name;
        TextView mobile;
        TextView num;
        TextView date;
        LinearLayout root;
    }

}
