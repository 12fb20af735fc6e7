/*
 * Shows a shop's attendance figures for one month, one row per clerk with attended and abnormal
 * counts. For user type 4 the shop is picked from the title popup. Other users see their own shop
 * right away. Picking a new shop or an earlier date calls doAction, which swaps in a fresh adapter
 * and reloads the month. Tapping a row opens the clerk's own statistics, passing the selected
 * date, clerk code and name.
 */
package com.ralbevex.cynevio.activity.attendance;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.BaseTodoAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.ClerkTodo;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.AttendanceService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.pop.PWShopListTitle;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.Date;

/**
 * 考勤统计
 * 
 */
public class AttendanceStaticsActivity extends BaseAc implements OnEventListener<Integer>{
	private PullToRefreshLayout pullToRefreshLayout;
	private Date date;
	private String shopCode;
	private MyAdapter myAdapter;
	private PWShopListTitle shopSpinner;
	protected MyOnPullListener pullListener;

	@Override
	protected void initViews(final Bundle savedInstanceState) {
		 this.setContentView(R.layout.activity_todo_list);
		 this.aq.id(R.id.common_info_layout).gone();
		 ((View) aq.id(R.id.action_img).getView().getParent()).setVisibility(View.GONE);
		 this.initShopInfo();
		 this.initDate(this);
		 this.setItemClicked();
	}

	/**
	 * 设置店面信息
	 */
	protected void initShopInfo() {
		// For user type 4, the list stays empty until a shop is chosen in the title popup.
		if(Local.getUser().getUserType() == 4){
			shopSpinner = new PWShopListTitle(this, this.aq.id(R.id.tv_title).getTextView(),
					R.drawable.icon_arrow_down_white,
					R.drawable.icon_arrow_up_white);
			shopSpinner.setOnOKListener(this);
			this.aq.id(R.id.tv_title).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					shopSpinner.show(view);
				}
			});
		}else{
			shopCode = Local.getUser().getShopCode();
			this.setTitle(Local.getUser().getName());
			this.doAction();
		}
	}
	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is the index of the picked shop in the popup's shop list.
		doAction(shopSpinner.getShops().get(action.obj));
	}
	private void doAction(Shop shop) {
		this.shopCode = shop.getCode();
		this.setTitle(shop.getName());
		this.doAction();
	}
	private void setItemClicked() {
		this.aq.id(R.id.share_group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is read from the adapter created by the latest doAction, so it
				// matches the rows on screen.
				ClerkTodo mh =  myAdapter.getItem(position);
				Bundle b = new Bundle();
				// The full Date is passed, not the month text, so the clerk screen gets the exact
				// day that was selected.
				b.putSerializable("date", date);
				b.putString("clerkCode", mh.getClerkCode());
				b.putString("clerkName", mh.getClerkName());
				GoPageUtil.goPage(AttendanceStaticsActivity.this, AttendanceClerkStaticsActivity.class,b);
				UIUtils.anim2Left(AttendanceStaticsActivity.this);
			}
		});
	}
	/**
	 * 初始化时间显示
	 */
	private void initDate(final Context context) {
		// Starts on the current day, so the first load covers the current month.
		date = new Date();
		this.aq.id(R.id.appointment_date_tv).text(Strings.formatDateToMonth(date));
		this.aq.id(R.id.date_top_layout).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择日期时间
				final PWSelDate pw = new PWSelDate(context,date, 1);
				pw.setOnEventListener(new OnEventListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onEvent(View v, @SuppressWarnings("rawtypes") EventAction action) {
						// Compares the starts of both days, so only dates strictly before today
						// pass. For example, if today is the 15th, picking the 14th reloads, while
						// picking the 15th or later shows the toast.
						if(Strings.formatDateStart(pw.getDate()).getTime() < Strings.formatDateStart(new Date()).getTime() ){
							date = pw.getDate();
							AttendanceStaticsActivity.this.aq.id(R.id.appointment_date_tv).getTextView().setText(Strings.formatDateToMonth(date));
							doAction();
						}else{
							UIUtils.showToast(AttendanceStaticsActivity.this,"该时段无法查询");
						}
					}
				}).show(v);
			}
		});
	}
	/**
	 * 初始化下拉刷新监听
	 * @return
	 */
	private MyOnPullListener<ClerkTodo> initPullListener() {
		pullListener = new MyOnPullListener<ClerkTodo>(aq, myAdapter) {
			@Override
			protected BaseListModel<ClerkTodo> doLoad(int curPage, int perPage) {
					// curPage and perPage are ignored, so each load returns the whole month for
					// the shop.
					return AttendanceService.getInstance().getShopByMonthStatics(shopCode, Strings.formatDateToMonth(date));
			}
		};
		return pullListener;
	}
	/**
	 * 请求方法
	 */
	private void doAction() {
		pullToRefreshLayout = (PullToRefreshLayout) this.aq.id(R.id.refresh_view).getView();
		// Each call creates a new adapter, which clears the old rows before the request returns.
		myAdapter = new MyAdapter(this);
		this.aq.id(R.id.share_group_list).getListView().setAdapter(myAdapter);
		this.aq.action(new Action<BaseListModel<ClerkTodo>>() {

			@Override
			public BaseListModel<ClerkTodo> action() {
					return AttendanceService.getInstance().getShopByMonthStatics(shopCode, Strings.formatDateToMonth(date));
			}

			@Override
			public void callback(int code, String url, BaseListModel<ClerkTodo> object, AjaxStatus status) {
				// Pull-down refresh is turned on and pull-up is turned off whatever the result.
				pullToRefreshLayout.setPullDownEnable(true);
				pullToRefreshLayout.setPullUpEnable(false);
				// A null result counts as a failure even when the code is 0.
				if(code == 0 && object != null){
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					myAdapter.setData(object.getLists());
					pullToRefreshLayout.setPullUpEnable(false);
				}else{
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
	}
	public class MyAdapter extends BaseTodoAdapter<ClerkTodo>{

		public MyAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		protected View initView(int position, ViewHolder holder, ClerkTodo item, View convertView, ViewGroup parent) {
			// Strings.text is used for the name and role so the views get text from possibly empty
			// fields.
			holder.line1_tv1.setText(Strings.text(item.getClerkName()));
			holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
			// Falls back to the bundled manager01 image when the clerk has no avatar.
			if(Strings.isNull(item.getClerkAvatar())){
				aq.id(R.id.round_image_view).image(R.raw.manager01);
			}else{
				aq.id(R.id.round_image_view).image(item.getClerkAvatar());
			}
			holder.line2_tv1.setText("已出勤 " +  Strings.text(item.getAttends()));
			// Removes the line-two icons and hides the right image so the abnormal count in
			// line2_tv2 can show instead.
			holder.line2_tv1.setCompoundDrawables(null, null, null, null);
			holder.rightImage.setVisibility(View.GONE);
			holder.line2_tv2.setVisibility(View.VISIBLE);
			holder.line2_tv2.setText("异常 " +  Strings.text(item.getAbnormalAttends()));
			return convertView;
		}
	}
}
