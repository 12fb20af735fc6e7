/*
 * Shows two record lists for one product entry, switched by a radio group. When receive is true it
 * loads ProductService.findDepositoryList, otherwise findefundList, both keyed by the "code"
 * extra. The receive flag is shared by doLoad, the row click handler and MyAdapter, so a tab
 * change sets it before doAction reloads from page 1. Pull-down refresh also calls doAction,
 * pull-up is turned off, and the right title text opens AcConsumptionDetail for the "orderCode"
 * and "type" extras.
 */
package com.ralbevex.cynevio.activity.customer.customerCardInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Goods;
import com.ralbevex.cynevio.service.ProductService;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/**
 * 产品详情：领取记录与退还记录
 */
public class CustomerProductDetailListActivity extends BaseAc {

	private PullableListView listView = null;
	private String code;
	private String orderCode;
	private String type;
	private boolean isGifts;
	/**
	 * Starts true, so the first load and the first rows use the first list; only the radio group
	 * changes it.
	 */
	private boolean receive = true;
	private MyAdapter adapter;
	private MyOnPullListener<Goods> listener;
	private RadioGroup mRadioGroup;
	private PullToRefreshLayout pullToRefreshLayout;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_detail);
		setTitle("产品详情");
		setRightText("消费详情");

		code = getIntent().getStringExtra("code");
		orderCode = getIntent().getStringExtra("orderCode");
		type = getIntent().getStringExtra("type");
		isGifts = getIntent().getBooleanExtra("isGifts",false);

		listView = (PullableListView) aq.id(R.id.customer_list).getView();
		mRadioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_list_radio_group).getView();
		listView.setDividerHeight(0);
		adapter = new MyAdapter(this);
		InitPullView();
		listener = new MyOnPullListener<Goods>(aq, adapter) {

			@Override
			protected BaseListModel<Goods> doLoad(int curPage, int perPage) {
				if (receive){
					return ProductService.getInstance()
							.findDepositoryList(curPage, perPage,code);
				}else{
					return ProductService.getInstance()
							.findefundList(curPage, perPage,code);
				}
			}
		};
		listener.setmFirstPullUpEnable(false);

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// stock_tab_all selects the first list and stock_tab_compound the second. Any
				// other id is ignored and nothing reloads. The flag is assigned before doAction
				// because doLoad and initView both read it.
				switch (checkedId) {
					case R.id.stock_tab_all:{
						receive = true;
						doAction();
					}break;
					case R.id.stock_tab_compound:{
						receive = false;
						doAction();
					}break;
					default:
						break;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Goods goods = (Goods) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				// The extras depend on the tab. A first-list row passes its own code with
				// receive=true. A second-list row passes its fund bill code and bill meta type
				// with refund=true. Both open AcTradeDetail.
				if (receive){
					bundle.putString("code", goods.getCode());
					bundle.putBoolean("receive", true);
					GoPageUtil.goPage(CustomerProductDetailListActivity.this, AcTradeDetail.class, bundle);
				}else{
					bundle.putString("code", goods.getFundBillCode());
					bundle.putString("type", goods.getBillMetaType());
					bundle.putBoolean("refund", true);
					GoPageUtil.goPage(CustomerProductDetailListActivity.this, AcTradeDetail.class, bundle);
				}
			}
		});
		doAction();
	}

	private void InitPullView(){
		pullToRefreshLayout = ((PullToRefreshLayout)aq.id(R.id.refresh_view).getView());
		pullToRefreshLayout.setPullDownEnable(true);
		// Only pull-down is active, which is why onLoadMore below is left empty.
		pullToRefreshLayout.setPullUpEnable(false);
		pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				doAction();
				// refreshFinish is called straight after doAction starts the reload, and the
				// load-more view is then hidden.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				aq.id(R.id.loadmore_view).gone();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
	}

	@Override
	public void onRightClick() {
		// super runs first; then the consumption detail opens for the order code and type this
		// activity was given, with isConsume set.
		super.onRightClick();
		Bundle bundle = new Bundle();
		bundle.putString("code",orderCode);
		bundle.putString("type",type);
		bundle.putBoolean("isConsume", true);
		GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle);
	}

	private void doAction(){
		// Resetting to page 1 makes a tab switch or refresh load the chosen list from its start
		// instead of continuing the other list's paging.
		listener.setCurPage(1);
		listener.startLoad();
	}

	public class MyAdapter extends BaseArrayAdapter<Goods, MyAdapter.ViewHolder>{

		public MyAdapter(Context context) {
			super(context, R.layout.item_customer_product_detail);
		}

		@Override
		protected View initView(int position, ViewHolder holder, Goods item,
				View convertView, ViewGroup parent) {

			// Fields depend on the current tab. The first list shows getNum as a count, getDate as
			// text and getStatues as the name. The second shows getRefundCount, createdAt as
			// date-time and the goods name.
			if (receive){
				holder.tv_num.setText("领取数量：" + Strings.text( Integer.valueOf(item.getNum()) ));
				holder.tv_data.setText(Strings.text(item.getDate()));
				holder.tv_name.setText(Strings.text(item.getStatues()));
			}else{
				holder.tv_num.setText("退还数量：" + Strings.text( item.getRefundCount() ));
				holder.tv_data.setText(Strings.textDateTime(item.getCreatedAt()));
				holder.tv_name.setText(Strings.text(item.getGoodsName()));
			}

			return convertView;
		}

		public final class ViewHolder {
			public TextView tv_name;
	        public TextView tv_data;
	        public TextView tv_num;
	    }

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// A new holder is built each time and bound to the ids in
			// item_customer_product_detail.
			holder = new ViewHolder();
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_data = (TextView)convertView.findViewById(R.id.tv_data);
			holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
			return holder;
		}

	}

}
