/*
 * Shows a ranking of companies fetched from CompanyService for the type argument. initViews reads
 * the type and then waits for the list's first layout. That layout sizes the rows from the
 * measured list and only then starts the fetch. The callback installs an adapter over the returned
 * list. Type 1 ranks by head count, and any other type ranks by money.
 */
package com.ralbevex.cynevio.fragment.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Company;
import com.ralbevex.cynevio.service.CompanyService;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TokerRankFragment extends BaseFragment {
    private List<Company> companyList = new ArrayList<>();
    private Integer itemHeight;
    /**
     * The chained assignment sets itemHeight to 0 and then itemWidth to that same 0. Both are
     * replaced once the list is measured.
     */
    private Integer itemWidth = itemHeight = 0;
    /**
     * Stays 1 when there are no arguments. If arguments exist without the key, getInt returns 0,
     * which selects the money display.
     */
    private Integer type = 1;
    private ListView listView;
    private MyAdapter adapter;

    @Override
    public int initInflateView() {
        return R.layout.fragment_toker_rank;
    }

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
           type = bundle.getInt("type");
        }
        listView = (ListView) view.findViewById(R.id.fragment_toker_rank_list_view);
        listView.setDivider(null);
        // The list's size is known only after layout, so the row size and the data request both
        // wait for the first global layout.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Row height is a tenth of the list height after a 20dp allowance, using integer
                // division. For example, a height of 1040 with an allowance of 40px gives rows of
                // 100px.
                itemHeight = (listView.getHeight() - Local.dip2px(20))/10;
                itemWidth = listView.getWidth();
                // Removing the listener stops later layouts from recomputing the row size and
                // fetching the ranking again.
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);//避免重复调用
                doAction();
            }
        });

        return view;
    }

    private void doAction() {
        // getTopList runs in action, and its result reaches callback. Each callback replaces
        // companyList and sets a new adapter over that list.
        aq.action(new Action<BaseListModel<Company>>() {
            @Override
            public BaseListModel<Company> action() {
                return CompanyService.getInstance().getTopList(type);
            }

            @Override
            public void callback(int what, String url,
                                 BaseListModel<Company> object, AjaxStatus status) {
                companyList = object.getLists();
                adapter = new MyAdapter(getActivity(),
                        R.layout.item_toker_rank_list, companyList);
                listView.setAdapter(adapter);
            }
        });
    }


    /**
     * The page number is stored under the "type" key that initViews reads.
     */
    public static TokerRankFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("type", page);
        TokerRankFragment fragment = new TokerRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private class MyAdapter extends BaseArrayAdapter<Company, MyAdapter.ViewHolder> {

        public MyAdapter(Context context, int resource,
                         List<Company> data) {
            super(context, resource, data);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
            viewHolder = new ViewHolder();
            viewHolder.rankNumText = (TextView) convertView.findViewById(R.id.item_toker_rank_num);
            viewHolder.rankNumMoney = (TextView) convertView.findViewById(R.id.item_toker_rank_money);
            viewHolder.rankNumName = (TextView) convertView.findViewById(R.id.item_toker_rank_name);
            return viewHolder;
        }

        @Override
        protected View initView(final int position, final ViewHolder viewHolder, Company data, View convertView, ViewGroup viewGroup) {
            LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Forces every row to the computed height and the full list width so the rows share
            // the measured list height.
            linearParams.height = itemHeight;
            linearParams.width = itemWidth;
            convertView.setLayoutParams(linearParams);
            viewHolder.rankNumText.setText(Strings.text(position + 1));
            // Positions 0 to 2 get the first, second and third badges. All later rows get the
            // normal badge.
            if (position == 0) {
                viewHolder.rankNumText.setBackgroundResource(R.drawable.icon_toker_rank_first);
            } else if (position == 1) {
                viewHolder.rankNumText.setBackgroundResource(R.drawable.icon_toker_rank_second);
            } else if (position == 2) {
                viewHolder.rankNumText.setBackgroundResource(R.drawable.icon_toker_rank_third);
            } else {
                viewHolder.rankNumText.setBackgroundResource(R.drawable.icon_toker_rank_normal);
            }
            viewHolder.rankNumName.setText(Strings.text(data.getObj_name()));
            // For money the value is divided by 100 and rounded half-up to two places. For
            // example, 12345 is shown as 123.45 followed by 元.
            if (type == 1) {
                viewHolder.rankNumMoney.setText(Strings.text(data.getCount())+"人");
            } else {
                // amount is in cents, shown in yuan with two decimals
                viewHolder.rankNumMoney.setText(Strings.text(data.getMoney().divide(new BigDecimal(100), 2, RoundingMode.HALF_UP)) + "元");
            }

            return convertView;
        }

        /**
         * Counts companyList, which is the same list handed to this adapter in the callback.
         */
        @Override
        public int getCount() {
            return companyList.size();
        }

        class ViewHolder {
            public TextView rankNumText;
            public TextView rankNumMoney;
            public TextView rankNumName;
        }
    }
}
