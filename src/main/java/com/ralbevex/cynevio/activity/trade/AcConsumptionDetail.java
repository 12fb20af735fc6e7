/*
 * Shows the detail of one account record, which is a consumption, an order or a points
 * transaction, as a grouped expandable list. initViews reads the intent extras into flags, binds a
 * MyAdapter and calls doAction. doAction loads an Account through AccountService and gives it to
 * the adapter when the load succeeds. MyAdapter lays out seven fixed sections (base info, items,
 * gifts, total, payments, signature, note), and the activity flags choose their headers and
 * labels. When isAll is set, tapping an item's performance area opens PerformanceActivity for a
 * result, and a RESULT_OK return runs doAction again to reload.
 */
package com.ralbevex.cynevio.activity.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.customer.PerformanceActivity;
import com.ralbevex.cynevio.adapter.BaseBillAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Goods;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.service.AccountService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.List;

public class AcConsumptionDetail extends BaseAc {

	/**
	 * Record code sent to both service queries. The callbacks' int parameter named code hides this
	 * field inside them.
	 */
	private String code;
	private String type;
	private boolean isConsume;
	private boolean isIntegral;
	private boolean isAll;
	private boolean isIntegralOrder;
	private MyAdapter adapter;
	/**
	 * Request code for PerformanceActivity; onActivityResult reloads only when this code comes
	 * back with RESULT_OK.
	 */
	private final static int REQUEST_AT_CODE = 10000;
	private String customerCode;
	
