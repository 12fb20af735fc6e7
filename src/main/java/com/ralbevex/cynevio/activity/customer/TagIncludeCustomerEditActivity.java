/*
 * Shows one tag and the customers who carry it, in a pull-to-refresh list whose first two rows are
 * fixed. The first is the tag's name, which opens a rename screen; the second is an add-customer
 * entry, which opens a customer picker. Customers load in pages from CustomerService. page is
 * shared by the pull listener, the load callback and onActivityResult, and decides whether a reply
 * replaces the list or is appended to it. Customer rows can be swiped to remove the customer from
 * the tag, and OK results from either child screen trigger a reload.
 */
package com.ralbevex.cynevio.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.FilterCustomer;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.service.CustomerTagListService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullableListView;
import com.ralbevex.cynevio.util.GlideUtil;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签包含顾客编辑页
 */
public class TagIncludeCustomerEditActivity extends BaseAc {

	private String tag;
	private String tagCode;
	private TagIncludeCustomerAdapter tagIncludeCustomerAdapter;
	private PullableListView mPullableListView;
	private PullToRefreshLayout mRefreshLayout;
	/**
	 * Request codes that onActivityResult uses to tell which child screen returned.
	 */
	private final static int REQUEST_ADD_CUSTOMER_FOR_TAG = 10001;
	private final static int REQUEST_UPDATE_TAG_NAME = 10002;
	private int level = 0;

	private int totalNum;

