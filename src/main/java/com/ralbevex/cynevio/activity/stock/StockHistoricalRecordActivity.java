/*
 * Lists the inbound and outbound history of one stock item within a date range, page by page. The
 * product and inventory codes come from intent extras. The range starts as the first of the
 * current month through today. Each date label opens a PWSelDate picker; a valid pick converts
 * both labels to millisecond strings and reloads from page 1. PagedListListener drives the
 * XListView: its doLoad queries StockService.findProductInOutLogList with the codes, bounds and
 * page. The inner adapter renders each entry and opens the matching in or out detail screen when a
 * row is tapped.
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
import com.ralbevex.cynevio.entity.stock.StockInListEntity;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

/**
 * 历史记录
 */

public class StockHistoricalRecordActivity extends BaseAc implements View.OnClickListener {

	private XListView dataXlistView;
	private PagedListListener<StockInListEntity.ContentBean> listListener;
	private StockHistoricalRecordListAdapter mStockListAdapter;
	private String productCode; //产品编号
	private String inventoryCode; //库存编号
	private TextView startTime, endTime;
	/**
	 * Range bounds sent to the service as millisecond values in string form, kept in step with the
	 * two date labels.
	 */
	private String starTimes="";
	private String endTimes="";


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_hostorical_record);
		productCode = getIntent().getStringExtra("productCode");
		inventoryCode = getIntent().getStringExtra("inventoryCode");
		setTitle("历史记录");
		initData();
	}

	private void initData() {
		startTime = aq.id(R.id.start_time_text_view).getTextView();
		endTime = aq.id(R.id.end_time_text_view).getTextView();
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		// Builds the first day of the current month by appending "-01" to the year-month string.
		startTime.setText(Strings.longToDateYM(System.currentTimeMillis()) + "-01");
		endTime.setText(Strings.longToDate(System.currentTimeMillis(), true));
		// Appending " 00:00" makes both starting bounds midnight of their day, so the end bound is
		// the start of today.
		starTimes = Strings.dateHHMMToLong(startTime.getText().toString() + " 00:00", true) + "";
		endTimes = Strings.dateHHMMToLong(endTime.getText().toString() + " 00:00", true) + "";
		dataXlistView = (XListView) aq.id(R.id.stock_list_data_xlist).getView();
		dataXlistView.setPullRefreshEnable(true);
		dataXlistView.setPullLoadEnable(true);
		mStockListAdapter = new StockHistoricalRecordListAdapter(this);
		dataXlistView.setAdapter(mStockListAdapter);
		// Pull-to-refresh and load-more both go through this listener, which calls doLoad with the
		// page number and page size.
		listListener = new PagedListListener<StockInListEntity.ContentBean>(aq, dataXlistView, mStockListAdapter) {
			@Override
			protected BaseListModel<StockInListEntity.ContentBean> doLoad(int curPage, int perPage) {
				return StockService.getInstance().findProductInOutLogList(inventoryCode,productCode,starTimes,endTimes,curPage,perPage);
			}
		};
		doAction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start_time_text_view:
				final PWSelDate pw = new PWSelDate(this, TextUtils.isEmpty(startTime.getText().toString()) ? new Date() : Strings.parseDate(startTime.getText().toString()), 0);
				pw.setOnEventListener(new OnEventListener<Object>() {

					@Override
					public void onEvent(View view, EventAction<Object> a) {
						//选中数据
						if (Strings.dateToLong(endTime.getText().toString()) <= Strings.dateToLong(Strings.formatDate(pw.getDate()))) {
							UIUtils.showToast(StockHistoricalRecordActivity.this, "请选择正确的时间");
							return;
						}
						startTime.setText(Strings.formatDate(pw.getDate()));
						// Both bounds are recomputed from the labels, so the unchanged end is also
						// re-converted with the same dateToLong call.
						starTimes = Strings.dateToLong(startTime.getText().toString(), true) + "";
						endTimes = Strings.dateToLong(endTime.getText().toString(), true) + "";
						doAction();
					}
				}).show(v);
				break;
			case R.id.end_time_text_view:
				final PWSelDate endpw = new PWSelDate(this, TextUtils.isEmpty(endTime.getText().toString()) ? new Date() : Strings.parseDate(endTime.getText().toString()), 0);
				endpw.setOnEventListener(new OnEventListener<Object>() {

					@Override
					public void onEvent(View view, EventAction<Object> a) {
						//选中数据
						if (Strings.dateToLong(Strings.formatDate(endpw.getDate())) <= Strings.dateToLong(startTime.getText().toString())) {
							UIUtils.showToast(StockHistoricalRecordActivity.this, "请选择正确的时间");
							return;
						}
						endTime.setText(Strings.formatDate(endpw.getDate()));
						starTimes = Strings.dateToLong(startTime.getText().toString(), true) + "";
						endTimes = Strings.dateToLong(endTime.getText().toString(), true) + "";
						doAction();
					}
				}).show(v);
				break;
		}
	}

	/*调用接口方法*/
	private void doAction() {
		// Resets to page 1 before loading, so a new date range replaces the list instead of
		// appending a further page.
		listListener.setCurPage(1);
		listListener.startLoad();
	}

	class StockHistoricalRecordListAdapter extends BaseArrayAdapter<StockInListEntity.ContentBean, StockHistoricalRecordListAdapter.ViewHolder> {

		private Context context;

		public StockHistoricalRecordListAdapter(Context c) {
			super(c, R.layout.ltem_stock_historical_record);
			this.context = c;
		}

		public class ViewHolder {
			TextView time, orderNo, types, number;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder vh) {
			vh = new ViewHolder();
			vh.time = aq.id(R.id.item_stock_left_one_text_view).getTextView();
			vh.orderNo = aq.id(R.id.tv_orderno).getTextView();
			vh.types = aq.id(R.id.tv_stock_type).getTextView();
			vh.number = aq.id(R.id.tv_number).getTextView();
			return vh;
		}

		@Override
		protected View initView(int i, ViewHolder vh, final StockInListEntity.ContentBean data, final View convertView, ViewGroup parent) {
			vh.time.setText(Strings.longToDateHHMM(data.getCreateTime(), false));
			if (!Strings.isNull(data.getReceiptCode())) {
				vh.orderNo.setText("单号:" + data.getReceiptCode());
			} else {
				vh.orderNo.setText("单号:");
			}
			// Draws the label and the type value in two different colours within the one text
			// view.
			UIUtils.textViewDifferenceColor(vh.types, "库存类型：", Strings.text(data.getType()), getContext().getResources().getColor(R.color.text_lign_black), getContext().getResources().getColor(R.color.red_analyze));
			// getTypeName is compared without a null check. 出库 entries get a leading minus and 入库
			// entries a plus, e.g. num "5" shows "-5" or "+5". Any other type shows the number
			// unchanged.
			if (data.getTypeName().equals("出库")) {
				vh.number.setText("-" + data.getNum());
			} else if (data.getTypeName().equals("入库")) {
				vh.number.setText("+" + data.getNum());
			} else {
				vh.number.setText(data.getNum());
			}
			// 点击进入出库或入库记录详情
			aq.id(convertView).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// Outbound rows open the out-record detail with code 102. Inbound rows open
					// the in-record detail with code 101 and also pass the inventory code. Rows of
					// any other type do nothing when tapped.
					if (data.getTypeName().equals("出库")) {
						bundle.putInt("inOrOutType", 102);
						bundle.putString("orderNo", data.getInOrOutCode());
						GoPageUtil.goPage(StockHistoricalRecordActivity.this, NewStockOutRecordDetailActivity.class, bundle);
					} else if (data.getTypeName().equals("入库")) {
						bundle.putInt("inOrOutType", 101);
						bundle.putString("orderNo", data.getInOrOutCode());
						bundle.putString("inventoryCode", data.getInventoryCode());
						GoPageUtil.goPage(StockHistoricalRecordActivity.this, NewStockInRecordDetailActivity.class, bundle);
					}

				}
			});
			return convertView;
		}
	}

}
