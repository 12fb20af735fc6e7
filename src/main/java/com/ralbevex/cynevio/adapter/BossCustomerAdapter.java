/*
 * Shows customers in a side-indexed group list, one row per customer. Each row has name, mobile,
 * gender icon, level label, owner, avatar, a birthday badge, last visit and a dial button. The
 * caller supplies checkedMap and keeps owning it; the adapter only reads it, to set each row's
 * toggle when isShowAuto is on. Rows of type TUOKE or JINKE collapse to GONE when the
 * hideCouponCustomer or hideOrderCustomer flags inherited from the base class are set. Every
 * visual state is written on each bind, since row views are recycled.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseSideGroupAdapter;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.Map;

public class BossCustomerAdapter extends BaseSideGroupAdapter<Customer, BossCustomerAdapter.ViewHolder> {

    /**
     * Entries are looked up by Customer key, so a match depends on Customer's equals and hashCode.
     */
    private Map<Customer, Boolean> checkedMap;
    private boolean isShowAuto;
    
    public boolean isShowAuto() {
        return isShowAuto;
    }

    /**
     * The flag is read only inside initViews, so a change shows only when rows are bound again.
     */
    public void setShowAuto(boolean isShowAuto) {
        this.isShowAuto = isShowAuto;
    }

    public BossCustomerAdapter(Context context, Map<Customer, Boolean> checkedMap) {
        super(context, R.layout.item_boss_customer);
        this.checkedMap = checkedMap;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
        // A fresh holder is always built; the incoming one is replaced.
        viewHolder = new ViewHolder();
        viewHolder.root = (LinearLayout)convertView.findViewById(R.id.customer_list_linear_layout);
        viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_boss_customer_name);
        viewHolder.mobileText = (TextView) convertView.findViewById(R.id.item_boss_customer_mobile);
        viewHolder.gender = (ImageView) convertView.findViewById(R.id.item_boss_customer_gender);
        viewHolder.ownerNameText = (TextView) convertView.findViewById(R.id.item_boss_customer_owner_name);
        viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
        viewHolder.tbAuto = (ToggleButton) convertView.findViewById(R.id.tb_auto_check);
        viewHolder.linAuto = (LinearLayout) convertView.findViewById(R.id.lin_auto_check);
        viewHolder.levelText = (TextView) convertView.findViewById(R.id.item_boss_customer_level);
        viewHolder.birthday = (ImageView) convertView.findViewById(R.id.item_boss_customer_birthday);
        viewHolder.lastTime = (TextView)convertView.findViewById(R.id.item_boss_customer_last_time);
        viewHolder.callCustomer = (ImageView)convertView.findViewById(R.id.item_boss_customer_call_mobile);
        return viewHolder;
    }

    @Override
    protected View initViews(final int position, ViewHolder viewHolder, final Customer customer,
            View convertView, ViewGroup parent) {
        
        // && binds tighter than ||, so this reads (hideCoupon and TUOKE) or (hideOrder and JINKE);
        // hiding root collapses the whole row.
        if(hideCouponCustomer && customer.getCustomerType().equals("TUOKE") || hideOrderCustomer && customer.getCustomerType().equals("JINKE")){
            viewHolder.root.setVisibility(View.GONE);
        }else{
            viewHolder.root.setVisibility(View.VISIBLE);
        }

        viewHolder.nameText.setText(Strings.text(customer.getCustomerName()));
        viewHolder.mobileText.setText(Strings.text(customer.getMobile()));
        // Only gender 1 gets the male icon; every other value, including 0, gets the female icon.
        if (customer.getGender() == (1)) {
            viewHolder.gender.setImageResource(R.drawable.icon_sex_man);
        } else {
            viewHolder.gender.setImageResource(R.drawable.icon_sex_women);
        }
        
        // Level 0 hides the label, so the text that case 0 sets below is never visible.
        if (customer.getLevel() == 0) {
            viewHolder.levelText.setVisibility(View.GONE);}else{
            viewHolder.levelText.setVisibility(View.VISIBLE);}
         String str = "";
         // 1 to 4 map to A, B, C and AA; any other level gives an empty label that stays visible.
         switch (customer.getLevel().intValue()) { 
         case 0:
         str = "未设定";
         break;
         case 1:
         str = "A类";
         break;
         case 2:
         str = "B类";
         break;
         case 3:
         str = "C类";
         break;
         case 4:
         str = "AA类";
         break;
         default:
         str = "";
         break;
         }
         viewHolder.levelText.setText(str);
        
        // With no owner name the relation row is hidden, but ownerNameText still gets the
        // unassigned text.
        if (!Strings.isNull(customer.getOwnerName())) {
            aq.id(R.id.item_boss_customer_relation).visible();
            viewHolder.ownerNameText.setText(customer.getOwnerName());
        } else {
            aq.id(R.id.item_boss_customer_relation).gone();
            viewHolder.ownerNameText.setText("未分配");
        }
        // AQuery loads the small avatar URL with memory cache off and file cache on, falling back
        // to tip_avatar; an empty URL shows the placeholder directly.
        final String data = Strings.getSmallAvatar(customer.getAvatar());
        if (!Strings.isNull(data)) {
            aq.id(viewHolder.img).image(data, false, true, viewHolder.img.getWidth(),
                    R.drawable.tip_avatar);
        } else {
            aq.id(viewHolder.img).image(R.drawable.tip_avatar);
        }
        // The toggle state is written only while the auto area is visible; hidden rows keep
        // whatever state the recycled view had.
        if(isShowAuto){
            viewHolder.linAuto.setVisibility(View.VISIBLE);
            viewHolder.tbAuto.setChecked(Strings.isTrue(checkedMap.get(customer)));
        }else{
            viewHolder.linAuto.setVisibility(View.GONE);
        }
        if (customer.getBirthday() != null) {
            // Formatting to a date string and parsing it back drops the time of day, so compareTo
            // returns 0 only when the birthday date equals today's date.
            Date date =Strings.parseDate(Strings.formatDate(customer.getBirthday()));
            Date now =Strings.parseDate(Strings.formatDate(new Date()));

            if (date.compareTo(now) == 0) {
                viewHolder.birthday.setVisibility(View.VISIBLE);
            } else {
                viewHolder.birthday.setVisibility(View.GONE);
            }
        } else {
            viewHolder.birthday.setVisibility(View.GONE);
        }
        
        if (customer.getLastTradeDate() != null || !Strings.isNull("" + customer.getLastTradeDate())) {
            viewHolder.lastTime.setText("上次到店时间："+Strings.textDate(customer.getLastTradeDate()));
        } else {
            viewHolder.lastTime.setText("上次到店时间：--");
        }
        // INVISIBLE keeps the button's space in the layout, so rows line up whether or not the
        // role allows calling.
        if(CustomerRole.getRoleMobile()){
            viewHolder.callCustomer.setVisibility(View.VISIBLE);
        }else{
            viewHolder.callCustomer.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every bind, so a recycled row always dials the customer it
        // currently shows.
        viewHolder.callCustomer.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               try {
                   // 调用系统的拨号服务实现电话拨打功能
                   // 封装一个拨打电话的intent，并且将电话号码包装成一个Uri对象传入
                   String phone = customer.getMobile();
                   // An empty mobile does nothing; ACTION_DIAL only opens the dialer with the
                   // number filled in, and any failure to start it is reported by the catch below.
                   if(!TextUtils.isEmpty(phone)){
                   Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
                   // 将intent传入startActivity函数中
                   getContext().startActivity(intent);
                   }
               } catch (Exception e) {
                   UIUtils.alert(getContext(), "此设备不支持电话功能");
               }
           
           }
       });

        return convertView;
    }

    /**
     * Caches the row's views; birthday, lastTime and callCustomer are the badge, last-visit text
     * and dial button.
     */
    public static final class ViewHolder {
        public LinearLayout root;
        public TextView nameText;
        public TextView mobileText;
        public ImageView gender;
        public TextView ownerNameText;
        public ImageView img;
        public ToggleButton tbAuto;
        public LinearLayout linAuto;
        public TextView levelText;
        public ImageView birthday;//生日
        public TextView lastTime;//上次到店时间
        public ImageView callCustomer;//打电话
    }
    
    @Override
    public void showCouponCustomers(View v){
        super.showCouponCustomers(v);
    }
    @Override
    public void showOrderCustomers(View v){
        super.showOrderCustomers(v);
    }
}
