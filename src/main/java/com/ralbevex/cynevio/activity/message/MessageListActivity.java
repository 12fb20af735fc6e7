/*
 * Shows one of seven message lists, chosen by the integer "flag" extra. initTitle reads the extras
 * and sets the title. initFeedListOfFeedType derives the party and clerk parameters from the
 * logged-in user. initViews then builds the adapter and MyOnPullListener for that flag and asks
 * for a refresh, and each listener's doLoad calls a FeedService query, most of them passing
 * last-read dates from the per-login red-point JSON kept by Local. For flags 1, 2 and 4 the right
 * title text opens a filter popup that changes feedType or stockType and rebuilds the list, and
 * onItemClick takes the tapped item from the current flag's adapter and opens a detail screen with
 * a Bundle of its codes.
 */
package com.ralbevex.cynevio.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.account.AcAccountDetail;
import com.ralbevex.cynevio.activity.account.RechargeDetailActivity;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.activity.groupbuy.GroupBuyListActivity;
import com.ralbevex.cynevio.activity.leave.LeaveDetailActivity;
import com.ralbevex.cynevio.activity.live.LiveDetailActivity;
import com.ralbevex.cynevio.activity.record.AcNurseLogForm;
import com.ralbevex.cynevio.activity.stock.NewStockListActivity;
import com.ralbevex.cynevio.activity.stock.NewStockMessageDetailActivity;
import com.ralbevex.cynevio.activity.trade.AcConsumptionDetail;
import com.ralbevex.cynevio.activity.trade.AcTradeDetail;
import com.ralbevex.cynevio.activity.visit.AcVisitForm;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.entity.MenuItem;
import com.ralbevex.cynevio.entity.stock.StockInfo;
import com.ralbevex.cynevio.entity.stock.StockMessage;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.WorkMessageItem;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.MenuPopup;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Map;

/**
 * The suppression covers the Resources.getDrawable(int) calls in initPopMenu, which the Android
 * SDK marks deprecated.
 */
@SuppressWarnings("deprecation")
public class MessageListActivity extends BaseAc implements AdapterView.OnItemClickListener {

	/**
	 * Shared by every mode; the adapter and listener built for the current flag are bound to it.
	 */
	protected ListView listView;
	private MyAdapter myAdapter;
	/**
	 * Each adapter and listener pair below belongs to one flag value, and only the pair for the
	 * flag received in the extras is ever created.
	 */
	protected MyOnPullListener<Feed> myOnPullListener;
	/**
	 * Filter value chosen in the flag 1 and flag 2 popups, 0 meaning all types; doLoad reads it at
	 * load time, so changing it only matters once the list is rebuilt.
	 */
	protected int feedType;
	private MyAdapter1 myAdapter1;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener1;
	private MyAdapter2 myAdapter2;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener2;
	/**
	 * Mode selector read from the "flag" extra in initTitle; it does not change afterwards, so one
	 * popup menu per activity is enough.
	 */
	private int flag;
	/**
	 * Adapter and listener for flag 4, the only mode whose rows are StockMessage objects.
	 */
	protected MyOnPullListener<StockMessage> myOnPullListener4;
	private MyAdapter4 myAdapter4;
	private AdapterView.OnItemClickListener mMenuListener;
	private MenuPopup menuPopup;
	/**
	 * Stock filter passed to getMessageList; an empty string means no filter, and the other values
	 * are the three type codes that MyAdapter4 and onItemClick also test for.
	 */
	protected String stockType;
	/**
	 * Value of the "feedType" extra, 0 when absent; it only chooses which red-point key MyAdapter
	 * updates, and it is separate from the feedType filter above.
	 */
	protected int feedTypes;
	private String partyCode;//门店
	/**
	 * Set together with partyCode by initFeedListOfFeedType; flags 5 and 6 pass it to
	 * findDtMessages.
	 */
	private String partyType;
	/**
	 * Sent only by the flag 4 stock query, along with companyCode and clerkCode.
	 */
	private String clerkType;
	private String companyCode;
	private String clerkCode;
	private MyAdapter5 myAdapter5;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener5;
	private MyAdapter6 myAdapter6;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener6;
	private MyAdapter7 myAdapter7;
	protected MyOnPullListener<WorkMessageItem> myOnPullListener7;

