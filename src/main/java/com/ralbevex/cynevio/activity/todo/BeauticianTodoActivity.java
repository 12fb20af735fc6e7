/*
 * Shows a paged list of a clerk's pending to-dos, either nursing-log entries (flag 102) or revisit
 * tasks (flag 103), on a base activity that supplies the pull-to-refresh list, the date view and
 * the shared aq, flag and isShowDateView fields. initView reads all settings from the launching
 * Intent's extras. The base class then pulls pages through requestData, which picks one of four
 * FeedService queries by flag and isList and keeps the last result in baseListModel. The inner
 * MyAdapter draws each row, toggles the bill-info and red-point views, and for role 3 outside flag
 * 102 offers an ignore button that deletes a revisit task. Tapping a row either opens
 * BeauticianTodoFenActivity for writing or, for other users on flag 102, opens the card or
 * consumption record behind the entry.
 */
package com.ralbevex.cynevio.activity.todo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.adapter.BaseTodoAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.event.RedPointEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerTodo;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.SwipeItemLayout;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 美容师待办列表（护理日志 / 回访任务）
 */
public class BeauticianTodoActivity extends BaseTopSelectDateActivity {
	/**
	 * Built once in initView and reused by onResume, refreshData, row clicks and the adapter's own
	 * red-point check.
	 */
	private MyAdapter myAdapter;
	/**
	 * When true, rows open the write screen whatever the role, and the bill-info view stays
	 * hidden.
	 */
	private boolean isWrite;
	/**
	 * Clerk whose to-dos are listed; requestData replaces it with the logged-in user's uid when
	 * Strings.isNull reports it empty.
	 */
	private String clerkCode = "";
	/**
	 * Only the value "WAIT" changes behaviour: it hides the info row and right icon and titles the
	 * page with clerkName.
	 */
	private String type = "";
	private String clerkName = "";
	/**
	 * Holds the most recent page returned by requestData so a later RedPointEvent can re-check the
	 * red point against it.
	 */
	private BaseListModel<CustomerTodo> baseListModel;
	/**
	 * Chooses between the two FeedService query variants for each flag in requestData.
	 */
	private boolean isList;

	@Override
	protected void initView() {
		// getExtras() is dereferenced directly, so the activity must be started with a Bundle of
		// extras.
		isWrite = getIntent().getExtras().getBoolean("isWrite", false);
		clerkCode = getIntent().getExtras().getString("clerkCode");
		// Inherited field: 102 selects nursing logs and 103 revisit tasks throughout this class;
		// any other value leaves the titles unset and makes requestData return whatever
		// baseListModel already holds.
		flag = getIntent().getExtras().getInt("flag");
		type = getIntent().getExtras().getString("type");
		clerkName = getIntent().getExtras().getString("clerkName");
		isShowDateView = getIntent().getExtras().getBoolean("isShowDateView",
				false);
		isList = getIntent().getExtras().getBoolean("isList", false);
		myAdapter = new MyAdapter(this);
		// In write mode the info text is disabled in both branches; only the common info layout
		// differs, hidden when the user type is not 4 and the changed role is 1, shown otherwise.
		if (isWrite) {
			if (!Local.getUser().getUserType().equals(4)
					&& Local.getChageRole() == 1) {
				aq.id(R.id.item_info_text_view).getTextView().setEnabled(false);
				aq.id((R.id.common_info_layout)).gone();
			} else {
				aq.id(R.id.item_info_text_view).getTextView().setEnabled(false);
				aq.id((R.id.common_info_layout)).visible();
			}
		}
		initDateView();
		gotoStaticsInfo();

	}

	@Override
	protected void onResume() {
		// initPullListener runs on every resume as well as from refreshData, so it is redone each
		// time the activity returns to the foreground.
		super.onResume();
		initPullListener(myAdapter);
	}

