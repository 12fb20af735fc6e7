/*
 * Shows a paged list of incoming balance entries for one wallet. initViews builds the row adapter,
 * reads the WalletDetail passed under the "WALLET" argument, then creates a MyOnPullListener and
 * starts the first load. The listener's doLoad asks MallService.getChargeIn for the wallet's code
 * with the page number and page size. The adapter's initView fills each row with a signed amount,
 * fund type, activity name and time.
 */
package com.ralbevex.cynevio.fragment.WithdrawCash;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CommissionInInfo;
import com.ralbevex.cynevio.model.WalletDetail;
import com.ralbevex.cynevio.service.MallService;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

public class CashInFragment extends BaseFragment {
    private CommissionDetailListAdapter commissionDetailListAdapter;
    private MyOnPullListener<CommissionInInfo> myOnPullListener;
    private WalletDetail wallet;

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        commissionDetailListAdapter = new CommissionDetailListAdapter(getActivity());
        // The argument must hold a serialized WalletDetail, because doLoad reads wallet.getCode()
        // on every page request.
        wallet = (WalletDetail) getArguments().getSerializable("WALLET");
        // The adapter and wallet are assigned first because the listener is built around this
        // adapter and its doLoad reads wallet.
        initMyPullListener();
        myOnPullListener.startLoad();
        return v;
    }

    private void initMyPullListener() {
        myOnPullListener = new MyOnPullListener<CommissionInInfo>(aq, commissionDetailListAdapter) {

            @Override
            protected BaseListModel doLoad(int curPage, int perPage) {
                return MallService.getInstance().getChargeIn(wallet.getCode(),curPage,perPage);
            }
        };
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_cash_in;
    }

    private class CommissionDetailListAdapter extends BaseArrayAdapter<CommissionInInfo, CommissionDetailListAdapter.ViewHolder> {

        public CommissionDetailListAdapter(Context context) {
            super(context, R.layout.item_commission_detail);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.commission_money = aq.id(R.id.commission_money).getTextView();
            holder.date_day = aq.id(R.id.date).getTextView();
            holder.progress_status = aq.id(R.id.progress_status).getTextView();
            holder.reason_container = (LinearLayout) aq.id(R.id.reason_container).getView();
            holder.back_reason_tv = aq.id(R.id.back_reason_tv).getTextView();
            holder.type = aq.id(R.id.type).getTextView();
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, CommissionInInfo item, View view, ViewGroup parent) {
            String balanceStr;
            // The balance is formatted by Strings.textMoneyByYuan, and that text is parsed into a
            // BigDecimal again for roundBigDecimalAll. The plus sign marks the entry as money
            // coming in.
            balanceStr = "+" + Strings.roundBigDecimalAll(new BigDecimal(Strings.textMoneyByYuan(new BigDecimal(item.getBalance()))));
            holder.commission_money.setText(balanceStr);
            // Visibility of the type label and of the reason container is set on every bind, so a
            // row does not depend on the layout's default state.
            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(Strings.text(item.getFundType()));
            holder.progress_status.setText(Strings.text(item.getActivityName()));
            holder.date_day.setText(Strings.text(item.getActivitySuccessTime()));
            holder.reason_container.setVisibility(View.GONE);
            return view;
        }

        /**
         * Caches the row's views so that initView can fill them without looking them up again.
         */
        class ViewHolder {
            public TextView commission_money;
            public TextView date_day;
            public TextView progress_status;
            public LinearLayout reason_container;
            public TextView back_reason_tv;
            public TextView type;
        }
    }
}
