/*
 * Shows a paged list of customer tags for the logged-in user's company, shop and clerk, with
 * pull-down refresh and pull-up load-more. initViews wires the adapter and pull listener, then
 * loads the first page. getData runs the service call through aq.action; its callback either
 * replaces the adapter's rows (page 1) or appends to them (later pages). It advances page and
 * turns pull-up off once a page comes back short. The page field is the state shared by refresh,
 * load-more and the callback, and its value decides which spinner the callback finishes.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.CustomerTag;
import com.ralbevex.cynevio.service.CustomerTagListService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客标签列表Activity
 */
public class CustomerTagListActivity extends BaseAc {

	private CustomerTagListAdapter customerTagListAdapter;
	private PullToRefreshLayout mRefreshLayout;
	private ListView listView;
	/**
	 * Next page to request: reset to 1 by refresh and moved forward by the callback only after a
	 * non-empty successful result.
	 */
	private int page = 1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_tag_list);
		this.setTitle("顾客标签");
		customerTagListAdapter = new CustomerTagListAdapter(this);
		mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view)
				.getView();
		listView = aq.id(R.id.refresh_list_view).getListView();
		listView.setAdapter(customerTagListAdapter);
		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Resetting page before the request makes the callback take the replace branch
				// instead of appending.
				page = 1;
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}
		});
		getData();
	}

	/**
	 * The service call runs with whatever page holds when action() executes; the callback treats a
	 * result code of 0 with a non-null model as success.
	 */
	public void getData() {
		aq.action(new Action<BaseListModel<CustomerTag>>() {
			@Override
			public BaseListModel<CustomerTag> action() {
				return CustomerTagListService.getInstance()
						.getCustomerTagList(
								Local.getUser().getCompanyCode(),
								Local.getUser().getShopCode(),
								Local.getUser().getClerkCode(), page);
			}

			@Override
			public void callback(int url, String object, BaseListModel<CustomerTag> t, AjaxStatus status) {
				// Pull-up is switched back on at the start of every callback, and the branches
				// below turn it off again when no further page is expected, so a refresh can bring
				// load-more back after the list had ended.
				mRefreshLayout.setPullUpEnable(true);
				if (url == 0 && t != null) {
					if (page == 1) {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						customerTagListAdapter.setData(t.getLists() != null ? t.getLists() : new ArrayList<CustomerTag>());
						if (t.getLists() == null || t.getLists().isEmpty()) {
							mRefreshLayout.setPullUpEnable(false);
						} else {
							// A first page with fewer than 50 items is taken as the whole list, so
							// load-more is disabled, e.g. 30 tags returned leaves page at 2 but
							// pull-up off.
							if (t.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
							// Page 1 has just been shown, so the next load-more asks for page 2.
							page = 2;
						}
					} else {
						//更多
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (t.getLists() == null || t.getLists().isEmpty()) {
							UIUtils.showToast(CustomerTagListActivity.this, "没有更多了");
							mRefreshLayout.setPullUpEnable(false);
						} else {
							// e.g. page 2 arrives with 50 items, page becomes 3 and pull-up stays
							// enabled; with 20 items page still becomes 3 but pull-up is turned
							// off.
							page++;
							if (customerTagListAdapter.getData() != null) {
								// Appends into the adapter's own list object, which on page 1 is
								// the very list taken from the first response, since setData keeps
								// the reference it is given.
								customerTagListAdapter.getData().addAll(t.getLists());
							}
							// Passing the same list back only serves to trigger
							// notifyDataSetChanged so the appended rows appear.
							customerTagListAdapter.setData(customerTagListAdapter.getData());
							if (t.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
						}
					}
				} else {
					// On failure or a null result, page is unchanged. Its value tells which
					// spinner is pending, and that spinner is finished with FAIL instead of the
					// SUCCEED used on success.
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

	/**
	 * Builds rows straight from data by position; getItem and getItemId are not used for lookup
	 * here.
	 */
	class CustomerTagListAdapter extends BaseAdapter {
		private List<CustomerTag> data = new ArrayList<CustomerTag>();
		private final Context mContext;

		public CustomerTagListAdapter(Context c) {
			mContext = c;
		}

		/**
		 * Stores the caller's list itself rather than a copy, so later changes to that list show
		 * up after the next notify.
		 */
		public void setData(List<CustomerTag> customers) {
			this.data = customers;
			notifyDataSetChanged();
		}

		public List<CustomerTag> getData() {
			return data;
		}

		@Override
		public int getCount() {
			return data.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for each position; convertView is not used.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_customer_tag, null);
			TextView mName = (TextView) view
					.findViewById(R.id.customer_tag_name);
			TextView mTagCount = (TextView) view
					.findViewById(R.id.tag_customer_count);
			SwipeItemLayout mView = (SwipeItemLayout) view
					.findViewById(R.id.root);
			// Swiping to reveal the delete button is allowed only for user type 4; for everyone
			// else the row only responds to taps.
			if (Local.getUser().getUserType() == 4) {
				mView.setSwipeAble(true);
			} else {
				mView.setSwipeAble(false);
			}
			TextView deleteView = (TextView) view.findViewById(R.id.delete);
			View rootView = view.findViewById(R.id.root);
			final CustomerTag item = data.get(position);
			// Label is the tag name followed by its count in full-width parentheses, e.g. name
			// "VIP" with count 12 shows "VIP（12）".
			mName.setText(item.getTagName() + "（"+item.getTagCount() + "）");
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					// The editor receives the tag's name under "tag" and its code under "tagCode".
					b.putString("tag", item.getTagName());
					b.putString("tagCode", item.getTagCode());
					// 编辑标签底下客户
					GoPageUtil.goPage(mContext,
							TagIncludeCustomerEditActivity.class, b);
				}
			});
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除
					UIUtils.showToast(mContext, "删除"+item.getTagName());
					// The toast above appears before the request runs. The delete itself goes
					// through the activity's aq, identified only by the tag code.
					aq.action(new Action<BaseModel>() {
						@Override
						public BaseModel action() {
							return CustomerTagListService.getInstance()
									.deleteCustomerTag(item.getTagCode(), null);
						}
						@Override
						public void callback(int url, String object,
								BaseModel t, AjaxStatus status) {
							// Only a result code of 0 removes the row locally; on any other result
							// the row stays and no message is shown.
							if (url == 0) {
								// 刷新
								data.remove(item);
								notifyDataSetChanged();
							}
						}
					});
				}
			});
			return view;

		}
	}
}
