/*
 * Shows a pull-to-refresh list of work messages of feed type 42. Pages are loaded from FeedService
 * with an empty party code and two values read from the login user's locally stored red-point
 * JSON. The adapter renders each item. Items of any other feed type get a "去回访" row, and tapping
 * one opens AcVisitForm with a Customer built from that item. initViews sets partyCode before the
 * pull listener exists and then triggers the first load with autoRefresh.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.WorkMessageItem;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;
import java.util.Map;

public class OrderRemindListActivity extends BaseAc implements AdapterView.OnItemClickListener {

	protected ListView listView;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener1;
	private MyAdapter1 myAdapter1;

	private String partyCode;
	
	/**
	 * This is the feed type requested from the server, and 42 is also the type for which the list
	 * hides the follow-up action.
	 */
	protected int feedType = 42;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_message_list);
		setTitle("消息");
		// This sets partyCode to an empty string and must run before the first load, because
		// doLoad reads it.
		initFeedListOfFeedType();
		listView = aq.id(R.id.share_group_list).getListView();
		listView.setOnItemClickListener(this);
		myOnPullListener1 = initPullListener1();
		// Starts the first page load without waiting for the user to pull.
		myOnPullListener1.pullToRefreshLayout.autoRefresh();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The feed type string is parsed as an integer, so a non-numeric value throws here;
		// tapping a type 42 item does nothing.
		WorkMessageItem item = myAdapter1.getItem(position);
		if (Integer.parseInt(item.getFeedType()) != 42) {
			Bundle bundle = new Bundle();
			Customer customer = new Customer();
			customer.setCode(item.getCustomerCode());
			customer.setCustomerName(item.getCustomerName());
			customer.setPhone(item.getCustomerMobile());
			bundle.putSerializable("customer", customer);
			GoPageUtil.goPage(this, AcVisitForm.class, bundle);
			UIUtils.anim2Left(this);
		}
	}
	
	private void initFeedListOfFeedType() {
		partyCode = "";
	}
	
	private MyOnPullListener<WorkMessageItem> initPullListener1() {
		myAdapter1 = new MyAdapter1(this);
		myOnPullListener1 = new MyOnPullListener<WorkMessageItem>(aq, myAdapter1, feedType) {
			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int page, int size) {
				// The stored JSON is read again on every page load, so each request uses the
				// latest saved values; "GZ00TX0000" and "GZ00DW0000" feed the last two arguments.
				Map map = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				return FeedService.getInstance().findWorkMessages(partyCode, "NORMAL", new Integer[]{feedType}, page, setDateString(map.get("GZ00TX0000")), setDateString(map.get("GZ00DW0000")));
			}
			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener1;
	}
	
	/**
	 * Turns a missing map entry into an empty string and anything else into its toString, so null
	 * becomes "".
	 */
	private String setDateString(Object data) {
		if(data != null) {
			return data.toString();
		}
		return "";
	}

	private class MyAdapter1 extends
			BaseArrayAdapter<WorkMessageItem, MyAdapter1.ViewHolder> {

		public MyAdapter1(Context c) {
			super(c, R.layout.item_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				WorkMessageItem item, View convertView, ViewGroup parent) {
			
			// The item date is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and then shown as a
			// relative time.
			Date date = Strings.parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss");
			holder.timeTv.setText(Strings.getFriendlyTime(date));
			
			holder.typeTv.setText(Strings.text(item.getFeedTypeName()));
			holder.nameTv.setText("顾客："+ item.getCustomerName());
			// Both branches set visibility because row views are reused; without the GONE branch,
			// a recycled row could show a stale shop name.
			if (!Strings.isNull(item.getShopName())) {
				holder.shopNameTv.setVisibility(View.VISIBLE);
				holder.shopNameTv.setText(Strings.text(item.getShopName()));
			} else {
				holder.shopNameTv.setVisibility(View.GONE);
			}
			holder.profileTv.setText(Strings.text(item.getProfiles()));
			// Type "42" hides the divider and the action row, matching onItemClick, which ignores
			// those items; every other type shows the "去回访" action.
			if(item.getFeedType().equals("42")) {
				holder.divider.setVisibility(View.GONE);
				holder.ll.setVisibility(View.GONE);
			}else {
				holder.divider.setVisibility(View.VISIBLE);
				holder.ll.setVisibility(View.VISIBLE);
				holder.customTv.setText("去回访");
			}
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			// A new holder is always created, and the incoming holder parameter is not used.
			holder = new ViewHolder();
			holder.timeTv = (TextView) view.findViewById(R.id.tv_item_message_time);
			holder.typeTv = (TextView) view.findViewById(R.id.tv_item_message_pay_type);
			holder.nameTv = (TextView) view.findViewById(R.id.tv_item_message_customer_name);
			holder.shopNameTv = (TextView) view.findViewById(R.id.tv_item_message_shop_name);
			holder.profileTv = (TextView) view.findViewById(R.id.tv_item_message_profiles);
			holder.customTv = (TextView) view.findViewById(R.id.tv_item_message_custom_text);
			holder.divider = view.findViewById(R.id.view_item_message_divider);
			holder.ll = (LinearLayout) view.findViewById(R.id.ll_item_message_custom);
			return holder;
		}

		public final class ViewHolder {
			private TextView timeTv;
			private TextView typeTv;
			private TextView nameTv;
			private TextView shopNameTv;
			private TextView profileTv;
			private TextView customTv;
			private View divider;
			private LinearLayout ll;
		}
	}
	

}
