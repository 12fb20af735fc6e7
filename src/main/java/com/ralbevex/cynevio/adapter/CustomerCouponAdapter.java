/*
 * Renders a customer's coupons. Each row shows product name, money, a validity range and optional
 * remarks that the user can fold open. A second constructor marks the list as history, which greys
 * out every row. The flag has no setter, so one adapter always shows either current or past
 * coupons. initViewHolder binds the row's views by id, and initView fills them, sets an extra
 * label for one coupon kind and attaches the remarks toggle.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

public class CustomerCouponAdapter extends BaseArrayAdapter<Card, CustomerCouponAdapter.ViewHolder> {
    /**
     * Fixed at construction; false gives the normal coloured look.
     */
    private boolean isHistory=false;
    public CustomerCouponAdapter(Context c) {
        super(c, R.layout.item_customer_coupon_new);
    }
    public CustomerCouponAdapter(Context c,boolean isHistory) {
        super(c, R.layout.item_customer_coupon_new);
        this.isHistory=isHistory;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewholder) {
        ViewHolder holder=new ViewHolder();
        holder.ll_item_coupon = (LinearLayout) convertView.findViewById(R.id.ll_item_coupon);
        holder.typeNameText = (TextView) convertView.findViewById(R.id.item_type_name);
        holder.tv_text_sy = (TextView) convertView.findViewById(R.id.tv_text_sy);
        holder.moneyTextFuHao = (TextView) convertView.findViewById(R.id.tv_money_fuhao);
        holder.moneyText = (TextView) convertView.findViewById(R.id.item_money);
        holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
        holder.tv_remarks=(TextView) convertView.findViewById(R.id.tv_remarks);
        holder.tv_remarks_desc=(TextView) convertView.findViewById(R.id.tv_remarks_desc);
        holder.iv_lookremarks=(ImageView) convertView.findViewById(R.id.iv_lookremarks);

        return holder;
    }
    @Override
    protected View initView(final int position, final ViewHolder holder, final Card item, View convertView, ViewGroup parent) {
        holder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
        holder.typeNameText.setText(Strings.text(item.getProductName()));
        // The range is the available date and the expiry date, each formatted by Strings.textDate2
        // and joined with "-".
        holder.timeText.setText(Strings.textDate2(item.getAvailableDate())+"-"+Strings.textDate2(item.getExpiredDate()));
        // History rows get the off background and light grey text for the name, currency sign,
        // amount and date.
        if(isHistory){
            holder.ll_item_coupon.setBackground(aq.getContext().getResources().getDrawable(R.drawable.bg_coupon_off));
            holder.typeNameText.setTextColor(aq.getContext().getResources().getColor(R.color.all_light_gray));
            holder.moneyTextFuHao.setTextColor(aq.getContext().getResources().getColor(R.color.all_light_gray));
            holder.moneyText.setTextColor(aq.getContext().getResources().getColor(R.color.all_light_gray));
            holder.timeText.setTextColor(aq.getContext().getResources().getColor(R.color.all_light_gray));
        }
        // With no comments, the remarks label and its arrow are hidden. Otherwise they are shown and
        // the comment text is filled in, and its visibility is left to the toggle below.
        if(Strings.isNull(item.getComments())){
            holder.tv_remarks.setVisibility(View.GONE);
            holder.iv_lookremarks.setVisibility(View.GONE);
        }else{
            holder.tv_remarks.setVisibility(View.VISIBLE);
            holder.iv_lookremarks.setVisibility(View.VISIBLE);
            holder.tv_remarks_desc.setText(item.getComments());

        }
        // The tv_text_sy label shows only when the parent type equals the boxed integer 5 and the
        // coupon type equals CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN. Any other combination,
        // or a null parent type, hides it.
        if(item.getParentType()!=null&&item.getParentType().equals(5)) {
            if (item.getCouponType().equals(CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN))
                holder.tv_text_sy.setVisibility(View.VISIBLE);
            else holder.tv_text_sy.setVisibility(View.GONE);
        } else holder.tv_text_sy.setVisibility(View.GONE);
        // The toggle reads the description's current visibility rather than a stored flag. GONE
        // becomes VISIBLE with the up arrow, and anything else becomes GONE with the down arrow. A
        // new listener is set on each bind, capturing this row's holder.
        holder.iv_lookremarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.tv_remarks_desc.getVisibility()==View.GONE){
                    holder.tv_remarks_desc.setVisibility(View.VISIBLE);
                    holder.iv_lookremarks.setBackground(aq.getContext().getResources().getDrawable(R.drawable.index_up));
                }else{
                    holder.tv_remarks_desc.setVisibility(View.GONE);
                    holder.iv_lookremarks.setBackground(aq.getContext().getResources().getDrawable(R.drawable.index_down));
                }
            }
        });
        return convertView;
    }

    public static final class ViewHolder {
        /**
         * Row container whose background switches to the off style for history coupons.
         */
        public LinearLayout ll_item_coupon;
        public TextView moneyText ;
        public TextView typeNameText;
        public TextView timeText;//有效期
        public TextView moneyTextFuHao;
        public TextView tv_remarks;
        /**
         * Full remarks text, shown or hidden by tapping iv_lookremarks.
         */
        public TextView tv_remarks_desc;
        public ImageView iv_lookremarks;
        public TextView tv_text_sy;

    }
}
