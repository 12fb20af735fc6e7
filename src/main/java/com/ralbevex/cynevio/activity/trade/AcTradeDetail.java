/*
 * Shows the detail of one order, receive or refund record in a grouped list. initViews reads the
 * mode flags, picks a title and a TradeDetailAdapter setup, and then calls doAction. doAction
 * loads an Account and gives it to the adapter.
 */
package com.ralbevex.cynevio.activity.trade;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.TradeDetailAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.service.AccountService;

public class AcTradeDetail extends BaseAc {

	private String code;
	private String type;
	private boolean isGifts;
	private TradeDetailAdapter adapter;
	private boolean receive;
	private boolean refund;
	private boolean isIntegral;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.group_list_detail);
		code = this.getIntent().getStringExtra("code");
		type = this.getIntent().getStringExtra("type");
		isGifts = this.getIntent().getBooleanExtra("isGifts", false);
		receive = this.getIntent().getBooleanExtra("receive", false);
		refund = this.getIntent().getBooleanExtra("refund", false);
		isIntegral = this.getIntent().getBooleanExtra("isIntegral", false);
		if (receive) {
			setTitle("领取详情");
		} else if (refund) {
			setTitle("退款详情");
		} else {
			setTitle("订单详情");
		}
		if (isGifts) {
			// Flags are checked in the order isGifts, receive, refund, isIntegral, and only the
			// first true one reaches the adapter. The title checks receive before refund.
			adapter = new TradeDetailAdapter(this, isGifts, false, false, false);
		} else if (receive) {
			adapter = new TradeDetailAdapter(this, false, receive, false, false);
		} else if (refund) {
			adapter = new TradeDetailAdapter(this, false, false, refund, false);
		} else if (isIntegral) {
			adapter = new TradeDetailAdapter(this, false, false, false, isIntegral);
		} else {
			adapter = new TradeDetailAdapter(this);
		}
		aq.id(R.id.group_list_detail).adapter(adapter).getView();
		doAction();
	}

	private void doAction() {
		aq.action(new Action<Account>() {
			@Override
			public Account action() {
				// Receive records are fetched by code alone; refund and every other mode both use
				// findAccountDetail(type, code).
				if (receive) {
					return AccountService.getInstance().findReceiveDetail(code);
				} else if (refund) {
					return AccountService.getInstance().findAccountDetail(type, code);
				} else {
					return AccountService.getInstance().findAccountDetail(type, code);
				}
			}

			@Override
			public void callback(int code, String url, Account object, AjaxStatus status) {
				// Only result code 0 updates the adapter; on failure the list keeps its old data.
				if (code == 0) {
					adapter.setData(object);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
