/*
 * Shows a paged list of recharge-marketing coupons and lets the user open a coupon's log, edit it,
 * or end its delivery. initViews reads the "isUpdate" extra, which decides whether the right-side
 * "新增充值项" action is shown, and sets up a PagedListListener whose doLoad fetches pages from
 * CouponService. Each onResume resets the listener to page 1 and starts loading, so coming back
 * from the form or log screens reloads the list. Ending a coupon goes through a confirm popup,
 * then doFinishCoupon sends the update and forces a refresh.
 */
package com.ralbevex.cynevio.activity.application.recharge;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmOrCancel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

public class RechargeListActivity extends BaseAc {

	private XListView xListView;
	
	private MyAdapter  adapter;
	
	private PagedListListener<Coupon>  listener;
	
	/**
	 * Stays false when the intent has no extras or no "isUpdate" key, so the screen opens without
	 * the add action unless the caller passes true.
	 */
	private boolean  isUpdate;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		
		setContentView(R.layout.common_xlistview);
		
		setTitle("充值营销");
		Bundle params = getIntent().getExtras();
		if (null != params) {
			isUpdate = params.getBoolean("isUpdate");
		}
		if(isUpdate){
			setRightText("新增充值项");
		}
		
        adapter = new MyAdapter(this);		
		
