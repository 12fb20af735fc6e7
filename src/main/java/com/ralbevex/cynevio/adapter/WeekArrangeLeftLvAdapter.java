/*
 * Lists clerk names, one row per week-arrangement model in the list handed to the constructor. The
 * base adapter calls initViewHolder to find the row's name view and initView to set it from the
 * model's clerk name.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.SingleBeautyWeekArrangeModel;

import java.util.ArrayList;

public class WeekArrangeLeftLvAdapter extends BaseArrayAdapter<SingleBeautyWeekArrangeModel, WeekArrangeLeftLvAdapter
        .ViewHolder> {
    /**
     * The list goes to the base adapter along with the row layout that holds the name view.
     */
    public WeekArrangeLeftLvAdapter(Context c, ArrayList<SingleBeautyWeekArrangeModel> data) {
        super(c, R.layout.item_week_arrange_left_beauty_name,data);
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, SingleBeautyWeekArrangeModel singleBeautyWeekArrangeModel, View view, ViewGroup viewGroup) {

        viewHolder.beautyName.setText(singleBeautyWeekArrangeModel.getClerkName());
        return view;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // Builds a new holder from the inflated row.
        final ViewHolder vHolder = new ViewHolder();
        vHolder.beautyName = (TextView) view.findViewById(R.id.item_week_arrange_beauty_name);
        return vHolder;
    }

    /**
     * Holds the single name view of one row.
     */
    public final static class ViewHolder {
        private TextView beautyName;
    }
}
