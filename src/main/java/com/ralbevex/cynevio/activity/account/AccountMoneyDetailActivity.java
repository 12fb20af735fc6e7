/*
 * Lists the money movements of one account entry page by page and opens the matching bill screen
 * when one is tapped. initViews reads accountMoneyCode from the extras and wires a
 * PagedListListener whose doLoad asks AccountService for each page. It then sets the click handler
 * and starts loading. MyAdapter binds each AccountMoneyList row, signing and colouring the amount
 * according to its subject type code.
 */
package com.ralbevex.cynevio.activity.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.AccountMoneyList;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.AccountService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

public class AccountMoneyDetailActivity extends BaseAc {

	private XListView listView;
	private MyAdapter adapter;
	private String accountMoneyCode;
	private PagedListListener<AccountMoneyList> listListener;
	

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setTitle("账户明细");

		listView = (XListView) aq.id(R.id.common_xlistview).getListView();
		adapter = new MyAdapter(this);
		
		// Extras may be absent; accountMoneyCode then stays null and is passed as is to
		// findAccountMoneyDetail.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			accountMoneyCode = bundle.getString("accountMoneyCode");
		}
		// Every page is fetched by the same accountMoneyCode, so all loaded rows belong to the
		// entry named in the extras.
		listListener = new PagedListListener<AccountMoneyList>(aq, listView,	adapter) {
			@Override
			protected BaseListModel<AccountMoneyList> doLoad(int pagenum,
					int pagesize) {

				return AccountService.getInstance().findAccountMoneyDetail(accountMoneyCode, pagenum, pagesize);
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

				AccountMoneyList accountMoney = (AccountMoneyList) adapter
						.getItemAtPosition(position);

				// The same bundle serves every target screen: code is the bill code, and type is
				// the bill meta type turned into text by concatenating it with an empty string.
				Bundle bundle = new Bundle();

				bundle.putString("code", accountMoney.getBillCode());
				bundle.putString("type", accountMoney.getBillMetaType() + "");
				// With no subject type code no screen opens; only the slide animation runs before
				// returning.
				if (accountMoney.getSubjectTypeCode() == null) {
					UIUtils.anim2Left(AccountMoneyDetailActivity.this);
					return;
				}
				// The four code groups below do not overlap, so at most one screen opens per tap.
				// A code in none of them opens nothing but still gets the animation at the end.
				// Purchase codes go to the consumption detail screen.
				if (accountMoney.getSubjectTypeCode().equals("PURCHASE") || accountMoney.getSubjectTypeCode().equals("QK_PURCHASE") ||accountMoney.getSubjectTypeCode().equals("PURCHASE_FUND")) {
					//消费详情
					GoPageUtil.goPage(AccountMoneyDetailActivity.this,
							AcConsumptionDetail.class, bundle);
				}

				// These refund codes open the trade detail screen; REFUND_ZK_RECHARGE is not among
				// them and goes to the recharge screen below.
				if (accountMoney.getSubjectTypeCode().equals("REFUND_GOODS") || accountMoney.getSubjectTypeCode().equals("REFUND_SERVICE") ||
						accountMoney.getSubjectTypeCode().equals("REFUND_COURSE_CARD") ||accountMoney.getSubjectTypeCode().equals("REFUND_ONLINE_RECHARGE") ||
						accountMoney.getSubjectTypeCode().equals("REFUND_CZK_RECHARGE") || accountMoney.getSubjectTypeCode().equals("REFUND_DJZ_RECHARGE")) {
					// 交易详情
					GoPageUtil.goPage(AccountMoneyDetailActivity.this,
							AcTradeDetail.class, bundle);
				}
				if (accountMoney.getSubjectTypeCode().equals("CHARGE_FUND")
						|| accountMoney.getSubjectTypeCode().equals("CHARGE")|| accountMoney.getSubjectTypeCode().equals("QK_CHARGE") 
						|| accountMoney.getSubjectTypeCode().equals("ZK_CHARGE") || 
						accountMoney.getSubjectTypeCode().equals("REFUND_ZK_RECHARGE") || 
						accountMoney.getSubjectTypeCode().equals("CHARGE_CARD")) {
					// 充值详情
					GoPageUtil.goPage(AccountMoneyDetailActivity.this,
							RechargeDetailActivity.class, bundle);
				}
				
				// Repayments open AcAccountDetail, which reads code and type from this bundle;
				// isIntegral is not put, so that screen shows no score row.
				if (accountMoney.getSubjectTypeCode().equals("PAY_DEBTS")) {
					//还款详情
					GoPageUtil.goPage(AccountMoneyDetailActivity.this,
							AcAccountDetail.class, bundle);
				}
				
				UIUtils.anim2Left(AccountMoneyDetailActivity.this);
			}
		});

	}

	private void doAction() {
		// Called last in initViews, after the paged listener has been built around this list view,
		// to begin loading the first page.
		listView.startLoadMore();
	}
	
	public class MyAdapter extends
			BaseArrayAdapter<AccountMoneyList, MyAdapter.ViewHolder> {
		public MyAdapter(Context context) {
			super(context, R.layout.item_account_money_detail);
		}

		@Override
		protected View initView(int position, ViewHolder hodler,
				AccountMoneyList item, View convertView, ViewGroup parent) {
			hodler.dateText.setText(Strings.textDate(item.getCreatedAt()));
			// Stays empty for a null or unlisted code, so the amount is shown unsigned in the
			// layout's default text colour.
			hodler.TypeNameText.setTextColor(hodler.typeNameColors);
			String symbol = "";
			if(item.getSubjectTypeCode() != null){
				// Codes in this group show a plus sign in red, for example CHARGE shows "+"
				// followed by the amount as formatted by textMoneyByYuan. QK_CHARGE is in the
				// minus group, not here.
				if (item.getSubjectTypeCode().equals("CHARGE_FUND")
						|| item.getSubjectTypeCode().equals("CHARGE")||
						item.getSubjectTypeCode().equals("CHARGE_CARD")||
						item.getSubjectTypeCode().equals("REFUND_SERVICE")
						||item.getSubjectTypeCode().equals("REFUND_COURSE_CARD")
						||item.getSubjectTypeCode().equals("REFUND_GOODS")
						||item.getSubjectTypeCode().equals("PAY_DEBTS")
						||item.getSubjectTypeCode().equals("ZK_CHARGE")) {
					symbol = "+";
					hodler.TypeNameText.setTextColor(getResources().getColor(R.color.red));
				}else if (item.getSubjectTypeCode().equals("REFUND_DJZ_RECHARGE")
						|| item.getSubjectTypeCode().equals("PURCHASE")||
						item.getSubjectTypeCode().equals("QK_CHARGE")||
						item.getSubjectTypeCode().equals("QK_PURCHASE") ||
						item.getSubjectTypeCode().equals("REFUND_ONLINE_RECHARGE") || 
						item.getSubjectTypeCode().equals("REFUND_ZK_RECHARGE") || 
						item.getSubjectTypeCode().equals("REFUND_CZK_RECHARGE")|| 
						item.getSubjectTypeCode().equals("PURCHASE_FUND")) {
					symbol = "-";
					hodler.TypeNameText.setTextColor(getResources().getColor(R.color.is_public));
				}
			}
	
			hodler.TypeNameText.setText(symbol + Strings.textMoneyByYuan(item.getAmount()));
			

			// moneyText holds the subject type, not the amount, and is recoloured on every bind.
			// 代记账充值 is shown as the shorter 充值, and other types appear as Strings.text returns
			// them.
			hodler.moneyText.setTextColor(Color.parseColor("#666666"));
			if(item.getSubjectType() != null && item.getSubjectType().equals("代记账充值")){
				hodler.moneyText.setText("充值");
			}else{
				hodler.moneyText.setText(Strings.text(item.getSubjectType()));
			}
			
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView,
				ViewHolder hodler) {
			hodler = new ViewHolder();
			hodler.moneyText = (TextView) convertView
					.findViewById(R.id.item_account_money_money_text_view);
			hodler.dateText = (TextView) convertView
					.findViewById(R.id.item_account_money_date_text_view);
			hodler.TypeNameText = (TextView) convertView
					.findViewById(R.id.item_account_money_type_name_text_view);
			// The layout's default colour list is captured once per holder so every bind can reset
			// the amount colour first. Without it, a recycled row would keep the red or is_public
			// colour of an earlier entry.
			hodler.typeNameColors = hodler.TypeNameText.getTextColors();
			return hodler;
		}

		public final class ViewHolder {
			public TextView moneyText;
			public TextView dateText;
			public TextView TypeNameText;
			public ColorStateList typeNameColors;
		}

	}

}
