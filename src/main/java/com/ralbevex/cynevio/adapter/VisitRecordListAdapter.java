/*
 * Shows visit records as rows of a friendly-formatted time, a visit channel label and the content
 * text. The base adapter calls initViewHolder to find the three text views of a row and initView
 * to fill them for one record.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Visit;
import com.ralbevex.cynevio.util.Strings;

public class VisitRecordListAdapter extends BaseArrayAdapter<Visit, VisitRecordListAdapter.ViewHolder> {

    public VisitRecordListAdapter(Context context) {
        super(context, R.layout.item_visit_record_list);
    }


    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder vHolder) {
        final ViewHolder holder = new ViewHolder();
        holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
        holder.typeTv = (TextView) view.findViewById(R.id.typeTv);
        holder.contentTv = (TextView) view.findViewById(R.id.contentTv);
        return holder;
    }

    /**
     * The channel label depends only on whether the visit type is 0: 0 gives the first label, and
     * any other value, such as 1 or 2, gives the second.
     */
    @Override
    protected View initView(int position, ViewHolder viewHolder, Visit item, View view, ViewGroup parent) {
        //回访时间
        viewHolder.timeTv.setText(Strings.getFriendlyTime(item.getTime()));
        //回访方式
        viewHolder.typeTv.setText(item.getVisitType() == 0 ? "短信" : "微信");
        //回访内容
        viewHolder.contentTv.setText(Strings.text(item.getContent()));

        return view;
    }

    /**
     * Holds the three text views of one row.
     */
    public static final class ViewHolder {
        private TextView timeTv;
        private TextView typeTv;
        private TextView contentTv;

    }
}
