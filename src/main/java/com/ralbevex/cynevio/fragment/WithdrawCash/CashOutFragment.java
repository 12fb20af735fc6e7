/*
 * Shows a paged list of withdrawals from one wallet, built the same way as the incoming list. The
 * list comes from MallService.getChargeOff and reuses the fragment_cash_in layout. initViews
 * creates the adapter, reads the WalletDetail under "WALLET", builds the pull listener and starts
 * loading. Each row shows a negative amount in a fixed color, the withdrawal time and a status
 * label mapped from a status code. It also shows a reason line holding either the failure message
 * or the withdrawal fee.
 */
package com.ralbevex.cynevio.fragment.WithdrawCash;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CommissionInfo;
import com.ralbevex.cynevio.model.WalletDetail;
import com.ralbevex.cynevio.service.MallService;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

public class CashOutFragment extends BaseFragment {
    private CommissionOutDetailListAdapter commissionDetailListAdapter;
    private MyOnPullListener<CommissionInfo> myOnPullListener;
    private WalletDetail wallet;

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        commissionDetailListAdapter = new CommissionOutDetailListAdapter(getActivity());
        // wallet must be set before startLoad, since doLoad passes wallet.getCode() to every
        // getChargeOff call.
        wallet = (WalletDetail) getArguments().getSerializable("WALLET");
        initMyPullListener();
        myOnPullListener.startLoad();
        return v;
    }

    private void initMyPullListener() {
        myOnPullListener = new MyOnPullListener<CommissionInfo>(aq, commissionDetailListAdapter) {

            @Override
            protected BaseListModel<CommissionInfo> doLoad(int curPage, int perPage) {
                return MallService.getInstance().getChargeOff(wallet.getCode(),curPage,perPage);
            }
        };
    }

    @Override
    public int initInflateView() {
        return R.layout.fragment_cash_in;
    }

    private class CommissionOutDetailListAdapter extends BaseArrayAdapter<CommissionInfo, CommissionOutDetailListAdapter.ViewHolder> {

        public CommissionOutDetailListAdapter(Context context) {
            super(context, R.layout.item_commission_detail);
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.commission_money = aq.id(R.id.commission_money).getTextView();
            holder.date_day = aq.id(R.id.date).getTextView();
            holder.progress_status = aq.id(R.id.progress_status).getTextView();
            // The status label's colors are captured once, when the holder is made, so that
            // initView can restore them before each bind.
            holder.status_colors = holder.progress_status.getTextColors();
            holder.reason_container = (LinearLayout) aq.id(R.id.reason_container).getView();
            holder.back_reason_tv = aq.id(R.id.back_reason_tv).getTextView();
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder, CommissionInfo item, View view, ViewGroup parent) {
            // The amount is formatted through textMoneyByYuan and roundBigDecimalAll, then
            // prefixed with "- " to mark an outgoing entry.
            holder.commission_money.setText("- " + Strings.roundBigDecimalAll(new BigDecimal(Strings.textMoneyByYuan(new BigDecimal(item.getAmount())))));
            holder.commission_money.setTextColor(getResources().getColor(R.color.duty_morning_text));
            holder.date_day.setText(item.getWithdrawTiem());
            // The default color is reset first because only statuses "3" and "8" turn the label
            // red. Without this reset, a reused row that last showed a failed entry would keep red
            // text for a completed one.
            holder.progress_status.setTextColor(holder.status_colors);
            // Each status code is compared by calling equals on the constant, so a null status
            // does not throw. A null status, or any code other than "1", "2", "3" or "8", falls to
            // the last branch and gets an empty label.
            if("1".equals(item.getStatus())){
                holder.progress_status.setText(Strings.text("提现中"));
            } else if("2".equals(item.getStatus())){
                holder.progress_status.setText(Strings.text("提现完成"));
            } else if("3".equals(item.getStatus())){
                holder.progress_status.setText(Strings.text("提现失败"));
                holder.progress_status.setTextColor(getResources().getColor(R.color.red_analyze));
            } else if("8".equals(item.getStatus())){
                holder.progress_status.setText(Strings.text("退款"));
                holder.progress_status.setTextColor(getResources().getColor(R.color.red_analyze));
            }else{
                holder.progress_status.setText(Strings.text(""));
            }
            // TextUtils.isEmpty treats null and "" alike, so either one leads to the fee branch.
            if(!TextUtils.isEmpty(item.getFailMessage())){
                holder.back_reason_tv.setText(item.getFailMessage());
                holder.reason_container.setVisibility(View.VISIBLE);
            }else{
                // no failure message: show the withdrawal fee, defaulting to 50 when unknown
                holder.back_reason_tv.setText("提现手续费   " + Strings.textMoneyByYuan(new BigDecimal(item.getFactorage()==null?"50":item.getFactorage()))+"元");
                // The reason container is made visible in both branches, so every withdrawal row
                // shows either its failure message or its fee line.
                holder.reason_container.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * Holds the row's views plus the label's original color list, which is restored on each
         * bind.
         */
        class ViewHolder {
            public TextView commission_money;
            public TextView date_day;
            public TextView progress_status;
            public ColorStateList status_colors;
            public LinearLayout reason_container;
            public TextView back_reason_tv;
        }
    }
}
