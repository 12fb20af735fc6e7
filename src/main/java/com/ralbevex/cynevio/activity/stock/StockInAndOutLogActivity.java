/*
 * Shows a paged list of stock in/out log entries for one SKU, filtered by a date range held in two
 * header fields. initViews reads the SKU, inventory code, inventory type and product name from the
 * launching intent. It then calls init to bind the views and seed the dates, and only after that
 * builds the PagedListListener, whose doLoad uses the list view, adapter and date fields. Each
 * page request sends the current text of both date fields to StockService, so whatever the fields
 * show at load time is the range queried.
 */
package com.ralbevex.cynevio.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.entity.stock.StockInAndOutLog;
import com.ralbevex.cynevio.entity.stock.StockInAndOutLogDetail;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

public class StockInAndOutLogActivity extends BaseAc {
	private XListView listView;
	private MyAdapter adapter;
	/**
	 * Stays at its initial value when the intent carries no extras; the other extras stay null in
	 * that case.
	 */
	private String inventorySkuCode = "";
	private String InventoryType;
	private String productName;
	private TextView startTime;
	private TextView endTime;
	private String inventoryCode;
	private PagedListListener<StockInAndOutLog> pagedListListener;
	/**
	 * Replaced by the whole service response on every page load; only its log list is handed to
	 * the pager.
	 */
	private StockInAndOutLogDetail stockInAndOutLogDetail = new StockInAndOutLogDetail();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.stock_log_xlistview);
		setTitle("出入库流水");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			inventoryCode = getIntent().getStringExtra("inventoryCode");
			InventoryType = getIntent().getStringExtra("InventoryType");
			inventorySkuCode = bundle.getString("inventorySkuCode");
			productName = bundle.getString("productName");
		}
		init();
		// Must come after init, because the listener captures listView and adapter, and doLoad
		// reads startTime and endTime, which init assigns.
		pagedListListener = new PagedListListener<StockInAndOutLog>(aq, listView, adapter) {
			@Override
			protected BaseListModel<StockInAndOutLog> doLoad(int curPage, int perPage) {
				stockInAndOutLogDetail = StockService.getInstance().getInAndOutLog(inventorySkuCode, curPage, perPage, startTime.getText().toString(), endTime.getText().toString(), inventoryCode, InventoryType);
				// Returns null rather than an empty model when the response has no log list,
				// leaving that case to the pager.
				if (stockInAndOutLogDetail.getStockInAndOutLogs() != null) {
					return stockInAndOutLogDetail.getStockInAndOutLogs();
				}
				return null;
			}
		};
		doAction();
		setListener();
	}

	private void doAction() {
		// Resets to page 1 before the first load so paging starts from the top.
		pagedListListener.setCurPage(1);
		pagedListListener.startLoad();
	}

	private void init() {
		adapter = new MyAdapter(this);
		listView = (XListView) aq.id(R.id.common_xlistview).getListView();
		startTime = aq.id(R.id.start_time_text_view).getTextView();
		endTime = aq.id(R.id.end_time_text_view).getTextView();

		// The default range runs from the first day of the current month to today, because the
		// fixed 01 in the first pattern replaces the day of the month.
		startTime.setText(Strings.format(new Date(), "yyyy-MM-01"));
		endTime.setText(Strings.format(new Date(), "yyyy-MM-dd"));
		if (!Strings.isNull(productName)) {
			aq.id(R.id.header).text(productName);
		}
	}

	private void setListener() {
		aq.id(R.id.start_time_text_view).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date;
				// Opens the picker on the date shown in the field, or on today when the field is
				// empty. Picking a start date only rewrites the text and does not reload, so the
				// new start takes effect on the next load.
				if (TextUtils.isEmpty(startTime.getText().toString())) {
					date = new Date();
				} else {
					date = Strings.parseDate(startTime.getText().toString());
				}
				final PWSelDate pw = new PWSelDate(StockInAndOutLogActivity.this, date, 0);
				pw.setOnEventListener(new OnEventListener<Object>() {
					@Override
					public void onEvent(View cell, EventAction<Object> action) {
						startTime.setText(Strings.formatDate(pw.getDate()));
					}
				}).show(v);
			}
		});

		aq.id(R.id.end_time_text_view).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date date;
				if (TextUtils.isEmpty(endTime.getText().toString())) {
					date = new Date();
				} else {
					date = Strings.parseDate(endTime.getText().toString());
				}
				final PWSelDate pw = new PWSelDate(StockInAndOutLogActivity.this, date, 0);
				pw.setOnEventListener(new OnEventListener<Object>() {
					@Override
					public void onEvent(View cell, EventAction<Object> action) {
						endTime.setText(Strings.formatDate(pw.getDate()));
						// Picking an end date reloads the list, and that reload reads both fields,
						// so a start date chosen earlier is applied here as well.
						pagedListListener.onRefresh();
						adapter.notifyDataSetChanged();
					}
				}).show(v);
			}
		});
	}

	class MyAdapter extends BaseArrayAdapter<StockInAndOutLog, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.item_stock_in_and_out_log);
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			holder = new ViewHolder();
			holder.time = (TextView) v.findViewById(R.id.in_and_out_log_time_text_view);
			holder.typeName = (TextView) v.findViewById(R.id.in_and_out_log_name_text_view);
			holder.changeNumber = (TextView) v.findViewById(R.id.in_and_out_log_change_number_text_view);
			holder.orderCode = (TextView) v.findViewById(R.id.in_and_out_log_order_code_text_view);
			holder.stockNumber = (TextView) v.findViewById(R.id.in_and_out_log_stock_number_text_view);
			return holder;
		}

		@Override
		protected View initView(final int position, ViewHolder holder, final StockInAndOutLog item, View v, ViewGroup parent) {
			// Each row shows the log time, the type name with a quantity suffix, the changed
			// amount and the in/out code; the last two are passed through Strings.text.
			holder.time.setText(Strings.longToDateHHMM(item.getCreateTime()));
			holder.typeName.setText(item.getTypeName() + "数量");
			holder.changeNumber.setText("订单数量 " + Strings.text(item.getChangeStockNumber()));
			holder.orderCode.setText("订单编号：" + Strings.text(item.getInoutCode()));
			// 库存为负数的时候显示红色
			if (item.getNewStockNumber() < 0) {
				aq.id(R.id.in_and_out_log_stock_number_text_view).getTextView().setTextColor(0xFFFF3366);
			} else {
				aq.id(R.id.in_and_out_log_stock_number_text_view).getTextView().setTextColor(0xFF666666);
			}
			// The stock-number view is hidden on every row, whatever colour was set on it above.
			holder.stockNumber.setVisibility(View.GONE);
			aq.id(R.id.item_cell).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", item);
				}
			});
			return v;
		}

		public final class ViewHolder {
			public TextView time;
			public TextView typeName;
			public TextView changeNumber;
			public TextView orderCode;
			public TextView stockNumber;
		}
	}
}
