/*
 * Searches the points-mall products by keyword and shows the results in a pull-to-refresh list, 20
 * per request. The field page is shared state. The search button, the keyboard search action and
 * pull-down set it to 1. initData sends it with the request, and its callback moves it forward.
 * Pull gestures stay off until the field has text. The callback turns pull-up off when a page
 * comes back empty or with fewer than 20 items. Rows and their clicks work as on the main
 * points-mall list.
 */
package com.ralbevex.cynevio.activity.integral;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.IntegralMallModify;
import com.ralbevex.cynevio.service.CustomerIntegralService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

/******************
 * 积分商城 -> 搜索
 *
 */

public class IntegralShopSerchActivity extends BaseAc {

	/**
	 * The next page to request. At 1 the next result replaces the list. After a non-empty first
	 * page it becomes 2, and each further non-empty page adds 1, so after pages 1 and 2 have
	 * loaded it is 3.
	 */
	private int page = 1;
	private EditText searchEdit;
	private PullToRefreshLayout refresh_view;
	private IntegralProductAdapter integralProductAdapter;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_search);
		setTitle("搜索");
		initView();
	}
	
	private void initView() {
		aq.id(R.id.filter_edit).getEditText().setHint("搜索产品名称");

		integralProductAdapter = new IntegralProductAdapter(this);
		aq.id(R.id.share_group_list).getListView().setAdapter(integralProductAdapter);
		
		searchEdit = aq.id(R.id.filter_edit).getEditText();
		// This button runs a fresh search from page 1. The empty check uses the untrimmed text,
		// while initData trims the keyword before sending it.
		aq.id(R.id.search_cancle).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(searchEdit.getText().toString())){
					UIUtils.showToast(IntegralShopSerchActivity.this, "请输入搜索关键字");
					return;
				}
				page = 1;
				initData();
			}
		});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL also covers the Enter key. Returning true consumes the event only when
				// a search was started.
				if(actionId==EditorInfo.IME_ACTION_SEARCH||actionId==EditorInfo.IME_NULL){
					if(TextUtils.isEmpty(searchEdit.getText().toString().trim())){
						UIUtils.showToast(IntegralShopSerchActivity.this, "请输入搜索关键字");
						return false;
					}
					page = 1;
					initData();
					return true;
				}
				return false;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Both pull gestures are allowed only while the field holds text.
						// refresh_view is assigned further down in initView, before any edit can
						// fire this watcher.
						if(s.toString().length()>0){
							refresh_view.setPullUpEnable(true);
							refresh_view.setPullDownEnable(true);
						}else{
							refresh_view.setPullUpEnable(false);
							refresh_view.setPullDownEnable(false);
						}
					}
				});

		refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		refresh_view.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// page is reset before the empty check, so a rejected pull-down still leaves the
				// next load starting from page 1.
				page = 1;
				if(TextUtils.isEmpty(searchEdit.getText().toString())){
					UIUtils.showToast(IntegralShopSerchActivity.this, "请输入搜索关键字");
					return;
				}
				initData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if(TextUtils.isEmpty(searchEdit.getText().toString())){
					UIUtils.showToast(IntegralShopSerchActivity.this, "请输入搜索关键字");
					return;
				}
				// Load-more sends the current page, which the previous successful callback has
				// already moved forward.
				initData();
			}
		});
		// Gestures start disabled until the user types a keyword.
		refresh_view.setPullUpEnable(false);
		refresh_view.setPullDownEnable(false);
	}

	private void initData() {
		aq.action(new Action<BaseListModel<IntegralMallModify>>() {

			@Override
			public BaseListModel<IntegralMallModify> action() {
				// action() sends the trimmed keyword, the shared page and a fixed size of 20;
				// callback() then applies the result.
				return CustomerIntegralService.getInstance().getProductList(searchEdit.getText().toString().trim(),page, 20);
			}

			@Override
			public void callback(int id, String url, BaseListModel<IntegralMallModify> object, AjaxStatus status) {
				// Both gestures are switched back on first, and the branches below turn off the
				// ones that no longer apply.
				refresh_view.setPullUpEnable(true);
				refresh_view.setPullDownEnable(true);
				// Success requires id 0 and a non-null model; anything else takes the failure
				// branch.
				if (id == 0&&object!=null) {
					// Page 1 replaces the adapter's data, and an empty result shows the empty view
					// and locks both gestures.
					if(page == 1){
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						integralProductAdapter.setData(object.getLists());
						if(object.getLists()==null||object.getLists().isEmpty()){
							refresh_view.setPullUpEnable(false);
							refresh_view.setPullDownEnable(false);
							aq.id(R.id.empty_view).getView().setVisibility(View.VISIBLE);
						}else{
							// The next load-more will ask for page 2, and the list scrolls back to
							// its top for the new results.
							page = 2;
							aq.id(R.id.share_group_list).getListView().setSelection(0);
							aq.id(R.id.empty_view).getView().setVisibility(View.GONE);
							// A short page means there are no more results: for example, 13 items
							// turns pull-up off at once.
							if(object.getLists().size()<20){
								refresh_view.setPullUpEnable(false);
							}
						}
					}else{
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getLists() == null || object.getLists().isEmpty()) {
							UIUtils.showToast(IntegralShopSerchActivity.this, "没有更多了");
							refresh_view.setPullUpEnable(false);
						} else {
							// page advances only after a non-empty page, so an empty or failed
							// load-more asks for the same page next time.
							page++;
							if(integralProductAdapter.getData()!=null){
								// New items are appended to the adapter's existing list, and
								// setData is then called with that same list to redraw the rows.
								integralProductAdapter.getData().addAll(object.getLists());
							}
							integralProductAdapter.setData(integralProductAdapter.getData());
							if(object.getLists().size()<20){
								refresh_view.setPullUpEnable(false);
							}
						}
					}
				}else{
					// On failure only the gesture that matches the current page is finished, and
					// page stays the same.
					if(page==1){
						refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
					}else{
						refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});

	}
	

	/**
	 * Same layout and binding as the row adapter on IntegralShopActivity, but its clicks start
	 * from this activity.
	 */
	class IntegralProductAdapter extends BaseArrayAdapter<IntegralMallModify, IntegralProductAdapter.ViewHolder>{

		public IntegralProductAdapter(Context context) {
			super(context, R.layout.item_integral_shop);
		}

		public class ViewHolder{
			public ImageView productImage;
			public TextView productName;
			public TextView item_integral_exc_num;
			public TextView item_integral_num;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			ViewHolder pvh = new ViewHolder();
			pvh.productImage = (ImageView)view.findViewById(R.id.productImage);
			pvh.productName = (TextView)view.findViewById(R.id.productName);
			pvh.item_integral_exc_num = (TextView)view.findViewById(R.id.item_integral_exc_num);
			pvh.item_integral_num = (TextView)view.findViewById(R.id.item_integral_num);
			return pvh;
		}
		
		@Override
		protected View initView(int position, ViewHolder holder,final IntegralMallModify item, View view, ViewGroup parent) {
			if(!Strings.isNull(item.getCover())){
				aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
				aq.id(holder.productImage).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), IntegralShopSerchActivity.this);
					}
				});
			}else{
				aq.id(holder.productImage).image(R.drawable.default_card_icon);
				holder.productImage.setOnClickListener(null);
				holder.productImage.setClickable(false);
			}
			holder.productName.setText(item.getObjName());
			holder.item_integral_num.setText("积分："+Strings.textNoDecimal(item.getScore()));
			aq.id(view).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("integral_mall", item);
					bundle.putInt("INTEGRAL_EXCHANGE_STATUS", 1);
					GoPageUtil.goPage(IntegralShopSerchActivity.this, IntegralExchangeActivity.class, bundle);
					UIUtils.anim2Left(IntegralShopSerchActivity.this);
				}
			});
			return view;
		}

	}

}
