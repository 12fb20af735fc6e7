/*
 * Shows one stock application handed in as the "listItem" extra and lets the user confirm or
 * reject its receipt. initViews sets the title, buttons, header and item list from the
 * application's type and status, and updateHead fills the header from it. The adapter's text
 * watchers and date picker write user edits straight into each item's ProductSku. The commit
 * button goes through handleApply for return-type applications, or straight to stockDispatchIn,
 * which posts every item's ProductSku. The reject button sends a reason through handleApply. Each
 * path ends with RESULT_OK and finish() only when its service call returns code 0.
 */
package com.ralbevex.cynevio.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.entity.stock.ApplyItem;
import com.ralbevex.cynevio.entity.stock.DispachStockDetail;
import com.ralbevex.cynevio.entity.stock.InAndOutResultEntity;
import com.ralbevex.cynevio.entity.stock.ProductSku;
import com.ralbevex.cynevio.entity.stock.StockApply;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWCheckInput;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.Strings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Registered as the click listener for both bottom buttons; onClick tells them apart by view id.
 */
public class NewStockDispatchInDetailActivity  extends BaseAc implements View.OnClickListener{

	private ListView mListView;
	private String pageType;
	private StockDispatchDetailAdapter mStockDetailAdapter;
	private View headView; // 列表headview
	private StockApply stockApply;
	private DispachStockDetail stockInAndOutDetailEntity;
	private int inOrOutType; // 出入库类型
	/**
	 * Order number sent with the stock-in request, built once in initViews and reused if the
	 * request is sent again.
	 */
	private String orderNumRandom;
	private String orderNo;
	private String inType;

