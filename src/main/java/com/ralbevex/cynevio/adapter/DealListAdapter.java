/*
 * Binds each Product to a deal card row: initView fills the name, amount, total and taken counts
 * and the date range, then setButtonText picks the card background, the status button's enabled
 * state and its label from the product status. Clicks on the order area, the title area and the
 * image are passed to the listener set through setListItemClickListener, tagged with one of the
 * TYPE_DEAL_ constants. The status button is shown only when the current user's type is 4. It gets
 * its click handler only when setIntoType(true) was called before rows are bound.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

public class DealListAdapter extends
        BaseArrayAdapter<Product, DealListAdapter.ViewHolder> {
    /**
     * Receives every row click; it may stay null, and each handler checks it before calling.
     */
    private OnMyListItemClickListener clickListener;
    /**
     * Set by setIntoType and read when each row is bound, so changing it affects only rows bound
     * afterward.
     */
    private boolean isUpdate;
    /**
     * Codes passed as the index argument of setOnItemClick so the caller can tell which control
     * was hit: EDIT, FINISH and END come from the status button, ORDER_LIST from the order area,
     * SHARE from the title area or the image.
     */
    public static final int TYPE_DEAL_EDIT = 0;
    public static final int TYPE_DEAL_ORDER_LIST = 1;
    public static final int TYPE_DEAL_SHARE = 2;
    public static final int TYPE_DEAL_FINISH = 3;
    public static final int TYPE_DEAL_END = 4;

    public DealListAdapter(Context context) {
        super(context, R.layout.card_list_item);
    }

    /**
     * Holds no views; initView looks each view up by id through aq instead.
     */
    public static final class ViewHolder {
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        return new ViewHolder();
    }

    @Override
    protected View initView(int position, ViewHolder holder, final Product coupon,
            View view, ViewGroup parent) {
        aq.id(R.id.card_list_image_view).getImageView()
                .setImageResource(R.drawable.icon_deal);
        aq.id(R.id.card_list_item_name_text_view).text(
                Strings.text(coupon.getName()));
        aq.id(R.id.card_list_item_amount_text_view).text(
                Strings.textMoneyByYuan(coupon.getAmount()));
        aq.id(R.id.card_list_item_total_count_text_view).text(
                Strings.text(coupon.getTotalCount()));
        // The taken count is total minus remaining, e.g. 100 issued with 37 left shows 63.
        int takeCount = coupon.getTotalCount() - coupon.getRemainCount();
        aq.id(R.id.card_list_item_take_count_text_view).text(
                Strings.text(takeCount));
        aq.id(R.id.card_coupon_list_start_date_text_view).text(
                Strings.textDate(coupon.getStartDate()));
        aq.id(R.id.card_coupon_list_end_date_text_view).text(
                Strings.textDate(coupon.getEndDate()));
        aq.id(R.id.card_coupon_list_item_preview_image_view).visible();
        // Runs before the user-type check, so the button's text and enabled state are set even
        // when the button is then hidden.
        setButtonText(coupon);
        // Only user type 4 sees the status button; for every other type, or when isUpdate is
        // false, it is set gone.
        if (Local.getUser().getUserType() == 4) {
            aq.id(R.id.card_coupon_list_button_time_text_view).visible();
            if (isUpdate) {
                aq.id(R.id.card_coupon_list_button_time_text_view).clicked(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    // The index is chosen from the status at click time:
                                    // in-delivering maps to TYPE_DEAL_FINISH, ended or paused to
                                    // TYPE_DEAL_END, and any other status to TYPE_DEAL_EDIT,
                                    // matching the three labels set in setButtonText.
                                    int index = TYPE_DEAL_EDIT;
                                    if (coupon.getStatus().equals(
                                            CouponType.STATUS_IN_DELIVERING)) {
                                        index = TYPE_DEAL_FINISH;
                                    } else if (coupon.getStatus().equals(
                                            CouponType.STATUS_DELIVER_END)
                                            || coupon
                                                    .getStatus()
                                                    .equals(CouponType.STATUS_DELIVER_PAUSE)) {
                                        index = TYPE_DEAL_END;
                                    }
                                    clickListener.setOnItemClick(coupon, index);
                                }
                            }
                        });
            } else {
                aq.id(R.id.card_coupon_list_button_time_text_view).gone();
            }
        } else {
            aq.id(R.id.card_coupon_list_button_time_text_view).gone();
        }
        // A click on the order area asks the caller to open the order list for this product.
        aq.id(R.id.card_list_order_linear_layout).clicked(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener
                                    .setOnItemClick(coupon,
                                            TYPE_DEAL_ORDER_LIST);
                        }
                    }
                });
        // The title area and the image both report TYPE_DEAL_SHARE for the same product.
        aq.id(R.id.card_list_item_title_linear_layout).clicked(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener
                                    .setOnItemClick(coupon, TYPE_DEAL_SHARE);
                        }
                    }
                });

        aq.id(R.id.card_list_image_view).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.setOnItemClick(coupon, TYPE_DEAL_SHARE);
                }
            }
        });

        return view;
    }

    /**
     * Three-way choice on the status, which must be non-null because equals is called on it:
     * in-delivering gets the red background and an enabled button, ended or paused gets the grey
     * background and a disabled button, and any other status gets the pale red background and an
     * enabled button.
     */
    private void setButtonText(Product coupon) {
        String s;
        if (coupon.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
            aq.id(R.id.card_list_item_up_linear_layout).getView()
                    .setBackgroundResource(R.drawable.icon_list_item_deal_red);
            aq.id(R.id.card_coupon_list_button_time_text_view).getTextView()
                    .setEnabled(true);
            s = "终止活动";
        } else if (coupon.getStatus().equals(CouponType.STATUS_DELIVER_END)
                || coupon.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
            aq.id(R.id.card_list_item_up_linear_layout).getView()
                    .setBackgroundResource(R.drawable.icon_list_item_deal_grey);
            aq.id(R.id.card_coupon_list_button_time_text_view).getTextView()
                    .setEnabled(false);
            s = "已结束";
        } else {
            aq.id(R.id.card_list_item_up_linear_layout)
                    .getView()
                    .setBackgroundResource(R.drawable.icon_list_item_deal_pale_red);
            aq.id(R.id.card_coupon_list_button_time_text_view).getTextView()
                    .setEnabled(true);
            s = "修改";
        }
        // The text is set once after the branches, so each branch only has to pick s.
        aq.id(R.id.card_coupon_list_button_time_text_view).text(s);
    }

    public void setListItemClickListener(
            OnMyListItemClickListener onDealListItemClickListener) {
        clickListener = onDealListItemClickListener;
    }

    public interface OnMyListItemClickListener {
        void setOnItemClick(Product coupon, int index);
    }

    /**
     * Controls whether the status button is clickable for user type 4; call it before binding,
     * since initView reads the flag for each row.
     */
    public void setIntoType(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }
}
