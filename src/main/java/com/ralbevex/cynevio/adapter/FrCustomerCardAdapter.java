/*
 * Binds each Card to a swipeable row that shows its remaining and total counts, money and product
 * name, and lets the user start a card consumption, pick employees, change the count, confirm,
 * cancel or return the card. Whether a card is mid-consumption comes from the checkedConsuming
 * map, keyed by card id. The chosen employees and the consume count are single adapter-wide values
 * that every row shares. A press on a row control becomes one of the integer codes below and is
 * passed, with the card and its position, to the registered OnMyListItemClickListener.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.ui.view.xlist.BaseSwipeAdapter;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;
import java.util.Map;

public class FrCustomerCardAdapter extends BaseSwipeAdapter<Card, FrCustomerCardAdapter.ViewHolder> {

	private OnMyListItemClickListener clickListener;
	private boolean hasConsuming;
	/**
	 * Maps a card id to whether that card is being consumed; a missing id counts as not consuming.
	 */
	private Map<Integer, Boolean> checkedConsuming;
	/**
	 * These codes are passed as clickCode to the listener, one per row control; RETURN_CARD comes
	 * from the swipe edit view.
	 */
	public final int RETURN_CARD = 0;// 退卡
	public final int CONSUME_CARD_OK = 1;
	public final int CONSUME_CARD_CANCEL = 2;
	public final int CONSUME_CARD_EMPLOYEE = 3;// 选择员工
	public final int CONSUME_CARD_CLICK = 4;
	public final int CONSUME_CARD_ADD_COUNT = 5;// 划卡次数+1
	public final int CONSUME_CARD_SUB_COUNT = 6;// 划卡次数-1
	public final int CONSUME_CARD_EDIT_COUNT = 7;//自己编辑次数
	/**
	 * Employees chosen for the current consumption; their names are joined for whichever row is
	 * consuming.
	 */
	private List<User> lstUsers;
	private Customer customer;
	/**
	 * Shown in every consuming row's count field and written back by that field's watcher, so it
	 * holds the last value typed in any row.
	 */
	private int consumeCount;

	public FrCustomerCardAdapter(Context context) {
		super(context, R.layout.fr_item_customer_card);
	}

	public boolean isHasConsuming() {
		return hasConsuming;
	}

	public void setHasConsuming(boolean hasConsuming) {
		this.hasConsuming = hasConsuming;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setCardConsuming(Map<Integer, Boolean> checkedConsuming) {
		this.checkedConsuming = checkedConsuming;
	}
	
	public void setListUser(List<User> lstUsers) {
		this.lstUsers = lstUsers;
	}

	public int getConsumeCount() {
		return consumeCount;
	}

	public void setConsumeCount(int consumeCount) {
		this.consumeCount = consumeCount; 
	}

	@Override
	protected ViewHolder initViewHolder(View view, ViewHolder holder) {
		// A new holder is always built, and the holder argument is not used.
		ViewHolder temp = new ViewHolder();
		temp.consumeCardClick = (TextView) view
				.findViewById(R.id.consume_card_tv_click);
		temp.swipEdit = (TextView) view.findViewById(R.id.common_swip_edit);
		return temp;
	}

	@Override
	protected View initView(final int position, final FrCustomerCardAdapter.ViewHolder holder,
			final Card item, View convertView, final ViewGroup parent) {
		aq.id(R.id.consume_card_tv_total_count).text(
				"/" + Strings.text(item.getCount()));
		aq.id(R.id.consume_card_tv_remain_count).text(
				Strings.text(item.getRemainCount()));
		aq.id(R.id.consume_card_tv_money).text(
				Strings.textMoneyByYuan(item.getMoney()));
		aq.id(R.id.consume_card_tv_product_name).text(
				Strings.text(item.getProductName()));
		// Returned or used-up cards lose the consume and return controls, and the label says
		// which, with returned taking precedence: a returned card with 3 left still shows 卡已退.
		if (item.isReturned() || item.getRemainCount() <= 0) {
			holder.consumeCardClick.setVisibility(View.GONE);
			aq.id(R.id.consume_card_tv_noclick).visible();
			holder.swipEdit.setVisibility(View.GONE);
			aq.id(R.id.consume_card_tv_noclick).text(
					item.isReturned() ? "卡已退" : "卡已用完");
		} else {
			holder.consumeCardClick.setVisibility(View.VISIBLE);
			aq.id(R.id.consume_card_tv_noclick).gone();
			holder.swipEdit.setVisibility(View.VISIBLE);
		}
		// A consuming row shows the employee panel, where users A and B read "A,B", along with the
		// shared count, and its button turns gray with a pending label.
		if (checkedConsuming.containsKey(item.getId()) && checkedConsuming.get(item.getId())) {
			aq.id(R.id.ll_swipe).background(R.drawable.bg_card_consuming);
			aq.id(R.id.consume_card_ll_consuming).visible();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < this.lstUsers.size(); i++) {
				sb.append(this.lstUsers.get(i).getName());
				if( i != (this.lstUsers.size() -1) ){
					sb.append(",");
				}
			}
			aq.id(R.id.consume_card_tv_employee_Name)
			.text(Strings.text(sb.toString()));
			aq.id(R.id.consume_card_tv_count).text("" + consumeCount);
			holder.consumeCardClick.setText("划卡确认中");
			holder.consumeCardClick.setBackgroundResource(R.drawable.textview_radius_style_lightgray);
		} else {
			aq.id(R.id.ll_swipe).background(R.drawable.bg_card);
			aq.id(R.id.consume_card_ll_consuming).gone();
			holder.consumeCardClick.setText("划卡");
			holder.consumeCardClick.setBackgroundResource(R.drawable.button_selector);
			// Outside consumption the employee field falls back to the customer's owner, and it
			// stays blank when ownerId is null or 0.
			if (customer.getOwnerId() == null || customer.getOwnerId() == 0) {
				aq.id(R.id.consume_card_tv_employee_Name).text("");
			} else {
				aq.id(R.id.consume_card_tv_employee_Name).text(Strings.text(customer.getOwnerName()));
			}
		}
		
		// The watcher is created once per holder and stays attached to the count field, so a
		// reused row does not stack watchers; it writes to the adapter, not to the row's card.
		if (holder.countWatcher == null) {
		holder.countWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Blank text counts as 0; any other text goes through Strings.parseInt.
				if (Strings.isNull(s.toString())) {
					FrCustomerCardAdapter.this.setConsumeCount(0);
				} else {
					FrCustomerCardAdapter.this.setConsumeCount(Strings.parseInt(s.toString()));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		aq.id(R.id.consume_card_tv_count).getEditText().addTextChangedListener(holder.countWatcher);
		}

		// A new listener on each bind captures this row's card and position; it acts only on
		// ACTION_DOWN, returning true so the press is consumed, and returns false for every other
		// action.
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (clickListener != null) {
						switch (v.getId()) {
						case R.id.consume_card_tv_click:
							// While a consumption is in progress, presses on the consume button
							// are not reported.
							if (hasConsuming == false) {
								clickListener.setOnItemClick(v, item, position, CONSUME_CARD_CLICK);
							}
							break;
						case R.id.consume_card_iv_sel_employee:
							clickListener.setOnItemClick(v, item, position, CONSUME_CARD_EMPLOYEE);
							break;
						case R.id.consume_card_tv_cancel:
							clickListener.setOnItemClick(v, item, position, CONSUME_CARD_CANCEL);
							break;
						case R.id.consume_card_tv_ok:
							clickListener.setOnItemClick(v, item, position, CONSUME_CARD_OK);
							break;
						case R.id.common_swip_edit:
							clickListener.setOnItemClick(v, item, position, RETURN_CARD);
							break;
						case R.id.consume_card_iv_add_count:
							clickListener.setOnItemClick(v, item, position,CONSUME_CARD_ADD_COUNT);
							break;
						case R.id.consume_card_iv_sub_count:
							clickListener.setOnItemClick(v, item, position,CONSUME_CARD_SUB_COUNT);
							break;
						case R.id.consume_card_tv_count:
							clickListener.setOnItemClick(v, item, position,CONSUME_CARD_EDIT_COUNT);
							break;
						}
						
					}
					return true;
				}
				return false;
			}
		};
		// Every control shares this listener, and the view id picks the code.
		holder.consumeCardClick.setOnTouchListener(listener);
		aq.id(R.id.consume_card_iv_sel_employee).getView().setOnTouchListener(listener);
		aq.id(R.id.consume_card_tv_cancel).getView().setOnTouchListener(listener);
		aq.id(R.id.consume_card_tv_ok).getView().setOnTouchListener(listener);
		holder.swipEdit.setText("退卡");
		holder.swipEdit.setOnTouchListener(listener);
		aq.id(R.id.consume_card_iv_add_count).getView().setOnTouchListener(listener);
		aq.id(R.id.consume_card_iv_sub_count).getView().setOnTouchListener(listener);
		aq.id(R.id.consume_card_tv_count).getView().setOnTouchListener(listener);

		return convertView;
	}

	public static final class ViewHolder {
		public TextView consumeCardClick;
		public TextView swipEdit;
		public TextWatcher countWatcher;
	}

	public void setListItemClickListener(
			OnMyListItemClickListener onCardListItemClickListener) {
		this.clickListener = onCardListItemClickListener;
	}

	/**
	 * Receives the pressed view, the card, its position and one of the codes above.
	 */
	public interface OnMyListItemClickListener {
		public void setOnItemClick(View view, Card item, int position,
				int clickCode);
	}
}