	private TextView stock_dispatch_time;
	private TextView shen_qing_store_house;
	private TextView dispatch_out_store;
	private TextView out_type;
	private TextView creatUserName;
	private TextView shen_pi_person;
	private TextView remark;
	private TextView statusTv;
	private TextView reason_text;


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_list_detail);
	    // The extras and the "listItem" serializable must be present; a missing extra fails here
	    // before any view is set up.
	    stockApply = (StockApply) getIntent().getExtras().getSerializable("listItem");
	    // Requires at least one item model, otherwise get(0) throws IndexOutOfBoundsException.
	    ApplyItem applyItem = stockApply.getInventoryApplyItemModels().get(0);
		// Only the APPLY_TUIHUORUKU type keeps the reject button visible; every other type hides
		// it here.
		if ("APPLY_TUIHUORUKU".equals(stockApply.getType())){
			setTitle("入库单详情");
		}else {
			setTitle("调库入库详情");
			aq.id(R.id.btn_reject).visibility(View.GONE);

		}

		// A rejected application offers neither action, so both buttons are hidden regardless of
		// the type check above.
		if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(stockApply.getStatus())){
			aq.id(R.id.btn_commit).visibility(View.GONE);
			aq.id(R.id.btn_reject).visibility(View.GONE);
		}

		aq.id(R.id.btn_commit).text("确认入库");

		mListView = aq.id(R.id.detail_data_list_view).getListView();
		// Inflated with no parent because ListView.addHeaderView attaches it later.
		headView = LayoutInflater.from(this).inflate(R.layout.head_stock_dispatch_detail_layout, null);

		aq.id(R.id.bottom_linear_layout).visibility(View.VISIBLE);
		aq.id(R.id.btn_commit).clicked(this);
		aq.id(R.id.btn_reject).clicked(this);

		// Must run before updateHead, because initHeadView is what assigns the TextView fields
		// updateHead writes to.
		initHeadView();

		mStockDetailAdapter = new StockDispatchDetailAdapter();
		mStockDetailAdapter.setData(stockApply.getInventoryApplyItemModels());
		// The header is added before setAdapter, so the ListView wraps the adapter and adapter
		// positions still start at 0 for the first item.
		mListView.addHeaderView(headView);
		mListView.setAdapter(mStockDetailAdapter);
		updateHead();

		// Produces "R", an eight-digit yyyyMMdd date and five random digits, 14 characters in
		// total, so two orders on the same day differ only in those digits.
		orderNumRandom = "R"+new SimpleDateFormat("yyyyMMdd").format(new Date());
		Random random = new Random();
		for (int i = 0; i < 5; i++){
			orderNumRandom += random.nextInt(10);
		}
	}



	/**
	 * Relabels and shows or hides header rows by type and status, then looks up the header
	 * TextViews into fields.
	 */
	private void initHeadView(){
		TextView textCreateTime = (TextView) headView.findViewById(R.id.created_time);
		TextView inventoryName = (TextView) headView.findViewById(R.id.inventory_name);
		TextView outTypeName = (TextView) headView.findViewById(R.id.out_type_name);

		// For returns, the approver row appears only when rejected, and the time label switches
		// between a rejection and a return label.
		if ("APPLY_TUIHUORUKU".equals(stockApply.getType())){
			if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(stockApply.getStatus())){
				headView.findViewById(R.id.reject_reason_container).setVisibility(View.VISIBLE);
				headView.findViewById(R.id.ll_shenpi).setVisibility(View.VISIBLE);
				textCreateTime.setText("驳回时间");
			}else {
				headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
				textCreateTime.setText("退货时间");
			}
			headView.findViewById(R.id.dispatch_inventory).setVisibility(View.GONE);
			inventoryName.setText("入库仓库");
			outTypeName.setText("入库类型");

		}else{
			outTypeName.setText("入库类型");
			headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
		}

	    stock_dispatch_time = (TextView)headView.findViewById(R.id.stock_dispatch_time);
	    shen_qing_store_house = (TextView)headView.findViewById(R.id.shen_qing_store_house);
	    dispatch_out_store = (TextView)headView.findViewById(R.id.dispatch_out_store);
	    out_type = (TextView)headView.findViewById(R.id.out_type);
	    creatUserName = (TextView)headView.findViewById(R.id.line_5_data);
	    shen_pi_person = (TextView)headView.findViewById(R.id.shen_pi_person);
	    statusTv = (TextView)headView.findViewById(R.id.status);
	    remark = (TextView)headView.findViewById(R.id.remark);
	    reason_text = (TextView)headView.findViewById(R.id.reason_text);

	    // An application waiting for transfer-in shows the type row and hides the approver row,
	    // overriding the visibility set above.
	    if ("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
			headView.findViewById(R.id.ll_out_type_name).setVisibility(View.VISIBLE);
			headView.findViewById(R.id.ll_shenpi).setVisibility(View.GONE);
		}

	}


	/**
	 * Writes values into the header; which label goes into statusTv and out_type depends on status
	 * first, then type.
	 */
	private void updateHead(){
		stock_dispatch_time.setText(Strings.longToDateHHMM(stockApply.getCreateTime()));
		shen_qing_store_house.setText(Strings.text(stockApply.getInventoryName()));
		dispatch_out_store.setText(Strings.text(stockApply.getToName()));
		creatUserName.setText(Strings.text(stockApply.getCreateUserName()));
		shen_pi_person.setText(Strings.text(stockApply.getApproverNames()));

		// Status is checked before type, so a waiting transfer-in shows its status name even if
		// its type is APPLY_TUIHUORUKU; a type that matches neither branch leaves status and type
		// text as inflated.
		if ("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
			out_type.setText(stockApply.getStatusName());
			statusTv.setText("等待入库");
		}else if ("APPLY_TUIHUORUKU".equals(stockApply.getType())){
			if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(stockApply.getStatus())){
				statusTv.setText("已驳回");
				out_type.setText("退货入库");
				reason_text.setText(Strings.text(stockApply.getRefuseReason()));
			}else {
				statusTv.setText("等待入库");
				out_type.setText(stockApply.getStatusName());

			}
		}
		remark.setText(Strings.text(stockApply.getComments()));


	}


	/**
	 * Lists the application's items and writes edits back into each item's ProductSku, which
	 * stockDispatchIn later sends.
	 */
	class StockDispatchDetailAdapter extends BaseAdapter {

		private List<ApplyItem> applyItems = new ArrayList<>();

		/**
		 * Keeps the caller's list itself, so SKU edits made through the rows change the objects in
		 * stockApply.
		 */
		public void setData(List<ApplyItem> beanList) {
			this.applyItems = beanList;
		}

		public List<ApplyItem> getData() {
			return applyItems;
		}

		@Override
		public int getCount() {
			return applyItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, so each
			// watcher below is attached to a new view and never piles up on a recycled one.
			convertView = View.inflate(NewStockDispatchInDetailActivity.this, R.layout.item_stock_dispatch_in_edit_detail, null);
			TextView productName = (TextView) convertView.findViewById(R.id.productName);
			TextView return_count = (TextView)convertView.findViewById(R.id.return_count);
			TextView tv_container = (TextView)convertView.findViewById(R.id.tv_container);
			// Return applications relabel the quantity fields and hide the real-out row.
			if ("APPLY_TUIHUORUKU".equals(stockApply.getType())){
				return_count.setText("退还数量：");
				tv_container.setText("实际退还数量：");
				convertView.findViewById(R.id.real_out_container).setVisibility(View.GONE);
				convertView.findViewById(R.id.line4).setVisibility(View.GONE);

			}

			// Waiting transfer-ins hide the real-in, date and divider rows; every other status
			// shows the money row instead.
			if ("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
				headView.findViewById(R.id.ll_out_type_name).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.real_in_container).setVisibility(View.GONE);
				convertView.findViewById(R.id.date_container).setVisibility(View.GONE);
				convertView.findViewById(R.id.line3).setVisibility(View.GONE);
				convertView.findViewById(R.id.line4).setVisibility(View.GONE);

			}else {
				convertView.findViewById(R.id.money_container).setVisibility(View.VISIBLE);

			}

			// Runs last, so for a rejected application it hides the money row the else branch
			// above just made visible, leaving only product info and quantities.
			if ("IN_TYPE_TUIHUORUKU_REJECTED".equals(stockApply.getStatus())){
				convertView.findViewById(R.id.real_out_container).setVisibility(View.GONE);
				convertView.findViewById(R.id.real_in_container).setVisibility(View.GONE);
				convertView.findViewById(R.id.date_container).setVisibility(View.GONE);
				convertView.findViewById(R.id.money_container).setVisibility(View.GONE);
				convertView.findViewById(R.id.line1).setVisibility(View.GONE);
				convertView.findViewById(R.id.line2).setVisibility(View.GONE);
				convertView.findViewById(R.id.line3).setVisibility(View.GONE);
				convertView.findViewById(R.id.line4).setVisibility(View.GONE);

			}

			ImageView productImage = (ImageView) convertView.findViewById(R.id.productImage);
			TextView produceUnit = (TextView) convertView.findViewById(R.id.productUnit);
			TextView produceStandards = (TextView) convertView.findViewById(R.id.productStandard);
			TextView produceSellCode = (TextView) convertView.findViewById(R.id.productSellCode);
			TextView tv_stock_produce_money = (TextView) convertView.findViewById(R.id.tv_stock_produce_money);
			TextView tv_stock_in_count = (TextView) convertView.findViewById(R.id.tv_stock_in_count);
			TextView tv_stock_out_count = (TextView) convertView.findViewById(R.id.tv_stock_out_count);
			TextView tv_stock_produce_date = (TextView) convertView.findViewById(R.id.tv_stock_produce_date);
			EditText editStockInCount = (EditText) convertView.findViewById(R.id.edit_real_stock_in_count);
			editStockInCount.clearFocus();
			tv_stock_produce_money.clearFocus();

			// The text is set before the watcher is added, so filling in the stored quantity does
			// not write back into the SKU.
			editStockInCount.setText(applyItems.get(position).getInventorySku().getQuantity());
			editStockInCount.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				// Copies the edited text into the SKU quantity; an empty field stores "".
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().length() > 0) {
						applyItems.get(position).getInventorySku().setQuantity(s.toString());
					} else {
						applyItems.get(position).getInventorySku().setQuantity("");
					}
				}
			});

			tv_stock_produce_money.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				// Non-empty text is converted with Strings.parseMoneyByFen, truncated to int and
				// stored as its decimal string; an empty field stores "".
				@Override
				public void afterTextChanged(Editable s) {
					if (s.toString().length() > 0) {
						int priceSell = Strings.parseMoneyByFen(s.toString()).intValue();
						applyItems.get(position).getInventorySku().setSinglePrice("" + priceSell);
					} else {
						applyItems.get(position).getInventorySku().setSinglePrice("");
					}
				}
			});

			// Opens a date picker for the production date, starting at the shown date or today
			// when the field is empty.
			tv_stock_produce_date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final TextView textView = (TextView) v;
					final PWSelDate pw = new PWSelDate(NewStockDispatchInDetailActivity.this,
							TextUtils.isEmpty(textView.getText().toString()) ? new Date() : Strings.parseDate(textView.getText().toString()), 0);
					pw.setOnEventListener(new OnEventListener() {

						@Override
						public void onEvent(View v, EventAction action) {
							// A picked date later than the current time shows a toast and returns,
							// leaving the text and SKU unchanged.
							if (pw.getDate().getTime() > System.currentTimeMillis()) {
								UIUtils.showToast(NewStockDispatchInDetailActivity.this, "生产日期不能早于今天");
								return;
							}
							textView.setText(Strings.formatDate(pw.getDate()));
							applyItems.get(position).getInventorySku().setShowTime(Strings.formatDate(pw.getDate()));

							// Stores the production time in seconds, e.g. 1,700,000,000,000 ms
							// becomes "1700000000".
							applyItems.get(position).getInventorySku().setProductionTime(pw.getDate().getTime() / 1000 + "");
						}
					}).show(v);
				}
			});

			productName.setText(Strings.text(applyItems.get(position).getInventorySku().getProductName()));
			GlideUtil.loadImageWithSize(NewStockDispatchInDetailActivity.this, applyItems.get(position).getInventorySku().getCover(), productImage, R.drawable.default_card_icon, R.drawable.default_card_icon);
			produceUnit.setText("单位：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsUnit()));
			produceStandards.setText("规格：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsStandards()) + Strings.text(applyItems.get(position).getInventorySku().getGoodsStandardsUnit()));
			produceSellCode.setText("编号：" + Strings.text(applyItems.get(position).getInventorySku().getGoodsNumber()));
			// Planned quantity and real quantity come from the ApplyItem, not from its SKU that
			// the edit field changes.
			tv_stock_in_count.setText(Strings.text(applyItems.get(position).getQuantity()));
			tv_stock_out_count.setText(Strings.text(applyItems.get(position).getRealQuantity()));
			return convertView;
		}

	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Return applications must first be approved as complete; stockDispatchIn then runs
			// from handleApply's success callback. Other types go to stockIn directly.
			case R.id.btn_commit:
				// 确定入库
				if ("APPLY_TUIHUORUKU".equals(stockApply.getType())){
					handleApply("IN_TYPE_TUIHUORUKU_COMPLETE","");
				}else {
					// 确定入库
					stockDispatchIn();
				}

				break;

			// Opens an input popup and passes the typed text as the rejection reason when it sends
			// its event.
			case R.id.btn_reject:
				new PWCheckInput(this,2, "驳回理由", "发送").setOnEventListener(new OnEventListener() {
					@Override
					public void onEvent(final View editView, EventAction action) {

						handleApply("IN_TYPE_TUIHUORUKU_REJECTED",((EditText)editView).getText().toString());

					}
				}).show();
				break;

		}
	}

	/**
	 * Sends an approval decision for the application code; on code 0 a completion goes on to
	 * stockDispatchIn, while a rejection toasts, returns RESULT_OK and closes.
	 */
	private void handleApply(final String status , final String rejectReason){
		List<ProductSku> list = new ArrayList<>();
		// With no reason, each item's SKU gets the same price and expiry adjustments that
		// stockDispatchIn applies.
		if (Strings.isNull(rejectReason)) {
			for (ApplyItem item : mStockDetailAdapter.getData()) {
				ProductSku productSku = item.getInventorySku();
				productSku.setSinglePrice(item.getInventoryItem().getAveragePrice() + "");
				productSku.setProductExpiredime("0");
				list.add(productSku);
			}
		}

		aq.action(new Action() {

			@Override
			public Object action() {
				// action() supplies the service call; callback below receives its result code.
				return StockService.getInstance().stotckApprove(stockApply.getApplyCode(),status, rejectReason);
			}

			@Override
			public void callback(int code, String message, Object object, AjaxStatus ajaxStatus) {
				// Only code 0 is handled here; any other code leaves the screen open.
				if (code == 0) {
					if ("IN_TYPE_TUIHUORUKU_COMPLETE".equals(status)){
						stockDispatchIn();
					}else {
						UIUtils.showToast(NewStockDispatchInDetailActivity.this, "已驳回");
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		});


	}



	// 出库单入库
	private void stockDispatchIn() {

		// Gathers each item's own ProductSku object, so edits made in the rows are what gets sent.
		final List<ProductSku> list = new ArrayList<>();
		for (ApplyItem item : mStockDetailAdapter.getData()) {
			ProductSku productSku = item.getInventorySku();
			// The single price sent is taken from the inventory item's average price, replacing
			// whatever the row's money watcher stored.
			productSku.setSinglePrice(item.getInventoryItem().getAveragePrice() + "");
			productSku.setProductExpiredime("0");
			// For a waiting transfer-in, both quantity and reality count are set from the item's
			// real quantity.
			if ("STATUS_DIAOKU_WAIT_IN".equals(stockApply.getStatus())){
				productSku.setQuantity(item.getRealQuantity() + "");
				productSku.setRealityCount(item.getRealQuantity() + "");
			}
			list.add(productSku);
		}


		aq.action(new Action<InAndOutResultEntity>() {

			@Override
			public InAndOutResultEntity action() {
				String inT = "";
				String type = "";
				// The type decides the pair of stock-in and application type codes; any type other
				// than APPLY_TUIHUORUKU is sent as a transfer-in.
				if ("APPLY_TUIHUORUKU".equals(stockApply.getType())) {
					inT = "IN_TYPE_TUIHUORUKU";
					type = "APPLY_TUIHUORUKU";
				}else {
					inT = "IN_TYPE_DIAOKURUKU";
					type = "APPLY_PINGDIAO";
				}
				// Sends the order number, codes, source inventory, destination code and comments
				// along with the SKU list.
				return StockService.getInstance().stockIn(list,orderNumRandom,
						"", inT, stockApply.getApplyCode(),
						type,stockApply.getInventoryCode(),stockApply.getInventoryName(),stockApply.getToCode(),
						stockApply.getComments());
			}

			@Override
			public void callback(int code, String message, InAndOutResultEntity object, AjaxStatus status) {
				// Success toasts, returns RESULT_OK to the caller and closes; other codes leave
				// the screen open for another try with the same order number.
				if (code == 0) {
					UIUtils.showToast(NewStockDispatchInDetailActivity.this, "入库成功");
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}



}
