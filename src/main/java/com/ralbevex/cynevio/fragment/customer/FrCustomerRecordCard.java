/*
 * Shows trade items passed in the "tradeItems" argument through ShopCardDetailAdapter, and opens
 * the credit card detail screen for a tapped row. initViews binds the list and registers the
 * fragment as its item click listener. onItemClick then reads the tapped item's code from that
 * same adapter and passes it on as "code".
 */
package com.ralbevex.cynevio.fragment.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.adapter.ShopCardDetailAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.util.ArrayList;
import java.util.List;

//所有卡记录展示详情列表
public class FrCustomerRecordCard extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ShopCardDetailAdapter adapter;
    private List<TradeItem> tradeItems = new ArrayList<TradeItem>();

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        listView = (ListView) v.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        Bundle arguments = getArguments();

        if (arguments!=null) {
            // A missing key gives null here, which leads to the toast; with no arguments at all,
            // the empty default list is shown.
            tradeItems = (List<TradeItem>)arguments.getSerializable("tradeItems");
        }
        if (tradeItems!=null) {
            adapter = new ShopCardDetailAdapter(getActivity());
            adapter.setData(tradeItems);
            aq.id(R.id.list_view).adapter(adapter).getView();
        }else{
            UIUtils.showToast(getActivity(),"数据异常");
        }

        return v;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter is null only when no list was bound, and then there are no rows to tap.
        String code = adapter.getItem(position).getCode();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        GoPageUtil.goPage(getActivity(), CreditCardDetailActivity.class, bundle);
        // Runs after goPage so the transition applies to the new screen.
        UIUtils.anim2Left(getActivity());


    }
    @Override
    public int initInflateView() {
        return R.layout.customer_record_card_list;
    }
}
