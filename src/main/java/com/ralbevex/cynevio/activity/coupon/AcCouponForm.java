/*
 * Builds a form for giving a coupon to a customer. The customer comes from the intent extras, and
 * the coupon object is filled in piece by piece by the adapter rows' text watchers, radio listener
 * and date popup. onRightClick checks the amount and the end date, copies the customer id and kind
 * onto the coupon, and inserts it through CouponService. customer and coupon survive recreation
 * through onSaveInstanceState. kind is not saved, so after recreation it falls back to 2.
 */
package com.ralbevex.cynevio.activity.coupon;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.math.BigDecimal;

public class AcCouponForm extends BaseAc {

	private Customer customer = new Customer();
	private Coupon coupon = new Coupon();
	private MyAdapter adapter;
	/**
	 * Starts at 2, which matches the preselected radioCash ("项目劵"); choosing radioBank ("代金券")
	 * sets it to 1.
	 */
	private int kind = 2;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Saved state is restored before the adapter is bound, so the rows re-render the amount,
		// date and note already entered.
		if (savedInstanceState != null) {
			customer = (Customer) savedInstanceState
					.getSerializable("customer");
			coupon = (Coupon) savedInstanceState.getSerializable("coupon");
		}
		setContentView(R.layout.ac_group_list);

		Bundle bundle = getIntent().getExtras();
		// When extras are present, their customer replaces any customer restored from saved state.
		if (bundle != null) {
			customer = (Customer) bundle.getSerializable("customer");
		}

		setTitle("送优惠券");
		setRightText("保存");
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("customer", customer);
		outState.putSerializable("coupon", coupon);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRightClick() {
		// compareTo ignores scale, so a zero amount with any number of decimals is rejected along
		// with a missing one.
		if (coupon.getMoney() == null
				|| coupon.getMoney().compareTo(BigDecimal.ZERO) == 0) {

			UIUtils.alert(this, "请输入优惠券金额");
			return;
		}

		if (coupon.getEndDate() == null) {
			UIUtils.alert(this, "请选择有效期");
			return;
		}
		// The customer id and kind are copied onto the coupon only here at save time, so the
		// latest radio choice is the one sent.
		coupon.setCustomerId(customer.getId());
		coupon.setKind(kind);
		aq.action(new Action<String>() {

			@Override
			public String action() {
				return CouponService.getInstance().insert(coupon);
			}

			@Override
			public void callback(int i, String url, String object,
					AjaxStatus status) {
				// On status 0 the screen reports success and returns RESULT_OK to the caller
				// before closing; otherwise it stays open with the input kept.
				if (i == 0) {

					UIUtils.showToast(AcCouponForm.this, "送优惠券成功");
					setResult(RESULT_OK);
					onBackPressed();
					finish();

				}
			}
		});
	}

	private class MyAdapter extends BaseGroupListAdapter<Coupon> {

		/**
		 * Each watcher is kept so that rebinding a recycled row removes the previous watcher
		 * before adding a new one. Without this, watchers would pile up on the same EditText.
		 */
		private TextWatcher moneyWatcher;
		private TextWatcher noteWatcher;

		public MyAdapter(Context ctx) {
			super(ctx);

		}

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			switch (groupPosition) {
			case 0:
				// Four rows: amount (0), coupon type (1), expiry date (2) and note (3). The other
				// cases only matter if getGroupCount grows.
				return 4;
			case 1:
				return 0;
			case 2:
				return 0;
			}
			return 0;
		}

		@Override
		public View initGroupView(int section, boolean isExpanded, View v,
				ViewGroup parent) {
			aq.id(R.id.header);
			switch (section) {
			case 0:
				aq.text("");
				break;
			}
			return v;
		}

		@Override
		public View getChildView(int section, int row, boolean isExpanded,
				View v, ViewGroup parent) {
			if (row == 0) {
				v = getView(R.layout.item_common_edit, v);
				aq.clickable(false);
				aq.id(R.id.item_name).text(UIUtils.showRedStar("金额"));

				// When a row is rebound, an amount already stored is shown again so scrolling does
				// not blank the field.
				if (coupon.getMoney() != null) {
					aq.id(R.id.item_content).text(
							Strings.textMoneyByYuan(coupon.getMoney()));
				}
				aq.id(R.id.item_content).getEditText().setHint("输入优惠券金额");
				aq.id(R.id.item_content).getEditText()
						.removeTextChangedListener(moneyWatcher);
				aq.id(R.id.item_content).getEditText()
						.addTextChangedListener(moneyWatcher = new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								// An empty field or text beginning with "." stores null instead of
								// parsing, so ".5" leaves no amount and save refuses until a digit
								// comes before the point.
								if (s != null && !s.toString().isEmpty()
										&& !s.toString().startsWith(".")) {
									coupon.setMoney(Strings
											.parseMoneyByFen(s.toString()));
								} else {
									coupon.setMoney(null);
								}
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {

							}
						});

			} else if (row == 1) {
				v = getView(R.layout.item_payment_method, v);
				aq.id(R.id.paymentmenthod).text("类型");
				aq.id(R.id.radioCash).text("项目劵");
				aq.id(R.id.radioBank).text("代金券");
				((RadioGroup) aq.id(R.id.tradePayment).getView())
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// Maps the checked button back to kind. An id matching neither
								// button leaves kind unchanged.
								switch (checkedId) {
								case R.id.radioCash:
									kind = 2;
									break;
								case R.id.radioBank:
									kind = 1;
									break;
								}
							}

						});

				// The button matching kind is re-checked on every bind, so a recycled row shows
				// the current choice and not a leftover one.
				if (kind == 2) {
					((RadioButton) aq.id(R.id.radioCash).getView())
							.setChecked(true);
				} else {
					((RadioButton) aq.id(R.id.radioBank).getView())
							.setChecked(true);
				}
			} else if (row == 2) {
				v = getView(R.layout.item_common_sel, v);
				aq.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup opens on the current end date, which may be null. On its event
						// the picked date is stored and the list refreshed so row 2 shows it.
						final PWSelDate pw = new PWSelDate(aq.getContext(),
								coupon.getEndDate(), 0);
						pw.setOnEventListener(new OnEventListener<Object>() {
							@Override
							public void onEvent(View v,
									EventAction<Object> action) {
								coupon.setEndDate(pw.getDate());
								adapter.notifyDataSetChanged();
							}
						}).show(AcCouponForm.this.aq.id(R.id.group_list).getView());
					}
				});
				aq.id(R.id.item_content).visible();
				aq.id(R.id.item_action).visible();
				aq.id(R.id.item_name).text(UIUtils.showRedStar("有效期至"));
				aq.id(R.id.item_content).text(
						Strings.textDate(coupon.getEndDate()));
			} else if (row == 3) {
				v = getView(R.layout.n_item_edit_note_cell, v);
				aq.id(R.id.edit_remark_left_cell_text).text("备注");
				Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text)
						.getEditText());
				aq.id(R.id.edit_remark_cell_text).text(
						Strings.text(coupon.getNote()));
				aq.id(R.id.edit_remark_cell_text).getEditText()
						.removeTextChangedListener(noteWatcher);
				aq.id(R.id.edit_remark_cell_text).getEditText()
						.addTextChangedListener(noteWatcher = new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								// Every keystroke stores the note text after it passes through
								// Strings.text.
								coupon.setNote(Strings.text(s.toString()));
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {

							}
						});
			}
			return v;
		}
	}
}