	/**
	 * Order matters: initTitle fills flag, and initFeedListOfFeedType fills the party and clerk
	 * fields, both before the switch builds a listener whose doLoad reads them.
	 */
	@Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_list);
        initTitle();
        initFeedListOfFeedType();
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setOnItemClickListener(this);
        // A flag with no case here, such as the 0 that getInt returns for a missing extra, creates
        // no adapter or listener, so the list stays empty.
        switch (flag) {
		case 1:
			myOnPullListener = initPullListener();
			myOnPullListener.pullToRefreshLayout.autoRefresh();
			break;
		case 2:
			myOnPullListener1 = initPullListener1();
			myOnPullListener1.pullToRefreshLayout.autoRefresh();
			break;
		case 3:
			myOnPullListener2 = initPullListener2();
			myOnPullListener2.pullToRefreshLayout.autoRefresh();
			break;
		case 4:
			myOnPullListener4 = initPullListener4();
			myOnPullListener4.pullToRefreshLayout.autoRefresh();
			break;
		case 5:
			myOnPullListener5 = initPullListener5();
			myOnPullListener5.pullToRefreshLayout.autoRefresh();
			break;
		case 6:
			myOnPullListener6 = initPullListener6();
			myOnPullListener6.pullToRefreshLayout.autoRefresh();
			break;
		case 7:
			myOnPullListener7 = initPullListener7();
			myOnPullListener7.pullToRefreshLayout.autoRefresh();
			break;
		}
	}
	
	/**
	 * For example, a user of type 4 who is also an inventory keeper gets partyType "COMPANY", an
	 * empty partyCode and clerkType "KUGUAN". Any other user gets their shop code with "SHOP" when
	 * getChageRole() is 1, or "CLERK" otherwise.
	 */
	private void initFeedListOfFeedType() {
		if (Local.getUser().getUserType() == 4) {
			partyCode = "";
			partyType = "COMPANY";
			clerkType = "YUANZHANG";
		} else {
			if (Local.getChageRole() == 1) {
				partyCode = Local.getUser().getShopCode();
				partyType = "SHOP";
				clerkType="";
			}else {
				partyCode = Local.getUser().getShopCode();
				partyType = "CLERK";
				clerkType="";
			}
		}
		// Checked after the role branches on purpose, so the inventory-keeper clerk type replaces
		// whatever clerkType was set above, including the value for user type 4.
		if (Local.getUser().isInventoryKeeper()) {
			clerkType="KUGUAN";
		}
		companyCode = Local.getUser().getCompanyCode();
		clerkCode = Local.getUser().getClerkCode();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		Bundle extras = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the activity expects to be started with an
		// extras Bundle.
		flag = extras.getInt("flag");
		feedTypes=extras.getInt("feedType",0);
		// Only flags 1, 2 and 4 get the right-hand filter text, which matches the three flags that
		// initPopMenu builds a menu for.
		switch (flag) {
		case 1:
			setTitle("店务消息");
			setRightText("筛选");
			break;
		case 2:
			setTitle("工作消息");
			setRightText("筛选");
			break;
		case 3:
			setTitle("活动消息");
			break;
		case 4:
			// Starts the stock list unfiltered; the flag 4 popup changes this value later.
			stockType="";
			setTitle("库存消息");
			setRightText("筛选");
			break;
		case 5:
			setTitle("动态消息");
			break;
		case 6:
			setTitle("公告");
			break;
		case 7:
			setTitle("惠多消息");
			break;
		}
	}

	@Override
	public void onRightClick() {
		// Anchors the filter popup to the right-hand title view.
		initPopMenu(aq.id(R.id.tv_righticon).getView());
	}

	/**
	 * Flag 1 list. A new adapter is created on each call, so calling this again from the filter
	 * menu starts from an empty list instead of appending to the old one.
	 */
	private MyOnPullListener<Feed> initPullListener() {
		myAdapter = new MyAdapter(this);
		myOnPullListener = new MyOnPullListener<Feed>(aq, myAdapter, feedType) {

			@Override
			protected BaseListModel<Feed> doLoad(int i,
					int perPage) {
				// The red-point map is read again on every page load, so dates that MyAdapter
				// saved while binding row 0 are picked up by later loads.
				Map<String, Object> stringData = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				// Only the page index is forwarded; the perPage argument is not passed to this
				// query.
				return FeedService
						.getInstance().finddwMessages(
								partyCode,
								"NORMAL",
								MessageListActivity.this.feedType,
								i,
								setDateString(stringData.get("GZ00TX0000")),
								setDateString(stringData.get("GZ00DW0000")));
			}
			@Override
			public boolean isSound() {
				return true;
			}
			
		};
		return myOnPullListener;
	}

	
	/**
	 * Flag 2 list. Same pattern as flag 1, but the current feedType goes to findWorkMessages as a
	 * one-element Integer array.
	 */
	private MyOnPullListener<WorkMessageItem> initPullListener1() {
		myAdapter1 = new MyAdapter1(this);
		myOnPullListener1 = new MyOnPullListener<WorkMessageItem>(aq,
				myAdapter1, feedType) {

			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int i,
					int perPage) {
				Map<String, Object> stringData = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				return FeedService.getInstance().findWorkMessages(partyCode,
						"NORMAL", new Integer[]{MessageListActivity.this.feedType}, i, setDateString(stringData.get("GZ00TX0000")),
						setDateString(stringData.get("GZ00DW0000")));
			}
			@Override
			public boolean isSound() {
				return true;
			}

		};
		return myOnPullListener1;
	}

	/**
	 * Flag 4 list. It is the only query that passes perPage through, and it sends the clerk and
	 * company fields along with the stockType filter current at load time.
	 */
	private MyOnPullListener<StockMessage> initPullListener4() {
		myAdapter4 = new MyAdapter4(this);
		myOnPullListener4 = new MyOnPullListener<StockMessage>(aq,
				myAdapter4, feedType) {

			@Override
			protected BaseListModel<StockMessage> doLoad(int i,
					int perPage) {
				return FeedService.getInstance().getMessageList(i, perPage, clerkType, companyCode, clerkCode, stockType);
			}
			@Override
			public boolean isSound() {
				return true;
			}

		};
		return myOnPullListener4;
	}


	/**
	 * Flag 3 list. The type set {1001, 1002} is fixed and there is no filter menu; these are the
	 * same two type codes that MyAdapter2 renders as separate branches.
	 */
	private MyOnPullListener<WorkMessageItem> initPullListener2() {
		myAdapter2 = new MyAdapter2(this);
		myOnPullListener2 = new MyOnPullListener<WorkMessageItem>(aq,
				myAdapter2, feedType) {

			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int i,
					int perPage) {
				Map<String, Object> stringData = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				return FeedService.getInstance().findWorkMessages(partyCode, 
						"NORMAL", 
						new Integer[]{1001,1002}, 
						i, 
						setDateString(stringData.get("GZ00TX0000")), 
						setDateString(stringData.get("GZ00DW0000")), "MYB", 10);
			}

			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener2;
	}
	/**
	 * Flag 5 list. It calls findDtMessages with partyType and partyCode, the "GZ00DT0000" date as
	 * the second date and 12 as the last argument.
	 */
	private MyOnPullListener<WorkMessageItem> initPullListener5() {
		myAdapter5 = new MyAdapter5(this);
		myOnPullListener5 = new MyOnPullListener<WorkMessageItem>(aq,
				myAdapter5, feedType) {

			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int i,
					int perPage) {
				Map<String, Object> stringData = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				return FeedService.getInstance().findDtMessages(partyType, partyCode, 0, i, setDateString(stringData.get("GZ00TX0000")),setDateString(stringData.get("GZ00DT0000")), 12);
			}

			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener5;
	}
	
	/**
	 * Flag 6 list. It is identical to flag 5 except that it uses the "GZ00GG0000" date and 13 as
	 * the last argument.
	 */
	private MyOnPullListener<WorkMessageItem> initPullListener6() {
		myAdapter6 = new MyAdapter6(this);
		myOnPullListener6 = new MyOnPullListener<WorkMessageItem>(aq,
				myAdapter6, feedType) {

			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int i,
					int perPage) {
				Map<String, Object> stringData = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				return FeedService.getInstance().findDtMessages(partyType, partyCode, 0, i, setDateString(stringData.get("GZ00TX0000")),setDateString(stringData.get("GZ00GG0000")), 13);
			}

			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener6;
	}

	/**
	 * Flag 7 list. Only the page index is sent; no party fields or red-point dates are used.
	 */
	private MyOnPullListener<WorkMessageItem> initPullListener7() {
		myAdapter7 = new MyAdapter7(this);
		myOnPullListener7 = new MyOnPullListener<WorkMessageItem>(aq,
				myAdapter7, feedType) {

			@Override
			protected BaseListModel<WorkMessageItem> doLoad(int i,
					int perPage) {
				return FeedService.getInstance().findMybMessages(i);
			}

			@Override
			public boolean isSound() {
				return true;
			}
		};
		return myOnPullListener7;
	}
	
	/**
	 * Turns a red-point map value into a query argument: a missing key gives null and so "", and
	 * any other object gives its toString(). The map is built from JSON, so dates stored with
	 * saveRedPointStringData come back as the strings written there.
	 */
	private String setDateString(Object dateString){
		if(dateString!=null){
			return dateString.toString();
		}
		return "";
	}
	
	/**
	 * The menu is built lazily and only once, because menuPopup stays non-null after the first
	 * call. Flags 1, 2 and 4 each build their own menu, and the show and shader steps after the
	 * switch run on every call.
	 */
	private void initPopMenu(View anchorView) {
		switch (flag) {
		case 1:
			if(menuPopup == null){
				menuPopup = new MenuPopup(this, -1, -2,0,true,0);
				menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) menuPopup.getListView().getLayoutParams();
				// Stretches the menu list to the full screen width in pixels.
				llp.width = getResources().getDisplayMetrics().widthPixels;
				menuPopup.getListView().setLayoutParams(llp);
				String[] texts = { "全部", "划疗程卡", "消费", "充值","还欠款","退款","预约" };
				int[] ids = { R.drawable.work_message_all_type_icon, R.drawable.iv_hualiaochengka , R.drawable.iv_xiaofei ,
					R.drawable.iv_chongzhi, R.drawable.iv_huanqiankuan, R.drawable.iv_tuikuan, R.drawable.iv_yuyue };
				// The loop bound has to match the length of texts and ids; both arrays hold seven
				// entries here.
				for (int i = 0; i < 7; i++) {
					MenuItem item = new MenuItem(this, texts[i], ids[i], R.color.text_lign_black);
					menuPopup.addAction(item);
				}
				menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						aq.id(R.id.grey_layout).visibility(View.GONE);
					}
				});
				menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(MenuItem item, int position) {
						// Maps menu positions to feed sub-types. For example, position 2 sets 331,
						// which is also one of the sub-types MyAdapter labels as viewable detail
						// and onItemClick sends to AcConsumptionDetail.
						switch (position) {
						case 0:
							feedType = 0;
							break;
						case 1:
							feedType = 35;
							break;
						case 2:
							feedType =331;
							break;
						case 3:
							feedType = 321;
							break;
						case 4:
							feedType = 322;
							break;
						case 5:
							feedType = 342;
							break;
						case 6:
							feedType = 31;
							break;
						}
						// Rebuilding the adapter and listener clears the old rows before the new
						// filter is loaded.
						myOnPullListener = initPullListener();
						myOnPullListener.pullToRefreshLayout.autoRefresh();
					}
				});
			}
			break;
		case 2:
			if (menuPopup == null) {
				menuPopup = new MenuPopup(this, -1, -2, 0, true, 0);
				menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) menuPopup.getListView()
						.getLayoutParams();
				llp.width = getResources().getDisplayMetrics().widthPixels;
				menuPopup.getListView().setLayoutParams(llp);
				String[] texts = { "全部类型", "预约提醒", "疏远挽救", "生日提醒", "生理期回访", "时效卡提醒" };
				int[] ids = { R.drawable.work_message_all_type_icon,
						R.drawable.work_message_order_remind_icon,
						R.drawable.work_message_far_save_icon,
						R.drawable.work_message_birth_icon,
						R.drawable.work_message_dayima_icon,
						R.drawable.icon_shixiaoka
						};
				// Six labels and six icons, matching the six cases in the click handler below.
				for (int i = 0; i < 6; i++) {
					MenuItem item = new MenuItem(this, texts[i], ids[i],
							R.color.text_lign_black);
					menuPopup.addAction(item);
				}
				menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						aq.id(R.id.grey_layout).visibility(View.GONE);
					}
				});
				menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(MenuItem item, int position) {
						// Position 0 returns to all types (feedType 0); positions 1 to 5 select
						// sub-types 42 and 44 to 47, in that order.
						switch (position) {
						case 0:
							feedType = 0;
							break;
						case 1:
							feedType = 42;
							break;
						case 2:
							feedType = 44;
							break;
						case 3:
							feedType = 45;
							break;
						case 4:
							feedType = 46;
							break;
						case 5:
							feedType = 47;
							break;
						
						}
						myOnPullListener1 = initPullListener1();
						myOnPullListener1.pullToRefreshLayout.autoRefresh();
					}
				});
			}
			break;
		case 4:
			if (menuPopup == null) {
				menuPopup = new MenuPopup(this, -1, -2,0,true,0);
				menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) menuPopup.getListView().getLayoutParams();
				llp.width = getResources().getDisplayMetrics().widthPixels;
				menuPopup.getListView().setLayoutParams(llp);
				String[] texts = { "全部类型","库存预警","有效期预警","调库申请"};
				int[] ids = { R.drawable.work_message_all_type_icon, R.drawable.icon_stock_winning ,
						R.drawable.icon_youxiaoqi , R.drawable.icon_diaoku};
				// Four entries, whose positions map to "", "KUCUNYUJING", "YOUXIAOQI" and "DIAOKU"
				// in the handler below.
				for (int i = 0; i < 4; i++) {
					MenuItem item = new MenuItem(this, texts[i], ids[i], R.color.text_lign_black);
					menuPopup.addAction(item);
				}
				menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						aq.id(R.id.grey_layout).visibility(View.GONE);
					}
				});
				menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(MenuItem item, int position) {
						switch (position) {
						case 0:
							stockType="";
							break;
						case 1:
							stockType="KUCUNYUJING";
							break;
						case 2:
							stockType="YOUXIAOQI";
							break;
						case 3:
							stockType="DIAOKU";
							break;
						}
						myOnPullListener4 = initPullListener4();
						myOnPullListener4.pullToRefreshLayout.autoRefresh();
					}
				});
			}
			break;
		}
		
		// Runs for every flag after the switch, so it relies on a menu having been built in one of
		// the cases above.
		menuPopup.show(anchorView);
		aq.id(R.id.shader).getView().setVisibility(View.VISIBLE);
		// A PopupWindow keeps only one dismiss listener, so this one replaces the listener set
		// while the menu was built, and dismissing now hides the shader view.
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				aq.id(R.id.shader).getView().setVisibility(View.GONE);
			}
		});
		
	}

	/**
	 * Row adapter for flag 1 (Feed items), using the item_message_list layout.
	 */
	private final class MyAdapter extends BaseArrayAdapter<Feed, MyAdapter.ViewHolder> {

		public MyAdapter(Context c) {
			super(c, R.layout.item_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder holder, Feed item,
				View convertView, ViewGroup parent) {
			// Binding row 0 saves the head's fetch date into the red-point map under the key
			// chosen by feedTypes: 3 writes "GZ00DW0000", 4 writes "GZ00TX0000" and 891 writes
			// "GZ00KQ0000". Any other value writes the map back unchanged. This runs each time row
			// 0 is bound, not only once.
			if(position == 0){
				Map<String, Object> jsonToHashMap = JsonUtil.jsonToHashMap(Local.getRedPointStringData(Local.getLoginName()));
				switch (feedTypes) {
				case 3:
					jsonToHashMap.put("GZ00DW0000", Strings.textDateTimeSecond(item.getHead().getFetchDate()));
					break;
				case 4:
					jsonToHashMap.put("GZ00TX0000", Strings.textDateTimeSecond(item.getHead().getFetchDate()));
					break;
				case 891:
					jsonToHashMap.put("GZ00KQ0000", Strings.textDateTimeSecond(item.getHead().getFetchDate()));
					break;
				}
				Local.saveRedPointStringData(Local.getLoginName(), JsonUtil.toJson(jsonToHashMap));
			}
			// Dates are parsed with the "yyyy-MM-dd HH:mm:ss" pattern before being shown as a
			// relative time.
			holder.timeTv.setText(Strings.getFriendlyTime(Strings
					.parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss")));
			holder.typeTv.setText(Feed.typeTansfer(item));
			holder.nameTv.setText("顾客：" + item.getCustomerName());
			if(!Strings.isNull(item.getShopName())){
				holder.shopNameTv.setVisibility(View.VISIBLE);
				holder.shopNameTv.setText(Strings.text(item.getShopName()));
			}else{
				holder.shopNameTv.setVisibility(View.GONE);
			}
			holder.profileTv.setText(Strings.text(item.getProfiles()));
			// Cleared first because row views are recycled; without this, a row that matches none
			// of the branches below would keep the previous row's action text.
			holder.customTv.setText("");
			// The sub-types given a detail label here must stay in step with the set that
			// onItemClick flag 1 opens detail screens for.
			if(item.getFeedSubType().equals(31)){
				holder.customTv.setText("护理日志");
			} else if(item.getFeedSubType().equals(331) || item.getFeedSubType().equals(321)
					|| item.getFeedSubType().equals(322) || item.getFeedSubType().equals(35)
					|| item.getFeedSubType().equals(341) || item.getFeedSubType().equals(342)){
				holder.customTv.setText("查看详情");
			}else if (item.getFeedType() == 4) {
				if (CustomerRole.getRoleMobile()
						&& (item.getFeedSubType().equals(43)
								|| item.getFeedSubType().equals(44)
								|| item.getFeedSubType().equals(45) || item
								.getFeedSubType().equals(46))) {
					holder.customTv.setText("去回访");
				}
			}
			return convertView;
		}
		
		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_message_time);
			holder.typeTv = (TextView) convertView.findViewById(R.id.tv_item_message_pay_type);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_item_message_customer_name);
			holder.shopNameTv = (TextView) convertView.findViewById(R.id.tv_item_message_shop_name);
			holder.profileTv = (TextView) convertView.findViewById(R.id.tv_item_message_profiles);
			holder.customTv = (TextView) convertView.findViewById(R.id.tv_item_message_custom_text);

			return holder;
		}

		final class ViewHolder {
			private TextView timeTv;
			private TextView typeTv;
			private TextView nameTv;
			private TextView shopNameTv;
			private TextView profileTv;
			private TextView customTv;
		}
	}

	/**
	 * Row adapter for flag 2; here the item's feed type is a String, so it is compared with "42"
	 * rather than the number 42.
	 */
	private final class MyAdapter1 extends BaseArrayAdapter<WorkMessageItem, MyAdapter1.ViewHolder> {

		public MyAdapter1(Context c) {
			super(c, R.layout.item_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				WorkMessageItem item, View convertView, ViewGroup parent) {
			 holder.timeTv.setText(Strings.getFriendlyTime(Strings
			 .parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss")));
			 holder.typeTv.setText(Strings.text(item.getFeedTypeName()));
			 holder.nameTv.setText("顾客：" + item.getCustomerName());
			 if(!Strings.isNull(item.getShopName())){
				 holder.shopNameTv.setVisibility(View.VISIBLE);
				 holder.shopNameTv.setText(Strings.text(item.getShopName()));
			 }else{
				 holder.shopNameTv.setVisibility(View.GONE);
			 }
			 holder.profileTv.setText(Strings.text(item.getProfiles()));
			 // Type "42" rows hide the divider and action area; every other type shows them with
			 // the return-visit text. onItemClick flag 2 opens no screen for 42, matching this.
			 if(item.getFeedType().equals("42")){
				 // Both branches set visibility so that a recycled row does not keep the previous
				 // row's state.
				 holder.divider.setVisibility(View.GONE);
				 holder.ll.setVisibility(View.GONE);
			 }else{
				 holder.divider.setVisibility(View.VISIBLE);
				 holder.ll.setVisibility(View.VISIBLE);
				 holder.customTv.setText("去回访");
			 }
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_item_message_pay_type);
            holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_customer_name);
			holder.shopNameTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_shop_name);
			holder.profileTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_profiles);
			
            holder.customTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_custom_text);
      
			holder.divider = convertView
					.findViewById(R.id.view_item_message_divider);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_item_message_custom);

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
	
	/**
	 * Row adapter for flag 4 stock messages, using its own item_stock_message_list layout.
	 */
	private final class MyAdapter4 extends BaseArrayAdapter<StockMessage, MyAdapter4.ViewHolder> {

		public MyAdapter4(Context c) {
			super(c, R.layout.item_stock_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				StockMessage item, View convertView, ViewGroup parent) {
			 holder.timeTv.setText(Strings.getFriendlyTime(Strings
			 .parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss")));
			 holder.nameTv.setText(item.getTypeName());
			 holder.profileTv.setText(Strings.text(item.getProfiles()));
			 
			 // The three type codes match the stockType filter values. A row with any other type
			 // sets no type text.
			 if(item.getType().equals("KUCUNYUJING")){
				 holder.typeTv.setText("库存预警");
			 }else if(item.getType().equals("YOUXIAOQI")){
				 holder.typeTv.setText("有效期预警");
			 }else if(item.getType().equals("DIAOKU")){
				 holder.typeTv.setText("调库申请");
			 }
			 
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_item_message_pay_type);
            holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_customer_name);
            
			holder.profileTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_profiles);
			
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_item_message_custom);

			return holder;
		}

		public final class ViewHolder {
			private TextView timeTv;
			private TextView typeTv;
			private TextView nameTv;
			private TextView profileTv;
			private LinearLayout ll;
		}
	}
	
    /**
     * Row adapter for flag 3 live and group-buy messages; only feed types "1001" and "1002" fill a
     * row.
     */
    private class MyAdapter2 extends BaseArrayAdapter<WorkMessageItem, MyAdapter2.ViewHolder> {
       
    	class ViewHolder {
        	TextView messageType; 
        	TextView liveMessageName;
        	TextView liveMessageTime;
        	TextView liveMessageContent;
        	TextView liveMessageGoto;
        }

		public MyAdapter2(Context c) {
			super(c,R.layout.item_live_message_adapter);
			
		}

		@Override
		protected View initView(int position, ViewHolder holder, final WorkMessageItem item,
				View convertView, ViewGroup parent) {
			// Type "1001" rows open LiveDetailActivity and pass the item's source code as "code".
			if(item.getFeedType().equals("1001")){
				holder.messageType.setText("直播");
				aq.id(R.id.tv_message_goto_live_message_adapter).text("进入直播");
				holder.liveMessageName.setText("直播人："+Strings.text(item.getCustomerName()));
				holder.liveMessageTime.setText(Strings.getFriendlyTime(Strings.parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss")));
				holder.liveMessageContent.setText(Strings.text(item.getProfiles()));
				aq.id(R.id.tv_message_goto_live_message_adapter).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						 bundle.putString("code", item.getSourceCode());
						 GoPageUtil.goPage(MessageListActivity.this, LiveDetailActivity.class, bundle);
						 UIUtils.anim2Left(MessageListActivity.this);
					}
				});
				
			}else if(item.getFeedType().equals("1002")){
				holder.messageType.setText("拼团");
				aq.id(R.id.tv_message_goto_live_message_adapter).text("查看活动详情");
				holder.liveMessageName.setText(Strings.text(item.getMessageTitle()));
				holder.liveMessageTime.setText(Strings.getFriendlyTime(Strings.parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss")));
				holder.liveMessageContent.setText(Strings.text(item.getProfiles()));
				aq.id(R.id.tv_message_goto_live_message_adapter).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Bundle bundle = new Bundle();
						 GoPageUtil.goPage(MessageListActivity.this, GroupBuyListActivity.class, bundle);
						 UIUtils.anim2Left(MessageListActivity.this);
					}
				});
			}
			
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.messageType = aq.id(R.id.tv_message_hint_live_message_adapter).getTextView();
			holder.liveMessageName = aq.id(R.id.tv_message_name_live_message_adapter).getTextView();
			holder.liveMessageTime = aq.id(R.id.tv_message_time_live_message_adapter).getTextView();
			holder.liveMessageContent = aq.id(R.id.tv_message_content_live_message_adapter).getTextView();
			holder.liveMessageGoto = aq.id(R.id.tv_message_goto_live_message_adapter).getTextView();
			return holder;
		}
    }

	/**
	 * Each case reads from the adapter created for the same flag. Flag 3 has no case, since its
	 * rows carry their own click handler.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (flag) {
		case 1:
			Feed feed = myAdapter.getItem(position);
			// Same sub-type set that MyAdapter labels as viewable detail.
			if(feed.getFeedSubType().equals(331) || feed.getFeedSubType().equals(321)
					|| feed.getFeedSubType().equals(322) || feed.getFeedSubType().equals(35)
					|| feed.getFeedSubType().equals(341) || feed.getFeedSubType().equals(342)) {
				Bundle bundle = new Bundle();
				// By default "code" comes from additional2 and "type" from additional1. Cases 341,
				// 35 and 342 below send additional1 as the code instead.
				bundle.putString("code", feed.getAdditional2());
				bundle.putString("type", feed.getAdditional1());
				switch (feed.getFeedSubType()) {
				case 321:
					GoPageUtil.goPage(this, RechargeDetailActivity.class,bundle);
					break;
				case 322:
					GoPageUtil.goPage(this, AcAccountDetail.class,bundle);
					break;
				case 331:
					GoPageUtil.goPage(this, AcConsumptionDetail.class,bundle);
					break;
				// 341 falls through to 35, and both open the credit card detail screen with a new
				// Bundle that holds only the code.
				case 341:
				case 35:
					Bundle bundle1 = new Bundle();
					bundle1.putString("code", feed.getAdditional1());
					GoPageUtil.goPage(aq.getContext(), CreditCardDetailActivity.class, bundle1);
					break;
				case 342:
					bundle = new Bundle();
					bundle.putString("code", feed.getAdditional1());
					bundle.putString("type", "");
					GoPageUtil.goPage(this, AcTradeDetail.class,bundle);
					break;
				}
				UIUtils.anim2Left(this);
			}else if (feed.getFeedSubType().equals(31)) {
				Bundle bundle = new Bundle();
				Customer customer=new Customer();
				customer.setCustomerName(feed.getCustomerName());
				customer.setCode(feed.getCustomerCode());
				customer.setProjectName(feed.getProjectName());
				customer.setProjectCode(feed.getProjectCode());
				customer.setProjectTime(feed.getProjectTime());
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(aq.getContext(), AcNurseLogForm.class,bundle);
				UIUtils.anim2Up(this);
			}
			break;
		case 4:
			StockMessage mfeed = myAdapter4.getItem(position);
			// Both warning types open the stock message detail screen by message code.
			if(mfeed.getType().equals("KUCUNYUJING") || mfeed.getType().equals("YOUXIAOQI")) {
				String code = mfeed.getCode();
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				GoPageUtil.goPage(this, NewStockMessageDetailActivity.class,bundle);
				UIUtils.anim2Left(this);
			}else if(mfeed.getType().equals("DIAOKU")){
				Bundle bundle = new Bundle();
				StockInfo stock = new StockInfo();
				stock.setInventoryCode(mfeed.getCode());
				stock.setInventoryName(mfeed.getInventoryName());
				// A transfer request opens the stock list with type 103 and a StockInfo carrying
				// the message code as the inventory code.
				bundle.putInt("type", 103);
				bundle.putSerializable("SELECTED_STOCK_INFO", stock);
				GoPageUtil.goPage(this, NewStockListActivity.class,bundle);
				UIUtils.anim2Left(this);
			}
			break;
		case 2:
			WorkMessageItem workMessageItem = myAdapter1.getItem(position);
			// parseInt requires a numeric feed type and throws NumberFormatException otherwise.
			// Type 42 rows open nothing, matching MyAdapter1, which hides their action area.
			if(Integer.parseInt(workMessageItem.getFeedType()) != 42) {
				Bundle bundle = new Bundle();
				Customer customer=new Customer();
				customer.setCode(workMessageItem.getCustomerCode());
				customer.setCustomerName(workMessageItem.getCustomerName());
				customer.setPhone(workMessageItem.getCustomerMobile());
				bundle.putSerializable("customer", customer);
				GoPageUtil.goPage(this, AcVisitForm.class,bundle);
				UIUtils.anim2Left(this);
			}	
			break;
		case 5:
			WorkMessageItem workMessageItemDongTai = myAdapter5.getItem(position);
			// Types 1204 to 1207 open the leave detail screen by source code. Unlike the other
			// branches, no transition animation is called after this goPage.
			if (workMessageItemDongTai.getFeedType().equals("1204")
					|| workMessageItemDongTai.getFeedType().equals("1205")
					|| workMessageItemDongTai.getFeedType().equals("1206")
					|| workMessageItemDongTai.getFeedType().equals("1207")) {
				Bundle bundle = new Bundle();
				bundle.putString("restCode",workMessageItemDongTai.getSourceCode());
				// For example, restStatus "INIT" gives isCancel false, and any other status gives
				// true; likewise isShenpi is true only for restType "APPROVAL". Both getters are
				// dereferenced, so they must not be null for these types.
				if (workMessageItemDongTai.getRestStatus().equals("INIT")) {
					bundle.putBoolean("isCancel", false);
				} else {
					bundle.putBoolean("isCancel", true);
				}
				if(workMessageItemDongTai.getRestType().equals("APPROVAL")){
					bundle.putBoolean("isShenpi", true);
				}else{
					bundle.putBoolean("isShenpi", false);
				}
				GoPageUtil.goPage(this,LeaveDetailActivity.class, bundle);
			}else if(workMessageItemDongTai.getFeedType().equals("1201") || workMessageItemDongTai.getFeedType().equals("1202") || workMessageItemDongTai.getFeedType().equals("1203")){
				Bundle bundle = new Bundle();
				FeedListType type = new FeedListType();
				// Type and code are set only when the item has them, so an empty source type never
				// reaches parseInt.
				if (!Strings.isNull(workMessageItemDongTai.getSourceType())) {
					type.setType(Integer.parseInt(workMessageItemDongTai.getSourceType()));
				}
				if (!Strings.isNull(workMessageItemDongTai.getSourceCode())) {
					type.setCode(workMessageItemDongTai.getSourceCode());
				}
				type.setTypeRange(10);
				type.setObject(null);
				bundle.putSerializable("FeedListType", type);
				bundle.putBoolean("isMessage", true);
				GoPageUtil.goPage(this, FeedListActivity.class, bundle);
				UIUtils.anim2Left(this);
			}
			break;
		case 6:
			// Notice rows pass their title and profiles text to MessageNaticeActivity.
			WorkMessageItem workMessageItem2 = myAdapter6.getItem(position);
			String messageTitle2 = workMessageItem2.getMessageTitle();
			String profiles2 = workMessageItem2.getProfiles();
			Bundle instantteBundle = new Bundle();
			instantteBundle.putString("title", messageTitle2);
			instantteBundle.putString("content", profiles2);
			GoPageUtil.goPage(this, MessageNaticeActivity.class, instantteBundle);
			UIUtils.anim2Left(this);
			break;
		case 7:
			// Flag 7 rows use getTitle and getContent rather than the title and profiles getters
			// used by flag 6, matching what MyAdapter7 displays.
			WorkMessageItem workMessageItemmyb = myAdapter7.getItem(position);
			String messageTitlemyb = workMessageItemmyb.getTitle();
			String profilesmyb = workMessageItemmyb.getContent();
			Bundle myb = new Bundle();
			myb.putString("title", messageTitlemyb);
			myb.putString("content", profilesmyb);
			GoPageUtil.goPage(this, MessageMybActivity.class,myb);
			UIUtils.anim2Left(this);
			break;
		}
	}

	
	/**
	 * Row adapter for flag 5, using the item_dongtai_message_list layout.
	 */
	private final class MyAdapter5 extends BaseArrayAdapter<WorkMessageItem, MyAdapter5.ViewHolder> {

		public MyAdapter5(Context c) {
			super(c, R.layout.item_dongtai_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				WorkMessageItem item, View convertView, ViewGroup parent) {
			 holder.timeTv.setText(Strings.getFriendlyTime(Strings
			 .parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss")));
			// The small avatar image is requested only when the item has an avatar URL.
			if(!Strings.isNull(item.getClerkAvatar())){
				aq.id(R.id.iv_pic).image(Strings.getSmallAvatar(item.getClerkAvatar()));
			}
			 holder.tv_guanyu.setText(Strings.text(item.getProfiles()));
			 // The content block is hidden for rows without a msg and shown with the text
			 // otherwise, which resets recycled rows as well.
			 if(Strings.isNull(item.getMsg())){
				 holder.ll_content.setVisibility(View.GONE);
			 }else{
				 holder.ll_content.setVisibility(View.VISIBLE);
				 holder.tv_content.setText(Strings.text(item.getMsg()));
			 }
			 
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_guanyu = (TextView) convertView
					.findViewById(R.id.tv_guanyu);
            
            holder.tv_name_content = (TextView) convertView
					.findViewById(R.id.tv_name_content);
            holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);

			return holder;
		}

		public final class ViewHolder {
			private TextView timeTv;
			private TextView tv_name;
			private TextView tv_time;
			private TextView tv_guanyu;
			private TextView tv_name_content;
			private TextView tv_content;
			private ImageView iv_pic;
			private LinearLayout ll_content;
			
		}
	}
	
	/**
	 * Row adapter for flag 6; it shares its layout with MyAdapter7 but reads messageTitle and
	 * profiles.
	 */
	private final class MyAdapter6 extends BaseArrayAdapter<WorkMessageItem, MyAdapter6.ViewHolder> {

		public MyAdapter6(Context c) {
			super(c, R.layout.item_natice_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				WorkMessageItem item, View convertView, ViewGroup parent) {
			 holder.timeTv.setText(Strings.getFriendlyTime(Strings
			 .parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss")));
			 holder.nameTv.setText(item.getMessageTitle());
			 holder.profileTv.setText(Strings.text(item.getProfiles()));
			 
			 
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_customer_name);
            
			holder.profileTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_profiles);
			
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_item_message_custom);

			return holder;
		}

		public final class ViewHolder {
			private TextView timeTv;
			private TextView nameTv;
			private TextView profileTv;
			private LinearLayout ll;
		}
	}

	/**
	 * Row adapter for flag 7; same layout as MyAdapter6, filled from title and content.
	 */
	private final class MyAdapter7 extends BaseArrayAdapter<WorkMessageItem, MyAdapter7.ViewHolder> {

		public MyAdapter7(Context c) {
			super(c, R.layout.item_natice_message_list);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				WorkMessageItem item, View convertView, ViewGroup parent) {
			 holder.timeTv.setText(Strings.getFriendlyTime(Strings
			 .parseDate(item.getDate(), "yyyy-MM-dd HH:mm:ss")));
			 holder.nameTv.setText(item.getTitle());
			 holder.profileTv.setText(Strings.text(item.getContent()));
			 
			 
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_customer_name);
            
			holder.profileTv = (TextView) convertView
					.findViewById(R.id.tv_item_message_profiles);
			
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_item_message_custom);

			return holder;
		}

		public final class ViewHolder {
			private TextView timeTv;
			private TextView nameTv;
			private TextView profileTv;
			private LinearLayout ll;
		}
	}
}
