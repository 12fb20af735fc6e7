/*
 * Lists the deals recorded against one coupon, which arrives in the extras under "coupon".
 * initViews builds the list and adapter, then a PagedListListener whose doLoad asks DealService
 * for the log page by the coupon's code, and starts the first load. The adapter's checkType, taken
 * from the coupon's parent type, chooses which row fields show for the forwarding and
 * recharge-marketing types. With no extras, nothing past the title and layout is set up.
 */
package com.ralbevex.cynevio.activity.application.recharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.model.Deal;
import com.ralbevex.cynevio.service.DealService;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

public class RechargeLogListActivity extends BaseAc {
	
	private XListView xListView;
	private MyAdapter adapter;
	
	/**
	 * Set only when extras exist; doLoad reads its code on every page request.
	 */
	private Coupon coupon;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		Bundle params = getIntent().getExtras();
		setTitle("充值营销记录");
		if(null != params){
			coupon = (Coupon) params.getSerializable("coupon");
			
			xListView = (XListView) aq.id(R.id.common_xlistview).getView();
			xListView.setPullRefreshEnable(true);
			xListView.setPullLoadEnable(true);
			adapter  =  new MyAdapter(this);
			// The coupon's parent type, not its own type, decides the row layout variant.
			adapter.setCheckType(coupon.getParentType());
			xListView.setAdapter(adapter);
			
			new PagedListListener<Deal>(aq, xListView,adapter){
				@Override
				protected BaseListModel<Deal> doLoad(int curPage, int perPage) {
					// Unlike the coupon list screen, both curPage and perPage are forwarded here.
					return DealService.getInstance().getRechargeLogList(coupon.getCode(), curPage, perPage);
				}
			};
			
			// The first page is requested right away; this screen has no onResume reload.
			xListView.startLoadMore();
			
		}
		
	}
	
	public class MyAdapter extends BaseArrayAdapter<Deal, MyAdapter.ViewHolder> {
		/**
		 * The default of -1 stays when setCheckType is not called; initView compares it against
		 * the two type constants.
		 */
		private int checkType=-1;

		public MyAdapter(Context context) {
			super(context, R.layout.deal_order_list_item);
		}

		public final class ViewHolder {
			private TextView nameTextView;// 客户姓名
			private TextView mobileTextView;// 客户手机
			private TextView timeTextView;// 支付时间
			private TextView moneyTextView;
			private TextView totalCountTextView;
			private TextView orderNumTextView;
			private TextView TotalAmountTextView;
			private TextView UserTextView;
			private TextView payMethodTextView;
			private TextView numberTextView;

		}
        public void setCheckType(int checkType){
        	this.checkType=checkType; 
        }
		@Override
		protected ViewHolder initViewHolder(View rowView, ViewHolder holder) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.timeTextView = (TextView) rowView.findViewById(R.id.deal_order_list_item_pay_time_text_view);
			viewHolder.nameTextView = (TextView) rowView
					.findViewById(R.id.deal_order_list_item_customer_name_text_view);
			viewHolder.mobileTextView = (TextView) rowView.findViewById(R.id.deal_order_list_item_phone_number_text_view);
			viewHolder.moneyTextView = (TextView) rowView
					.findViewById(R.id.deal_order_list_item_money_text_view);
			viewHolder.totalCountTextView = (TextView) rowView
					.findViewById(R.id.deal_order_list_item_amount_text_view);
			viewHolder.orderNumTextView = (TextView) rowView
					.findViewById(R.id.deal_order_list_item_order_number_text_view);
			viewHolder.TotalAmountTextView = (TextView) rowView
					.findViewById(R.id.deal_order_list_item_all_money_text_view);
			viewHolder.payMethodTextView = (TextView) rowView.findViewById(R.id.deal_order_list_item_pay_type);
			viewHolder.numberTextView=(TextView) rowView.findViewById(R.id.deal_order_list_item_number_text_view);
			// The phone number is shown in blue and is tappable; the click reads the text shown at
			// that moment, so it follows whatever value the row was last bound to, and starts an
			// ACTION_CALL intent with a tel: URI, which Android allows only with the CALL_PHONE
			// permission.
			viewHolder.mobileTextView.setTextColor(Color.BLUE);
			viewHolder.mobileTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mobile = ((TextView) v).getText().toString();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
					aq.getContext().startActivity(intent);
				}
			});

			viewHolder.UserTextView = (TextView) rowView.findViewById(R.id.deal_order_list_item_clerk_name_text_view);
			return viewHolder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, final Deal item, View convertView, ViewGroup parent) {
			holder.numberTextView.setText(Strings.text(item.getCollectNumber()));
			holder.nameTextView.setText(Strings.text(Strings.text(item.getPayerName())));
			holder.timeTextView.setText(Strings.textDateTime(item.getPayDate()));
			holder.mobileTextView.setText(Strings.text(item.getPayerMobile()));
			holder.UserTextView.setText(Strings.text(item.getUserName()));
			// An order code that Strings.isNull flags is shown as "--", and the same rule applies
			// to the pay method below.
			holder.orderNumTextView.setText(Strings.text(Strings.isNull(item.getOrderCode()) ? "--" : item
					.getOrderCode()));
			holder.payMethodTextView.setText("支付方式："
					+ Strings.text(Strings.isNull(item.getPayMethod()) ? "--" : item.getPayMethod()));
			// Forwarding rows get a blue number badge and hide the divider and order section;
			// recharge rows show the amount with "¥" in the count view, hide the money and
			// subtotal views and use a green badge; any other type leaves the row as inflated.
			if(checkType ==CouponType.TYPE_ZHUANFAYOULI){
				 aq.id(R.id.deal_order_list_item_number_text_view).getTextView().setBackgroundResource(R.drawable.bule_numbers_square_bg);
				aq.id(R.id.deal_order_line_view).gone();
				aq.id(R.id.deal_order_order_linear_layout).gone();
			}else if(checkType ==CouponType.TYPE_CHONGZHIYINGXIAO){
			 holder.totalCountTextView.setText("¥"+Strings.textMoneyByYuan(item.getAmount()));
			 aq.id(R.id.deal_order_list_item_money_text_view).gone();
			 aq.id(R.id.deal_order_list_item_xiaoji_text_view).gone();
			 aq.id(R.id.deal_order_list_item_number_text_view).getTextView().setBackgroundResource(R.drawable.greed_bumbers_aquare_bg);
			}
			return convertView;
		}
	}
}