	    xListView = (XListView) aq.id(R.id.common_xlistview).getListView();
		listener = new PagedListListener<Coupon>(aq, xListView, adapter) {
			@Override
			protected BaseListModel<Coupon> doLoad(int curPage, int perPage) {
				// The same recharge-marketing type constant is passed twice, and perPage from the
				// listener is not forwarded to the service.
				return CouponService.getInstance().findBrandAllList(curPage, CouponType.TYPE_CHONGZHIYINGXIAO,
						CouponType.TYPE_CHONGZHIYINGXIAO);
			}
		};
		
	}
	@Override
	public void onRightClick() {
		// Opens the form with no bundle, unlike the row button's edit path, which passes the
		// coupon under "coupon" with request code 0.
		GoPageUtil.goPage(this, RechargeFormActivity.class);
		UIUtils.anim2Left(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 before startLoadMore makes every resume load from the first page,
		// including the first one right after initViews.
		listener.setCurPage(1);
		xListView.startLoadMore();
	}
	private void doFinishCoupon(final Coupon coupon) {
		// action() builds the request and callback receives its result code; the callback also
		// restores the status when the update fails.
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The status is changed on the list's own item before the request. The callback
				// puts it back if the update fails.
				coupon.setStatus(CouponType.STATUS_DELIVER_END);
				return CouponService.getInstance().updateCoupon(coupon);
			}

			@Override
			public void callback(int rc, String url, BaseModel object, AjaxStatus status) {
				// On rc 0 the list is reloaded; on any other code the item goes back to in
				// delivery and the list is reloaded so the row can be retried.
				if (rc != 0) {
					coupon.setStatus(CouponType.STATUS_IN_DELIVERING);
				}
				xListView.forceRefresh();
			}
		});
	}
	/**
	 * Binds each Coupon to a card_list_item row, caching the row's views in a ViewHolder.
	 */
	class MyAdapter extends BaseArrayAdapter<Coupon, MyAdapter.ViewHolder>{
		public MyAdapter(Context context) {
			super(context, R.layout.card_list_item);
		}

		public final class ViewHolder {
			public ImageView image;
			public TextView name;
			public TextView amount;
			public TextView totalCount;
			public TextView takeCount;
			public TextView endDate;
			public TextView startDate;
			public TextView buttonTextView;
			public LinearLayout typeNameLayout;
		}

		@Override
		protected ViewHolder initViewHolder(View rowView, ViewHolder holder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) rowView.findViewById(R.id.card_list_image_view);
			viewHolder.name = (TextView) rowView.findViewById(R.id.card_list_item_name_text_view);
			viewHolder.amount = (TextView) rowView.findViewById(R.id.card_list_item_amount_text_view);
			viewHolder.totalCount = (TextView) rowView.findViewById(R.id.card_list_item_total_count_text_view);
			viewHolder.takeCount = (TextView) rowView.findViewById(R.id.card_list_item_take_count_text_view);
			viewHolder.startDate = (TextView) rowView.findViewById(R.id.card_coupon_list_start_date_text_view);
			viewHolder.endDate = (TextView) rowView.findViewById(R.id.card_coupon_list_end_date_text_view);
			viewHolder.typeNameLayout = (LinearLayout) rowView.findViewById(R.id.card_list_order_linear_layout);
			viewHolder.buttonTextView = (TextView) rowView.findViewById(R.id.card_coupon_list_button_time_text_view);
			return viewHolder;
		}

		/**
		 * Maps status to row colour, button state and label: in delivery gives green, enabled,
		 * "终止活动"; ended or paused gives grey, disabled, "已结束"; any other status gives pale green,
		 * enabled, "修改". getStatus() must not be null, since equals is called on it.
		 */
		private void setButtonText(Coupon coupon) {
			String text;
			if (coupon.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
				aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_recharge_green);
				aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
				text = "终止活动";
			} else if (coupon.getStatus().equals(CouponType.STATUS_DELIVER_END)
					|| coupon.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
				aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_recharge_grey);
				aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(false);
				text = "已结束";
			}else  {
				aq.id(R.id.card_list_item_up_linear_layout).getView().setBackgroundResource(R.drawable.icon_list_item_recharge_pale_green);
				aq.id(R.id.card_coupon_list_button_time_text_view).getTextView().setEnabled(true);
				text = "修改";
			}
			aq.id(R.id.card_coupon_list_button_time_text_view).text(text);
		}

		@Override
		protected View initView(int position, final ViewHolder holder, final Coupon item, View convertView,
				ViewGroup parent) {
			holder.image.setImageResource(R.drawable.icon_recharge);
			// The title joins the formatted amount and price, so amount A and price P show as
			// "充A送P".
			holder.name.setText("充" + Strings.textMoneyByYuan(item.getAmount()) + "送" + Strings.textMoneyByYuan(item.getPrice()));
			holder.amount.setText(Strings.textMoneyByYuan(item.getAmount()));
			// getTotalCount() must be non-null here because toString() is called on it directly.
			holder.totalCount.setText(item.getTotalCount().toString());
			// taken = total issued minus what remains
			int takeCount =  item.getTotalCount() - item.getRemainCount();
			// For example, total 100 and remain 30 show 70 taken; both counts are unboxed into
			// int, so a null in either throws.
			holder.takeCount.setText(Strings.text(Integer.valueOf(takeCount)));
			holder.startDate.setText(Strings.formatDate(item.getStartDate()));
			holder.endDate.setText(Strings.formatDate(item.getEndDate()));
			
			setButtonText(item);
			if(!isUpdate){
				aq.id(R.id.card_coupon_list_button_time_text_view).gone();
			}

			// Passes the row's coupon under the "coupon" key, which RechargeLogListActivity reads
			// to load its deals.
			holder.typeNameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("coupon", item);
					GoPageUtil.goPage(RechargeListActivity.this, RechargeLogListActivity.class, bundle);
					UIUtils.anim2Left(RechargeListActivity.this);
				}
			});

			holder.buttonTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeats the status branches of setButtonText: in delivery asks for
					// confirmation before ending, ended or paused does nothing, and any other
					// status opens the form to edit this coupon.
					if (item.getStatus().equals(CouponType.STATUS_IN_DELIVERING)) {
						new PWConfirmOrCancel(RechargeListActivity.this).setOnEventListener(new OnEventListener() {
							@Override
							public void onEvent(View v, EventAction event) {
								// Passes the row's own item, so the status set in doFinishCoupon
								// is applied to the object the list shows.
								doFinishCoupon(item);
							}
						}).show();
						return;
					} else if (item.getStatus().equals(CouponType.STATUS_DELIVER_END)
							|| item.getStatus().equals(CouponType.STATUS_DELIVER_PAUSE)) {
						return;
					} else  {
						Bundle bundle = new Bundle();
						bundle.putSerializable("coupon", item);
						GoPageUtil.goPage(RechargeListActivity.this, RechargeFormActivity.class, bundle, 0);
						UIUtils.anim2Up(RechargeListActivity.this);
					}
				}
			});
			return convertView;
		}

	}
}
