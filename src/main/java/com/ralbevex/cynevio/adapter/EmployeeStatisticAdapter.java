/*
 * Binds ProductStatistic records to statistic rows showing product name, count, money, commission
 * and handwork money.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.ProductStatistic;
import com.ralbevex.cynevio.util.Strings;

/**
 * 员工统计
 */
public class EmployeeStatisticAdapter extends BaseArrayAdapter<ProductStatistic, EmployeeStatisticAdapter.ViewHolder> {

    public static final int TYPE_CUSTOMER_DETAIL = 1;

    public static final int TYPE_EMPLOYEE_SERVICE_DETAIL = 2;

    public static final int TYPE_EMPLOYEE_ITEM_DETAIL = 3;

    private int type;

    public EmployeeStatisticAdapter(Context mContext) {
        super(mContext, R.layout.item_category_statistic);
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Every text is rewritten on each bind, so a recycled row keeps nothing from the last record.
     * Money and commission go through Strings.textMoneyByYuan, while handwork money goes through
     * plain Strings.text and so skips that money formatting.
     */
    @Override
    protected View initView(int position, ViewHolder holder, ProductStatistic statistic, View convertView, ViewGroup parent) {
        holder.categoryNameText.setText(Strings.text(statistic.getProductName()));
        holder.countText.setText(Strings.text(statistic.getCount()));
        holder.moneyText.setText(Strings.textMoneyByYuan(statistic.getMoney()));
        holder.commissionText.setText(Strings.textMoneyByYuan(statistic.getCommission()));
        holder.handWorkText.setText(Strings.text(statistic.getHandworkMoney()));
        return convertView;
    }


    /**
     * Also looks up the commission and handwork containers; initView never changes them, so their
     * state comes from the layout.
     */
    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder vh = new ViewHolder();
        vh.categoryNameText = (TextView) convertView.findViewById(R.id.item_category_statistic_category_name);
        vh.countText = (TextView) convertView.findViewById(R.id.item_category_statistic_count);
        vh.moneyText = (TextView) convertView.findViewById(R.id.item_category_statistic_money);
        vh.commissionText = (TextView) convertView.findViewById(R.id.item_category_statistic_commission);
        vh.handWorkText = (TextView) convertView.findViewById(R.id.item_category_statistic_hand_work);
        vh.linCommission = (LinearLayout) convertView.findViewById(R.id.lin_commission);
        vh.linHandWork = (LinearLayout) convertView.findViewById(R.id.lin_hand_work);
        return vh;
    }

    public final static class ViewHolder {
        public TextView categoryNameText;
        public TextView countText;
        public TextView moneyText;
        public TextView commissionText;
        public TextView handWorkText;
        public LinearLayout linCommission;
        public LinearLayout linHandWork;
    }
}
