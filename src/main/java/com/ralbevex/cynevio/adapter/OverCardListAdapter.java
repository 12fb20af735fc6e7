/*
 * Renders Product cards into item_over_card_list rows, addressing every view by id through aq; the
 * holder stays empty. initView sets the cover (a tap opens a larger version), name, price, amount,
 * validity range, and the expired or paused badges taken from the status. Tapping the row reports
 * TYPE_OVER_CARD_EDIT to the listener. A user whose type is 4 also gets a status-derived action
 * code passed to the listener on each bind, but only after setIntoType(true) and
 * setListItemClickListener have been called.
 */
package com.ralbevex.cynevio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.Product;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.type.CouponType;

public class OverCardListAdapter extends
		BaseArrayAdapter<Product, OverCardListAdapter.ViewHolder> {

	/**
	 * Holds nothing, because initView reaches each view by id through aq on every bind.
	 */
	public static final class ViewHolder {
	}

	private OnMyListItemClickListener clickListener;

	public static final int TYPE_OVER_CARD_EDIT = 0; // 项目编辑
	public static final int TYPE_OVER_CARD_FINISH = 3; // 卡券停用
	public static final int TYPE_OVER_CARD_END = 4; // 卡券重新发布
	/**
	 * Set by setIntoType; together with user type 4 and a non-null listener it enables the status
	 * callback during binding.
	 */
	private boolean isUpdate;

	public interface OnMyListItemClickListener {
		/**
		 * Receives the bound product and one of the TYPE_OVER_CARD_* codes.
		 */
		void setOnItemClick(Product product, int to);
	}

	public OverCardListAdapter(Context c) {
		super(c, R.layout.item_over_card_list);

	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		holder = new ViewHolder();
		return holder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, final Product item,
			View convertView, ViewGroup parent) {
		// A product without a cover gets the local default_cover drawable instead of a request to
		// an empty address.
		if (!Strings.isNull(item.getCover())) {
			aq.id(R.id.item_over_card_img).image(Strings.getSmallAvatar(item.getCover()));
		} else {
			aq.id(R.id.item_over_card_img).image(R.drawable.default_cover);
		}
		// The handler reads the product captured at bind time and opens its middle-size cover
		// through UIUtils.getBigImg.
		aq.id(R.id.item_over_card_img).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), getContext());

			}
		});
		aq.id(R.id.item_over_card_name).text(Strings.text(item.getName()));
		aq.id(R.id.item_over_card_price).text(
				Strings.textMoneyByYuan(item.getPrice()));

		aq.id(R.id.item_over_card_amount).text(
				Strings.textMoneyByYuan(item.getAmount()));

		// Unlimited cards show 长期有效 in the start-date field and hide the end date and the
		// separator. The else branch makes both visible again, because a row recycled from an
		// unlimited card would otherwise keep them hidden.
		if (item.getUnlimited()) {
			aq.id(R.id.over_card_start_date).text("长期有效");
			aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.GONE);
			aq.id(R.id.over_card_to_text).getTextView().setVisibility(View.GONE);

		} else {
			aq.id(R.id.over_card_end_date).getTextView().setVisibility(View.VISIBLE);
			aq.id(R.id.over_card_to_text).getTextView().setVisibility(View.VISIBLE);
			aq.id(R.id.over_card_start_date).text(
					Strings.textDate(item.getStartDate()));
			aq.id(R.id.over_card_end_date).text(
					Strings.textDate(item.getEndDate()));
		}
		// The null check comes before equals so a product without a status takes the else branch
		// instead of throwing. Each badge is set visible or gone on every bind so recycled rows
		// don't keep a stale badge.
		if(item.getStatus() != null && item.getStatus().equals("DELIVER_END"))
		{
			aq.id(R.id.item_time_out).visible();
		}else{
			aq.id(R.id.item_time_out).gone();
		}

		if(item.getStatus() != null && item.getStatus().equals("DELIVER_PAUSE"))
		{
			aq.id(R.id.item_disabled).visible();
		}else{
			aq.id(R.id.item_disabled).gone();
		}

		// user type 4 may stop or republish cards
		if (Local.getUser().getUserType().intValue() == 4
				&& this.isUpdate && clickListener != null) {
			// i starts at 0, which equals TYPE_OVER_CARD_EDIT, so a status matching none of the
			// CouponType values reports the edit code. An in-delivery card reports 3 (finish), and
			// an ended or paused card reports 4 (republish).
			int i = 0;
			if (CouponType.STATUS_IN_DELIVERING.equals(item.getStatus())) {
				i = OverCardListAdapter.TYPE_OVER_CARD_FINISH;
			} else if (CouponType.STATUS_DELIVER_END.equals(item.getStatus()) || CouponType.STATUS_DELIVER_PAUSE.equals(item.getStatus())) {
				i = OverCardListAdapter.TYPE_OVER_CARD_END;
			}
			// This runs each time the row is bound, not in response to a tap.
			clickListener.setOnItemClick(item, i);
		}
		// A tap on the row always reports the edit code, whatever the status, provided a listener
		// is set.
		aq.id(R.id.item_over_card_ly).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.setOnItemClick(item,
							OverCardListAdapter.TYPE_OVER_CARD_EDIT);
				}

			}
		});
		return convertView;
	}

	public void setListItemClickListener(
			OnMyListItemClickListener onOverCardListItemClickListener) {
		this.clickListener = onOverCardListItemClickListener;
	}

	/**
	 * Switches on the bind-time status callback for type-4 users; it is false until this is
	 * called.
	 */
	public void setIntoType(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
