/*
 * Lists visit-template categories, each row showing the category's name and how many templates it
 * holds. The base adapter drives the rows: initViewHolder finds the row's two text views and
 * initView fills them for one category.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.VisitTemplateCategory;

public class VfMessageListViewAdapter extends BaseArrayAdapter<VisitTemplateCategory, VfMessageListViewAdapter
        .ViewHolder> {
    public VfMessageListViewAdapter(Context c) {
        super(c, R.layout.add_visitform_list_item_layout);
    }

    @Override
    protected VfMessageListViewAdapter.ViewHolder initViewHolder(View view, VfMessageListViewAdapter.ViewHolder
            vHolder) {
        final VfMessageListViewAdapter.ViewHolder holder = new VfMessageListViewAdapter.ViewHolder();
        holder.categoryName = (TextView) view.findViewById(R.id.tv_name);
        holder.categoryNum = (TextView) view.findViewById(R.id.tv_num);
        return holder;
    }

    @Override
    protected View initView(int position, VfMessageListViewAdapter.ViewHolder viewHolder, VisitTemplateCategory
            visitTemplateCategory, View view, ViewGroup viewGroup) {
        viewHolder.categoryName.setText(visitTemplateCategory.getName());
        // The count is turned into a string, since setText with a bare int would be taken as a
        // string resource id.
        viewHolder.categoryNum.setText(visitTemplateCategory.getVisitTemplatesCount()+"");
        return view;
    }

    /**
     * Holds the two text views found for one row.
     */
    public final class ViewHolder {
        private TextView categoryName;
        private TextView categoryNum;
    }
}
