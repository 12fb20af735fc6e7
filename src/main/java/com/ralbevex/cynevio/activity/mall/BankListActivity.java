/*
 * Shows a list of bank names fetched for one account and returns the name the user taps to the
 * caller. The caller passes the current choice and an account code as extras. initViews stores
 * both, starts the fetch and attaches the adapter, and the fetch callback fills the adapter.
 * Tapping a row puts that name in the "BankName" extra, sets RESULT_OK and closes the screen.
 * BindCardAc reads that extra back in its onActivityResult.
 */
package com.ralbevex.cynevio.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.WalletDetailService;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

/**
 * 银行卡类型选择页
 */
public class BankListActivity extends BaseAc {

    private BankListAdapter bankListAdapter;
    /**
     * Name the caller had selected; the row equal to it shows the check mark. It is null when the
     * extra is absent, and then no row matches.
     */
    private String selectedBankName;
    /**
     * Account code forwarded to the bank-list request. BindCardAc sends an empty string here when
     * it has no wallet.
     */
    private String belongToAccountCode;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_list);
        setTitle("银行卡类型");
        selectedBankName = getIntent().getStringExtra("BankName");
        belongToAccountCode = getIntent().getStringExtra("belongToAccountCode");
        // The shared room-list layout is reused for this screen, so its shop element is hidden.
        aq.id(R.id.common_shop).gone();
        bankListAdapter = new BankListAdapter(this);
        // The fetch only touches the adapter object, so starting it before the adapter is attached
        // to the list view still ends with the rows shown.
        doAction();
        aq.id(R.id.room_list_content_list_view).getListView().setAdapter(bankListAdapter);
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<String>>() {

            @Override
            public BaseListModel<String> action() {
                return WalletDetailService.getInstance().getBanList(belongToAccountCode);
            }

            @Override
            public void callback(int code, String url, BaseListModel<String> model, AjaxStatus status) {
                // Only code 0 fills the list; any other code leaves it empty and shows no message.
                if (code == 0) {
                    List<String> lists = model.getLists();
                    bankListAdapter.setData(lists);
                    bankListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    class BankListAdapter extends BaseArrayAdapter<String, BankListAdapter.ViewHolder> {

        public BankListAdapter(Context context) {
            super(context, R.layout.item_common_sel);
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder t) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.bankName = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.checked = (ImageView) convertView.findViewById(R.id.image_check);
            viewHolder.item_action = (LinearLayout) convertView.findViewById(R.id.item_action);
            viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            return viewHolder;

        }

        @Override
        protected View initView(int position, ViewHolder holder, final String item, View convertView, ViewGroup parent) {
            holder.bankName.setText(Strings.text(item));
            holder.item_action.setVisibility(View.VISIBLE);
            // Calling equals on the item rather than on the selection means a null selection
            // simply matches no row.
            if (item.equals(selectedBankName)) {
                holder.checked.setImageResource(R.drawable.stock_checked);
                holder.checked.setVisibility(View.VISIBLE);
            } else {
                holder.checked.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on every bind because recycled rows show different items; the
            // closure captures this position's item.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("BankName", item);
                    // The tapped name goes back under "BankName", the same key the caller used to
                    // send the current choice.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        class ViewHolder {

            public TextView bankName;
            public ImageView checked;
            public LinearLayout item_action;
            public RelativeLayout item;
        }
    }

}
