/*
 * Renders weight and body-fat records as list rows, one row per Fat item. initViewHolder looks up
 * the six TextViews of a row view once, and initView fills them for each position. The date header
 * is shown only on the first row of each calendar day, found by comparing with the previous item,
 * so rows group by day only when items come ordered by creation time. Weight and fat show one
 * decimal place, and each status code maps to a low, standard or high tag.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Fat;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.update.StringUtils;

import java.text.DecimalFormat;

/**
 * 体重和体脂信息列表适配器
 */
public class BodyFatListAdapter extends BaseArrayAdapter<Fat, BodyFatListAdapter.ViewHolder> {

    public BodyFatListAdapter(Context context) {
        super(context, R.layout.item_body_fat_list);
    }

    @Override
    protected View initView(int position, ViewHolder holder, Fat item, View view,
            ViewGroup parent) {
        // 与上一条同一天时不重复显示日期
        if (position > 0) {
            // Year, month and day-of-month are compared through the Date getters in the default
            // time zone, so two records at 08:00 and 21:00 on the same day count as equal and the
            // second row hides its date.
            if (item.getCreatedAt().getYear() == getItem(position - 1).getCreatedAt().getYear()
                    && item.getCreatedAt().getMonth() == getItem(position - 1).getCreatedAt()
                            .getMonth()
                    && item.getCreatedAt().getDate() == getItem(position - 1).getCreatedAt()
                            .getDate()) {
                // Both branches set visibility explicitly because row views are recycled and may
                // still carry the state of another position.
                holder.tvDate.setVisibility(View.GONE);
            } else {
                holder.tvDate.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvDate.setVisibility(View.VISIBLE);
        }
        // isToday receives the formatted date-time string; a match prefixes the month-day text
        // with the word for today.
        if (StringUtils.isToday(Strings.formatDateTime(item.getCreatedAt()))) {
            holder.tvDate.setText("今天" + "  " + Strings.formatDateMonthToDay(item.getCreatedAt()));
        } else {
            holder.tvDate.setText(Strings.formatDateMonthToDay(item.getCreatedAt()));
        }
        holder.tvTime.setText(Strings.formatTime(item.getCreatedAt()));
        // The "0.0" pattern always prints one decimal digit, so 65.26 shows as "65.3" and 50 shows
        // as "50.0".
        final DecimalFormat df = new DecimalFormat("0.0");
        holder.tvData.setText(Strings.text(df.format(item.getWeight())));
        holder.tvFat.setText(Strings.text(df.format(item.getFat())));

        // Status 0 is low and 1 is standard; any other value, not only 2, falls through to high.
        if (item.getWeightStatus() == 0) {
            holder.tvWeightTag.setBackgroundResource(R.drawable.icon_health_type_low);
            holder.tvWeightTag.setText("偏低");
        } else if (item.getWeightStatus() == 1) {
            holder.tvWeightTag.setBackgroundResource(R.drawable.icon_health_type_standard);
            holder.tvWeightTag.setText("标准");
        } else {
            holder.tvWeightTag.setBackgroundResource(R.drawable.icon_health_type_top);
            holder.tvWeightTag.setText("偏高");
        }
        // Fat status uses the same 0 / 1 / other mapping and the same drawables as weight status.
        if (item.getFatStatus() == 0) {
            holder.tvFatTag.setBackgroundResource(R.drawable.icon_health_type_low);
            holder.tvFatTag.setText("偏低");
        } else if (item.getFatStatus() == 1) {
            holder.tvFatTag.setBackgroundResource(R.drawable.icon_health_type_standard);
            holder.tvFatTag.setText("标准");
        } else {
            holder.tvFatTag.setBackgroundResource(R.drawable.icon_health_type_top);
            holder.tvFatTag.setText("偏高");
        }

        return view;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        // A new holder is always built here; the holder passed in is not used.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvDate = (TextView) convertView.findViewById(R.id.item_body_fat_date_text);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_body_fat_time_text);
        viewHolder.tvData = (TextView) convertView.findViewById(R.id.item_body_fat_data_text);
        viewHolder.tvFat = (TextView) convertView.findViewById(R.id.item_body_fat_fat_text);
        viewHolder.tvWeightTag = (TextView) convertView
                .findViewById(R.id.item_body_fat_list_weight_tag);
        viewHolder.tvFatTag = (TextView) convertView.findViewById(R.id.item_body_fat_list_fat_tag);
        return viewHolder;
    }

    /**
     * Holds the row's views so initView can update them without repeated lookups.
     */
    public static final class ViewHolder {
        public TextView tvDate;
        public TextView tvTime;
        public TextView tvData;
        public TextView tvFat;
        public TextView tvWeightTag;
        public TextView tvFatTag;

    }

}