	private void gotoStaticsInfo() {
		aq.id(R.id.action_img).getView()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reopens this same activity in statistics mode with the same flag and
						// isShowDateView true; no clerkCode extra is passed.
						Bundle bundle = new Bundle();
						bundle.putInt("flag", flag);
						bundle.putBoolean("isShowDateView", true);
						GoPageUtil.goPage(BeauticianTodoActivity.this,
								BeauticianTodoActivity.class, bundle);
					}
				});
	}

	@Override
	protected void refreshData() {
		initPullListener(myAdapter);
	}

	private void initDateView() {
		// Statistics mode (isShowDateView) uses setTitleInfo; otherwise setNursingInfo or
		// setRevisitedInfo sets up the header with this activity as context.
		switch (flag) {
		case 102://美容师待写日志
			if (isShowDateView) {
				setTitleInfo("\u62a4\u7406\u65e5\u5fd7\u7edf\u8ba1");
			} else {
				setNursingInfo(this, "\u5f85\u5199\u62a4\u7406\u65e5\u5fd7");
			}
			break;
		//待回访任务
		case 103:
			if (isShowDateView) {
				setTitleInfo("\u56de\u8bbf\u4efb\u52a1\u7edf\u8ba1");
			} else {
				setRevisitedInfo(this, "\u56de\u8bbf\u4efb\u52a1");
			}
			break;
		}
		// A null type skips this block; "WAIT" overrides the title set above with the clerk's name
		// plus a suffix chosen by flag.
		if (type != null && type.equals("WAIT")) {
			aq.id(R.id.item_info_linear_layout).gone();
			aq.id(R.id.tv_righticon).gone();
			if (flag == 103) {
				setTitle(clerkName+"\u7684\u56de\u8bbf");
			} else {
				setTitle(clerkName+"\u7684\u62a4\u7406\u65e5\u5fd7");
			}
		}
		((View) aq.id(R.id.action_img).getView().getParent()).setVisibility(View.GONE);
		
	}

	/**
	 * Row adapter for item_beautician_todo; its methods read the activity's aq, flag, isWrite and
	 * myAdapter fields directly.
	 */
	public class MyAdapter extends BaseTodoAdapter<CustomerTodo> {
		/**
		 * Swipe layouts reported open; opening one first closes and clears all others, so at most
		 * one stays open.
		 */
		private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

		public MyAdapter(Context context) {
			super(context, R.layout.item_beautician_todo);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				CustomerTodo item, View convertView, ViewGroup parent) {
			// Rows with no customer name stay in the list but are hidden, so positions still match
			// the data for clicks.
			if (!Strings.isNull(item.getCustomerName())) {
				convertView.setVisibility(View.VISIBLE);
				// bill_info shows only in nursing-log mode (102), outside role 3 and outside write
				// mode; every other combination hides it.
				if (Local.getChageRole()==3||flag != 102) {
					aq.id(R.id.bill_info).gone();
				}else{
					if (isWrite) {
						aq.id(R.id.bill_info).gone();
					}else{
						aq.id(R.id.bill_info).visible();
					}
				}
				holder.line1_tv1.setText(Strings.text(item.getCustomerName()));
				holder.line1_tv2.setText(Strings.text(item.getCustomerTypeName()));
				// setIgnore and setRedPoint run each time a row is bound, so a recycled view gets
				// a new swipe delegate and click listener.
				setIgnore(item);
				setRedPoint();
				// Rows without an avatar use a bundled raw image instead of loading one by URL.
				if (Strings.isNull(item.getCustomerAvatar())) {
					aq.id(R.id.round_image_view).image(R.raw.customer10);
				} else {
					aq.id(R.id.round_image_view).image(item.getCustomerAvatar());
				}
				switch (flag) {
					case 102://护理日志
						setNursingData(item, holder);
						break;
					//待回访任务
					case 103:
						setRevisitedData(item, holder);
						break;
				}
			} else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}

		private void setRedPoint() {
			// A row's red point follows the first item in the data list, not the row's own item: a
			// non-zero getFeedVisitCount on item 0 shows it on every row unless flag is 101.
			if (flag != 101&&myAdapter!=null&& myAdapter.getData()!= null&& myAdapter.getData().get(0)!=null&&!myAdapter.getData().get(0).getFeedVisitCount().equals(0)) {
				aq.id(R.id.red_point).visible();
			} else {
				aq.id(R.id.red_point).gone();
			}
		}

		/**
		 * 忽略任务
		 * 
		 * @param item
		 */
		@SuppressWarnings("unchecked")
		private void deleteRevisited(final CustomerTodo item) {
			// The action calls deleteRevisiting with the task code; the callback treats code 0 as
			// success, shows a toast and triggers autoRefresh on the pull layout, while any other
			// code only shows a failure toast.
			aq.action(new Action() {

				@Override
				public Object action() {
					return FeedService.getInstance().deleteRevisiting(
							item.getCode());
				}

				@Override
				public void callback(int code, String url, Object object,
						AjaxStatus status) {
					if (code == 0) {
						UIUtils.showToast(BeauticianTodoActivity.this, "\u5ffd\u7565\u6210\u529f\uff01");
						pullListener.pullToRefreshLayout.autoRefresh();
					} else {
						UIUtils.showToast(BeauticianTodoActivity.this, "\u5ffd\u7565\u5931\u8d25\uff01");
					}
				}
			});
		}

		private void setIgnore(final CustomerTodo item) {
			SwipeItemLayout view = (SwipeItemLayout) aq.id(R.id.swipe_root).getView();
			view.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
				@Override
				public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
					closeOpenedSwipeItemLayoutWithAnim();
					mOpenedSil.add(swipeItemLayout);
				}

				@Override
				public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
					mOpenedSil.remove(swipeItemLayout);
				}

				@Override
				public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
				}
			});
			// Swiping is disabled in both branches; only role 3 outside nursing-log mode gets the
			// visible ignore button, and its confirmation deletes only when flag is 103.
			if (flag!=102&&Local.getChageRole() ==3) {
				view.setSwipeAble(false);
				aq.id(R.id.item_unbind_text_view).visible().getView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new PWPrompt(BeauticianTodoActivity.this, "\u60a8\u786e\u8ba4\u5ffd\u7565\u8fd9\u6761\u56de\u8bbf\u4efb\u52a1\u5417\uff1f").setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (flag == 103) {
									deleteRevisited(item);
								}
							}
						}).show();
					}
				});
			}else{
				view.setSwipeAble(false);
			}
		}

		/**
		 * 护理详细
		 * 
		 * @param item
		 * @param holder
		 */
		private void setNursingData(CustomerTodo item, ViewHolder holder) {
			// Both second-line fields are filled but hidden, so only the name and customer-type
			// line shows for nursing rows.
			holder.line2_tv1.setText(Strings.textDateTime(item
					.getProjectTime()));
			holder.line2_tv1.setVisibility(View.GONE);
			holder.line2_tv2.setVisibility(View.GONE);
			holder.line2_tv2.setText(Strings.text(item.getProjectName()));

		}

		/**
		 * 回访详细
		 * 
		 * @param item
		 * @param holder
		 */
		private void setRevisitedData(CustomerTodo item, ViewHolder holder) {
			// Revisit rows also hide the second line; the visit-remain text is set but not shown.
			holder.line2_tv1.setVisibility(View.GONE);
			holder.line2_tv2.setVisibility(View.GONE);
			holder.line2_tv2.setText(Strings.text(item
					.getVisitRemain()));

		}

		// 收起已打开的SwipeItemLayout
		public void closeOpenedSwipeItemLayoutWithAnim() {
			for (SwipeItemLayout sil : mOpenedSil) {
				sil.closeWithAnim();
			}

			// Cleared after the loop, not inside it, so the list is not changed while being
			// iterated.
			mOpenedSil.clear();
		}
	}

	/**
	 * 请求方法获取listview数据
	 * 
	 * @param curPage
	 * @param perPage
	 * @param mDate 
	 * @return BaseListModel<CustomerTodo> 返回list的model
	 */
	@Override
	protected BaseListModel<CustomerTodo> requestData(int curPage,
                                                      int perPage, Date mDate) {
		// Resolved on the first request and kept in the field, so later pages reuse the same uid.
		if (Strings.isNull(clerkCode)) {
			clerkCode = Local.getUid();
		}
		// Red-point data stored for the current login name is parsed into a map; the entry under
		// the flag's key goes through setDateString to become the query's date argument.
		Map<String, String> map = JsonUtil.jsonToHashMap(Local
				.getRedPointStringData(Local.getLoginName()));
		switch (flag) {
			case 102:
				// isList picks the count queries that take an extra empty-string argument;
				// otherwise the fen variants with four arguments are used.
				if (isList) {
					baseListModel = FeedService.getInstance().getCustomerNursingCount(setDateString(map
									.get("GZ00HLRZ00")), curPage,
							perPage, clerkCode,"");
				}else{
					baseListModel = FeedService.getInstance().getCustomerNursingfenCount(setDateString(map
									.get("GZ00HLRZ00")), curPage,
							perPage, clerkCode);
				}
				break;
			case 103:
				//待回访任务
				if (isList) {
					baseListModel = FeedService.getInstance().getCustomerRevisitedCount(
							setDateString(map.get("GZ00HF0000")), curPage,
							perPage, clerkCode,"");
				} else {
					baseListModel = FeedService.getInstance().getCustomerRevisitingCount(
							setDateString(map.get("GZ00HF0000")), curPage,
							perPage, clerkCode);
				}
				break;
		}
		// The page is also kept in baseListModel for onEventMainThread.
		return baseListModel;
	}
	
	/**
	 * Events with no payload are ignored; otherwise the red point is recomputed from the last
	 * loaded page, not refetched.
	 */
	public void onEventMainThread(RedPointEvent event) {
		if (event==null||event.getObject()==null) {
			return;
		}
		setRedPoint(baseListModel);
	}

	/**
	 * 设置小红点
	 * 
	 * @param returnModel
	 */
	private void setRedPoint(BaseListModel<CustomerTodo> returnModel) {
		// Flag 101 always hides the point; otherwise it shows only when the first list item exists
		// and its feed visit count is non-zero, e.g. count 0 hides it and 3 shows it, and a null
		// or empty model hides it.
		if (flag != 101) {
			if (returnModel != null&&returnModel.getLists()!=null&&!returnModel.getLists().isEmpty()&&returnModel.getLists().get(0)!=null) {
				if (returnModel.getLists().get(0).getFeedVisitCount().equals(0)) {
					aq.id(R.id.red_point).gone();
				} else {
					aq.id(R.id.red_point).visible();
				}
			}else{
				aq.id(R.id.red_point).gone();
			}
		} else {
			aq.id(R.id.red_point).gone();
		}

	}

	@Override
	protected void doClickItemAction(AdapterView<?> parent, View view,
			int position, long id) {
		Bundle bundle = new Bundle();
		// The click position is used directly as the adapter index; a null item ends the click.
		CustomerTodo item = myAdapter.getItem(position);
		if (item == null) {
			return;
		}
		// Role 3 or write mode opens BeauticianTodoFenActivity with a Customer built from the item
		// and isWrite true; revisits pass the visit remain as project name and an empty phone,
		// nursing logs pass project code and a seconds-formatted project time.
		if (Local.getChageRole() == 3||isWrite) {
			switch (flag) {
				//待回访任务
				case 103:
					Customer customers=new Customer();
					customers.setAvatar(item.getCustomerAvatar());
					customers.setCode(item.getCustomerCode());
					customers.setCustomerName(item.getCustomerName());
					customers.setLevel(item.getCustomerType());
					customers.setProjectName(item.getVisitRemain());
					customers.setPhone("");
					bundle.putSerializable("customer", customers);
					bundle.putBoolean("isWrite", true);
					bundle.putInt("flag", flag);
					GoPageUtil.goPage(this, BeauticianTodoFenActivity.class,
							bundle);
					break;
				//护理日志
				case 102:
					Customer customer = new Customer();
					customer.setCustomerName(item.getCustomerName());
					customer.setCode(item.getCustomerCode());
					customer.setLevel(item.getCustomerType());
					customer.setProjectName(item.getProjectName());
					customer.setProjectCode(item.getProjectCode());
					customer.setProjectTime(Strings
							.formatDateTimeSecond(item.getProjectTime()));
					bundle.putSerializable("customer", customer);
					bundle.putInt("flag", flag);
					bundle.putBoolean("isWrite", true);
					GoPageUtil.goPage(this, BeauticianTodoFenActivity.class,
							bundle);
					break;
			}
		} else {
			// Other users act only on nursing-log rows: source type 1 opens the card detail, 2
			// opens the consumption detail with type "1", and any other type opens nothing though
			// the slide animation still runs.
			if (flag == 102) {
				//跳转到消费记录详情 1,开卡，2消费
				bundle.putString("code", item.getSourceCode());
				if (item.getSourceType().intValue() == 1) {
					GoPageUtil.goPage(aq.getContext(),
							CreditCardDetailActivity.class, bundle);
				} else if (item.getSourceType().intValue() == 2) {
					bundle.putString("type", "1");
					GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle);
				}

				UIUtils.anim2Left(this);
			}
		}
	}

	/**
	 * 返回页面布局id
	 */
	@Override
	protected int setContentView() {
		return R.layout.activity_todo_list;
	}

}
