/*
 * Shows one repayment record as a five-section expandable list. initViews reads the bill code,
 * bill type and integral flag from the launching intent and attaches an empty
 * AccountDetailAdapter. doAction then fetches the record through AccountService and hands it to
 * the adapter. Until that record arrives the adapter reports no groups. Afterwards the isIntegral
 * flag and the record's own fields decide how many rows each section has and which layout each row
 * uses.
 */
package com.ralbevex.cynevio.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.BaseBillAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.service.AccountService;
import com.ralbevex.cynevio.util.Strings;

public class AcAccountDetail extends BaseAc {
	private String code;
	private String type;
	private boolean isIntegral;
	private AccountDetailAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.group_list_detail);
		setTitle("订单详情");

		// AccountMoneyDetailActivity puts these extras when a PAY_DEBTS entry is tapped: code is
		// the bill code and type is the bill meta type as text.
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		// Defaults to false when the extra is absent, which drops the score row from the repayment
		// section.
		isIntegral = getIntent().getBooleanExtra("isIntegral", false);
		adapter = new AccountDetailAdapter(this);

		aq.id(R.id.group_list_detail).adapter(adapter).getView();
		doAction();
	}

	private void doAction() {
		// findAccountDetail runs in action() and its result arrives in callback, which is the only
		// place the adapter receives data.
		aq.action(new Action<Account>() {
			@Override
			public Account action() {
				return AccountService.getInstance().findAccountDetail(type,
						code);
			}

			@Override
			public void callback(int taskId, String url, Account object,
					AjaxStatus status) {
				// Data is applied only when taskId is 0; for any other id the adapter keeps no
				// data and the list stays empty.
				if (taskId == 0) {
					adapter.setData(object);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public class AccountDetailAdapter extends BaseBillAdapter {

		public AccountDetailAdapter(Context context) {
			super(context);
		}
		@Override
		public int getGroupCount() {
			// There are five fixed sections once the record is loaded and none before, so no row
			// is ever built against a null record.
			if (data != null) {
				return 5;
			}
			return 0;
		}

		@Override
		protected View initGroupView(int section, boolean isExpand, View view,
				ViewGroup parent) {

			if (section == 0) {
				setGroupTexts("基础信息");
			}else if(section == 1){
				setGroupTexts("还款信息");
			}else if(section == 2){
				setGroupTexts("支付明细");
			}else if(section == 3){
				setGroupTexts("顾客签字");
			}else if(section == 4){
				setGroupTexts("备注");
			}
			return view;
		}

		@Override
		public int getChildrenCount(int section) {
			
			if (data == null) {
				return 0;
			}

			if(section == 0){
				// An INIT record gets one extra basic-info row, 6 instead of 5.
				if (data != null && "INIT".equals(data.getDataType())) {
					return 6;
				}
				return 5;

			}else if(section==1){
				// Repayment rows are the amount, a score row when isIntegral, and a rate row
				// unless checkIsHasNoRate is true. For example, isIntegral with a rate gives 3
				// rows (amount, score, rate); without a rate it gives 2, so position 2 and the
				// rate view are never requested.
				if(checkIsHasNoRate()){
					if(isIntegral){
						return 2;	
					}
					return 1;
				}
				if(isIntegral){
					return 3;
				}
				return 2;
				
			}else if(section == 2){
				if(data.getPayments() == null || data.getPayments().size() == 0){
					return 0;
				}else{
					return data.getPayments().size();
				}
			}
			// The signature and note sections always have exactly one row.
			return 1;
		}

		@Override
		public View getChildView(int section, int position, boolean isLastChild,
				View convertView, ViewGroup parent) {

			// A new row is inflated on every call; the last repayment row uses the rate-cell
			// layout and every other section-1 row uses the common cell.
			if (section == 1) {
				if(isIntegral){
					if(position == 0){
						convertView = getView(R.layout.n_item_common_cell, null);
					}else if(position == 1){
						convertView = getView(R.layout.n_item_common_cell, null);
					}else if(position == 2){
						convertView = getView(R.layout.n_item_employee_rate_cell, null);
					}
				}else{
					if(position==0){
						convertView = getView(R.layout.n_item_common_cell, null);
					}else if(position == 1){
						convertView = getView(R.layout.n_item_employee_rate_cell, null);
						
					}
				}
			}else if(section == 3){
				convertView = getView(R.layout.n_item_common_sign_cell, null);
			}else if(section == 4){
				convertView = getView(R.layout.n_item_bill_note_cell, null);
			}else{
				convertView = getView(R.layout.n_item_common_cell, null);
			}
			

			// Points aq at the freshly inflated row so the setTexts and init helpers below write
			// into it rather than into an earlier row.
			aq.recycle(convertView);
			switch (section) {
			case 0:
				initBaseDate(position);
				break;
			case 1:
				if(isIntegral){
					if(position == 0){

						setTextsByMoney("还款金额",
								Strings.textMoneyByYuan(data.getMoney()));
					}else if(position == 1){
						setTexts("积分",
								Strings.textMoneyByYuan(data.getScore()));
					}else if(position == 2){
						initRateView();
					}
				}else{
					if(position == 0){
						setTextsByMoney("还款金额",Strings.textMoneyByYuan(data.getMoney()));
					}else if(position == 1){
						initRateView();
					}
				}
				
				break;
			case 2:
				initPayments(position);
				break;
			case 3:
				initSignView();
				break;
			case 4:
				initNoteView();
				break;
			}
			return convertView;
		}

	}

}
