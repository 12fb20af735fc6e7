/*
 * Fills each customer row with the name, a gender icon, a text label for the numeric level, and
 * the last trade and last visit dates formatted as yyyy-MM-dd. The avatar path is converted with
 * Strings.getSmallAvatar before it is used for the row's image view.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.util.Strings;

public class HomeCustomerListAdapter extends BaseArrayAdapter<Customer, HomeCustomerListAdapter.ViewHolder> {
    public HomeCustomerListAdapter(Context context) {
        super(context, R.layout.item_employee_main);
    }

    /**
     * Static, so holders carry no reference to the adapter; it caches the six child views looked
     * up in initViewHolder.
     */
    public static final class ViewHolder {

        private ImageView genderFlag;
        private TextView payTimeTv;
        private TextView callBackTv;
        private TextView nameTv;
        private ImageView img;
        private TextView levelText;
    }

    /**
     * 根据客户等级  转换成对应的级别名字
     * A,B,C,AA
     */
    private String convertCustomerLevelToServerCustomerLevel(int type) {

        // Levels outside 0 to 4 match no case, because the switch has no default, so they come
        // back as the empty string and leave the level label blank.
        String text = "";
        //客户级别 0:未设定 1:A类 2:B类 3:C类 4:AA类
        switch (type) {

            case 0:
                text = "未设定";
                break;
            case 1:
                text = "A类";
                break;
            case 2:
                text = "B类";
                break;
            case 3:
                text = "C类";
                break;
            case 4:
                text = "AA类";
                break;

        }

        return text;

    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        // A fresh holder is always built, and the passed-in holder is not used; levelText is bound
        // to the customerLevel id.
        holder = new ViewHolder();
        holder.img = (ImageView) convertView.findViewById(R.id.img);
        holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
        holder.genderFlag = (ImageView) convertView.findViewById(R.id.genderFlag);
        holder.payTimeTv = (TextView) convertView.findViewById(R.id.payTimeTv);
        holder.callBackTv = (TextView) convertView.findViewById(R.id.callBackTv);
        holder.levelText = (TextView) convertView.findViewById(R.id.customerLevel);
        return holder;
    }

    @Override
    protected View initView(final int position, final ViewHolder holder, Customer item, View convertView, ViewGroup parent) {
        holder.nameTv.setText(Strings.text(item.getCustomerName()));
        // Only gender 1 picks the male icon; every other value, including 0 or unknown codes,
        // shows the female icon. Both branches make the flag visible.
        if (item.getGender() == 1) {
            holder.genderFlag.setVisibility(View.VISIBLE);
            holder.genderFlag.setImageResource(R.drawable.icon_sex_man);
        } else {
            holder.genderFlag.setVisibility(View.VISIBLE);
            holder.genderFlag.setImageResource(R.drawable.icon_sex_women);
        }
        holder.levelText.setText(convertCustomerLevelToServerCustomerLevel(item.getLevel()));
        // Both dates use an explicit yyyy-MM-dd pattern instead of relying on the single-argument
        // textDate form.
        holder.payTimeTv.setText(Strings.textDate(item.getLastTradeDate(), "yyyy-MM-dd"));
        holder.callBackTv.setText(Strings.textDate(item.getLastVisitDate(), "yyyy-MM-dd"));
        String avatar = Strings.getSmallAvatar(item.getAvatar());
        // holder.img.getWidth() is 0 until the image view has been laid out, so a first bind
        // passes a width of zero.
        aq.id(holder.img).image(avatar, false, true, holder.img.getWidth(), R.drawable.img_user_avatar);
        return convertView;
    }
}
