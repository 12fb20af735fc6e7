/*
 * Lists owed amounts, or debt amounts when opened with type 110, for a shop on a selected date.
 * The date-selection list base class calls getData with the chosen date, which queries
 * ShopStatisticService with the shop code from the extras. MyAdapter renders each Statistic as a
 * numbered row with a name and an amount, and returning from any other activity reloads the list
 * through doAction.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.base.BaseAcSelDateList;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Statistic;
import com.ralbevex.cynevio.service.ShopStatisticService;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

/**
 * 查看门店欠款列表
 */
public class OweMoneyListActivity extends
        BaseAcSelDateList<Statistic, BaseListModel<Statistic>> {

    /**
     * Obtained once in the constructor and reused for every reload.
     */
    private ShopStatisticService statisticDao;

    public OweMoneyListActivity() {
        statisticDao = ShopStatisticService.getInstance();
    }

    // 110 显示负债，其余显示欠款
    private int type = -1;
    /**
     * Null when no extras are passed; in that case null is handed to the query.
     */
    private String shopCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.owe_debt_money);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", -1);
            shopCode = bundle.getString("shopCode");
        }

        // Debt mode hides card_money with INVISIBLE rather than GONE, so the view still takes up
        // its space, and it relabels the amount header.
        if (type == 110) {
            aq.id(R.id.card_money).visibility(View.INVISIBLE);
            aq.id(R.id.owe_money).text("负债金额");
        }
        setTitle(type == 110 ? "负债" : "欠款");
        setSelType(1);
        adapter = new MyAdapter(this);
    }


    @Override
    public void itemClicked(AdapterView<?> parent, View view, int position,
                            Statistic item, long id) {

    }


    public class MyAdapter extends BaseArrayAdapter<Statistic, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.n_item_owe_debt_money);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.positionText = (TextView) view.findViewById(R.id.left_position_text);
            holder.middleMoneyText = (TextView) view.findViewById(R.id.middle_money_text);
            holder.rightText = (TextView) view.findViewById(R.id.right_cell_text);
            holder.customerName = (TextView) view.findViewById(R.id.customer_name_text);
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, Statistic item, View convertView, ViewGroup parent) {
            // Row numbers start at 1, so position 0 shows 1.
            holder.positionText.setText(Strings.text(position + 1));
            holder.customerName.setText(Strings.text(item.getShopName()));

            // The same type field picks the amount for each row: debt money for type 110 and owed
            // money otherwise, both formatted as yuan.
            if (type == 110)
                holder.rightText.setText(Strings.textMoneyByYuan(item.getDebtMoney()));
            else
                holder.rightText.setText(Strings.textMoneyByYuan(item.getOweMoney()));
            return convertView;
        }

        public final class ViewHolder {
            public TextView positionText;
            public TextView customerName;
            public TextView middleMoneyText;
            public TextView rightText;
        }
    }

    /**
     * Any returned result reloads the list, whatever its request code or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doAction();
    }


    /**
     * Supplies the rows for the given date, limited to the shop code taken from the extras.
     */
    @Override
    public BaseListModel<Statistic> getData(Date date) {
        return statisticDao.findCustomerByMonth(shopCode, date);
    }
}
