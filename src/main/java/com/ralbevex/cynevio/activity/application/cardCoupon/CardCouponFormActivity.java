/*
 * Shows a single coupon as an editable form in an expandable grouped list and saves it through
 * CouponService. initViews enters edit mode when the intent carries a serialized "coupon" extra;
 * otherwise it builds a new coupon of the forwarding-gift voucher type. The adapter's rows read
 * from that one shared coupon field and write back into it through text watchers, a radio listener
 * and date pop-ups. The right title button runs checkInput and then, in the background, adds or
 * updates the coupon; on success it returns RESULT_OK and closes.
 */
package com.ralbevex.cynevio.activity.application.cardCoupon;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BasePersistGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Coupon;
import com.ralbevex.cynevio.service.CouponService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;
import com.ralbevex.cynevio.util.type.CouponType;
import com.ralbevex.cynevio.util.type.GenderType;

import java.math.BigDecimal;
import java.util.Date;

public class CardCouponFormActivity extends BaseAc {
	/**
	 * TYPE_NEW and TYPE_EDIT decide, in onRightClick, whether CouponService.add or updateCoupon is
	 * called and which success toast is shown.
	 */
	private static final int TYPE_NEW = 101;
	private static final int TYPE_EDIT = 102;
	private MyAdapter adapter;
	/**
	 * The coupon every row binds to and every listener writes into; initViews sets it before the
	 * adapter is created, so the rows always find it set.
	 */
	private Coupon coupon;
	private int type;
	/**
	 * Captured once when the activity is constructed, so the end-date and expiry checks compare
	 * against that instant, not the moment Save is tapped.
	 */
	private Date curDate = new Date();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);

		setTitle("转发有礼");
		setRightText("保存");
		//获取传递过来的卡券信息
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// When the extra is missing, coupon stays null and the branch below takes the
			// new-coupon path.
			coupon = (Coupon) bundle.getSerializable("coupon");
		}

		if (coupon != null) {
			type=TYPE_EDIT;
		} else {
			type = TYPE_NEW;
			coupon = Coupon.getNewCoupon(CouponType.TYPE_ZHUANFAYOULI,
					CouponType.TYPE_ZHUANFAYOULI_DAIJINQUAN, false);
		}
		// The adapter is created only after coupon is assigned, because its child views read
		// coupon as soon as they are bound.
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 验证输入是否空
	 */
	private boolean checkInput() {
		if (null == coupon.getAmount()) {
			UIUtils.alert(this, "请输入金额!");
			return false;
		} else if (coupon.getAmount().compareTo(BigDecimal.ZERO) == 0) {
			UIUtils.alert(this, "金额不能为0!");
			return false;

		}
		if (null == coupon.getTotalCount()) {
			UIUtils.alert(this, "请输入数量!");
			return false;
		} else if (coupon.getTotalCount() == 0) {
			UIUtils.alert(this, "数量不能为0!");
			return false;
		}
		if (coupon.getStartDate() == null) {
			UIUtils.showToast(this, "请输入活动开始时间");
			return false;
		}

		if (coupon.getEndDate() == null) {
			UIUtils.showToast(this, "请输入活动结束时间");
			return false;
		}

		// The four dates are passed through the Strings start/end helpers and written back into
		// coupon before the range checks, so the coupon keeps the normalised values even when a
		// later check fails.
		Date startDate = Strings.formatDateStart(coupon.getStartDate());
		Date endDate = Strings.formatDateEnd(coupon.getEndDate());
		Date availableDate = Strings.formatDateStart(coupon
				.getObjAvailableDate());
		Date expiredDate = Strings.formatDateEnd(coupon.getExpiredDate());

		coupon.setStartDate(startDate);
		coupon.setEndDate(endDate);
		coupon.setObjAvailableDate(availableDate);
		coupon.setExpiredDate(expiredDate);

		// before is strict, so an end time equal to curDate is accepted.
		if (endDate.before(curDate)) {
			UIUtils.showToast(this, "结束时间不能早于当前时间");
			return false;
		}

		// Because the test is !before, equal start and end times are rejected: the start must be
		// strictly earlier.
		if (!startDate.before(endDate)) {
			UIUtils.showToast(this, "开始时间需要早于结束时间");
			return false;
		}

		if (null == coupon.getObjAvailableDate()) {
			UIUtils.showToast(this, "请输入券有效开始时间");
			return false;
		}

		if (null == coupon.getExpiredDate()) {
			UIUtils.showToast(this, "请输入券有效结束时间");
			return false;
		}

		if (expiredDate.before(curDate)) {
			UIUtils.showToast(this, "券有效结束时间需要晚于当前时间");
			return false;
		}

		// As with the activity dates, equal availability and expiry times fail this check.
		if (!availableDate.before(expiredDate)) {
			UIUtils.showToast(this, "券有效开始时间需要早于券有效结束时间");
			return false;
		}
		
		// Availability may equal the activity start but may not come before it; it is not compared
		// with the activity end.
		if (availableDate.before(startDate)) {
			UIUtils.showToast(this, "券有效开始时间不能早于活动开始时间");
			return false;
		}
		return true;

	}


	@Override
	public void onRightClick() {
		// Focus is moved to the divide0 view before validation starts.
		aq.id(R.id.divide0).getView().requestFocus();
		if(!checkInput()){
			return ;
		}
		// action() runs the add or update call and returns its BaseModel; callback receives that
		// model together with a taskId.
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				if (type == TYPE_NEW) {
					
					return CouponService.getInstance().add(coupon);
				}
				return CouponService.getInstance().updateCoupon(coupon);
			}

			@Override
			public void callback(int taskId, String url, BaseModel object, AjaxStatus status) {
				// A taskId of 0 counts as success. Any other value shows the returned model's
				// error message and leaves the form open, so the user can correct it and save
				// again.
				if (taskId == 0) {
					if (type == TYPE_NEW) {
						UIUtils.showToast(CardCouponFormActivity.this, "添加成功");
					}else{
						UIUtils.showToast(CardCouponFormActivity.this, "修改代金券成功");
					}
					done();
				}else {
					if (type == TYPE_NEW) {
						UIUtils.showToast(CardCouponFormActivity.this, object.getErrMsg());
						
					}else{
						UIUtils.showToast(CardCouponFormActivity.this, object.getErrMsg());
					}
					
				}
				
			}
		});
	}
	
	
	/**
	 * RESULT_OK tells the launching screen that a save completed before this screen closes.
	 */
	public void done(){
		setResult(RESULT_OK);
		this.onBackPressed();
		finish();
	}

	/**
	 * The form has four groups. Group 0 holds type, amount, count, activity start and activity
	 * end. Group 1 holds scope and audience. Group 2 holds the rules note, and group 3 holds
	 * validity start and end. Every child view is inflated fresh on each bind and filled from
	 * coupon.
	 */
	private class MyAdapter extends BasePersistGroupListAdapter<Coupon> {


		public MyAdapter(Context context) {
			super(context);
		}

		/**
		 * Sets a red-star label, hint, text and input type on the current edit row; setChildTexts
		 * makes the same calls, but sets the text before the hint.
		 */
		private void setEditContentView(String name, String hint, String text, int inputType) {
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			aq.id(R.id.item_content).getEditText().setHint(hint);
			aq.id(R.id.item_content).text(text);
			aq.id(R.id.item_content).getEditText().setInputType(inputType);
		}

		/**
		 * Reveals the item_action view and shows the date formatted by Strings.textDate.
		 */
		private void setDateView(String name, Date text) {
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_name).text(UIUtils.showRedStar(name));
			aq.id(R.id.item_content)
					.text(coupon == null ? "" : Strings.textDate(text));
		}

		private void setChildTexts(String title, String text, String hint,
				int inputType) {
			aq.id(R.id.item_name).text(UIUtils.showRedStar(title));
			aq.id(R.id.item_content).text(text);
			aq.id(R.id.item_content).getEditText().setHint(hint);
			aq.id(R.id.item_content).getEditText().setInputType(inputType);
		}

		/**
		 * These counts must match the branches in initChildView (5, 2, 1 and 2 rows); any other
		 * group has no children.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0) {
				return 5;
			} else if(groupPosition == 1){
				return 2;
			} else if(groupPosition == 2){
				return 1;
			} else if(groupPosition == 3){
				return 2;
			}
			return 0;
		}

		@Override
		public int getGroupCount() {
			return 4;
		}

		@Override
		protected View initChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The layout is chosen first, and the fields are then filled by the second chain of
			// branches, which relies on the ids those layouts contain.
			if (groupPosition == 0) {
				if (childPosition == 0 || childPosition == 1 || childPosition == 2) {
					convertView = getView(R.layout.item_common_edit_cell, null);
				} else if (childPosition == 3 || childPosition == 4) {
					convertView = getView(R.layout.item_common_sel, null);
				}
			} else if(groupPosition == 1){
				if(childPosition == 0){
					convertView = getView(R.layout.item_common_edit_cell, null);
				}else if(childPosition == 1){
					convertView = getView(R.layout.item_common_radio_cell, null);
				}
			} else if(groupPosition == 2){
				convertView = getView(R.layout.n_item_edit_note_cell, null);
			} else if(groupPosition == 3){
				convertView = getView(R.layout.item_common_sel, null);
			}
			if(groupPosition == 0){
				// The type row is read-only, and each time it is bound it forces objName to the
				// voucher name.
				if(childPosition == 0){//卡券类型
					setChildTexts("券类型", Strings.text(coupon.getObjName()),
							"代金券", InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_content).getEditText().setEnabled(false);
					aq.id(R.id.item_content).getEditText().setFocusable(false);
					coupon.setObjName("代金券");
				} else if(childPosition == 1){//券金额
					if (null != coupon.getAmount()) {
						setEditContentView("券金额",
								"请输入金额",
								Strings.textMoneyByYuan(coupon.getAmount()),
								InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					} else {
						setEditContentView("券金额", "请输入金额", "",
								InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					aq.id(R.id.item_content).getEditText()
							.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									// Empty text or text starting with "." stores a null amount,
									// which checkInput then reports as missing; any other text is
									// converted with parseMoneyByFen on every keystroke.
									if (null != s.toString()
											&& !s.toString().isEmpty()
											&& !s.toString().startsWith(".")) {


										coupon.setAmount(Strings
												.parseMoneyByFen(s.toString()));
									} else {

										coupon.setAmount(null);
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
				} else if(childPosition == 2){//券数量
					if (null != coupon.getTotalCount()) {
						setEditContentView("券数量", "请输入数量",
								Strings.text(coupon.getTotalCount()),
								InputType.TYPE_CLASS_NUMBER);
					} else {
						setEditContentView("券数量", "请输入数量", "",
								InputType.TYPE_CLASS_NUMBER);
					}
					aq.id(R.id.item_content).getEditText()
							.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
									// Clearing the field sets totalCount to null, so checkInput
									// asks for a count instead of saving a stale value.
									if (null != s.toString()
											&& !s.toString().isEmpty()) {

										coupon.setTotalCount(Strings
												.parseInt(s.toString()));
									} else {

										coupon.setTotalCount(null);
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
				} else if(childPosition == 3){//活动时间
					// The pop-up opens on the current start date. Picking a date stores it on
					// coupon, and notifyDataSetChanged re-binds every row so the new value is
					// shown.
					aq.clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PWSelDate pw = new PWSelDate(
									CardCouponFormActivity.this,
									coupon == null ? null : coupon
											.getStartDate(), 0);
							pw.setOnEventListener(new OnEventListener<Object>() {
								@Override
								public void onEvent(View vId,
										EventAction<Object> action) {

									coupon.setStartDate(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					setDateView("活动时间", coupon.getStartDate());
				} else if(childPosition == 4){
					// Same flow as the start row, for the activity end date.
					aq.clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PWSelDate pw = new PWSelDate(
									CardCouponFormActivity.this,
									coupon == null ? null : coupon.getEndDate(),
									0);
							pw.setOnEventListener(new OnEventListener<Object>() {
								@Override
								public void onEvent(View vId,
										EventAction<Object> action) {
									coupon.setEndDate(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					setDateView("至", coupon.getEndDate());
				}
			} else if(groupPosition == 1){
				// The scope row shows fixed, disabled text; nothing from it is written to coupon.
				if(childPosition == 0){//适用范围
					setEditContentView("适用范围:", "全院通用", "全院通用",
							InputType.TYPE_CLASS_TEXT);
					aq.id(R.id.item_content).getEditText().setEnabled(false);
				} else if(childPosition == 1){//适用人群
					aq.id(R.id.item_name).text("适用人群:");
					// The checked state is set before the change listener is attached, so this
					// initial selection is not written back by the listener. With a null gender
					// button1 is checked and the coupon's gender is set to female to match. A
					// code other than 2, 1 or 4 leaves no button checked.
					if (coupon.getGender() != null) {
						// 2: 女性, 1: 男性, 4: 全部
						switch (coupon.getGender()) {
						case 2:

							aq.id(R.id.button1).checked(true);

							break;
						case 1:

							aq.id(R.id.button2).checked(true);

							break;
						case 4:

							aq.id(R.id.button3).checked(true);
							break;
						}
					} else {
						aq.id(R.id.button1).checked(true);
						coupon.setGender(GenderType.GENDER_NV);
					}
					aq.id(R.id.button1).text("女性");
					aq.id(R.id.button2).text("男性");
					aq.id(R.id.button3).text("全部");
					
					((RadioGroup) aq.id(R.id.rg_main).getView())
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(RadioGroup group,
										int checkedId) {
									// Maps each radio button to its GenderType constant; ids
									// outside the three buttons leave gender unchanged.
									switch (checkedId) {
									case R.id.button1:
										coupon.setGender(GenderType.GENDER_NV);
										break;
									case R.id.button2:
										coupon.setGender(GenderType.GENDER_NAN);

										break;
									case R.id.button3:
										coupon.setGender(GenderType.GENDER_QUANBU);
										break;
									}

								}
							});
				}
			} else if(groupPosition == 2){//规则说明
				// The rules note writes its text into description as it is typed; empty text
				// stores null.
				aq.id(R.id.edit_remark_left_cell_text).text("适用规则");
				Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text)
						.getEditText());
				aq.id(R.id.edit_remark_cell_text).getEditText()
						.setHint("填写活动说明");
				if (coupon.getDescription() != null) {
					aq.id(R.id.edit_remark_cell_text).text(
							coupon.getDescription());
				} else {
					aq.id(R.id.edit_remark_cell_text).text("");
				}
				aq.id(R.id.edit_remark_cell_text).getEditText()
						.addTextChangedListener(new TextWatcher() {
							// 马上响应的方法
							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
								if (null != s.toString()
										&& !s.toString().isEmpty()) {

									coupon.setDescription(s.toString());
								} else {

									coupon.setDescription(null);
								}

							}

							// 事后响应的方法
							@Override
							public void afterTextChanged(Editable s) {

							}

							// 事前响应的方法
							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}
						});
			} else if(groupPosition == 3){//券期时间
				// Validity start and end reuse the date pop-up flow, writing objAvailableDate and
				// expiredDate, which checkInput later normalises and checks against the activity
				// dates.
				if (childPosition == 0) {
					aq.clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PWSelDate pw = new PWSelDate(
									CardCouponFormActivity.this,
									coupon == null ? null : coupon
											.getObjAvailableDate(), 0);
							pw.setOnEventListener(new OnEventListener<Object>() {
								@Override
								public void onEvent(View vId,
										EventAction<Object> action) {
									coupon.setObjAvailableDate(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					setDateView("券有效期", coupon.getObjAvailableDate());
				} else if (childPosition == 1) {
					aq.clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PWSelDate pw = new PWSelDate(
									CardCouponFormActivity.this,
									coupon == null ? null : coupon
											.getExpiredDate(), 0);
							pw.setOnEventListener(new OnEventListener<Object>() {
								@Override
								public void onEvent(View vId,
										EventAction<Object> action) {
									coupon.setExpiredDate(pw.getDate());
									adapter.notifyDataSetChanged();
								}
							}).show(v);
						}
					});
					setDateView("至", coupon.getExpiredDate());
				}
			}
			// Groups 0 to 3 return a newly inflated view; any other group returns the incoming
			// convertView unchanged.
			return convertView;
		}

	}

}
