/*
 * Lists one clerk's commission records for a selected month and opens a detail page when one is
 * tapped. initViews reads the clerk code and starting month from the launching intent. The base
 * class's date-driven load and the XListView paging listener both end in the private getData(Date,
 * int), which queries CommissionService with the clerk code, page, month and the logged-in user's
 * company code. When a detail page opened with RESULT_TRADE_DETAIL returns RESULT_OK, the record
 * held in commission is removed from the adapter.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.account.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.base.BaseAcSelDateCmnList;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.adapter.CommissionAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Commission;
import com.ralbevex.cynevio.service.CommissionService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.Date;

public class AcEmployeeCommissionList extends BaseAcSelDateCmnList<Commission> {

	/**
	 * Request code for the consumption and recharge detail pages; onActivityResult reacts only to
	 * this code.
	 */
	private static final int RESULT_TRADE_DETAIL = 10;

	private CommissionService commissionDao = CommissionService.getInstance();
	private String clerkCode;
	private Date date;
	/**
	 * Nothing in this class changes page, so the getData(Date) path always requests page 1, while
	 * the paging listener supplies its own page number.
	 */
	private int page = 1;
	private PagedListListener<Commission> pagedListListener;
	private Commission commission;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_employee_commission_list);
		setTitle("绩效明细");
		setSelType(1);
		listView = aq.id(R.id.list_by_date).getListView();
		Bundle bd = getIntent().getExtras();
		if (bd != null) {
			clerkCode = bd.getString("clerkCode");
			date = (Date) bd.getSerializable("date");
			// Seeds the date selector with the passed month so the first load matches the caller.
			setDate(date);
		}
		adapter = new CommissionAdapter(this);
		// Pull-to-refresh and load-more paging are wired only when the layout's list is an
		// XListView.
		if (listView instanceof XListView) {
			listView.setFocusable(false);
			listView.setFocusableInTouchMode(false);
			((XListView) listView).setPullRefreshEnable(true);
			((XListView) listView).setPullLoadEnable(true);
			pagedListListener = new PagedListListener<Commission>(aq,
					(XListView) listView, adapter) {
				@Override
				protected BaseListModel<Commission> doLoad(int curPage,
						int perPage) {
					// Reads the selector at each load, so paging follows the month currently
					// chosen rather than the one from the intent.
					return getData(selDateView.getDate(), curPage);
				}
			};
		}
	}

	@Override
	protected View getHeaderView() {
		return inflater.inflate(R.layout.item_commission_head, null);
	}

	@Override
	protected BaseListModel<Commission> getData(Date date) {
		return getData(date, page);
	}

	private BaseListModel<Commission> getData(Date date, int page) {
		return commissionDao.findByMonth(clerkCode, page, date,
				Local.getUser().getCompanyCode());
	}

	@Override
	protected void itemClicked(AdapterView<?> parent, View view, int position,
			Commission item, long id) {
		Bundle bundle = new Bundle();
		// Meta types 1, 3 and 4 record the tapped item in commission. The type-3 detail page opens
		// without a request code.
		if (item.getMetaType() == 3) {
			commission = item;
			bundle.putString("code", item.getRelateCode());
			GoPageUtil.goPage(this, CreditCardDetailActivity.class, bundle);
		} else if (item.getMetaType() == 1 || item.getMetaType() == 4) {
			commission = item;
			bundle.putString("code", item.getRelateCode());
			bundle.putString("type", "" + item.getMetaType());
			GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle,
					RESULT_TRADE_DETAIL);
		} else {
			// Other meta types also use the request code but leave commission as it was.
			bundle.putString("code", item.getRelateCode());
			bundle.putString("type", "" + item.getMetaType());
			GoPageUtil.goPage(this, RechargeDetailActivity.class, bundle,
					RESULT_TRADE_DETAIL);
		}
		UIUtils.anim2Left(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == RESULT_TRADE_DETAIL) {
			if (commission != null) {
				adapter.remove(commission);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
