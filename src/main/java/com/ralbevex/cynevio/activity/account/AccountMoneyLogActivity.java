/*
 * Shows a customer's owed-money or recharge history as a header with the current total above a
 * paged list of entries. initViews reads the customer, the record type and the balance from the
 * extras and fills the header. It then builds a PagedListListener that fetches each page from
 * AccountService by customer code and type. Tapping an entry opens AccountMoneyDetailActivity with
 * that entry's code.
 */
package com.ralbevex.cynevio.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.AccountMoneyList;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.AccountService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

public class AccountMoneyLogActivity extends BaseAc {

	private XListView listView;
	private MyAdapter adapter;
	private Customer customer = null;
	/**
	 * These are the values expected in the type extra. Only TYPE_OWE_MONEY is tested, so any other
	 * value, TYPE_ALL_MONEY included, shows the recharge header.
	 */
	public static final int TYPE_OWE_MONEY = 101;
	public static final int TYPE_ALL_MONEY = 102;
	private Integer type;
	private PagedListListener<AccountMoneyList> listListener;
	/**
	 * Text of the current balance; the recharge header parses it with new BigDecimal, so it must
	 * be numeric text.
	 */
	private String balance = "0";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_money_log);
		Bundle bundle = getIntent().getExtras();
		listView = (XListView) aq.id(R.id.account_money_list_view).getListView();
		adapter = new MyAdapter(this);

		// The header is filled only when extras are present.
		if (bundle != null) {
			customer = (Customer) bundle.getSerializable("customer");
			// Bundle.getInt yields 0 when the key is missing, which falls into the recharge branch
			// of setViewContent.
			type = bundle.getInt("type");
			balance = bundle.getString("balance");
			setViewContent();
		}
		

		listListener = new PagedListListener<AccountMoneyList>(aq, listView, adapter) {
			@Override
			protected BaseListModel<AccountMoneyList> doLoad(int pagenum, int pagesize) {
				// type is passed on to the service as well, so owed and recharge histories come
				// from the same call.
				return AccountService.getInstance().findAccountMoneyLog(customer.getCode(), pagenum, pagesize, type);
			}
		};

		setListener();
		doAction();
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
				AccountMoneyList accountMoneyList = (AccountMoneyList) adapter
						.getItemAtPosition(position);
				
				Bundle bundle =new Bundle();
				
				// The entry code goes out under the key accountMoneyCode, which is the key
				// AccountMoneyDetailActivity reads in initViews.
				bundle.putString("accountMoneyCode", accountMoneyList.getCode());
				
				GoPageUtil.goPage(AccountMoneyLogActivity.this, AccountMoneyDetailActivity.class,
						bundle);
				UIUtils.anim2Left(AccountMoneyLogActivity.this);

			}
		});
	}

	private void setViewContent() {
		// Owed money is read from the customer object, while the recharge total comes from the
		// balance extra.
		if (type.equals(TYPE_OWE_MONEY)) {
			setTitle("欠款记录");
			aq.id(R.id.account_money_log_amount_text_view).text(Strings.textMoneyByYuan(customer.getOweMoney()));
			aq.id(R.id.account_money_log_name_text_view).text("账户欠款");
		}else{
			setTitle("充值记录");
			aq.id(R.id.account_money_log_amount_text_view).text(Strings.textMoneyByYuan(new BigDecimal(balance)));
			aq.id(R.id.account_money_log_name_text_view).text("账户余额");
		}
	}

	private void doAction() {
		// Called last, once the paged listener exists, to start loading the first page.
		listView.startLoadMore();
	}

	public class MyAdapter extends
			BaseArrayAdapter<AccountMoneyList, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.item_account_money_log_list);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				AccountMoneyList item, View convertView, ViewGroup parent) {

			holder.dateText.setText(Strings.textDate(item.getCreatedAt()));
			// Each row shows the amount and the origin amount, both formatted with
			// textMoneyByYuan, together with the item type name as given.
			holder.moneyText.setText(Strings.textMoneyByYuan(item.getAmount()));
			holder.originAmountText.setText(Strings.textMoneyByYuan(item.getOriginAmount()));
			holder.TypeNameText.setText(item.getAccountItemTypeName());
		
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.moneyText = (TextView) convertView.findViewById(R.id.item_amount_text_view);
			holder.dateText = (TextView) convertView.findViewById(R.id.item_date_text_view);
			holder.TypeNameText = (TextView) convertView.findViewById(R.id.item_type_name_text_view);
			holder.originAmountText = (TextView) convertView.findViewById(R.id.item_origin_amount_text_view);
			return holder;
		}

		public final class ViewHolder {
			public TextView dateText;
			public TextView moneyText;
			public TextView TypeNameText;
			public TextView originAmountText;
		}

	}

}
