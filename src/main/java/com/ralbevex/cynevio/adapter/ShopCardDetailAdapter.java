/*
 * Binds each TradeItem of a card's usage history to a row showing the creation time, use count,
 * clerks and shop, product name, an optional signature thumbnail and a void marker. The base
 * adapter calls initViewHolder to look up the row's views and then initView to fill them for one
 * item. Every optional view is set in both branches, so a recycled row never keeps the previous
 * item's state. Tapping the thumbnail opens ShowBigImageActivity with the large signature passed
 * under the "imageid" extra.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.ShowBigImageActivity;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.util.Strings;

public class ShopCardDetailAdapter extends BaseArrayAdapter<TradeItem, ShopCardDetailAdapter.ViewHolder> {

    public ShopCardDetailAdapter(Context c) {
        super(c, R.layout.n_item_consume_num);
    }

    @Override
    protected View initView(final int position, ViewHolder viewHolder, final TradeItem item, View convertView, ViewGroup parent) {
        // The creation date is formatted through Strings.textDate, the same helper used below for
        // the cancel date.
        viewHolder.timeText.setText(Strings.textDate(item.getCreatedAt()));
        // The use count is followed by the "次" (times) suffix, e.g. a count of 3 shows as "3次".
        viewHolder.numText.setText(Strings.text(item.getUseCount()) + "次");
        // The signature image and its tap handler are set when a large signature exists and cleared otherwise.
        if (null != item.getLargeSignature()) {
            // The thumbnail loads the small-avatar form that Strings.getSmallAvatar derives from
            // the large signature, while the tap below passes the large signature itself.
            aq.id(R.id.item_customer_sign_image_view).image(Strings.getSmallAvatar(item.getLargeSignature()));
            aq.id(R.id.item_customer_sign_image_view).getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ShowBigImageActivity.class);
                    intent.putExtra("imageid", item.getLargeSignature());
                    getContext().startActivity(intent);
                }
            });
        } else {
            // Clearing both the drawable and the listener stops a reused row from showing or
            // opening the signature of the item it held before.
            viewHolder.customerSign.setImageDrawable(null);
            viewHolder.customerSign.setOnClickListener(null);
        }
        // Clerk names and shop name are joined as "clerks(shop)", e.g. clerks "A,B" at shop "East"
        // give "A,B(East)".
        viewHolder.shopNameText.setText(Strings.text(item.getRelatedClerkNames()) + "(" + Strings.text(item.getUsedShopName()) + ")");
        viewHolder.productName.setText(Strings.text(item.getCourseCardName()));
        // The null check runs before equals to avoid a NullPointerException; only the exact status
        // "CANCELED" shows the void image and the cancel date.
        if (item.getStatus() != null&&item.getStatus().equals("CANCELED")) {
            viewHolder.voidTimeText.setText("作废时间:" + Strings.textDate(item.getCancelDate()));
            viewHolder.voidImageView.setVisibility(View.VISIBLE);
            viewHolder.voidTimeText.setVisibility(View.VISIBLE);
        } else {
            // Any other status, including null, hides both void views again, which a recycled row
            // that last showed a canceled item needs.
            viewHolder.voidImageView.setVisibility(View.GONE);
            viewHolder.voidTimeText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static final class ViewHolder {
        public TextView timeText,numText,shopNameText,voidTimeText,productName;
        public ImageView customerSign,voidImageView;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
        // The holder passed in is ignored and a new one is always built from this row's views.
        viewHolder = new ViewHolder();
        viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_time_text_view);
        viewHolder.numText = (TextView) convertView.findViewById(R.id.item_num_text_view);
        viewHolder.shopNameText = (TextView) convertView.findViewById(R.id.item_shop_name_text_view);
        viewHolder.voidTimeText = (TextView) convertView.findViewById(R.id.item_void_time_text_view);
        viewHolder.customerSign = (ImageView) convertView.findViewById(R.id.item_customer_sign_image_view);
        viewHolder.productName= (TextView) convertView.findViewById(R.id.item_product_name_text_view);
        viewHolder.voidImageView = (ImageView) convertView.findViewById(R.id.item_void_image_view);
        return viewHolder;
    }

    // 点击监听
    public interface OnMyListItemClickListener {
        void setOnItemClick(TradeItem item, int position);
    }

    /**
     * Stays null until setListItemClickListener is called; assigning it replaces any earlier
     * listener.
     */
    private OnMyListItemClickListener clickListener;

    public void setListItemClickListener(OnMyListItemClickListener l) {
        this.clickListener = l;
    }

}
