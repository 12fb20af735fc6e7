/*
 * Lets the user pick a customer from a paged, pull-to-refresh list and returns the pick to the
 * caller as the "customer" extra with RESULT_OK. initViews reads the launch extras, wires the list
 * and pull listener, then loads the first page. getData fetches 50 customers at a time using the
 * shared page, shopCode, level and type fields; its callback either replaces or appends the
 * adapter list and advances page. Choosing a shop on the right-hand wheel resets page to 1 and
 * reloads, and a pick made on the search screen opened from edit_rel is passed straight back
 * through onActivityResult.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.AllCustomerAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.MenuPopup;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择顾客页面
 */
public class ChooseCustomerAc extends BaseAc implements OnEventListener<Integer>,
		AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	public static final int RESULT_ADD_CUSTOMER = 3;
	public static final int SEL_TYPE_EMPLOYEE = 1;
	public static final int SEL_TYPE_CASHIER = 2;
	public static final int SEL_TYPE_BOSS = 4;
	private int types;
	private MenuPopup titlePopup;
	private AllCustomerAdapter mAllCustomerAdapter;
	private PWShopWheel shopSpinner;
	/**
	 * Initialised from Local.getUser() when the activity is constructed, so a user must already be
	 * stored by then.
	 */
	private String shopCode=Local.getUser().getShopCode();
	/**
	 * The next page to request. The callback sets it to 2 after a non-empty first page and adds 1
	 * after each non-empty later page.
	 */
	private int page = 1;
	private String type;
	private String level="0";
	protected List<Shop> shops = new ArrayList<Shop>();
	private PullToRefreshLayout mRefreshLayout;
	private Customer selCustomer;
	private Bundle bundle;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_choose_customer_tv);
		// Only a value of 1 gives the plain selection title. Any other value, including the
		// default 0 when the extra is absent, gives the linking title and reads selCustomer.
		types = getIntent().getIntExtra("type", 0);
		// type stays null unless the role is 3. It is sent to findCustomerNew as a filter and
		// passed on to the search screen.
		if(Local.getChageRole()==3){
			type = "FENPEI";
		}
		if(Local.getUser().getUserType()==4){
			setRightText("切换店");
		}
		if(types == 1){
			setTitle("选择顾客");
		}else{
			setTitle("关联顾客");
			bundle = getIntent().getExtras();
			if(bundle != null){
				selCustomer = (Customer) bundle.getSerializable("selCustomer");
			}
		}
		aq.id(R.id.edit_rel).clicked(this);
		mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		mAllCustomerAdapter = new AllCustomerAdapter(ChooseCustomerAc.this, 2);
		// selCustomer is still null here when types is 1 or no extras were sent.
		mAllCustomerAdapter.setSelCustomer(selCustomer);
		aq.id(R.id.share_group_list).getListView().setAdapter(mAllCustomerAdapter);
		aq.id(R.id.share_group_list).getListView().setOnItemClickListener(this);
		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Restarting at page 1 makes the callback replace the list instead of appending to
				// it.
				page = 1;
				getData();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Reuses the current page, which the previous successful load already advanced.
				getData();
			}
		});
		getData();
	}

	private void getData() {
		aq.action(new Action<BaseListModel<Customer>>() {
			
			@Override
			public BaseListModel<Customer> action() {
				// Runs in action(), with its result delivered to callback. The page size of 50
				// must match the 50 used in the size checks below.
				return CustomerService.getInstance().findCustomerNew( Local.getUser().getCompanyCode(),level,page, 50,Local.getUser().getClerkCode(),shopCode,type,null);
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Customer> object, AjaxStatus status) {
				// Re-enabled on every response. It is switched off again below on a short or empty
				// page, or when the first page fails.
				mRefreshLayout.setPullUpEnable(true);
				if (code == 0&& object != null) {
					if (page == 1) {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						mAllCustomerAdapter.setList(object.getLists());
						if (object.getLists() != null && !object.getLists().isEmpty()) {
							// For example, a first page of 30 customers is below 50, so no further
							// page can exist and pull-up stays off.
							if (object.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
							page = 2;
							aq.id(R.id.share_group_list).getListView().setSelection(0);
						}else{
							mRefreshLayout.setPullUpEnable(false);
						}
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getLists() != null && !object.getLists().isEmpty()) {
							page = page + 1;
							if(mAllCustomerAdapter.getList() != null){
								mAllCustomerAdapter.getList().addAll(
										object.getLists());
							}
							mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
							if (object.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
						} else {
							UIUtils.showToast(ChooseCustomerAc.this, "没有更多了");
							mRefreshLayout.setPullUpEnable(false);
						}
					}
				} else {
					// On failure page is left unchanged, so the next pull asks for the same page
					// again.
					if (page == 1) {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						mRefreshLayout.setPullUpEnable(false);
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 Intent intent = new Intent();
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("customer",mAllCustomerAdapter.getList().get(position));
		 intent.putExtras(bundle);
		 setResult(RESULT_OK, intent);
		 onBackPressed();
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// Only type 0 events are handled. An obj of 0 selects the user's own shop, and any other
		// obj n maps to index n-1 of the wheel's shops; for example, obj 3 reads
		// getShops().get(2).
		if(action.type == 0){
			if(action.obj == 0){
				shopCode = Local.getUser().getShopCode();	
			}else{
				shopCode = shopSpinner.getShops().get(action.obj-1).getCode();
			}
			page =1;
			getData();
		}
	}

	@Override
	public void onRightClick() {
		// A new wheel is built on each click, starting at the current shopCode, and onEvent reads
		// shops from the most recent one.
		shopSpinner = new PWShopWheel(ChooseCustomerAc.this, shopCode, "全院档案", 1);
		shopSpinner.setOnOKListener(this);
		shopSpinner.show(aq.id(R.id.share_group_list).getView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_rel:
			Bundle bundle = new Bundle();
			bundle.putInt("searchType", 2);
			bundle.putSerializable("selCustomer", selCustomer);
			bundle.putString("shopCode", shopCode);
			bundle.putString("type", type);
			// Request code 0 is the one onActivityResult checks for.
			GoPageUtil.goPage(this, CustomerSearchActivity.class, bundle, 0);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards only an OK result from the search screen. If data is null, an empty bundle is
		// still returned with RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (data != null) {
				bundle.putSerializable("customer",
								data.getSerializableExtra("customer"));
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
	}
}