	/**
	 * Holds the sub-items of the set card in the row built most recently; each set-card row
	 * overwrites it.
	 */
	private List<Product>  productList;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.group_list_detail);
		code = this.getIntent().getStringExtra("code");
		type = this.getIntent().getStringExtra("type");
		isConsume = this.getIntent().getBooleanExtra("isConsume", false);
		isIntegral = this.getIntent().getBooleanExtra("isIntegral", false);
		isAll = this.getIntent().getBooleanExtra("isAll", false);
		isIntegralOrder = this.getIntent().getBooleanExtra("isIntegralOrder", false);
		// customerCode is read only in points mode, because only the points query uses it.
		if (isIntegral) {
			customerCode = this.getIntent().getStringExtra("customerCode");
		}
		// isConsume or isAll selects the consumption title; every other case gets the order title.
		if (isConsume || isAll) {
			setTitle("消费详情");
		} else {
			setTitle("订单详情");
		}
		adapter = new MyAdapter(this);
		// The adapter is bound before doAction, so notifyDataSetChanged in the callback reaches
		// the list.
		aq.id(R.id.group_list_detail).adapter(adapter).getView();
		doAction();
	}

	private void doAction() {
		// Points mode queries by customer and record code; otherwise the query is by type and
		// code.
		if (isIntegral) {
			aq.action(new Action<Account>() {
				@Override
				public Account action() {
					return AccountService.getInstance().findAccountIntegralDetail(customerCode, code);
				}

				@Override
				public void callback(int code, String url, Account object, AjaxStatus status) {
					// A result code of 0 means success; on any other code the adapter keeps its
					// old data, which is null at first, so the list stays empty.
					if (code == 0) {
						adapter.setData(object);
						adapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			aq.action(new Action<Account>() {
				@Override
				public Account action() {
					return AccountService.getInstance().findAccountDetail(type, code);
				}

				@Override
				public void callback(int code, String url, Account object, AjaxStatus status) {
					if (code == 0) {
						adapter.setData(object);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the record only after the performance screen this activity started returns
		// RESULT_OK.
		if (requestCode == REQUEST_AT_CODE && resultCode == RESULT_OK) {
			doAction();
		}
	}

	public class MyAdapter extends BaseBillAdapter {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// Seven groups exist only after data has loaded; a null record gives zero groups.
			return data == null ? 0 : 7;
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
			if (section == 0) {
				setGroupTexts("基础信息");
			} else if (section == 1) {
				setGroupTexts("");
				// The item section has no visible header, because its left and right header
				// containers are hidden.
				aq.id(R.id.linLeft).gone();
				aq.id(R.id.linRight).gone();
			} else if (section == 2) {
				// With no gifts the gifts header is hidden, but the group still counts as one of
				// the seven.
				if (data==null || data.getGifts()==null || data.getGifts().size()==0) {
					setGroupTextGone();
				} else {
					setGroupTexts("赠送");
				}
			} else if (section == 3) {
				// The checks run in order, so isConsume wins over isIntegral, which wins over
				// isIntegralOrder; the header is blank in consumption mode.
				if (isConsume) {
					setGroupTexts("");
				} else if (isIntegral) {
					setGroupTexts("总积分");
				} else if (isIntegralOrder) {
					setGroupTexts("总积分");
				} else {
					setGroupTexts("总金额");
				}
			} else if (section == 4) {
				setGroupTexts("支付明细");
			} else if (section == 5) {
				setGroupTexts("顾客签字");
			} else if (section == 6) {
				setGroupTexts("备注");
			}
			return view;
		}

		@Override
		public int getChildrenCount(int section) {
			// Base info has 6 rows when the data type is INIT and 5 otherwise; initBaseDate(row)
			// fills each row.
			if (section == 0) {
				if(data!=null && "INIT".equals(data.getDataType())){
					return 6;
				}
				return 5;
			} else if (section == 1) {
				return data == null ? 0 : data.getItems().size();
			} else if (section == 2) {
				return data == null || data.getGifts() == null ? 0 : data.getGifts().size();
			} else if (section == 4) {
				// Coupons come before payments. For example, 2 coupons and 3 payments give 5 rows.
				if(data.getCoupons() ==null || data.getCoupons().size() == 0) {
					return  (data == null ? 0 : data.getPayments().size());
				} else {
					return (data == null ? 0 : (data.getPayments().size() + data.getCoupons().size()));
				}
			}
			// Total, signature and note sections each have one row.
			return 1;
		}

		/**
		 * true hides the times (or date) block with its divider line, and false shows it again,
		 * because the row views are freshly inflated.
		 */
		private void setViewGone(Boolean times,boolean dates){
			if(times){
				aq.id(R.id.item_product_trade_times_linear_layout).gone();
				aq.id(R.id.item_product_trade_times_line).gone();
			}else{
				aq.id(R.id.item_product_trade_times_linear_layout).visible();
				aq.id(R.id.item_product_trade_times_line).visible();
			}
			if(dates){
				//产品类型不显示时间
				aq.id(R.id.product_trad_cell_date_linear_layout).gone();
				aq.id(R.id.product_trad_cell_date_line).gone();
			}else{
				aq.id(R.id.product_trad_cell_date_linear_layout).visible();
				aq.id(R.id.product_trad_cell_date_line).visible();
			}
		}
		@Override
		public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
			// The section decides the row layout: item, signature, note, or the common two-text
			// cell.
			int viewId = R.layout.n_item_common_cell;
			if (section == 1) {
				viewId = R.layout.n_item_product_trade_cell;
			} else if (section == 5) {
				viewId = R.layout.n_item_common_sign_cell;
			} else if (section == 6) {
				viewId = R.layout.n_item_bill_note_cell;
			}
			// getView is given null rather than the incoming view, and aq.recycle then points aq
			// at the new row, so every later aq.id call looks inside this row.
			view = getView(viewId, null);
			aq.recycle(view);
			switch (section) {
			case 0:
				initBaseDate(row);
				break;
			case 1:
				if (data != null) {
					final Goods tradeItem = data.getItems().get(row);
					//交易明细不显示子产品
					aq.id(R.id.product_trad_cell_list_title).gone();
					aq.id(R.id.product_trad_cell_list_title_line).gone();
					aq.id(R.id.product_trad_cell_line).gone();
					aq.id(R.id.grid_view_linear_layout).gone();
					String type = "";
 					//类型
					 if(tradeItem.getGoodsMetaType()!=null){
						// PRODUCT and SERVICE hide both times and dates, and COURSE shows them
						// before refining. Any other meta type leaves the type label empty.
						if(tradeItem.getGoodsMetaType().equals("PRODUCT")){
	 						if(isConsume){
								type = "商品信息";
							}else{
								type = "产品";
							}
							setViewGone(true,true);
						}else if(tradeItem.getGoodsMetaType().equals("COURSE")){
							setViewGone(false,false);
							// A set card shows its sub-items in a nested list with their own
							// adapter and hides the date block.
							if(!TextUtils.isEmpty(tradeItem.getCourseCardType()) && tradeItem.getCourseCardType().equals(Card.COURSE_CARD_TYPE_TAOKA)){
								type = "套卡";
								productList=tradeItem.getTaoSubList();
								/**
								 * 套卡子项目显示
								 */
								aq.id(R.id.product_trad_cell_list_title).visible();
								aq.id(R.id.product_trad_cell_list_title_line).visible();
								aq.id(R.id.product_trad_cell_line).visible();
								aq.id(R.id.grid_view_linear_layout).visible();
								aq.id(R.id.product_trad_cell_date_linear_layout).gone();
								aq.id(R.id.product_trad_cell_date_line).gone();
								GridViewAdapter gridViewAdapter = new GridViewAdapter(aq.id(R.id.list_view).getContext());
								gridViewAdapter.setData(productList);
								aq.id(R.id.list_view).visible().getListView().setAdapter(gridViewAdapter);
								gridViewAdapter.notifyDataSetChanged();
							}else{
								// A time-limited card shows its card-type label and date range.
								// The label is set only for month, quarter, half-year and year
								// kinds.
								if(tradeItem.getTwoLevType() != null && tradeItem.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)){
									aq.id(R.id.customer_order_item_card_type_text_view).visible();
									aq.id(R.id.product_trad_cell_date_linear_layout).visible();
									aq.id(R.id.product_trad_cell_date_line).visible();
									if(tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_MONTH)){
										aq.id(R.id.customer_order_item_card_type_text_view).text("月卡");
									}else if(tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_QUARTER)){
										aq.id(R.id.customer_order_item_card_type_text_view).text("季卡");
									}else if(tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_HALFYEAR)){
										aq.id(R.id.customer_order_item_card_type_text_view).text("半年卡");
									}else if(tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_YEAR)){
										aq.id(R.id.customer_order_item_card_type_text_view).text("年卡");
									}
								} else {
									aq.id(R.id.customer_order_item_card_type_text_view).gone();
									aq.id(R.id.product_trad_cell_date_linear_layout).gone();
									aq.id(R.id.product_trad_cell_date_line).gone();
								}
								// Every course card that is not a set card gets the same type
								// label, whether it is time-limited or not.
								type = "疗程卡";
							}
						}else if(tradeItem.getGoodsMetaType().equals("SERVICE")){
							setViewGone(true,true);
							type = "单次消费";
 						}
					}
					 // The type header shows on row 0, when the meta type differs from the
					 // previous row, or when the row changes from a non-set card to a set card.
					 // Otherwise a separator line is shown. For example, rows PRODUCT, PRODUCT,
					 // COURSE show the header on rows 0 and 2.
					 if (row != 0) {
						 if(TextUtils.equals(data.getItems().get(row - 1).getGoodsMetaType(), tradeItem.getGoodsMetaType())){
							if (data.getItems().get(row - 1).getCourseCardType() != null && tradeItem.getCourseCardType()!=null &&
									!data.getItems().get(row - 1).getCourseCardType().equals(Card.COURSE_CARD_TYPE_TAOKA)
									&& tradeItem.getCourseCardType().equals(Card.COURSE_CARD_TYPE_TAOKA)) {
 								aq.id(R.id.item_product_trade_type).visible().text(type);
 								aq.id(R.id.item_product_trade_type_line).gone();
							}else{
								aq.id(R.id.item_product_trade_type).gone();
								aq.id(R.id.item_product_trade_type_line).visible();
							}
						 }else{
							aq.id(R.id.item_product_trade_type).visible().text(type);
							aq.id(R.id.item_product_trade_type_line).gone();
						 }
					 } else	{
 						aq.id(R.id.item_product_trade_type).visible().text(type);
						aq.id(R.id.item_product_trade_type_line).gone();
					}
					
					//时效卡，更改次数显示，总次数判断，时效卡非限时存在时显示
					if(Card.TWO_LEV_TYPE_CIKA.equals(tradeItem.getTwoLevType()) || Card.TWO_LEV_TYPE_SHIXIAOKA.equals(tradeItem.getTwoLevType())){
						if(tradeItem.isUnlimit()){
							aq.id(R.id.item_product_trade_times_text_view).text("~ 次");
						}else{
							aq.id(R.id.item_product_trade_times_text_view).text(Strings.text(tradeItem.getTotalCount()) + "次");
						}
					}else{
						aq.id(R.id.item_product_trade_times_text_view).text(Strings.text(tradeItem.getTotalCount()) + "次");
					}
					
					aq.id(R.id.product_trad_cell_date_text_view).text(Strings.textDate(tradeItem.getAvailableDate())+"至"+ Strings.textDate(tradeItem.getExpiredDate()));
					
					aq.id(R.id.item_product_trade_product).text(Strings.text(tradeItem.getName()));
					aq.id(R.id.item_product_trade_price).text("¥ " + Strings.textMoneyByYuan(tradeItem.getPrice()));
					aq.id(R.id.item_product_trade_discount).text(Strings.text(tradeItem.getDiscount()==null ? "0" : tradeItem.getDiscount()));
					aq.id(R.id.item_product_trade_count).text(Strings.text(tradeItem.getQuantity()));
					aq.id(R.id.item_product_trade_money).text("¥ " + Strings.textMoneyByYuan(tradeItem.getAmount()));
					// The common cell appears only for SERVICE items whose record source is not
					// XIAOCHENGXU_Client_PHONE.
					if(!Strings.isNull(tradeItem.getGoodsMetaType()) && tradeItem.getGoodsMetaType().equals("SERVICE")){
						if(!Strings.isNull(data.getSource())  && data.getSource().equals("XIAOCHENGXU_Client_PHONE")){
							aq.id(R.id.common_cell).gone();
						}else{
							aq.id(R.id.common_cell).visible();
						}
					}else{
						aq.id(R.id.common_cell).gone();
					}
					// Purchase records whose item has addition4 SERVICE use initRateView1; all
					// other items use initRateView.
					if(data.getSubjectType().equals("PURCHASE")){
						//服务人员
						if(tradeItem.getAddition4().equals("SERVICE")){
							initRateView1(tradeItem);
						}else{
							initRateView(tradeItem);
						}
					}else{
						initRateView(tradeItem);
					}
					
					// The performance click handler is attached only when isAll is set.
					if(isAll){
						aq.id(R.id.ll_performance).clicked(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								// The ratio list and the first ratio's target code are added only
								// when the list is non-empty; billItemCode is always added.
								if(tradeItem.getRatioList() != null && tradeItem.getRatioList().size() > 0){
									bundle.putSerializable("ratio", (Serializable) tradeItem.getRatioList());
									bundle.putString("targetCode", tradeItem.getRatioList().get(0).getTargetCode());
								}
 								bundle.putString("billItemCode", tradeItem.getBillItemCode());
								GoPageUtil.goPage(AcConsumptionDetail.this, PerformanceActivity.class, bundle, REQUEST_AT_CODE);
								UIUtils.anim2Left(AcConsumptionDetail.this);
							}
						});
					}
				}
				break;
			case 2:
				if (data != null) {
					// MONEY gifts get a fixed label; other gifts show their name times the
					// quantity. Every gift row shows its amount.
					if(data.getGifts().get(row).getMetaType() !=null && data.getGifts().get(row).getMetaType().equals("MONEY"))
					{
						aq.id(R.id.textLabel).text(Strings.text("赠送金额"));
					} else
					{
						aq.id(R.id.textLabel).text(Strings.text(data.getGifts().get(row).getObjName() + "  x\ufe0f" + data.getGifts().get(row).getQuantity()));
					}
					aq.id(R.id.detailTextLabel).text("¥ " + Strings.textMoneyByYuan(data.getGifts().get(row).getAmount()));
				}
				break;
			case 3:
				// This section has a single row. Points modes show the score, and all others show
				// the total money.
				if (row == 0)	{
					if(isIntegral){
						setTexts("积分", Strings.textMoneyByYuan(data.getScore()));
					}else if(isIntegralOrder){
						setTexts("积分", Strings.textMoneyByYuan(data.getScore()));
					}else{
						setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
					}
				}
				break;
			case 4:
				// Coupon rows come first, and payment indexes are shifted past them. For example,
				// with 2 coupons, row 3 calls initPayments(1).
				if(data.getCoupons() !=null && data.getCoupons().size() !=0)	{
					if (row < data.getCoupons().size()) {
						// Coupon rows hide the container for card and cash payment details.
						aq.id(R.id.pos_container).gone();//刷卡、现金 不显示
						setTextsByMoney(Strings.isNull(data.getCoupons().get(row).getObjCouponName()) ? "优惠券" : data.getCoupons().get(row).getObjCouponName(), Strings.textMoneyByYuan(data.getCoupons().get(row).getUseMoney()));
					}else{
						initPayments(row - data.getCoupons().size());
					}
				} else{
					initPayments(row);
				}
				break;
			case 5:
				initSignView();
				break;
			case 6:
				initNoteView();
				break;
			}
			return view;
		}
	}
	
	/**
	 * Lists a set card's sub-products, each with its name, card count and price.
	 */
	private class GridViewAdapter extends BaseArrayAdapter<Product,  GridViewAdapter.ViewHolder> {

		public GridViewAdapter(Context context) {
			super(context, R.layout.item_common_content);
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			// Builds a new holder from the row's text views and ignores the holder passed in.
			ViewHolder mholder = new ViewHolder();
			mholder.productName = (TextView) view.findViewById(R.id.item_common_content_name);
			mholder.productTimes= (TextView) view.findViewById(R.id.item_common_times);
			mholder.productMoney = (TextView) view.findViewById(R.id.item_common_money);
			return mholder;
		}

		@Override
		protected View initView(int position, ViewHolder holder, Product child, View view, ViewGroup parent) {
			holder.productName.setText(Strings.text(child.getName()));
			holder.productTimes.setText("  x\ufe0f" + Strings.text(child.getCardCount()));
			holder.productMoney.setText("¥ " + Strings.textMoneyByYuan(child.getPrice()));
            return view;
		}

		class ViewHolder {
			public TextView productName;
			public TextView productTimes;
			public TextView productMoney;
		}
	}
}
