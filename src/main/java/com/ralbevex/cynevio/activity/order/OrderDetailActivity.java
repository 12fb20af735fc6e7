/*
 * Shows one booking, loaded by the code passed in the intent, and lets the user cancel or confirm
 * it, dial the customer, or open the customer's nurse log. initViews sets the layout, wires the
 * buttons, reads bookingCode and calls doRequestData. Its background action loads an
 * OrderDetailModel, and its callback stores the customer fields and passes the model to setData,
 * which fills the views. Cancel and confirm clicks both end in updateOrderStatusAction, which
 * reloads the detail on success so the screen shows the new status. The status saved by setData
 * decides which cancel prompt appears.
 */
package com.ralbevex.cynevio.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.component.LListView;
import com.ralbevex.cynevio.component.RoundImageView;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.model.Instrument;
import com.ralbevex.cynevio.model.Order;
import com.ralbevex.cynevio.model.OrderDetailModel;
import com.ralbevex.cynevio.model.feedlist.FeedListType;
import com.ralbevex.cynevio.service.OrderService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 
 * @desc 订单详细页面
 * 
 */
public class OrderDetailActivity extends BaseAc implements View.OnClickListener {

	/**
	 * Right-hand title text used as the dial button; each detail load shows or hides it by the
	 * customer's mobile and CustomerRole.getRoleMobile().
	 */
	private TextView callIconIv;
	
	/**
	 * Null until the first detail callback; onRightClick reads the mobile, and the nurse-log click
	 * reads the name and profile code.
	 */
	private String customerMobile, customerName, customerProfileCode;

