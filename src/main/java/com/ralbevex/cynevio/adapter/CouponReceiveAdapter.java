/*
 * Lists coupon receive records with the receive time, the source creator, and the receiver shown
 * as a mobile number or a name. Records whose related customer status is "INIT" get a new-customer
 * mark and a visible add-to-customer button, and tapping that button passes the record's mobile
 * and code to the AddCustomerClick callback. Tapping the phone or name text opens the dialer with
 * the record's mobile, even when a name is what the row shows. setData replaces the backing list
 * and redraws.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.CouponReceive;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * 优惠券中优惠券领取记录的adapter
 */

public class CouponReceiveAdapter extends BaseArrayAdapter<CouponReceive,CouponReceiveAdapter.ViewHolder> {
    /**
     * Optional. While it is null, taps on the add button do nothing.
     */
    private AddCustomerClick mAddCustomerClick;
    /*点击加入档案事件回调*/
    public interface AddCustomerClick{
        /**
         * phone is the raw value of getCustomerMobileR, not the text shown in the row, and code is
         * the record's code.
         */
        void addCustomer(String phone,String code);
    }

    public void setAddCustomerClick(AddCustomerClick addCustomerClick){
        mAddCustomerClick = addCustomerClick;
    }

    @Override
    public void setData(List<CouponReceive> newData){
        // Stores the caller's list directly, without a copy, and redraws every row.
        data = newData;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView redPacketPhone;//领取者手机号码
        TextView redPacketNew;//新客标记
        TextView redPacketDate;//红包领取时间
        TextView redPacketCome;//红包来源
        ImageView redPacketCustomer;//加入客户档案
    }

    public CouponReceiveAdapter(Context c) {
        super(c, R.layout.item_coupon_receive_adapter);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.redPacketPhone = aq.id(R.id.tv_red_phone_item_coupon_receive_adapter).getTextView();
        viewHolder.redPacketNew = aq.id(R.id.tv_red_new_item_coupon_receive_adapter).getTextView();
        viewHolder.redPacketDate = aq.id(R.id.tv_red_date_item_coupon_receive_adapter).getTextView();
        viewHolder.redPacketCome = aq.id(R.id.tv_red_come_item_coupon_receive_adapter).getTextView();
        viewHolder.redPacketCustomer = aq.id(R.id.im_add_customer_item_coupon_receive_adapter).getImageView();
        return viewHolder;
    }

    @Override
    protected View initView(int position, ViewHolder holder,final CouponReceive item, View convertView, ViewGroup parent) {
        //设置收取时间
        holder.redPacketDate.setText(Strings.formatDateTimeHour(item.getGetDate()));
        //设置来源
        holder.redPacketCome.setText("红包来源：" + Strings.text(item.getCreateByName()));

        //设置是否是新客，是否可以点击，设置电话号码显示手机号码还是名字
        if("INIT".equals(item.getRelatedCustomerStatus())){
            // The parent of the add image is shown or hidden, not the ImageView itself, so the
            // whole container around the button appears or disappears.
            holder.redPacketNew.setVisibility(View.VISIBLE);
            ((View) holder.redPacketCustomer.getParent()).setVisibility(View.VISIBLE);
            //显示的文字为手机号码
            holder.redPacketPhone.setText(Strings.text(item.getCustomerMobileR()));
        } else {
            holder.redPacketNew.setVisibility(View.GONE);
            ((View) holder.redPacketCustomer.getParent()).setVisibility(View.GONE);
            //有名字时显示名字，否则显示手机号码
            if(item.getCustomerNameR() != null){
                // Only a null name falls back to the mobile number; an empty but non-null name is
                // still shown as the name.
                holder.redPacketPhone.setText(Strings.text(item.getCustomerNameR()));
            } else {
                holder.redPacketPhone.setText(Strings.text(item.getCustomerMobileR()));
            }
        }

        //设置事件
        //点击加入客户档案
        holder.redPacketCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so a callback set after the rows are bound
                // still receives the tap.
                if(mAddCustomerClick != null){
                    /*回调手机号*/
                    mAddCustomerClick.addCustomer(item.getCustomerMobileR(),item.getCode());
                }
            }
        });
        //点击进行拨打电话
        holder.redPacketPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so it needs no call permission.
                Uri uri = Uri.parse("tel:" + item.getCustomerMobileR());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
