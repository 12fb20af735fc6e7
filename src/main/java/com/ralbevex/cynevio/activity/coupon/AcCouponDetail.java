/*
 * Shows one coupon card's details in a two-section grouped list. The code read from the launching
 * intent drives a CardService detail fetch through aq.action, and callback receives the Card that
 * action() returns. Only a successful, non-null result is stored in the shared card field, and
 * only then is the adapter created and bound, because every adapter method reads card. Section 0
 * holds eight fixed rows of card fields, and section 1 has one row per trade item under a
 * usage-record header.
 */
package com.ralbevex.cynevio.activity.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.Card;
import com.ralbevex.cynevio.service.CardService;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.type.CardMetaType;
import com.ralbevex.cynevio.util.type.CouponType;

public class AcCouponDetail extends BaseAc {

	private String cardCode;
	private MyAdapter adapter;
	private Card card;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);

		// getStringExtra gives null when the launcher did not put a "cardCode" extra, and that
		// null is passed on to the fetch unchanged.
		cardCode = getIntent().getStringExtra("cardCode");
		setTitle("详情");

		doAction();
	}

	private void doAction() {
		aq.action(new Action<Card>() {
			@Override
			public Card action() {
				// The card type argument is the short value of CARD_TYPE_COUPON, so the lookup
				// asks for the coupon kind of card.
				return CardService.getInstance().getCardDetail(cardCode,
						CardMetaType.CARD_TYPE_COUPON.shortValue());
			}

			@Override
			public void callback(int i, String url, Card object,
					AjaxStatus status) {
				// Only status 0 with a non-null card builds the list, so on any other outcome the
				// screen keeps an empty list with no adapter.
				if (i == 0) {
					if (object != null) {
						card = object;
						// The adapter is created after card is assigned because getChildrenCount
						// and the row binders dereference card straight away.
						adapter = new MyAdapter(AcCouponDetail.this);
						aq.id(R.id.group_list).adapter(adapter);
						adapter.notifyDataSetChanged();

					}
				}
			}
		});
	}

	private class MyAdapter extends BaseGroupListAdapter<Card> {

		public MyAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			switch (groupPosition) {
			case 0:
				return 8;
			case 1:
				// The number of usage rows equals the number of trade items, so an empty trade
				// list leaves section 1 with no rows.
				return card.getTradeItems().size();
			}
			return 0;
		}

		/**
		 * Fills the label and detail text views of the cell being bound, with the field name on
		 * the left and its value on the right.
		 */
		private void setChildGroupText(String text, String remark) {
			aq.id(R.id.textLabel).text(text);
			aq.id(R.id.detailTextLabel).text(remark);
		}

		@Override
		public View initGroupView(int section, boolean isExpanded, View v,
				ViewGroup parent) {
			aq.id(R.id.header);
			switch (section) {
			case 0:
				aq.text("");
				break;
			case 1:
				// The "使用记录" header appears only when trade items exist, so an empty usage section
				// shows a blank header rather than a title over nothing.
				if (card.getTradeItems().size() == 0) {
					aq.text("");
				} else {
					aq.text("使用记录");
				}
				break;
			}
			return v;
		}

		@Override
		public View getChildView(int section, final int row, boolean isExpanded,
				View v, ViewGroup parent) {
			if (section == 0) {
				if (row == 0) {
					v = getView(R.layout.n_item_common_cell, v);
					setChildGroupText("类型",
							Strings.text(card.getProductName()));

				} else if (row == 1) {
					v = getView(R.layout.n_item_common_cell, v);
					setChildGroupText(
							"送劵时间",
							Strings.textDate(card.getGetDate(),
									"yyyy-MM-dd HH:mm"));
				} else if (row == 2) {
					v = getView(R.layout.n_item_common_cell, v);
					setChildGroupText("接待", Strings.text(card.getCashierName()));
				} else if (row == 3) {
					v = getView(R.layout.n_item_common_cell, v);
					setChildGroupText("顾客",
							Strings.text(card.getCustomerName()));
				} else if (row == 4) {
					v = getView(R.layout.n_item_common_cell, v);
					setChildGroupText("总金额",
							Strings.textMoneyByYuan(card.getAmount()));
				} else if (row == 5) {
					v = getView(R.layout.n_item_common_cell, v);
					// Coupons of type TYPE_QIANTAIZENGSONG_DAIJINQUAN show a status in row 5, and
					// every other type shows its remaining money there instead. The status chain
					// maps four constants to text, for example STATUS_USED to "已使用". Any status
					// matching none of them shows an empty string.
					if (card.getCouponType().equals(CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN)) {
						setChildGroupText(
								"状态",
								card.getStatus().equals(Card.STATUS_NORMAL) ? "待使用"
										: card.getStatus().equals(
												Card.STATUS_USED) ? "已使用"
												: card.getStatus().equals(
														Card.STATUS_EXPIRED) ? "已过期"
														: card.getStatus()
																.equals(Card.STATUS_DELETED) ? "已作废"
																: "");
					} else {
						setChildGroupText("剩余金额",
								Strings.textMoneyByYuan(card.getMoney()));

					}

				} else if (row == 6) {
					v = getView(R.layout.n_item_common_cell, v);
					setChildGroupText("有效期至",
							Strings.textDate(card.getExpiredDate()));

				} else if (row == 7) {
					// The note cell reuses an editable text field, so focusable is turned off
					// after Tools sets it up, making the comments display-only.
					v = getView(R.layout.n_item_note_cell, v);
					Tools.setEditTextFocus(aq.id(R.id.remark_cell_text)
							.getEditText());
					aq.id(R.id.remark_cell_text).getEditText()
							.setFocusable(false);
					aq.id(R.id.remark_cell_text).text(
							Strings.text(card.getComments()));
				}
			} else {
				v = getView(R.layout.item_shop_coupon, v);
				if (card != null) {
					// Each usage row shows that trade item's creation date, the amount used and
					// the goods name, and it hides the row image.
					aq.id(R.id.item_time)
							.text(Strings.textDate(card.getTradeItems()
									.get(row).getCreatedAt(), "yyyy-MM-dd"));
					aq.id(R.id.item_customer_name)
							.text(Strings.textMoneyByYuan(card.getTradeItems()
									.get(row).getUseMoney()));
					aq.id(R.id.item_product_name).text(
							Strings.text(card.getTradeItems().get(row)
									.getGoodName()));
					aq.id(R.id.image_view).gone();
				}

			}

			return v;
		}
	}
}
