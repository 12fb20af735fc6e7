/*
 * Binds received cards to rows showing the collect number, the creator name, the customer phone
 * and a friendly receive time, and makes the phone text start a call. The related customer status
 * picks what each row shows: a fixed label for "NORMAL" or "INVALID", or else two buttons. The
 * buttons report the card code, the requested status ("NORMAL" or "INVALID") and the row position
 * to the listener set through setOnItemClickListener. The adapter never changes a card's status
 * itself, so the listener has to update the data and refresh the list.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.util.Strings;

public class CouponListOfTypeAdapter extends BaseArrayAdapter<Card, CouponListOfTypeAdapter.ViewHolder> {
    /**
     * Must be set before any add or delete button is tapped, because those click handlers call it
     * without a null check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * clientType receives the requested status string, "NORMAL" from the add button or "INVALID"
     * from the delete button, and position is the row index that was bound.
     */
    public interface OnItemClickListener {
        public void onItemClick(String code, String clientType, Integer position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CouponListOfTypeAdapter(Context context) {
        super(context, R.layout.coupon_type_of_company_item);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        ViewHolder holder = new ViewHolder();
        holder.tvNum = (TextView) view.findViewById(R.id.coupon_type_list_receive_item_num_text_view);
        holder.tvPhone = (TextView) view.findViewById(R.id.coupon_type_list_receive_item_mobile_text_view);
        holder.tvName = (TextView) view.findViewById(R.id.coupon_type_list_receive_item_customer_name_text_view);
        holder.tvTime = (TextView) view.findViewById(R.id.coupon_type_list_receive_item_time_text_view);
        holder.addCustomer = (TextView) view.findViewById(R.id.coupon_type_list_receive_item_add_text_view);
        holder.deleteCustomer = (TextView) view.findViewById(R.id.coupon_type_list_receive_item_delete_text_view);
        holder.receiveCustomer = (TextView) view.findViewById(R.id.coupon_type_list_receive_item_type_text_view);
        return holder;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, final Card card, View view, ViewGroup viewGroup) {
        // A null time clears the time field.
        if (card.getTime() != null) {
            // 优惠券领取时间
            holder.tvTime.setText(Strings.getFriendlyTime(card.getTime()));
        } else {
            // Clearing the text keeps a reused row from still showing the time of the card it
            // displayed before.
            holder.tvTime.setText("");
        }

        /** 优惠券编号 */
        holder.tvNum.setText(Strings.text(card.getCollectNumber()));

        // When Strings.isNull reports the creator name as empty, the row shows "--" instead.
        if (!Strings.isNull(card.getCreateByName())) {
            holder.tvName.setText(Strings.text(card.getCreateByName()));
        } else {
            holder.tvName.setText("--");
        }
        holder.tvPhone.setText(Strings.text(card.getCustomerMobile()));
        holder.tvPhone.setTextColor(Color.BLUE);

        /** 拨打电话 */
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the text shown in the view at click time, not from the
                // card. ACTION_CALL places the call straight away rather than opening the dialer,
                // which on Android needs the CALL_PHONE permission.
                String phone = ((TextView) v).getText().toString();
                Intent phoneIntent = new Intent("android.intent.action.CALL",
                        Uri.parse("tel:" + phone));
                aq.getContext().startActivity(phoneIntent);
            }
        });

        /** 设置状态 */
        if (card.getRelatedCustomerStatus() != null && card.getRelatedCustomerStatus().equals("NORMAL")) {
            // "NORMAL" hides both action buttons and shows the label in orange-red, and "INVALID"
            // below does the same with gray text. The views are switched through aq by resource
            // id, while the label text goes through the holder.
            aq.id(R.id.coupon_type_list_receive_item_add_text_view).gone();
            aq.id(R.id.coupon_type_list_receive_item_delete_text_view).gone();
            aq.id(R.id.coupon_type_list_receive_item_type_text_view).visible();
            holder.receiveCustomer.setText("已转入档案");
            holder.receiveCustomer.setTextColor(Color.parseColor("#f25633"));
        } else if (card.getRelatedCustomerStatus() != null && card.getRelatedCustomerStatus().equals("INVALID")) {
            aq.id(R.id.coupon_type_list_receive_item_add_text_view).gone();
            aq.id(R.id.coupon_type_list_receive_item_delete_text_view).gone();
            aq.id(R.id.coupon_type_list_receive_item_type_text_view).visible();
            holder.receiveCustomer.setText("已失效档案");
            holder.receiveCustomer.setTextColor(Color.GRAY);
        } else {
            // Any other status, including null, shows the add and delete buttons and hides the
            // status label.
            aq.id(R.id.coupon_type_list_receive_item_add_text_view).visible();
            aq.id(R.id.coupon_type_list_receive_item_delete_text_view).visible();
            aq.id(R.id.coupon_type_list_receive_item_type_text_view).gone();
        }

        // Both listeners are set again on every bind, so the card and position they capture belong
        // to the row currently shown.
        holder.addCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  转入档案
                onItemClickListener.onItemClick(card.getCode(), "NORMAL", position);
            }
        });

        holder.deleteCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 失效档案
                onItemClickListener.onItemClick(card.getCode(), "INVALID", position);
            }
        });

        return view;
    }

    public static final class ViewHolder {
        public TextView tvNum, tvPhone, tvName, tvTime, addCustomer, deleteCustomer, receiveCustomer;
    }

}
