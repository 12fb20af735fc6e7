/*
 * Shows card-use trade records in a pull-to-load list. With isAll set it lists shop-wide records
 * filtered by date range; otherwise it lists the records of the customer passed in the extras.
 * doAction builds the loader and initData starts it, first in initViews and again each time the
 * filter popup is confirmed. The popup's time buttons and the date picker write timeFlag, the
 * preset and custom dates and isCustomTime as soon as they change. Confirm checks that a custom
 * range has both ends, then rebuilds the loader with those values and reloads. Tapping a record
 * opens its detail page.
 */
package com.ralbevex.cynevio.activity.customer.customerCardInfo;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.card.CreditCardDetailActivity;
import com.ralbevex.cynevio.adapter.ShopCardDetailAdapter;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.model.TradeItem;
import com.ralbevex.cynevio.service.TradeItemService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.Calendar;
import java.util.Date;

public class CustomerHuaKaListActivity extends BaseAc implements AdapterView.OnItemClickListener, OnClickListener {
	protected MyOnPullListener<TradeItem> myOnPullListener;
	private ShopCardDetailAdapter adapter;
	private Customer customer;
	private RadioGroup statusRg, timeRg;
	private PopupWindow popupWindow;
	/**
	 * Time filter choice: -1 no limit, 1 seven days, 2 fifteen days, 3 thirty days, 4 custom. It
	 * changes as soon as a button is checked, and it decides which button is restored when the
	 * popup opens again.
	 */
	private int timeFlag = -1;
	/**
	 * Preset range set by generateDate, or null at both ends for no limit; loads use it when
	 * custom mode is off.
	 */
	private String beginDate, endDate;
	private TextView tvStartDate, tvEndDate;
	/**
	 * Tells the date picker callback whether the picked date fills the start or the end of the
	 * custom range.
	 */
	private boolean isStartTime = true;
	private PWSelDate pwSelDate;
	/**
	 * Custom range from the date picker, stored in the same pattern as the preset dates;
	 * generateDate clears both.
	 */
	private String customBeginDate, customEndDate;
	private boolean isAll, isCustomTime = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_hua_ka_list);
		setTitle("划卡记录");
		isAll = this.getIntent().getBooleanExtra("isAll", false);
		// Only the shop-wide mode shows the filter entry in the title bar.
		if (isAll)
			setRightText("筛选");

		adapter = new ShopCardDetailAdapter(this);
		aq.id(R.id.list_view).adapter(adapter).getView();
		aq.id(R.id.list_view).getListView().setOnItemClickListener(this);
		// Only the single-customer loader reads this customer, calling getCode on each page load.
		customer = (Customer) getIntent().getExtras().getSerializable("customer");

		// doAction must run before initData, because initData starts the listener that doAction
		// creates.
		doAction();
		initData();
	}

	/**
	 * The loader is chosen from isAll. It takes the date fields when it is built, at start and on
	 * each filter confirm, so a change that is not confirmed never reaches a load.
	 */
	private void doAction() {
		final boolean customTime = isCustomTime;
		final String begin = beginDate, end = endDate, customBegin = customBeginDate, customEnd = customEndDate;
		if (isAll) {
			myOnPullListener = new MyOnPullListener<TradeItem>(aq, adapter) {
				@Override
				protected BaseListModel<TradeItem> doLoad(int curPage, int perPage) {
					BaseListModel<TradeItem> list = null;
					// customTime picks the range: the custom dates if the custom button was
					// checked at confirm time, otherwise the preset range, which is null at both
					// ends for no limit.
					if (customTime) {
						list = TradeItemService.getInstance().getCardLogShopList(customBegin, customEnd, curPage, perPage);
					} else {
						list = TradeItemService.getInstance().getCardLogShopList(begin, end, curPage, perPage);
					}
					return list;
				}
			};
		} else {
			myOnPullListener = new MyOnPullListener<TradeItem>(aq, adapter) {
				@Override
				protected BaseListModel<TradeItem> doLoad(int curPage, int perPage) {
					BaseListModel<TradeItem> list = TradeItemService.getInstance().getCardLogList(null, 0, true,
							customer.getCode(), curPage, perPage);
					return list;
				}
			};
		}
	}

	private void initData() {
		// startLoad begins loading on the listener that was just built; notifyDataSetChanged then
		// redraws whatever the adapter holds at that moment.
		myOnPullListener.startLoad();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as the adapter index. The detail page receives the record code
		// and whether this list is the shop-wide one.
		String code = adapter.getItem(position).getCode();
		Bundle data = new Bundle();
		data.putString("code", code);
		data.putBoolean("isAll", isAll);
		GoPageUtil.goPage(this, CreditCardDetailActivity.class, data);
		UIUtils.anim2Left(this);
	}

	@Override
	public void onRightClick() {
		showPopupWindow();
	}

	private void showPopupWindow() {
		View view = getLayoutInflater().inflate(R.layout.account_category_pop_layout, null);
		// A new popup, with new views and listeners, is built on every open. As a result the
		// status buttons start again at all, and the date text views are reassigned to the new
		// layout. Width is 290 dp in pixels, for example 580 at density 2.0.
		popupWindow = new PopupWindow(view, (int) (290 * this.getResources().getDisplayMetrics().density + 0.5f),
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// Placed at an x offset of the full screen width. The window is dimmed to 80% until the
		// dismiss listener restores it.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, getResources().getDisplayMetrics().widthPixels, 0);
         backgroundAlpha(CustomerHuaKaListActivity.this,0.8f);
		TextView resetBtn = (TextView) view.findViewById(R.id.tv_account_category_reset);
		TextView confirmBtn = (TextView) view.findViewById(R.id.tv_account_category_confirm);
		tvStartDate = (TextView) view.findViewById(R.id.tv_account_category_start_time);
		tvEndDate = (TextView) view.findViewById(R.id.tv_account_category_end_time);
		LinearLayout llStartTime = (LinearLayout) view.findViewById(R.id.ll_account_category_start_time);
		LinearLayout llEndTime = (LinearLayout) view.findViewById(R.id.ll_account_category_end_time);
		RadioButton rbExcIntegral = (RadioButton) view.findViewById(R.id.rb_account_category_status_exc_integral);
		RadioButton rbGiveIntegral = (RadioButton) view.findViewById(R.id.rb_account_category_status_give_integral);
		RadioButton rbCharge = (RadioButton) view.findViewById(R.id.rb_account_category_status_charge);
		RadioButton rbPurchase = (RadioButton) view.findViewById(R.id.rb_account_category_status_purchase);
		RadioButton rbDebts = (RadioButton) view.findViewById(R.id.rb_account_category_status_debts);
		RadioButton rbRefund = (RadioButton) view.findViewById(R.id.rb_account_category_status_refund);
		RadioButton rbAll = (RadioButton) view.findViewById(R.id.rb_account_category_status_all);
		// Shop-wide mode keeps the two integral buttons and hides charge, purchase, debts and
		// refund; single-customer mode hides the integral buttons instead.
		if (isAll) {
			rbCharge.setVisibility(View.GONE);
			rbPurchase.setVisibility(View.GONE);
			rbDebts.setVisibility(View.GONE);
			rbRefund.setVisibility(View.GONE);
		} else {
			rbExcIntegral.setVisibility(View.GONE);
			rbGiveIntegral.setVisibility(View.GONE);
		}
		rbAll.setChecked(true);
		resetBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		llStartTime.setOnClickListener(this);
		llEndTime.setOnClickListener(this);
		statusRg = (RadioGroup) view.findViewById(R.id.rg_account_category_status);
		timeRg = (RadioGroup) view.findViewById(R.id.rg_account_category_time);
		// Checking a preset fills beginDate and endDate at once and blanks the shown custom dates.
		// Checking custom only switches mode, leaving the custom dates as the picker set them.
		timeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_account_category_time_noLimited:
					timeFlag = -1;
					beginDate = null;
					endDate = null;
					tvStartDate.setText("");
					tvEndDate.setText("");
					isCustomTime = false;
					break;
				case R.id.rb_account_category_time_week:
					timeFlag = 1;
					// For example, -7 gives a range from seven days before now up to now, and
					// drops any custom dates.
					generateDate(-7);
					tvStartDate.setText("");
					tvEndDate.setText("");
					isCustomTime = false;
					break;
				case R.id.rb_account_category_time_fifteenDays:
					timeFlag = 2;
					generateDate(-15);
					tvStartDate.setText("");
					tvEndDate.setText("");
					isCustomTime = false;
					break;
				case R.id.rb_account_category_time_month:
					timeFlag = 3;
					generateDate(-30);
					tvStartDate.setText("");
					tvEndDate.setText("");
					isCustomTime = false;
					break;
				case R.id.rb_account_category_time_custom:
					timeFlag = 4;
					isCustomTime = true;
					break;
				}
			}
		});
		view.findViewById(R.id.pop_cancel_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(CustomerHuaKaListActivity.this, 1.0f);
			}
		});
		// The time listener is attached before this check, so restoring the button runs it again
		// whenever the selection changes. A preset then recomputes its range from the current
		// time.
		switch (timeFlag) {
		case -1:
			timeRg.check(R.id.rb_account_category_time_noLimited);
			break;
		case 1:
			timeRg.check(R.id.rb_account_category_time_week);
			break;
		case 2:
			timeRg.check(R.id.rb_account_category_time_fifteenDays);
			break;
		case 3:
			timeRg.check(R.id.rb_account_category_time_month);
			break;
		case 4:
			timeRg.check(R.id.rb_account_category_time_custom);
			// In custom mode the stored custom dates are parsed back with parseUTCDate and shown
			// as text.
			tvStartDate.setText(Strings.textDate(Strings.parseUTCDate(customBeginDate)));
			tvEndDate.setText(Strings.textDate(Strings.parseUTCDate(customEndDate)));
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_account_category_reset:
			// Reset moves both groups to their first choice, and the time listener then clears the
			// dates and custom mode. The list still reloads only on confirm.
			statusRg.check(R.id.rb_account_category_status_all);
			timeRg.check(R.id.rb_account_category_time_noLimited);
			break;
		case R.id.tv_account_category_confirm:
			// A custom range needs both ends; a missing end shows a toast and returns with the
			// popup still open.
			if (timeFlag == 4) {
				if (Strings.isNull(customBeginDate)) {
					UIUtils.showToast(this, "请选择开始时间");
					return;
				} else if (Strings.isNull(customEndDate)) {
					UIUtils.showToast(this, "请选择结束时间");
					return;
				}
			}
			// The loader is rebuilt first so that it captures the values confirmed now, and then
			// it is started. Dismissing restores window opacity.
			doAction();
			initData();
			popupWindow.dismiss();
			break;
		case R.id.ll_account_category_start_time:
			isStartTime = true;
			// Tapping either date row also switches to custom mode before the picker opens.
			timeRg.check(R.id.rb_account_category_time_custom);
			showSelectDate();
			break;
		case R.id.ll_account_category_end_time:
			isStartTime = false;
			timeRg.check(R.id.rb_account_category_time_custom);
			showSelectDate();
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void generateDate(int day) {
		Date current = new Date();
		// Both ends use the same pattern as the custom dates; endDate is the current moment.
		endDate = Strings.textDate(current, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(current);
		// Calendar.add on DAY_OF_YEAR carries into month and year, so a thirty-day range taken
		// early in January starts in the previous December.
		calendar.add(Calendar.DAY_OF_YEAR, day);
		beginDate=Strings.textDate(calendar.getTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		// Choosing a preset drops any custom range, so confirming custom mode afterwards needs
		// both dates picked again.
		customBeginDate = null;
		customEndDate = null;
	}
	/**
	 * 设置半透明
	 * */
	public void backgroundAlpha(Activity context,float bgAlpha)
	{
	    // The alpha applies to the whole window of the given activity. FLAG_DIM_BEHIND is added on
	    // every call, and setAttributes is the step that applies the new alpha.
	    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    context.getWindow().setAttributes(lp);
	}
	protected void showSelectDate() {
		// A new picker is built on each call and is given the current date.
		pwSelDate = new PWSelDate(this, new Date(), 0, false, this);
		pwSelDate.setOnEventListener(new OnEventListener<Object>() {

			@Override
			public void onEvent(View v, EventAction<Object> action) {
				// The picked date is stored in the load pattern and shown through the one-argument
				// textDate, in the start or end fields as isStartTime selects.
				if (isStartTime) {
					customBeginDate = Strings.textDate(pwSelDate.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					tvStartDate.setText(Strings.textDate(pwSelDate.getDate()));
				} else {
					customEndDate = Strings.textDate(pwSelDate.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					tvEndDate.setText(Strings.textDate(pwSelDate.getDate()));
				}
			}
		});
		// The picker is anchored to the title bar's right icon view.
		pwSelDate.show(aq.id(R.id.tv_righticon).getView());
	}
}
