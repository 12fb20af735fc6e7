/*
 * Lists one customer's coupons page by page, either those still in use or, when opened with
 * isHistory=true, the history, and lets the user open a coupon's detail, send a new coupon, or
 * switch between the two views. initViews builds the adapter and a PagedListListener whose doLoad
 * asks CardService for two coupon kinds filtered by customerCode, then starts the first load
 * through the list view. The history view is a second instance of this same activity, and its back
 * link just finishes it. A RESULT_OK return from a screen opened under REFRESH_COUPON resets the
 * listener to page 1 and reloads.
 */
package com.ralbevex.cynevio.activity.customer.customerCardInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.coupon.AcCouponDetail;
import com.ralbevex.cynevio.activity.coupon.AcCouponForm;
import com.ralbevex.cynevio.adapter.CustomerCouponAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CardService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.type.CardMetaType;
import com.ralbevex.cynevio.util.type.CouponType;

import java.util.ArrayList;
import java.util.List;

/**
 *  <p>顾客优惠券列表	</p>
 *
 */
public class CustomerCouponListActivity extends BaseAc {
	
	
	private XListView listView = null;
	private CustomerCouponAdapter adapter;
	private PagedListListener<Card> listener = null;
	private String customerCode;
	private Customer customer;
	private boolean isHistory = false;
	private static final int REFRESH_COUPON = 10;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview_coupon);
		setTitle("优惠券");
		Bundle b = getIntent().getExtras();
		isHistory = b.getBoolean("isHistory",false);
		customer = (Customer) b.getSerializable("customer");
		// A missing customer extra leaves customerCode empty rather than null, so doLoad still
		// passes a string to the service.
		this.customerCode = customer == null ? "" : customer.getCode();
		
		//角色不为2时隐藏底部送优惠券区域
		if(Local.getChageRole() != 2){
			aq.id(R.id.common_xlistview_relative_layout).gone();
		}else {//显示送优惠券
			aq.id(R.id.common_xlistview_relative_layout).visible();
			aq.id(R.id.common_xlistview_text_view).text("送优惠券");
		}
		
		adapter = new CustomerCouponAdapter(this,isHistory);
		listView = (XListView)aq.id(R.id.common_xlistview).getListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Card courseCard = (Card) parent.getItemAtPosition(position);
				if (courseCard != null) {
					Bundle bundle = new Bundle();
					bundle.putString("cardCode", courseCard.getCode());
					GoPageUtil.goPage(CustomerCouponListActivity.this, AcCouponDetail.class, bundle);
					UIUtils.anim2Left(CustomerCouponListActivity.this);
				}
			}
		});

		if(isHistory){
			aq.id(R.id.tv_lookbacklist).getView().setVisibility(View.VISIBLE);
			aq.id(R.id.tv_lookhistorylist).getView().setVisibility(View.GONE);
		}else{
			aq.id(R.id.tv_lookbacklist).getView().setVisibility(View.GONE);
			aq.id(R.id.tv_lookhistorylist).getView().setVisibility(View.VISIBLE);
		}

		listener = new PagedListListener<Card>(aq, listView, adapter) {
			@Override
			protected BaseListModel<Card> doLoad(int page, int rows) {
				// Only the two coupon kinds added here are requested; the in-use and history
				// queries get the same list and differ only in the service method called.
				List<Integer> l=new ArrayList<Integer>();
				l.add(CouponType.TYPE_QIANTAIZENGSONG);
				l.add(CouponType.TYPE_HONGBAO);
				if(isHistory){
					return CardService.getInstance().findCustomerCouponAllListHistory(CardMetaType.CARD_TYPE_COUPON.shortValue(), l,customerCode,page,rows);
				}else{
					return CardService.getInstance().findCustomerCouponAllListUse(CardMetaType.CARD_TYPE_COUPON.shortValue(), l,customerCode,page,rows);
				}
			}
		};
		aq.id(R.id.common_xlistview_text_view).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("customer", customer);
				GoPageUtil.goPage(CustomerCouponListActivity.this, AcCouponForm.class, b,REFRESH_COUPON);
				UIUtils.anim2Up(CustomerCouponListActivity.this);
			}
		});
		aq.id(R.id.tv_lookbacklist).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		aq.id(R.id.tv_lookhistorylist).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("customer", customer);
				b.putBoolean("isHistory",true);
				// Opens a second instance of this activity in history mode; like the coupon form,
				// it is started for a result under REFRESH_COUPON.
				GoPageUtil.goPage(CustomerCouponListActivity.this, CustomerCouponListActivity.class, b,REFRESH_COUPON);
				UIUtils.anim2Up(CustomerCouponListActivity.this);
			}
		});
		doAction();
	}
	
	private void doAction() {
		// The initial load goes through the list view rather than through the listener directly.
		listView.startLoadMore();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == REFRESH_COUPON){
				// Resetting to page 1 before startLoad makes the reload start again from the first
				// page instead of continuing after the last page fetched.
				listener.setCurPage(1);
	        	listener.startLoad();
			}
		}
		
	}

}
