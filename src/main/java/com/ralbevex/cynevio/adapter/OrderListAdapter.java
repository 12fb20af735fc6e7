/*
 * Binds Order records into item_order_list rows. initViewHolder looks up the five row views once
 * per inflated row, and initView fills them with the customer name, friendly start time, project
 * names, user name and avatar. The type set through setType picks the text colour of every row:
 * pink for TYPE_EDIT, gray otherwise. setType has to be called before rows are bound, or the list
 * redrawn, before the new colour appears. setListItemClickListener stores a callback that takes a
 * row position and an int code.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.util.Strings;

public class OrderListAdapter extends
        BaseArrayAdapter<Order, OrderListAdapter.ViewHolder> {

    /**
     * Display modes for setType. TYPE_DELETE is the starting value and draws row text gray;
     * TYPE_EDIT draws it pink.
     */
    public static final int TYPE_DELETE = 0;
    public static final int TYPE_EDIT = 1;
    private int type = TYPE_DELETE;

    /**
     * Stored by setListItemClickListener; the binding code below does not reference it.
     */
    private OnMyListItemClickListener clickListener;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Callback carrying the row position and an int code for the target.
     */
    public interface OnMyListItemClickListener {
        void setOnItemClick(int position, int to);
    }

    public OrderListAdapter(Context c) {
        super(c, R.layout.item_order_list);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        // The incoming holder is ignored and a new one is built, so the returned instance is the
        // only one whose fields get filled.
        holder = new ViewHolder();
        holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
        holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
        holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        holder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
        holder.employeeTv = (TextView) convertView.findViewById(R.id.orderListEmployees);
        return holder;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, Order item,
                            View convertView, ViewGroup parent) {
        holder.nameTv.setText(Strings.text(item.getCustomerName()));
        holder.timeTv.setText(Strings.getFriendlyTime(item.getStartTime()));
        holder.typeTv.setText(Strings.text(item.getProjectNames()));
        holder.employeeTv.setText(Strings.text(item.getUserName()));
        // The row layout's action button is hidden on every bind, whatever the mode.
        aq.id(R.id.btn_action).gone();
        String imgUrl=item.getCustomerAvatar();
        // The avatar is loaded at the image view's current width, with tip_avatar as the fallback
        // drawable.
        aq.id(holder.headImg).image(imgUrl, false, true,
                holder.headImg.getWidth(), R.drawable.tip_avatar);
        // Both branches set all four text views. A recycled row keeps the colour from its last
        // bind, so a row drawn in edit mode and reused after setType(TYPE_DELETE) needs the else
        // branch to turn gray again.
        if (this.type == TYPE_EDIT) {
            holder.timeTv.setTextColor(getContext().getResources().getColor(R.color.mpink_normal));
            holder.typeTv.setTextColor(getContext().getResources().getColor(R.color.mpink_normal));
            holder.employeeTv.setTextColor(getContext().getResources().getColor(R.color.mpink_normal));
            holder.nameTv.setTextColor(getContext().getResources().getColor(R.color.mpink_normal));
        } else {
            holder.timeTv.setTextColor(getContext().getResources().getColor(R.color.gray));
            holder.typeTv.setTextColor(getContext().getResources().getColor(R.color.gray));
            holder.employeeTv.setTextColor(getContext().getResources().getColor(R.color.gray));
            holder.nameTv.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    public static final class ViewHolder {
        private TextView nameTv;
        private TextView timeTv;
        private TextView typeTv;
        private ImageView headImg;
        private TextView employeeTv;
    }

    public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
        this.clickListener = onOderListItemClickListener;
    }
}
