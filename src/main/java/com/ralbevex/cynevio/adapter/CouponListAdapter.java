/*
 * Binds a list of coupons to rows, showing each coupon's type name and its amount in yuan, and
 * marks with a tick image the one coupon whose id equals the stored couponId. initViewHolder looks
 * up the three row views, and initView fills them for each position. setCouponId only stores the
 * id and does not refresh the list, so the tick moves only when rows are next bound.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.util.Strings;

/**
 * @comment 卡类adapter
 *
 */

public class CouponListAdapter extends BaseArrayAdapter<Coupon, CouponListAdapter.ViewHolder> {
    /**
     * Defaults to 0 until setCouponId is called, so with no selection set, a coupon whose id is 0
     * would still match and show the tick.
     */
    private int couponId;

    public void setCouponId(int couponId){
        this.couponId = couponId;
    }

    public CouponListAdapter(Context context) {
        super(context, R.layout.item_coupon_list);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        ViewHolder holder = new ViewHolder();
        holder.couponName = (TextView) view.findViewById(R.id.item_coupon_name);
        holder.couponMoney = (TextView) view.findViewById(R.id.item_coupon_money);
        holder.couponSelected = (ImageView) view.findViewById(R.id.imgCouponSelected);
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, final Coupon coupon, View view, ViewGroup viewGroup) {
        //卡名
        viewHolder.couponName.setText(Strings.text(coupon.getCouponTypeName()));

        //卡券金额
        viewHolder.couponMoney.setText(Strings.textMoneyByYuan(coupon.getMoney()));

        // Both branches set the visibility, so a row view reused for another coupon never keeps a
        // tick from the coupon it showed before.
        if(couponId==coupon.getId())//选中
        {
            viewHolder.couponSelected.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.couponSelected.setVisibility(View.GONE);
        }

        return view;
    }

    public static final class ViewHolder {
        public TextView couponName;
        public TextView couponMoney;
        public ImageView couponSelected;
    }

}