	/**
	 * Passed as the type argument of OrderService.updateOrderStatus.
	 */
	private final String CANCEL_TYPE = "CANCEL", CONFIRM_TYPE = "CONFIRM";
	private String bookingCode;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appiont_detail);
		init();
		// init runs first so the views exist before the request's callback fills them; getExtras()
		// returns null when the intent has no extras, so this line needs the bookingCode extra.
		bookingCode = getIntent().getExtras().getString("bookingCode");
		doRequestData();
	}

	private LinearLayout insrument_name;
	private LinearLayout ll_instrument;//仪器布局
	private void init() {
		insrument_name = (LinearLayout) findViewById(R.id.ll_insrument_name);
		ll_instrument = (LinearLayout)findViewById(R.id.ll_instrument);
		aq.id(R.id.appoint_detail_cancel_btn).clicked(this);
		aq.id(R.id.appoint_detail_confirm_btn).clicked(this);
		aq.id(R.id.appoint_detail_to_nurse_log).clicked(this);

		callIconIv = aq.id(R.id.tv_righticon).getTextView();
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size or the icon would not show.
		Drawable dr = this.getResources().getDrawable(R.drawable.moblie_icon);
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		callIconIv.setCompoundDrawables(dr, null, null, null);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Same test the detail callback uses to hide the icon, so a click does nothing when there
		// is no number or the role may not dial.
		if (TextUtils.isEmpty(customerMobile) || CustomerRole.getRoleMobile() == false)
			return;
		try {
			// ACTION_DIAL opens the dialer with the number filled in and places no call; the catch
			// shows an alert when no app can handle the intent.
			Uri uri = Uri.parse("tel:" + customerMobile);
			Intent call = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(call);
		} catch (Exception e) {
			UIUtils.alert(this, "此设备不支持电话功能");
		}
	}

	private void doRequestData() {
		aq.action(new Action<OrderDetailModel>() {

			@Override
			public OrderDetailModel action() {
				return OrderService.getInstance().getOrderDetail(bookingCode);
			}

			@Override
			public void callback(int code, String url, OrderDetailModel object, AjaxStatus status) {
				customerMobile = object.getCustomerMobile();
				if (TextUtils.isEmpty(customerMobile) || CustomerRole.getRoleMobile() == false)
					callIconIv.setVisibility(View.GONE);
				else
					callIconIv.setVisibility(View.VISIBLE);
				customerName = object.getCustomerName();
				customerProfileCode = object.getCustomerProfileCode();
				setData(object);
			}
		});
	}

	private String status;

	private void setData(OrderDetailModel object) {
		RoundImageView view = (RoundImageView) aq.id(R.id.appoint_detail_customer_head_iv).getView();
		aq.id(R.id.appoint_detail_customer_head_iv).image(object.getCustomerAvatar(), false, true, view.getWidth(), R.drawable.tip_avatar);
		aq.id(R.id.appoint_detail_customer_name).text(Strings.text(object.getCustomerName()));

		setTitle(Strings.text(object.getCustomerName()));

		if (!Strings.isNull(object.getCustomerTag())) {
			aq.id(R.id.appoint_detail_customer_type).text(object.getCustomerTag() + "类");
		} else {
			aq.id(R.id.appoint_detail_customer_type).visibility(View.GONE);
		}

		String startDate = object.getStartDate();
		String endDate = object.getEndDate();

		// The first format reads timestamps with milliseconds and a numeric zone offset such as
		// "+0800"; the second keeps only hour and minute in the device's zone. If either parse
		// fails, that value stays null and goes to Strings.text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		String startDateTime = null;
		String endDateTime = null;
		try {
			startDateTime = sdf2.format(sdf.parse(startDate));
			endDateTime = sdf2.format(sdf.parse(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		//对小时时间保留一位小数
		float am = (float)object.getDuration()/(float)60;
		// Minutes become hours at one decimal; rounding mode 4 is ROUND_HALF_UP, so 90 gives 1.5
		// and 100 gives 1.6666666 rounded to 1.7.
		BigDecimal bd = new BigDecimal(am).setScale(1,4);
		aq.id(R.id.appoint_detail_appoint_time).text(
				Strings.text(startDateTime) + "-" + Strings.text(endDateTime) + " "+bd+"个小时");
		// Kept for onClick, which picks the cancel prompt from it.
		status = object.getStatus();
		// Views hidden by these branches are never set visible again, so a reload after a status
		// change can only remove controls; a status that matches no branch keeps the layout's
		// default icon and buttons.
		if (Order.BOOKING_TYPE_INIT.equals(status)) {
			aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_not_start_icon);
		} else if (Order.BOOKING_TYPE_CONFIRMED.equals(status) || Order.BOOKING_TYPE_WAIT_SERVICE.equals(status)) {
			aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_confirm_icon);
			// 顾客已确认就没有确认按钮
			aq.id(R.id.appoint_detail_confirm_btn).visibility(View.GONE);
		} else if (Order.BOOKING_TYPE_IN_SERVICE.equals(status)) {
			aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_serving_icon);
			aq.id(R.id.bottom_layout).visibility(View.GONE);
		} else if (Order.BOOKING_TYPE_END_SERVICE.equals(status) || Order.BOOKING_TYPE_LOG_COMPLETED.equals(status)) {
			aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_finish_icon);
			aq.id(R.id.bottom_layout).visibility(View.GONE);
		} else if (Order.BOOKING_TYPE_CANCELED.equals(status)) {
			aq.id(R.id.appoint_detail_status_iv).image(R.drawable.appoint_status_cancel_icon);
			aq.id(R.id.bottom_layout).visibility(View.GONE);
			aq.id(R.id.appoint_detail_cancel_icon).visibility(View.VISIBLE);
			aq.id(R.id.cancel_layout).visibility(View.VISIBLE);
			try {
				// Uses the same parser as the start and end times; on a parse failure the time
				// view keeps its previous text.
				aq.id(R.id.operate_cancel_time).text(Strings.textDateTimeHour(sdf.parse(object.getOperatedTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			aq.id(R.id.operate_person_name).text(object.getOperatorName());
			// A null operator source hides its view; any other value is loaded as an image.
			if(object.getOperatorSource() == null){
				aq.id(R.id.operate_origin_source).visibility(View.GONE);
			}else{
				aq.id(R.id.operate_origin_source).image(object.getOperatorSource(), true, true);
			}
			 
		}

		aq.id(R.id.appoint_detail_appoint_origin).image(object.getSource(), true, true);

		List<OrderDetailModel.Project> projects = object.getProjects();
		LListView lv = (LListView) aq.id(R.id.appoint_detail_project_list).getListView();
		// A new adapter is set on every load, so the project rows always match the latest model.
		lv.setAdapter(new MyAdapter(this, R.layout.item_order_detail_project, projects));

		aq.id(R.id.appoint_detail_room_name).text(Strings.text(object.getBookingRoomName()));
		// Only the first schedule's name is checked; once it has a name, every schedule gets a
		// row.
		if(object.getInstrumentSchedules()!=null&&object.getInstrumentSchedules().size()>0
				&&!Strings.isNull(object.getInstrumentSchedules().get(0).getInstrumentName())){
		// 加载仪器列表
			insrument_name.setVisibility(View.VISIBLE);
		// Clears rows from an earlier load so a reload after a status change does not duplicate
		// them.
		insrument_name.removeAllViews();
		for (int i = 0; i < object.getInstrumentSchedules().size(); i++) {
			insrument_name.addView(createsView(this, object.getInstrumentSchedules().get(i)));
		}
		}else{
			// This hides the outer instrument section, while the other branch only shows the inner
			// name container.
			ll_instrument.setVisibility(View.GONE);
		}
		if (!Strings.isNull(object.getComments())) {
			aq.id(R.id.appoint_detail_comments).text(Strings.text(object.getComments()));
		} else {
			// 没有备注就隐藏备注标题
			aq.id(R.id.appoint_detail_comments_title).visibility(View.GONE);
			aq.id(R.id.appoint_detail_comments).visibility(View.GONE);
		}

		aq.id(R.id.operate_beautician_name).text(Strings.text(object.getBeauticianName()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both prompts send CANCEL once the user accepts; confirmed or waiting bookings get the
		// stronger warning.
		case R.id.appoint_detail_cancel_btn:
			// 判断关闭预约的状态 已确定状态需要在确认一次才能操作
			if (Order.BOOKING_TYPE_CONFIRMED.equals(status) || Order.BOOKING_TYPE_WAIT_SERVICE.equals(status)) {
				PWPrompt p = new PWPrompt(this, "该预约已确认，是否仍要取消？");
				p.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateOrderStatusAction(CANCEL_TYPE);
					}
				}).show();
			} else {
				PWPrompt p = new PWPrompt(this, "确定取消预约吗？");
				p.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateOrderStatusAction(CANCEL_TYPE);
					}
				}).show();
			}
			break;
		case R.id.appoint_detail_confirm_btn:
			// Confirm is sent at once, with no prompt.
			updateOrderStatusAction(CONFIRM_TYPE);
			break;
		case R.id.appoint_detail_to_nurse_log:
			// Built from the fields stored by the detail callback, so before the first load the
			// code and name are null; setCanBeAdd(false) goes with it to the feed list page.
			Customer c = new Customer();
			c.setCode(customerProfileCode);
			c.setCustomerName(customerName);
			c.setCanBeAdd(false);
			FeedListType.toFeedListPage(this, 4, 12, c);
			break;
		}
	}

	/**
	 * 更新订单状态
	 * 
	 * @param type
	 */
	private void updateOrderStatusAction(final String type) {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// Runs in the background action; the callback below handles the result.
				return OrderService.getInstance().updateOrderStatus(bookingCode, type);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				// Only code 0 counts as success; any other code shows nothing here.
				if (code == 0) {
					Toast.makeText(OrderDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					// Reloading runs setData again, so the status icon, buttons and saved status
					// follow the change.
					doRequestData();
				}
			}
		});
	}

	/**
	 * Builds one row per instrument schedule; getInUseInt() equal to 1 turns the name red and adds
	 * the "occupied" suffix, and any other value shows the plain name.
	 */
	private View createsView(Context context, Instrument item) {
		// Inflated without a parent, so the root's layout parameters from the XML are dropped and
		// addView supplies default ones.
		View v = LayoutInflater.from(context).inflate(R.layout.item_instrument_yuyue, null);
		TextView tv = (TextView) v.findViewById(R.id.tv_name);
		if (item.getInUseInt() == 1) {
			tv.setTextColor(getResources().getColor(R.color.stock_red));
			tv.setText(Strings.text(item.getInstrumentName()) + "（被占用）");
		} else {
			tv.setText(Strings.text(item.getInstrumentName()));
		}
		return v;
	}

	/**
	 * BaseArrayAdapter asks initViewHolder for a holder on the row view, then initView binds a
	 * project to it.
	 */
	private class MyAdapter extends BaseArrayAdapter<OrderDetailModel.Project, MyAdapter.ViewHolder> {

		public MyAdapter(Context c, int resourceId, List<OrderDetailModel.Project> data) {
			super(c, resourceId, data);
		}

		class ViewHolder {
			public TextView projectName;
			public TextView duration;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.projectName = (TextView) view.findViewById(R.id.item_appoint_project);
			viewHolder.duration = (TextView) view.findViewById(R.id.item_appoint_duration);
			return viewHolder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, OrderDetailModel.Project item, View view, ViewGroup parent) {
			holder.projectName.setText(Strings.text(item.getName()));
			// Duration is shown as whole minutes with the minute suffix, so 60 reads "60分钟".
			holder.duration.setText(item.getDuration() + "分钟");
			return view;
		}
	}
}
