/*
 * Shows a pull-to-refresh list of clerks for one shop and returns the tapped clerk to the caller
 * as a serializable "clerk" extra with RESULT_OK. The caller may pass "clerkCode", the current
 * pick, and "checkCodes", clerks that are already chosen and are ignored when tapped. Users of
 * type 4 pick the shop from a title dropdown, and that choice sets shopCode and starts a refresh.
 * For other users, their own shop loads at once. Each refresh fetches the clerks through
 * LeaveService and replaces the adapter's data.
 */
package com.ralbevex.cynevio.activity.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.service.LeaveService;
import com.ralbevex.cynevio.ui.pop.PWShopListTitle;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批人
 * 
 */
public class LeaveClerkListActivity extends BaseAc implements
		OnEventListener<Integer> {
	private PullToRefreshLayout pullToRefreshLayout;
	private PWShopListTitle shopSpinner;
    private PullToRefreshLayout.OnPullListener pullListener;
    /**
     * Falls back to "" when the extra is missing or Strings.isNull reports it, so the equals call
     * in initView is never made on null.
     */
    private String clerkCode="";
    private MyAdapter adapter;
    private String shopCode;
    /**
     * A missing "checkCodes" extra is replaced with an empty list, so later size() calls never see
     * null.
     */
    private List<String>checkCodes=new ArrayList<String>();

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.ac_pull_list_view);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			clerkCode=bundle.getString("clerkCode");
			checkCodes=bundle.getStringArrayList("checkCodes");
			if (checkCodes==null) {
				checkCodes=new ArrayList<String>();
			}
		}

		if (Strings.isNull(clerkCode)) {
			clerkCode="";
		}
		// 设置数据
		initDate();
		pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view)
				.getView();
		// Only pull-down refresh is used, since the whole list comes back in one request.
		pullToRefreshLayout.setPullUpEnable(false);

		pullListener = new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 刷新操作
				loadFamily();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 上拉加载已禁用
			}
		};

		pullToRefreshLayout.setOnPullListener(pullListener);

		setTitle("选择审批人");
		// Runs after pullToRefreshLayout is assigned, because the non-type-4 branch calls
		// autoRefresh on it.
		initShopInfo();
		setItemClick();
	}
	protected void initShopInfo() {
		// For type 4, shopCode stays null and nothing loads until a shop is chosen in the
		// dropdown.
		if (Local.getUser().getUserType() == 4) {
			shopSpinner = new PWShopListTitle(this, aq.id(R.id.tv_title)
					.getTextView(), R.drawable.icon_arrow_down_gray,
					R.drawable.icon_arrow_up_gray);
			shopSpinner.setOnOKListener(this);
			aq.id(R.id.tv_title).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shopSpinner.show(v);
				}
			});
		} else {
			shopCode = Local.getUser().getShopCode();
			pullToRefreshLayout.autoRefresh();
		}
	}
	private void setItemClick() {
		aq.id(R.id.group_list).getListView()
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						User user=adapter.getData().get(position);
						// Tapping a clerk that is already chosen does nothing. For example, with
						// checkCodes ["A","B"], tapping clerk "B" returns without a result.
						if (checkCodes.size()!=0) {
							for (int i = 0; i < checkCodes.size(); i++) {
								if (user.getClerkCode().equals(checkCodes.get(i))) {
									return;
								}
							}
						}
						
						Bundle bundle=new Bundle();
						bundle.putSerializable("clerk", user);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}
	private void initDate() {
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).getListView().setAdapter(adapter);
	}
	private void loadFamily() {

		aq.action(new Action<BaseListModel<User>>() {
			@Override
			public BaseListModel<User> action() {
				// Queries the clerks of whatever shopCode holds at refresh time.
				return LeaveService.getInstance().getClerksList(shopCode);
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<User> object, AjaxStatus status) {
				// A null or empty list clears the adapter, so clerks from a previously chosen shop
				// do not stay on screen.
				if (object.getLists() == null
						|| (object.getLists() != null && object.getLists().size() == 0)) {
					adapter.setData(new ArrayList<User>());
					adapter.notifyDataSetChanged();
				}
				if (object.getLists() != null && object.getLists().size() != 0) {
					adapter.setData(object.getLists());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is the index of the chosen row in the dropdown's shop list.
		doAction(shopSpinner.getShops().get(action.obj));
	}
	private void doAction(Shop shop) {
		// shopCode is set before autoRefresh so that loadFamily queries the newly chosen shop.
		shopCode = shop.getCode();
		setTitle(shop.getName());
		pullToRefreshLayout.autoRefresh();
	}
	private class MyAdapter extends BaseArrayAdapter<User, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.unclick_list_item_layout);
		}

		@Override
		protected ViewHolder initViewHolder(View convertView,
				ViewHolder holder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_yuan_name);
			viewHolder.typeName = (TextView) convertView
					.findViewById(R.id.tv_yuan_biao_name);
			return viewHolder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, User item,
				View convertView, ViewGroup parent) {
			holder.name.setText(Strings.text(item.getName()));
			holder.typeName.setText(Strings.text(item.getClerkRole()));
			AQuery aq = new AQuery(convertView);
			// Picks the marker icon: click_yuan for the current pick, icon_check_unselect for
			// clerks already chosen, and unclick_yuan otherwise. Every branch sets an icon because
			// convertView is reused. For example, with checkCodes ["A","B"] and item "B", the
			// first pass sets unclick_yuan, then the second sets the check icon and breaks.
			if (clerkCode.equals(item.getClerkCode())) {
				aq.id(R.id.iv_yuan).image(R.drawable.click_yuan);
			}else if (checkCodes.size()!=0) {
				for (int i = 0; i < checkCodes.size(); i++) {
					if (item.getClerkCode().equals(checkCodes.get(i))) {
						aq.id(R.id.iv_yuan).image(R.drawable.icon_check_unselect);
						break;
					}else{
						aq.id(R.id.iv_yuan).image(R.drawable.unclick_yuan);
					}
				}
			}else{
				aq.id(R.id.iv_yuan).image(R.drawable.unclick_yuan);
			}
			return convertView;

		}

		public final class ViewHolder {
			public TextView name;
			public TextView typeName;

		}
	}
}
