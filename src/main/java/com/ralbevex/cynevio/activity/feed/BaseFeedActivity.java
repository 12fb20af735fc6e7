/*
 * Shared base for feed list screens: loads feeds page by page for a party (company, shop or clerk)
 * or for a customer, and lets the user switch the party from a title popup. initViews calls the
 * subclass's setFeedType, picks the starting party in initFeedListOfFeedType and builds the shop
 * menu. It then creates the pull listener, starts the first load and calls the subclass's
 * setOnItemClickListener. doLoad reads partyType, partyCode, customer and isAll on every page, so
 * changing them and calling autoRefresh reloads the list with the new choice. Returning from any
 * started activity also reloads.
 */
package com.ralbevex.cynevio.activity.feed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.FeedAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.event.NetWorkChangeEvent;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.FeedService;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.pop.MenuPopup;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.Local;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedActivity extends BaseAc {

    private FeedAdapter myAdapter;

    protected String title;
	protected boolean isAll;
	protected int feedType;
	protected MyOnPullListener<Feed> myOnPullListener;
    protected ListView listView;
	protected TextView add;
    /**
     * When non-null, doLoad loads this customer's feeds and ignores the party fields.
     */
    protected Customer customer;

	protected String partyType;
	protected String partyCode;

	public static final int REQUEST_QR_CODE = 1001;
	private static final int REQUEST_LOCATION_CODE = 0x0 ;
	private static final int REQUEST_CODE = 0x3 ;
	private static final int FEED_FORM = 0x1;


	//下拉菜单
	MenuPopup titlePopup ;
	/**
	 * 3 after the header or a shop is picked and 4 after the last entry, the same values as
	 * SHOP_FEED and SELF_FEED.
	 */
	protected int feedTitleType= 3;
	protected List<Shop> shops = new ArrayList<Shop>();
	public static final int SHOP_FEED =3 ;
	public static final int SELF_FEED =4 ;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_main);
		add = aq.id(R.id.tv_righticon).getTextView();

		Drawable d = getResources().getDrawable(R.drawable.icon_add_share);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		add.setCompoundDrawables(d,null,null,null);

		setRightText("");
		// setFeedType runs before the adapter, the starting party and the loader are built, so any
		// feedType or isAll a subclass sets there is what they use.
		setFeedType();

		listView = aq.id(R.id.share_group_list).getListView();
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);

		initTitleMenu();
		aq.id(R.id.tv_title_with_right).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow switches to its up form while the popup is open; the dismiss listener
				// switches it back.
				setIcon(R.drawable.icon_arrow_up_grays);
				titlePopup.setAnimationStyle(R.style.menu_anim_style);
				titlePopup.show(v);
			}
		});


		initFeedListOfFeedType();
		myOnPullListener = initPullListener();
		myOnPullListener.pullToRefreshLayout.autoRefresh();
		setOnItemClickListener();
	}

	private MyOnPullListener<Feed> initPullListener() {

		myAdapter = new FeedAdapter(BaseFeedActivity.this, feedType);
		listView.setAdapter(myAdapter);
        myOnPullListener = new MyOnPullListener<Feed>(
                aq, myAdapter,feedType) {

            @Override
            protected BaseListModel<Feed> doLoad(int curPage,
                    int perPage) {
                myAdapter.setPage(curPage);
                // A customer overrides everything else. A non-all "MEIRONGSHI" user loads
                // partyCode's feeds as a user while the party is a clerk (her own, or 我的), and by
                // party once she picks the own shop. "DIANZHANG" is checked first, so a user
                // holding both roles loads by party.
                if(customer ==null) {
	                if(!isAll && Local.getUser().getUserType() == 1 &&
							Local.getUser().getRoleNames().contains("DIANZHANG")){
		                // findAllByParty takes the page as a string plus a fixed "NORMAL"
		                // argument, while the other two calls take the page as an int.
		                return FeedService
				                .getInstance()
				                .findAllByParty(partyType, partyCode, feedType, curPage + ""
						                , "NORMAL");
	                }else if(!isAll && Local.getUser().getUserType() == 1 &&
							Local.getUser().getRoleNames().contains("MEIRONGSHI") && "CLERK".equals(partyType)) {
		                return FeedService
				                .getInstance()
				                .findFeedsOfUser(partyCode, feedType, curPage);
	                }else{
		                return FeedService
				                .getInstance()
				                .findAllByParty(partyType, partyCode, feedType, curPage + ""
						                , "NORMAL");
	                }
                }else {
		            return FeedService
				            .getInstance()
				            .findFeedsOfCustomer(customer.getCode(),
					            feedType, curPage);
                }
            }
	
	        @Override
	        public boolean isSound() {
		        return true;
	        }
        };
		return myOnPullListener;
	}

	/**
	 * Starting party: type 4 users always use their company. Other users use their shop when isAll
	 * is set. When it is not, a type 1 user with DIANZHANG uses the shop and one with MEIRONGSHI
	 * uses her clerk code. Any other case leaves partyType and partyCode as they were, null unless
	 * set earlier.
	 */
	private void initFeedListOfFeedType() {
		if (isAll) {
			if(Local.getUser().getUserType()==4){ //医院
				partyCode=Local.getUser().getCompanyCode();
				partyType="COMPANY";
			}else {
				partyCode=Local.getUser().getShopCode();
				partyType="SHOP";
			}
		} else {
			if(Local.getUser().getUserType()==4){
				partyCode=Local.getUser().getCompanyCode();
				partyType="COMPANY";
			}else if(Local.getUser().getUserType() == 1
					&& Local.getUser().getRoleNames().contains("DIANZHANG")){
				partyCode=Local.getUser().getShopCode();
				partyType="SHOP";
			}else if(Local.getUser().getUserType() == 1
					&& Local.getUser().getRoleNames().contains("MEIRONGSHI")) {
				partyCode=Local.getUser().getClerkCode();
				partyType="CLERK";
			}
		}
	}

	/**
	 * 初始化下拉菜单且得到店铺的全部菜单
	 */
	private void initTitleMenu() {
		titlePopup = new MenuPopup(this,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,0 ,Local.getWidthPx()/2 );
		titlePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_pop));
		ListView listView = titlePopup.getListView() ;
		View menuView = View.inflate(this,
				R.layout.menu_item, null);

		TextView tv =((TextView)menuView.findViewById(R.id.menu_name));

		Integer type= Local.getUser().getUserType();

		// The header label depends only on the user type: type 4 gets one label and every other
		// type gets the other.
		String name = type==4?"本院":"本店";

		tv.setText(name);

		listView.addHeaderView(menuView);

		View view = View.inflate(this,
				R.layout.menu_item, null);

		((TextView)view.findViewById(R.id.menu_name)).setText("我的");
		// With a header and footer around the shop rows, list positions run header 0, shops 1 to
		// n, footer n+1; the click handler below relies on this.
		listView.addFooterView(view);

		// Only type 4 users fetch shops. For others, shops stays empty and the popup shows just
		// the header and 我的. The callback replaces the field, which the adapter below reads on
		// every call, and notifies that adapter.
		if(type==4){
        	aq.action(new Action<BaseListModel<Shop>>() {
		        @Override
		        public BaseListModel<Shop> action() {
			        return ShopService.getInstance().findAllList();

		        }
		
		        @Override
		        public void callback(int code, String url, BaseListModel<Shop> object, AjaxStatus status) {
			        if(code == 0){
				        // Since a header and footer were added, getAdapter returns a
				        // HeaderViewListAdapter; unwrapping it reaches the anonymous BaseAdapter
				        // set below.
				        shops = object.getLists();
				        ((BaseAdapter) ((HeaderViewListAdapter) titlePopup.getListView().getAdapter())
						        .getWrappedAdapter()).notifyDataSetChanged();
			        }
		        }
	        });
		}
		listView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Positions here index shops directly, because the header wrapper has already
				// subtracted the header row.
				Shop shop = shops.get(position);
				View view = LayoutInflater
						.from(BaseFeedActivity.this)
						.inflate(R.layout.menu_item, null);
				((TextView)view.findViewById(R.id.menu_name)).setText(shop.getName());
				// Explicit list layout params are set because the row was inflated with no parent.
				view.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				return view;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return shops.get(position);
			}

			@Override
			public int getCount() {
				return shops.size();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Example with 3 shops: 0 is the header, 1 to 3 pick shops.get(0) to shops.get(2),
				// and 4, which exceeds shops.size(), is the footer.
				if (position == 0) {
					feedTitleType = 3 ;
					if (Local.getUser().getUserType() == 4) {
						title ="本院";
						aq.id(R.id.tv_title_with_right)
								.text(title);
						partyCode = Local.getUser().getCompanyCode();
						partyType = "COMPANY";
					}else {
						title = "本店";
						aq.id(R.id.tv_title_with_right)
								.text(title);
						partyCode = Local.getUser().getShopCode();
						partyType = "SHOP" ;
					}
				}else if (position > shops.size()) {
					//点我的
					feedTitleType = 4 ;
					title = "我的";
					aq.id(R.id.tv_title_with_right).text(title);
					partyCode = Local.getUser().getClerkCode();
				    partyType="CLERK";
				} else {
					//点击某个店铺
					feedTitleType = 3 ;
					title = shops.get(position-1).getName();
					aq.id(R.id.tv_title_with_right).text(title);
					partyCode = shops.get(position-1).getCode();
					partyType="SHOP";
				}
				// Reloads with the new party before closing the popup.
				myOnPullListener.pullToRefreshLayout.autoRefresh();
				titlePopup.dismiss();
			}

		});
		titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setIcon(R.drawable.icon_arrow_down_grays);
			}
		});
	}
	/**
	 * Sizes both the given drawable and the down arrow to the down arrow's minimum size, so the up
	 * and down arrows take the same space; the drawable goes to the right of the title text.
	 */
	public void setIcon(int resIds){
		Context context = aq.getContext() ;
		Resources res =context.getResources();
		Drawable drawable =res. getDrawable(resIds);
		Drawable downArrow =res.getDrawable(R.drawable.icon_arrow_down_grays);
		if(downArrow !=null && drawable !=null) {
			downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
			drawable.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
		}
		((TextView)aq.id(R.id.tv_title_with_right)
				.getView()).
				setCompoundDrawables(null,null,drawable,null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
        /**
         * Any returning activity reloads the list, whatever the request or result code.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            myOnPullListener.pullToRefreshLayout.autoRefresh();
        }
        /**
         * Shows the network warning bar while the event reports no network and hides it otherwise.
         */
        public void onEventMainThread(NetWorkChangeEvent event) {
	        if(event.isNoNet){
		        aq.id(R.id.net_warring_linear_layout).visible();
	        }else {
		        aq.id(R.id.net_warring_linear_layout).gone();
	        }
        }
	/**
	 * Called in initViews before anything reads feedType or isAll.
	 */
	protected abstract void setFeedType();

	/**
	 * 点击跳转相关item的详情
	 */
	public abstract void setOnItemClickListener();


}