	/**
	 * Page to fetch next: at 1 the next reply replaces the list; after a first page arrives it
	 * becomes 2, then grows by one per appended page.
	 */
	private int page = 1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tag_include_customer);
		setTitle("设置标签");
		tag = getIntent().getStringExtra("tag");
		tagCode = getIntent().getStringExtra("tagCode");
		mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		mPullableListView = (PullableListView) aq.id(R.id.refresh_list_view).getView();
		tagIncludeCustomerAdapter = new TagIncludeCustomerAdapter(this);
		mPullableListView.setAdapter(tagIncludeCustomerAdapter);
		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down always restarts from the first page, while a pull-up fetches
				// whatever page is current.
				page = 1;
				initData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				initData();
			}
		});
		initData();
	}

	private void initData() {
		aq.action(new Action<BaseListModel<Customer>>() {
			@Override
			public BaseListModel<Customer> action() {

				// Asks for the current page of customers carrying tagCode, for the signed-in
				// clerk's code and company.
				FilterCustomer filterCustomer = CustomerService.getInstance().getTagCustomerList(
						Local.getUser().getClerkCode(), tagCode, "1", Local.getUser().getCompanyCode(), null, null,
						false, page);
				totalNum = filterCustomer.getTotalNum();
				return filterCustomer.getListModel();
			}

			@Override
			public void callback(int taskCode, String tag, BaseListModel<Customer> object, AjaxStatus status) {
				// Pull-up is re-enabled on every reply and switched off again below when no
				// further page is expected.
				mRefreshLayout.setPullUpEnable(true);
				if (taskCode == 0 && object != null) {
					if (page == 1) {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						tagIncludeCustomerAdapter.setData(object.getLists() != null ? object.getLists() : new ArrayList<Customer>());
						if (object.getLists() == null || object.getLists().isEmpty()) {
							mRefreshLayout.setPullUpEnable(false);
						} else {
							// A page with fewer than 50 customers is treated as the last. Example:
							// a first reply of 50 sets page to 2 and keeps pull-up on. A following
							// reply of 12 is appended, giving 62 customers, sets page to 3 and
							// turns pull-up off.
							if (object.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
							page = 2;
							mPullableListView.setSelection(0);
						}
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getLists() == null || object.getLists().isEmpty()) {
							UIUtils.showToast(TagIncludeCustomerEditActivity.this, "没有更多了");
							mRefreshLayout.setPullUpEnable(false);
						} else {
							page++;
							// The new page is appended to the adapter's own list, then setData
							// runs again so headers are recomputed over the whole list.
							if (tagIncludeCustomerAdapter.getList() != null) {
								tagIncludeCustomerAdapter.getList().addAll(object.getLists());
							}
							tagIncludeCustomerAdapter.setData(tagIncludeCustomerAdapter.getList());
							if (object.getLists().size() < 50) {
								mRefreshLayout.setPullUpEnable(false);
							}
						}
					}
				} else {
					// page tells which spinner to close, the refresh one on page 1 or the
					// load-more one after that; both are closed with FAIL.
					if (page == 1) {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	/**
	 * Position 0 is the tag-name row and position 1 the add-customer row. Each position from 2
	 * maps to data at position minus 2, so the count is the customer count plus two.
	 */
	class TagIncludeCustomerAdapter extends BaseAdapter {

		private List<Customer> data = new ArrayList<Customer>();
		private final Context mContext;

		public TagIncludeCustomerAdapter(Context c) {
			super();
			mContext = c;
		}

		public void setData(List<Customer> list) {
			this.data = list;
			// 遍历一次判断是否需要头部显示
			Map<String, Customer> headMap = new HashMap<String, Customer>();
			// Only the first customer in list order for each pinyin value is marked to show a
			// header, wherever later ones sit. Example: pinyin values A, A, B, A are marked true,
			// false, true, false.
			for (Customer customer : data) {
				customer.setShowHead(false);
				if (headMap.containsKey(customer.getPinYin())) {
					continue;
				}
				customer.setShowHead(true);
				headMap.put(customer.getPinYin(), customer);
			}
			this.notifyDataSetChanged();
		}

		public void removeItem(Customer item) {
			// Recomputing headers after removal lets the next customer with the same pinyin take
			// over the removed one's header.
			data.remove(item);
			setData(data);
		}

		public List<Customer> getList() {
			return data;
		}

		@Override
		public int getCount() {
			int result = data.size();
			return result + 2;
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
			// convertView is not reused: each row is inflated anew and every view it uses is set
			// for the row's kind.
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_include_customer, null);
			ImageView customerAvatar = (ImageView) view.findViewById(R.id.customer_avatar);
			ImageView addCustomer = (ImageView) view.findViewById(R.id.add_customer);
			TextView customerName = (TextView) view.findViewById(R.id.customer_name);
			TextView pinYin = (TextView) view.findViewById(R.id.header_text);
			TextView delete = (TextView) view.findViewById(R.id.delete);
			SwipeItemLayout swiper = (SwipeItemLayout) view.findViewById(R.id.swiper);
			LinearLayout customerInfo = (LinearLayout) view.findViewById(R.id.customer_info);
			if (position == 0) {
				pinYin.setVisibility(View.VISIBLE);
				customerAvatar.setVisibility(View.GONE);
				swiper.setSwipeAble(false);
				addCustomer.setVisibility(View.GONE);
				pinYin.setText("标签名字");
				// Shows the current tag field, which a rename result replaces.
				customerName.setText(tag);
				customerName.setTextColor(Color.parseColor("#333333"));
				customerInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("tagCode", tagCode);
						bundle.putString("tagName", tag);
						GoPageUtil.goPage((Activity) mContext, EditTagActivity.class, bundle, REQUEST_UPDATE_TAG_NAME);
					}
				});
			} else if (position == 1) {
				swiper.setSwipeAble(false);
				pinYin.setVisibility(View.VISIBLE);
				customerAvatar.setVisibility(View.GONE);
				addCustomer.setVisibility(View.VISIBLE);
				// The count is the number of customers loaded so far, not a server total.
				pinYin.setText("标签顾客(" + data.size() + ")");
				customerName.setTextColor(Color.parseColor("#ff545b"));
				customerName.setText("添加顾客");
				customerInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("tagCode", tagCode);
						bundle.putString("tagName", tag);
						// The ids of all loaded customers go to the picker, joined into one string
						// under seq.
						List<String> seqTemp = new ArrayList<String>();
						for (int i = 0; i < tagIncludeCustomerAdapter.getList().size(); i++) {
							seqTemp.add(tagIncludeCustomerAdapter.getList().get(i).getId() + "");
						}
						bundle.putString("seq", Strings.listToStrings(seqTemp));
						GoPageUtil.goPage((Activity) mContext, ChooseCustomerForTagActivity.class, bundle,
								REQUEST_ADD_CUSTOMER_FOR_TAG);
					}
				});
			} else {
				// Only customer rows can be swiped to reveal delete. Deleting runs
				// deleteCustomerTag for this tag and the customer's code, and drops the row only
				// on a zero taskCode.
				swiper.setSwipeAble(true);
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Row position minus 2 gives the index into data; rows 0 and 1
						// never reach this branch. The customer is taken at the tap.
						final Customer customer = data.get(position - 2);

						aq.action(new Action<BaseModel>() {

							@Override
							public BaseModel action() {
								return CustomerTagListService.getInstance().deleteCustomerTag(tagCode,
										customer.getCode());
							}

							@Override
							public void callback(int taskCode, String url, BaseModel object, AjaxStatus status) {
								if (taskCode == 0) {
									removeItem(customer);
								}
							}
						});
					}
				});

				customerAvatar.setVisibility(View.VISIBLE);
				addCustomer.setVisibility(View.GONE);
				// The pinyin header shows only on rows that setData marked.
				if (data.get(position - 2).isShowHead()) {
					pinYin.setVisibility(View.VISIBLE);
					pinYin.setText(data.get(position - 2).getPinYin());
				} else {
					pinYin.setVisibility(View.GONE);
				}
				customerInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Opens the detail screen with this row's customer passed as a
						// serializable extra.
						bundle.putSerializable("customer", (Serializable) data.get(position - 2));
						GoPageUtil.goPage(mContext, CustomerDetailActivity.class, bundle);
					}
				});
				GlideUtil.loadImageWithSize(mContext, data.get(position - 2).getAvatar(), customerAvatar,
						R.drawable.tip_avatar);
				customerName.setTextColor(Color.parseColor("#222222"));
				customerName.setText(data.get(position - 2).getCustomerName());
			}
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. After customers are added, the refresh layout
		// is asked to refresh. After a rename, the returned name and tagCode replace the fields
		// and the list reloads from page 1, which also redraws row 0.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_ADD_CUSTOMER_FOR_TAG) {
				mRefreshLayout.autoRefresh();
			}

			if (requestCode == REQUEST_UPDATE_TAG_NAME) {
				Bundle bundle = data.getExtras();
				tag = bundle.getString("updateTagName");
				tagCode = bundle.getString("tagCode");
				page = 1;
				initData();
			}
		}
	}

}
