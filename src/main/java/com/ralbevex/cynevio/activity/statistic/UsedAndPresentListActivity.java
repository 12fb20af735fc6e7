/*
 * Lists the presents of one shop for a selected month and lets the user switch the money column
 * between the used amount and the gift amount. The shop code comes from the "shopCode" extra and,
 * together with the date, is the only input to getData. Both radio buttons keep monthly mode and
 * differ only in checkId. MyAdapter reads checkId when binding each row, so flipping it and
 * calling notifyDataSetChanged redraws the amounts.
 */
package com.ralbevex.cynevio.activity.statistic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.base.BaseAcSelDateList;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Present;
import com.ralbevex.cynevio.service.PresentService;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

/**
 * 店铺 月使用数/赠送额数
 */
public class UsedAndPresentListActivity extends BaseAcSelDateList<Present, BaseListModel<Present>> {
    private RadioButton dayStatisticButton;

    private RadioButton monthStatisticButton;

    private int statisticType = 2;

    /**
     * 0 shows getUsedSentMoney and 1 shows getMoney in each row.
     */
    private int checkId = 0;

    private String shopCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.trade_statistic);

        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, shopCode stays null and is passed as-is to findPresentListOfShop.
            this.shopCode = intent.getStringExtra("shopCode");
        }

        setTitle("月使用数/赠送额数");
        // Selection type 1 is the same value AcBossStatisticList uses for its monthly mode.
        setSelType(1);

        adapter = new MyAdapter(this);

        dayStatisticButton = (RadioButton) findViewById(R.id.trade_rdobtn_day_statistic);
        // The shared trade_statistic layout's day/month buttons are relabelled: the first shows
        // used amounts and the second shows gifted amounts.
        dayStatisticButton.setText("月使用数");
        dayStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticType = 3;
                checkId = 0;
                selDateView.init();
                // Makes the rows already loaded rebind with the new checkId.
                adapter.notifyDataSetChanged();
            }
        });

        monthStatisticButton = (RadioButton) findViewById(R.id.trade_rdobtn_month_statistic);
        monthStatisticButton.setText("赠送额数");
        monthStatisticButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statisticType = 3;
                checkId = 1;
                selDateView.init();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCodeInt, int resultCodeInt, Intent data) {
        super.onActivityResult(requestCodeInt, resultCodeInt, data);
        // Runs after any returning screen, whatever the request or result code.
        doAction();
    }

    @Override
    protected void itemClicked(AdapterView<?> parent, View view, int position, Present p, long id) {

    }

    @Override
    public BaseListModel<Present> getData(Date date) {
        return PresentService.getInstance().findPresentListOfShop(shopCode, date);
    }

    class MyAdapter extends BaseArrayAdapter<Present, MyAdapter.ViewHolder> {
        public MyAdapter(Context c) {
            super(c, R.layout.item_used_present);
        }

        @Override
        protected UsedAndPresentListActivity.MyAdapter.ViewHolder initViewHolder(View convertView, UsedAndPresentListActivity.MyAdapter.ViewHolder holder) {
            // A fresh holder is built from convertView on each call; the holder argument is not
            // consulted.
            UsedAndPresentListActivity.MyAdapter.ViewHolder viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.analyze_list_avatar_image_view);
            viewHolder.customerNameText = (TextView) convertView.findViewById(R.id.analyze_list_name_text_view);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.analyze_list_time_text_view);
            viewHolder.relatedCashierName = (TextView) convertView.findViewById(R.id.analyze_list_cashier);
            // moneyText is looked up, but the rows write their amount into money
            // (used_money_text_view).
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.analyze_list_money_text_view);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.analyze_list_num_text_view);
            viewHolder.money = (TextView) convertView.findViewById(R.id.used_money_text_view);
            return viewHolder;
        }

        @Override
        protected View initView(int position, UsedAndPresentListActivity.MyAdapter.ViewHolder holder, Present item, View view, ViewGroup parent) {
            // AQuery image load with memory cache on and file cache off, scaled to the avatar's
            // current width, with img_user_avatar as the fallback.
            aq.id(holder.avatar).image(item.getAvatar(), true, false, holder.avatar.getWidth(), R.drawable.img_user_avatar);
            // Rows are numbered from 1: position 0 shows "1" and position 4 shows "5".
            int pos = position + 1;
            holder.numText.setText("" + pos);
            holder.customerNameText.setText(Strings.text(item.getCustomerName()));
            holder.dateText.setText(Strings.textDate(item.getTime()));
            // Example: with the second button checked (checkId 1) the row shows getMoney;
            // otherwise it shows getUsedSentMoney.
            holder.money.setText(Strings.textMoneyByYuan(checkId == 0 ? item.getUsedSentMoney() : item.getMoney()));
            holder.relatedCashierName.setText(Strings.text(item.getRelatedCashierName()));
            return view;
        }

        public final class ViewHolder {
            public ImageView avatar;
            public TextView customerNameText;
            public TextView dateText;
            public TextView relatedCashierName;
            public TextView moneyText;
            public TextView money;
            public TextView numText;
        }
    }
}
