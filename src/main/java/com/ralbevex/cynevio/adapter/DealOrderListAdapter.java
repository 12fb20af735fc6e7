/*
 * Binds each Card order record to a deal_order_list_item row. initViewHolder finds the text views
 * once per row view and makes the phone number tappable. initView first adjusts the layout for the
 * coupon type chosen through setCheckType, then fills the cached views. For the two coupon types
 * tested in setCouponTypeCheck, the money views are hidden and the count view shows a used or
 * unused status; for any other type it shows the quantity.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

/**
 * Adapter for a list coupon order item
 */
public class DealOrderListAdapter extends
        BaseArrayAdapter<Card, DealOrderListAdapter.ViewHolder> {
    /**
     * Stays -1 until setCheckType is called; it is compared against CouponType constants for every
     * row bound.
     */
    private int checkType = -1;

    public DealOrderListAdapter(Context context) {
        super(context, R.layout.deal_order_list_item);
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    /**
     * userTextView is looked up after the phone click listener is attached, but still inside the
     * same holder setup.
     */
    public static final class ViewHolder {
        private TextView timeTextView;
        private TextView nameTextView;
        private TextView mobileTextView;
        private TextView moneyTextView;
        private TextView totalCountTextView;
        private TextView orderNumTextView;
        private TextView totalAmountTextView;
        private TextView payMethodTextView;
        private TextView numberTextView;
        private TextView userTextView;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        ViewHolder holder = new ViewHolder();
        holder.timeTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_pay_time_text_view);
        holder.nameTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_customer_name_text_view);
        holder.mobileTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_phone_number_text_view);
        holder.moneyTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_money_text_view);
        holder.totalCountTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_amount_text_view);
        holder.orderNumTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_order_number_text_view);
        holder.totalAmountTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_all_money_text_view);
        holder.payMethodTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_pay_type);
        holder.numberTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_number_text_view);

        // Blue text marks the number as tappable.
        holder.mobileTextView.setTextColor(Color.BLUE);
        holder.mobileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the tapped view at click time rather than captured when
                // the listener is attached, so a reused row view dials whatever number it
                // currently shows.
                TextView textView = (TextView) view;
                String mTel = textView.getText().toString();
                // ACTION_CALL places the call directly, which Android allows only when the app
                // holds the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + mTel));
                aq.getContext().startActivity(intent);

            }
        });
        holder.userTextView = (TextView) view
                .findViewById(R.id.deal_order_list_item_clerk_name_text_view);
        return holder;
    }

    /**
     * Picks the number badge background and what the amount view shows from checkType.
     */
    private void setCouponTypeCheck(Card item) {
        if (checkType == CouponType.TYPE_ZHUANFAYOULI
                || checkType == CouponType.TYPE_CHONGZHIYINGXIAO) {
            aq.id(R.id.deal_order_list_item_number_text_view)
                    .getTextView()
                    .setBackgroundResource(R.drawable.bule_numbers_square_bg);
            aq.id(R.id.deal_order_list_item_money_text_view).gone();
            aq.id(R.id.deal_order_list_item_xiaoji_text_view).gone();
            aq.id(R.id.deal_order_list_item_coupon_money_text_view).gone();
            aq.id(R.id.deal_order_list_item_all_money_text_view).gone();
            // The status must be non-null here because equals is called on it; any value other
            // than "USED" shows as unused.
            String status = item.getStatus().equals("USED") ? "已使用" : "未使用";
            aq.id(R.id.deal_order_list_item_amount_text_view).text(status);
        } else {
            aq.id(R.id.deal_order_list_item_number_text_view)
                    .getTextView()
                    .setBackgroundResource(R.drawable.greed_bumbers_aquare_bg);
            // Quantity form, e.g. a count of 3 shows the quantity label followed by 3.
            aq.id(R.id.deal_order_list_item_amount_text_view).text(
                    "数量:" + Strings.text(item.getCount()));
        }
    }

    @Override
    protected View initView(int position, ViewHolder holder,
            final Card item, View view, ViewGroup parent) {
        // The coupon-type layout is applied first; the holder fields set below do not include the
        // amount view it writes.
        setCouponTypeCheck(item);

        holder.numberTextView.setText(Strings.text(item
                .getCollectNumber()));
        holder.nameTextView.setText(Strings.text(Strings.text(item
                .getCustomerName())));
        holder.timeTextView.setText(Strings.textDateTime(item.getTime()));
        holder.mobileTextView.setText(Strings.text(item.getCustomerMobile()));
        holder.userTextView.setText(Strings.text(item.getCashierName()));
        // A missing order code or payment method falls back to "--" through Strings.isNull before
        // Strings.text is applied.
        holder.orderNumTextView.setText(Strings.text(Strings
                .isNull(item.getRelatedOrderCode()) ? "--" : item
                .getRelatedOrderCode()));
        holder.payMethodTextView.setText("支付方式："
                + Strings.text(Strings.isNull(item.getPaymentMethod()) ? "--"
                        : item.getPaymentMethod()));
        return view;
    }
}
