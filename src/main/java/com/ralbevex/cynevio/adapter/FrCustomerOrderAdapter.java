/*
 * Binds each customer Card to an order row that shows its product name, amount, source badge and
 * remark, then picks a layout by the card's two-level type. TWO_LEV_TYPE_CIKA rows hide the
 * validity, freeze, sub-list and status views. TWO_LEV_TYPE_SHIXIAOKA rows show validity dates and
 * a freeze or extension line that depends on the card status. TWO_LEV_TYPE_TAOPARENT rows show a
 * status icon and a nested list of sub products. That nested list is filled by a new MyAdapter,
 * made on each bind over the card's tao sub list.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class FrCustomerOrderAdapter extends BaseArrayAdapter<Card,
        FrCustomerOrderAdapter.ViewHolder> {

    /**
     * Views of one order row, looked up once in initViewHolder.
     */
    public static final class ViewHolder {
        public TextView cardName;
        public TextView cardMoney;
        public TextView cardValidityStart;
        public TextView cardValidityEnd;
        public TextView ToTextView;
        public TextView cardFrozenStart;
        public TextView cardFrozenEnd;
        public LinearLayout cardValidity;
        public LinearLayout cardFrozen;
        public TextView cardFrozenName;
        /**
         * The freeze label's text from the layout, kept so it can be restored after a NORMAL card
         * has replaced it with the extension label.
         */
        public CharSequence cardFrozenLabel;
        public TextView comments;
        public LinearLayout cardList;
        public ListView listView;
        public ImageView sourceCTextView;
        public ImageView taokaStatus;//淘卡母卡是否退卡(icon判断处理)
    }

    private OnMyListItemClickListener clickListener;

    public final int CUSTOMER_ORDER_CLICK = 2;

    public FrCustomerOrderAdapter(Context context) {
        super(context, R.layout.new_customer_order_item);
    }

    public void setListItemClickListener(
            OnMyListItemClickListener onCardListItemClickListener) {
        clickListener = onCardListItemClickListener;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // A new holder is always built, and the holder argument is ignored.
        ViewHolder temp = new ViewHolder();
        temp.cardName = (TextView) view.findViewById(R.id.customer_order_item_card_name_text_view);
        temp.cardMoney = (TextView) view.findViewById(R.id.customer_order_item_money_text_view);
        temp.cardValidityStart = (TextView) view.findViewById(R.id.customer_order_item_card_validity_start_text_view);
        temp.cardValidityEnd = (TextView) view.findViewById(R.id.customer_order_item_card_validity_end_text_view);
        temp.ToTextView = (TextView) view.findViewById(R.id.customer_order_item_card_validity_to_text_view);
        temp.cardFrozenStart = (TextView) view.findViewById(R.id.customer_order_item_card_frozen_start_text_view);
        temp.cardFrozenEnd = (TextView) view.findViewById(R.id.customer_order_item_card_frozen_end_text_view);
        temp.cardValidity = (LinearLayout) view.findViewById(R.id.customer_order_item_card_validity_ly);
        temp.cardFrozen = (LinearLayout) view.findViewById(R.id.customer_order_item_card_frozen_ly);
        temp.cardFrozenName = (TextView) view.findViewById(R.id.customer_order_item_card_frozen_name);
        // Read before any bind changes the label, so it holds the layout's own text.
        temp.cardFrozenLabel = temp.cardFrozenName.getText();
        temp.comments = (TextView) view.findViewById(R.id.customer_order_item_comments_text_view);
        temp.cardList = (LinearLayout) view.findViewById(R.id.customer_order_item_card_list_view_ly);
        temp.listView = (ListView) view.findViewById(R.id.listView);
        temp.sourceCTextView = (ImageView) view.findViewById(R.id.item_source_c_image_view);
        temp.taokaStatus = (ImageView) view.findViewById(R.id.iv_item_customer_taoka_status_icon);
        return temp;
    }

    /**
     * Sub list of the most recently bound parent card; each nested adapter keeps its own
     * reference.
     */
    private List<Product> productList;

    @Override
    protected View initView(final int position, final ViewHolder holder,
                            final Card item, View view, ViewGroup parent) {
        holder.cardName.setText(Strings.text(item.getProductName()));
        holder.cardMoney.setText("金额：" + Strings.textMoneyByYuan(item.getAmount()));
        // Keeps the nested ListView from taking focus, because a focusable child inside a list row
        // stops the outer row from getting item clicks.
        holder.listView.setFocusable(false);

        // The badge shows only for the exact source value APP_C.
        if (item.getSource() != null && item.getSource().equals("APP_C")) {
            holder.sourceCTextView.setVisibility(View.VISIBLE);
        } else {
            holder.sourceCTextView.setVisibility(View.GONE);
        }
        // The remark label always shows, and text follows it only when the comment is non-empty.
        if (!Strings.isNull(item.getComments())) {
            holder.comments.setText("备注：" + Strings.textString(item.getComments()));
        } else {
            holder.comments.setText("备注：");
        }

        // Each branch sets the validity, freeze, sub-list and status views itself; a null type or
        // one matching none of the three leaves them as they were.
        if (item.getTwoLevType() != null) {
            if (item.getTwoLevType().equals(Card.TWO_LEV_TYPE_CIKA)) {
                holder.taokaStatus.setVisibility(View.GONE);
                holder.cardList.setVisibility(View.GONE);
                holder.cardValidity.setVisibility(View.GONE);
                holder.cardFrozen.setVisibility(View.GONE);
            } else if (item.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {
                holder.cardValidity.setVisibility(View.VISIBLE);
                holder.cardList.setVisibility(View.GONE);
                holder.taokaStatus.setVisibility(View.GONE);
                holder.cardValidityStart.setText(Strings.textDate(item.getAvailableDate()));
                holder.cardValidityEnd.setText(Strings.textDate(item.getExpiredDate()));
                if (item.isHasLocked()) { // 判断是否有冻结
                    holder.cardFrozen.setVisibility(View.VISIBLE);
                    // LOCKED shows the freeze period as start to end under the layout's label; the
                    // dates change only when a lock start date exists.
                    if (item.getStatus().equals("LOCKED")) {
                        holder.cardFrozenName.setText(holder.cardFrozenLabel);
                        holder.ToTextView.setVisibility(View.VISIBLE);
                        if (item.getLockStartDate() != null) {
                            holder.cardFrozenStart.setText(Strings.textDate(item.getLockStartDate()));
                            holder.cardFrozenEnd.setText(Strings.textDate(item.getLockEndDate()));
                        }
                    } else if (item.getStatus().equals("NORMAL")) {
                        // NORMAL shows the extension date on its own: the end is cleared and the
                        // separator is made INVISIBLE, so it still keeps its space.
                        holder.cardFrozenName.setText("延长至:");
                        holder.cardFrozenStart.setText(Strings.textDate(item.getDelayToDate()));
                        holder.cardFrozenEnd.setText("");
                        holder.ToTextView.setVisibility(View.INVISIBLE);
                    } else {
                        // Any other status hides the freeze line.
                        holder.cardFrozen.setVisibility(View.GONE);
                    }
                } else {
                    holder.cardFrozen.setVisibility(View.GONE);
                }
            } else if (item.getTwoLevType().equals(Card.TWO_LEV_TYPE_TAOPARENT)) {
                //是否退卡
                String status = item.getStatus();
                // REFUND and USED each get their own icon; every other status hides it. Count and
                // timed cards hide the icon view.
                if (status.equals(Card.STATUS_REFUND)) {
                    holder.taokaStatus.setVisibility(View.VISIBLE);
                    holder.taokaStatus.setImageResource(R.drawable.item_customer_taoka_refund_icon);
                } else if (status.equals(Card.STATUS_USED)) {
                    holder.taokaStatus.setImageResource(R.drawable.item_customer_taoka_used_icon);
                    holder.taokaStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.taokaStatus.setVisibility(View.GONE);
                }
                // Parent cards replace the validity and freeze details with the nested product
                // list.
                holder.cardValidity.setVisibility(View.GONE);
                holder.cardList.setVisibility(View.VISIBLE);
                holder.cardFrozen.setVisibility(View.GONE);
                productList = item.getTaoSubList();
                // A new adapter on each bind points the nested list at this card's sub products.
                MyAdapter adapter = new MyAdapter(productList);
                holder.listView.setAdapter(adapter);
            }
        }

        return view;
    }

    /**
     * Lists products; each row shows the name and remaining over total, so remaining 2 of 5 reads
     * "2" and "/5".
     */
    private class MyAdapter extends BaseAdapter {
        private List<Product> data;

        public MyAdapter(List<Product> data) {
            super();
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated once and then reused through their tag; getContext resolves
            // to the enclosing adapter, because BaseAdapter has no such method.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.customer_order_over_card_item, null);
                holder.productName = (TextView) convertView.findViewById(R.id.name_text_view);
                holder.remainCount = (TextView) convertView.findViewById(R.id.remain_count_text_view);
                holder.totalCount = (TextView) convertView.findViewById(R.id.total_count_text_view);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Product orderData = data.get(position);
            // A null product leaves the row's texts as they were.
            if (orderData != null) {
                holder.productName.setText(Strings.text(orderData.getName()));
                holder.remainCount.setText(Strings.text(orderData.getRemainCount()));
                holder.totalCount.setText("/" + Strings.text(orderData.getTotalCount()));
            }
            return convertView;
        }

        /**
         * Inside MyAdapter this class shadows the outer ViewHolder.
         */
        private class ViewHolder {
            public TextView productName;
            public TextView remainCount;
            public TextView totalCount;
        }
    }

    /**
     * Callback with the card, its position and a type code.
     */
    public interface OnMyListItemClickListener {
        public void setOnItemClick(Card item, int position, int type);
    }
}
