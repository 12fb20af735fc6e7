/*
 * Shows one trade or refund record, held in the inherited data field, as titled groups of rows in
 * an expandable list. getGroupCount, getChildrenCount, initGroupView and getChildView all branch
 * on the same inputs: the record's subject type and the receive and refund flags. The group and
 * row counts the first two report must therefore stay in step with the rows getChildView builds.
 * getChildView first picks a row layout, then fills it through aq and the inherited helpers.
 * Course-card bundles get an inner list adapter that shows each sub-product's use counts.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Account;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Goods;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;

public class TradeDetailAdapter extends BaseBillAdapter {

	//是否是赠品
	private boolean isGift;
	//标识是否是收货订单
    private boolean receive;
    //标识是否是退款详情
    private boolean refund;
    //是否退还积分
    private boolean isIntegral;
	/**
	 * Leaves isGift, receive, refund and isIntegral false, so the adapter takes the five-group
	 * refund layout and shows refund money rather than points.
	 */
	public TradeDetailAdapter(Context context) {
		super(context);
	}
	
	/**
	 * The four flags are assigned only here and never changed afterwards, so they fix the group
	 * layout for the adapter's whole life.
	 */
	public TradeDetailAdapter(Context context,boolean isGift,boolean receive,boolean refund,boolean isIntegral) {
		super(context);
		this.isGift = isGift;
		this.receive = receive;
		this.refund = refund;
		this.isIntegral = isIntegral;
	}

	@Override
	public int getGroupCount() {
		// With no record the list is empty; most methods below use data without a null check, so
		// they are reached only when this returns a non-zero count.
		if(data == null) return 0;
		// Checked before receive, so a gift-goods refund always gets just the base-info and goods
		// groups, even when receive is true.
		if(!TextUtils.isEmpty(data.getSubjectType()) && data.getSubjectType().equals("REFUND_GIFT_GOODS")){
			return 2;
		}
		// A receive order has no refund group and gets 4 groups: base, goods, signature, note.
		// Every other record gets 5, with refund details at position 2, which moves the signature
		// to 3 and the note to 4.
		if(receive) return 4;
		else return 5;
	}

	@Override
	protected View initGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		// Titles follow the positions that getGroupCount implies; position 2 is the signature when
		// receive is set and the refund block otherwise.
		if(groupPosition == 0) setGroupTexts("基础信息");
		else if(groupPosition == 1) { 
			if(!TextUtils.isEmpty(data.getSubjectType())){
				// The three recharge-refund types title the goods group as a top-up card, and
				// getChildrenCount gives that group a single row for the card itself.
				if(data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || data.getSubjectType().equals("REFUND_DJZ_RECHARGE") || data.getSubjectType().equals("REFUND_CZK_RECHARGE")){
					setGroupTexts("充值卡");
				}else{
					setGroupTexts("商品信息");
				}
			}else{
				setGroupTexts("商品信息");
			}
		}
		else if(groupPosition == 2) { 
			if(receive) setGroupTexts("顾客签字");
			else if(refund) setGroupTexts("退款详情");
			else setGroupTexts("退款信息");
		}
		else if(groupPosition == 3) { 
			if(receive) setGroupTexts("备注");
			else setGroupTexts("顾客签字");
		}
		else if(groupPosition == 4) setGroupTexts("备注");
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition == 0) {
			// A record whose data type is INIT gets one extra base-info row, so initBaseDate is
			// also called with child position 5 in that case.
			if(data!=null && "INIT".equals(data.getDataType())){
				return 6;
			}else{
				return 5;
			}
		}
		else if(groupPosition == 1) { 
			// One row per goods item, except recharge refunds, which show only the card row.
			if(!TextUtils.isEmpty(data.getSubjectType())){
				if(data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || data.getSubjectType().equals("REFUND_DJZ_RECHARGE") || data.getSubjectType().equals("REFUND_CZK_RECHARGE")){
					return 1;
				}else{
					return data != null ? data.getItems().size() : 0;
				}
			}else{
				return data != null ? data.getItems().size() : 0;
			}
		}
		else if(groupPosition == 2) {
			if(receive) return 1;
			else{
				// A goods refund with a depository refund value gets a fourth row for the refund
				// kind; getChildView puts it first and moves the other rows down by one.
				if(!TextUtils.isEmpty(data.getSubjectType()) && data.getSubjectType().equals("REFUND_GOODS")){
					if(TextUtils.isEmpty(data.getDepositoryRefund())){
						return 3;
					}else{
						return 4;
					}
				}else return 3;
			}
		}
		else if(groupPosition == 3) return 1; 
		else if(groupPosition == 4) return 1;
		else return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		// Every branch below replaces the passed view with a freshly inflated layout, so the
		// returned row is always a new view, whatever was passed in.
		View convertView = view;
		if(groupPosition == 1) {
			if(!TextUtils.isEmpty(data.getSubjectType())){
				if(data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || data.getSubjectType().equals("REFUND_DJZ_RECHARGE") || data.getSubjectType().equals("REFUND_CZK_RECHARGE")){
					convertView = getView(R.layout.item_trade_void_money,null);//充值卡退款
				}else if(data.getSubjectType().equals("REFUND_COURSE_CARD") || data.getSubjectType().equals("REFUND_GOODS")){
					convertView = getView(R.layout.item_trade_void_card,null);
				}else if(data.getSubjectType().equals("REFUND_SERVICE")){
					convertView = getView(R.layout.item_trade_void_card_dan,null);
				}else if("REFUND_GIFT_GOODS".equals(data.getSubjectType())){
					convertView = getView(R.layout.item_gift_void_service,null);
				}else if(receive){
	            	convertView = getView(R.layout.item_recvice_product_void_card,null);
				}else{
					convertView = getView(R.layout.n_item_common_cell,null);
				}
			}else{
				if(receive){
	            	convertView = getView(R.layout.item_recvice_product_void_card,null);
				}else{
					convertView = getView(R.layout.n_item_common_cell,null);
				}
			}
		}
		else if(groupPosition == 2) {
			if(receive) convertView = getView(R.layout.n_item_common_sign_cell,null); 
			else convertView = getView(R.layout.n_item_common_cell,null);
		}
		else if(groupPosition == 3) {
			if(receive) convertView = getView(R.layout.n_item_bill_note_cell,null); 
			else convertView = getView(R.layout.n_item_common_sign_cell,null);
		}
		else if(groupPosition == 4) convertView = getView(R.layout.n_item_bill_note_cell,null); 
		else convertView = getView(R.layout.n_item_common_cell,null);
		// The new row is handed to aq before any aq.id lookup, so the binding below reaches views
		// inside this row.
		this.aq.recycle(convertView);
        if(groupPosition == 0) initBaseDate(childPosition);
        else if(groupPosition == 1) { 
        	if(data != null) {
        		if(!TextUtils.isEmpty(data.getSubjectType())){
            		if(data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || data.getSubjectType().equals("REFUND_DJZ_RECHARGE") || data.getSubjectType().equals("REFUND_CZK_RECHARGE")){
            			// Recharge refunds describe the member card instead of an item: its name
            			// and original amount, with the remaining-balance row and its divider
            			// hidden.
            			aq.id(R.id.card_name_text_name).text(Strings.text(data.getObjMemberCard().getObjName()));
            			aq.id(R.id.total_money_text_name).text("¥ "+Strings.textMoneyByYuan(data.getObjMemberCard().getOriginAmount()));
            			aq.id(R.id.remain_money_linear_layout).gone();
            			aq.id(R.id.remain_money_line).gone();
            			initRateView();
            		}else{
            			// childPosition indexes data.getItems(), which matches the item count that
            			// getChildrenCount reports for this group.
            			Goods goods = data.getItems().get(childPosition);
            			if(data.getSubjectType().equals("REFUND_COURSE_CARD")){
            				if(goods.getTwoLevType() != null){
            					if(goods.getTwoLevType().equals(Card.TWO_LEV_TYPE_TAOPARENT)){
                        			aq.id(R.id.item_trade_void_card_type_text_view).visibility(View.VISIBLE);
                    				aq.id(R.id.item_product_trade_time_linear_layout).visibility(View.GONE);
                        			aq.id(R.id.item_content_linear_layout).visibility(View.GONE);
                        			aq.id(R.id.item_product_trade_time_line).visibility(View.GONE);
                        			aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("套卡"));
                        			aq.id(R.id.product_trad_linear_layout).visible();
                        			// The bundle's sub-products get their own adapter on the row's
                        			// list view; a new adapter is built each time the row is
                        			// bound.
                        			GridViewAdapter adapter = new GridViewAdapter(aq.id(R.id.list_view).getContext());
            						adapter.setData(goods.getTaoSubList());
            						aq.id(R.id.list_view).visible().getListView().setAdapter(adapter);
            						adapter.notifyDataSetChanged();
            					}else if(goods.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)){
            						aq.id(R.id.item_trade_void_card_type_text_view).visibility(View.VISIBLE);
                        			aq.id(R.id.item_product_trade_time_linear_layout).visibility(View.VISIBLE);
                        			aq.id(R.id.item_content_linear_layout).visibility(View.VISIBLE);
                        			aq.id(R.id.item_product_trade_time_line).visibility(View.VISIBLE);
                        			aq.id(R.id.product_trad_linear_layout).visibility(View.GONE);
                    				// The third-level type picks the period label. Any type other
                    				// than month, quarter or half year is labelled a year card and
                    				// hides the time row and its line.
                    				if(goods.getThrLevType().equals(Card.THR_LEV_TYPE_MONTH)){
                    					aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("月卡"));
                    				}else if(goods.getThrLevType().equals(Card.THR_LEV_TYPE_QUARTER)){
                    					aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("季卡"));
                    				}else if(goods.getThrLevType().equals(Card.THR_LEV_TYPE_HALFYEAR)){
                    					aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("半年卡"));
                    				}else{
                    					aq.id(R.id.item_product_trade_time_linear_layout).visibility(View.GONE);
                    					aq.id(R.id.item_product_trade_time_line).visibility(View.GONE);
                    					aq.id(R.id.item_content_linear_layout).visibility(View.VISIBLE);
                    					aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("年卡"));
                    				}
            					}else{
            						// Other two-level types hide the type label, the time row and
            						// the bundle list, and keep only the content block.
            						aq.id(R.id.item_product_trade_time_linear_layout).visibility(View.GONE);
                        			aq.id(R.id.item_content_linear_layout).visibility(View.VISIBLE);
                        			aq.id(R.id.item_product_trade_time_line).visibility(View.GONE);
                					aq.id(R.id.item_trade_void_card_type_text_view).visibility(View.GONE);
                    				aq.id(R.id.product_trad_linear_layout).visibility(View.GONE);
            					}
            				}else{
            					aq.id(R.id.item_trade_void_card_type_text_view).visibility(View.GONE);
            				}
            				//套卡
            				if(Card.TWO_LEV_TYPE_TAOPARENT.equals(goods.getTwoLevType())){
            					initGoodsView(Strings.text(goods.getName()), "价格", "金额", "有效期间", "¥ "+Strings.textMoneyByYuan(goods.getPrice()), "¥ "+Strings.textMoneyByYuan(goods.getPrice()), Strings.textDate(goods.getAvailableDate())+"至"+Strings.textDate(goods.getExpiredDate()));
            				}else{
            					initGoodsView(Strings.text(goods.getName()), "包含次数", "剩余次数", "有效期间",
                    					(goods.isUnlimit()?"~":Strings.text(goods.getTotalCount()))+"次", 
                    					(goods.isUnlimit()?"~":Strings.text(goods.getRemainCount()))+"次", 
                    					Strings.textDate(goods.getAvailableDate())+"至"+Strings.textDate(goods.getExpiredDate()));
            				}
            				initRateView(goods);
            			}else if(data.getSubjectType().equals("REFUND_GOODS")){
            				// The amount is price times quantity, with only the quantity cut to
            				// int. For example, 12 × 3 gives 36, and 12.5 × 3 gives 37.5.
            				initGoodsView(Strings.text(goods.getName()), "价格", "数量", "金额", "¥ "+Strings.textMoneyByYuan(goods.getPrice()), Strings.text(goods.getQuantity()), "¥ "+Strings.textMoneyByYuan(goods.getPrice().multiply(new BigDecimal(goods.getQuantity().intValue()))));
                			initRateView(goods);
            			}else if(data.getSubjectType().equals("REFUND_SERVICE")){
            				// Same price-times-whole-quantity amount as for goods refunds, but the
            				// rate row is filled through initRateView1 instead.
            				initGoodsView(Strings.text(goods.getName()), "价格", "数量", "金额", "¥ "+Strings.textMoneyByYuan(goods.getPrice()), Strings.text(goods.getQuantity()), "¥ "+Strings.textMoneyByYuan(goods.getPrice().multiply(new BigDecimal(goods.getQuantity().intValue()))));
            				initRateView1(goods);
        				}else if("REFUND_GIFT_GOODS".equals(data.getSubjectType())){
        					// The type label stays empty unless the meta type is SERVICE or
        					// PRODUCT.
        					String typeName = "";
        					if(goods.getGoodsMetaType() != null && goods.getGoodsMetaType().equals("SERVICE")){
        						typeName = "单次消费";
        					}else if(goods.getGoodsMetaType() != null && goods.getGoodsMetaType().equals("PRODUCT")){
        						typeName = "客装产品";
        					}
        					aq.id(R.id.item_gift_void_service_refund_type_text).text(typeName);
        					aq.id(R.id.item_gift_void_service_name_text).text(Strings.text(goods.getName()));
        					aq.id(R.id.item_gift_void_service_price_text).text("¥ "+Strings.textMoneyByYuan(goods.getOriginPrice()));
        					aq.id(R.id.item_gift_void_service_num_type_text).text(Strings.text(goods.getQuantity()));
        					// Uses the original price instead of the sale price, times the
        					// quantity cut to int; for example, 20 × 2 gives 40.
        					aq.id(R.id.item_gift_void_service_amount_type_text).text("¥ "+Strings.textMoneyByYuan(goods.getOriginPrice()
        							.multiply(new BigDecimal(goods.getQuantity().intValue()))));
        					// The gift badge depends only on the isGift flag passed to the
        					// constructor, not on the item itself.
        					if(isGift){
        						aq.id(R.id.item_goods_list_type_text_view).visible(); 
        					}else{
        						aq.id(R.id.item_goods_list_type_text_view).gone(); 
        					}
        				}else if(receive){
        					// Pickup rows show the bought, still unclaimed and already received
        					// counts.
        					initGoodsView(Strings.text(goods.getName()), "购买数量", "未领取数量", "领取数量",
                    				Strings.text(goods.getQuantity()), Strings.text(goods.getRemainCount()), Strings.text(goods.getReceivedNum()));
                    		initProductView(goods);
        				}
            		}
            	}
        		else if(receive){
        			Goods goods = data.getItems().get(childPosition);
        			initGoodsView(Strings.text(goods.getName()), "购买数量", "未领取数量", "领取数量",
            				Strings.text(goods.getQuantity()), Strings.text(goods.getRemainCount()), Strings.text(goods.getReceivedNum()));
            		initProductView(goods);
        		}
    		}
		}
		else if(groupPosition == 2) {
			if(receive) initSignView();
			else{
				if(!TextUtils.isEmpty(data.getSubjectType())){
					// Each subject type maps child positions to rows in the order getChildrenCount
					// counted them. The money-or-points row shows points when isIntegral is set
					// and money otherwise, and the last position holds the refund channel or
					// method.
					if(data.getSubjectType().equals("REFUND_CZK_RECHARGE") || data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")){
						if(childPosition==0){
							// Top-up card and online recharge refunds show the refund type name
							// first; the DJZ recharge branch below uses the same three rows.
							setTexts("退还方式", Strings.text(data.getRefundTypeName()));
						}
						else if(childPosition==1){
							if(isIntegral){
								setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
							}else{
								setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
							}
						}
						else {
                			setTexts("退还渠道", Strings.text(data.getRefundAccount()));
                		}
					}else if(data.getSubjectType().equals("REFUND_SERVICE")){
						if(childPosition==0){
							setTexts("退还次数", Strings.text(data.getRefundCount()));
						}
						else if(childPosition==1){
							if(isIntegral){
								setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
							}else{
								setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
							}
						}
						else {
                			setTexts("退还方式", Strings.text(data.getRefundAccount()));
                		}
					}else if(data.getSubjectType().equals("REFUND_GOODS")){
						// Without a depository refund value, a goods refund uses three rows. With
						// one, row 0 becomes the refund kind and the others move down, giving the
						// 4 rows that getChildrenCount counts. For example,
						// DEPOSITORY_RECEIVED_REFUND with isIntegral false shows kind, count,
						// amount and method at positions 0 to 3.
						if(TextUtils.isEmpty(data.getDepositoryRefund())){
							if(childPosition==0){
	                			setTexts("退还数量", Strings.text(data.getRefundCount()));
	                		}
	                		else if(childPosition==1){
								if(isIntegral){
									setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
								}else{
									setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
								}
							}
	                		else {
	                			setTexts("退还方式", Strings.text(data.getRefundAccount()));
	                		}
						}else{
							if(childPosition==0){
								// Any non-empty value other than DEPOSITORY_RECEIVED_REFUND is
								// shown as a refund of goods not yet claimed.
								if("DEPOSITORY_RECEIVED_REFUND".equals(data.getDepositoryRefund())){
									setTexts("退款类型", "已领取退款");
								}else{
									setTexts("退款类型", "未领取退款");
								}
							}
							else if(childPosition==1){
								setTexts("退还数量", Strings.text(data.getRefundCount()));
							}
	                		else if(childPosition==2){
								if(isIntegral){
									setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
								}else{
									setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
								}
							}
	                		else {
	                			setTexts("退还方式", Strings.text(data.getRefundAccount()));
	                		}
						}
					}else if(data.getSubjectType().equals("REFUND_DJZ_RECHARGE")){
						if(childPosition==0){
							setTexts("退还方式", Strings.text(data.getRefundTypeName()));
						}
						else if(childPosition==1){
							if(isIntegral){
								setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
							}else{
								setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
							}
						}
						else {
                			setTexts("退还渠道", Strings.text(data.getRefundAccount()));
                		}
					}else{
                		// Any other subject type, and a record with no subject type at all, shows
                		// refund count, then amount or points, then method.
                		if(childPosition==0){
                			setTexts("退还次数", Strings.text(data.getRefundCount()));
                		}
                		else if(childPosition==1){
                			if(isIntegral){
								setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
							}else{
								setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
							}
                		}
                		else {
                			setTexts("退还方式", Strings.text(data.getRefundAccount()));
                		}
                	}
				}else{
					if(childPosition==0){
                		setTexts("退还次数", Strings.text(data.getRefundCount()));
                	}
                	else if(childPosition==1){
                		if(isIntegral){
							setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
						}else{
							setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
						}
                	}
                	else {
                		setTexts("退还方式", Strings.text(data.getRefundAccount()));
                	}
				}
			}
		}
		else if(groupPosition == 3) {
			// Group 3 is the note for receive orders and the signature otherwise, matching the
			// titles set in initGroupView.
			if(receive) initNoteView();
			else initSignView();
		}
		else if(groupPosition == 4) initNoteView();
		return convertView;
	}
	/**
	 * Lists a bundle card's sub-products, one item_refund_content row per Product, as set through
	 * setData in getChildView.
	 */
	private class GridViewAdapter extends BaseArrayAdapter<Product, GridViewAdapter.ViewHolder>{
		public GridViewAdapter(Context context) {
			super(context, R.layout.item_refund_content); 
		}
		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			holder = new ViewHolder();
			holder.productName = (TextView) convertView.findViewById(R.id.item_common_content_name);
			holder.totalTimes = (TextView) convertView.findViewById(R.id.item_total_count);
			holder.remindTimes = (TextView) convertView.findViewById(R.id.item_remind_count);
			return holder;
		}

		@Override
		protected View initView(int i, ViewHolder holder, Product data, View convertView, ViewGroup parent) {
			// Fills the name and both use counts, each count with a label in front and 次 after;
			// for example, a card count of 10 shows as 包含次数：10次.
			holder.productName.setText(Strings.text(data.getName()));
			holder.totalTimes.setText("包含次数："+Strings.text(data.getCardCount())+"次");
			holder.remindTimes.setText("剩余次数："+Strings.text(data.getRemainTimes())+"次");
			return convertView;
		}

		/**
		 * Caches the row's text views so that rebinding a recycled row needs no further lookups.
		 */
		class ViewHolder {
			public TextView productName;
			public TextView totalTimes;
			public TextView remindTimes;
		}
	}
}
