/*
 * Shows a home dashboard of shop statistics. It shows or hides sections by the logged-in user's
 * type and role, and offers five period tabs. Each load fires seven asynchronous
 * AnalyzeService.totalHome requests that differ only by a category index from 0 to 6, and each
 * callback fills its own group of text views. The fields typeTime, startDate and endDate are
 * shared by every request, by the date pickers and by goPage, so changing a period means updating
 * them before doAction runs. The same category indexes are passed to goPage when a tile is tapped.
 */
package com.ralbevex.cynevio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.android.material.tabs.TabLayout;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.aftermarket.AftermarketActivity;
import com.ralbevex.cynevio.activity.analyze.IncomeActivity;
import com.ralbevex.cynevio.activity.analyze.IncomeDetailActivity;
import com.ralbevex.cynevio.activity.leave.LeaveListActivity;
import com.ralbevex.cynevio.activity.message.MessageListActivity;
import com.ralbevex.cynevio.activity.stock.StockManageActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.CircleImageView;
import com.ralbevex.cynevio.entity.stock.StockDetail;
import com.ralbevex.cynevio.model.AnalyzeInAndOut;
import com.ralbevex.cynevio.service.AnalyzeService;
import com.ralbevex.cynevio.service.StockService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Registered as the pull listener for refresh_view and passed as the click listener to the tiles;
 * clicks reach the onClick override below, which first calls the BaseFragment version.
 */
public class HomeFragment extends BaseFragment implements
		PullToRefreshLayout.OnPullListener {
	private PullToRefreshLayout refresh_view;
	private CircleImageView civ_avatar;
	private TextView tv_name;
	private TextView tv_type;
	private LinearLayout ll_one;
	private LinearLayout ll_top;
	private View line_one;
	private LinearLayout ll_staff, ll_cargo, ll_approval, ll_logistics,
			ll_stock, ll_aftermarket;
	private TabLayout tl_tab;
	private LinearLayout ll_income, ll_cost, ll_order, ll_guest, ll_appointment;
	/**
	 * Period key sent with every request: "yesteday", "today", "lastMonth" or "thisMonth" for the
	 * preset tabs, as spelled in the code, or null once the custom tab is chosen so that only the
	 * dates apply.
	 */
	private String typeTime;
	/**
	 * Both dates start null and are cleared again by each preset tab. The guestNumber callback
	 * overwrites them with the range the server reports, so they end up holding the dates of the
	 * last loaded period.
	 */
	private String startDate = null;
	private String endDate = null;
	private TextView tv_income, tv_income_service, tv_income_product,
			tv_income_member, tv_cost, tv_cost_product, tv_cost_material,
			tv_cost_daily, tv_cost_protis, tv_order, tv_order_service,
			tv_order_product, tv_order_member, tv_guest, tv_guest_new,
			tv_guest_member, tv_guest_man, tv_guest_old, tv_guest_scattered,
			tv_guest_woman, tv_appointment, tv_appointment_d, tv_appointment_yd,
			tv_appointment_ykd, tv_appointment_ywc, tv_appointment_yqx;
	private LinearLayout ll_staff_yj, ll_staff_tc;
	private TextView tv_staff_yj, tv_staff_tc;
	private TextView start_time_text_view;
	private TextView end_time_text_view;
	private LinearLayout stock_choose_time_lin;
	private LinearLayout ll_shop_approval;
	private LinearLayout ll_join;

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		tl_tab = (TabLayout) v.findViewById(R.id.tl_tab);
		civ_avatar = (CircleImageView) v.findViewById(R.id.civ_avatar);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_type = (TextView) v.findViewById(R.id.tv_type);
		ll_one = (LinearLayout) v.findViewById(R.id.ll_one);
		ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
		line_one = v.findViewById(R.id.line_one);
		ll_staff = (LinearLayout) v.findViewById(R.id.ll_staff);
		ll_cargo = (LinearLayout) v.findViewById(R.id.ll_cargo);
		ll_approval = (LinearLayout) v.findViewById(R.id.ll_approval);
		ll_logistics = (LinearLayout) v.findViewById(R.id.ll_logistics);
		ll_stock = (LinearLayout) v.findViewById(R.id.ll_stock);
		ll_aftermarket = (LinearLayout) v.findViewById(R.id.ll_aftermarket);
		ll_join = (LinearLayout) v.findViewById(R.id.ll_join);
		ll_shop_approval = (LinearLayout) v.findViewById(R.id.ll_shop_approval);
		stock_choose_time_lin = (LinearLayout) v
				.findViewById(R.id.stock_choose_time_lin);
		ll_staff_yj = (LinearLayout) v.findViewById(R.id.ll_staff_yj);
		tv_staff_yj = (TextView) v.findViewById(R.id.tv_staff_yj);
		ll_staff_tc = (LinearLayout) v.findViewById(R.id.ll_staff_tc);
		tv_staff_tc = (TextView) v.findViewById(R.id.tv_staff_tc);
		ll_income = (LinearLayout) v.findViewById(R.id.ll_income);
		tv_income = (TextView) v.findViewById(R.id.tv_income);
		tv_income_service = (TextView) v.findViewById(R.id.tv_income_service);
		tv_income_product = (TextView) v.findViewById(R.id.tv_income_product);
		tv_income_member = (TextView) v.findViewById(R.id.tv_income_member);
		ll_cost = (LinearLayout) v.findViewById(R.id.ll_cost);
		tv_cost = (TextView) v.findViewById(R.id.tv_cost);
		tv_cost_product = (TextView) v.findViewById(R.id.tv_cost_product);
		tv_cost_material = (TextView) v.findViewById(R.id.tv_cost_material);
		tv_cost_daily = (TextView) v.findViewById(R.id.tv_cost_daily);
		tv_cost_protis = (TextView) v.findViewById(R.id.tv_cost_protis);
		ll_order = (LinearLayout) v.findViewById(R.id.ll_order);
		tv_order = (TextView) v.findViewById(R.id.tv_order);
		tv_order_service = (TextView) v.findViewById(R.id.tv_order_service);
		tv_order_product = (TextView) v.findViewById(R.id.tv_order_product);
		tv_order_member = (TextView) v.findViewById(R.id.tv_order_member);
		ll_guest = (LinearLayout) v.findViewById(R.id.ll_guest);
		tv_guest = (TextView) v.findViewById(R.id.tv_guest);
		tv_guest_new = (TextView) v.findViewById(R.id.tv_guest_new);
		tv_guest_member = (TextView) v.findViewById(R.id.tv_guest_member);
		tv_guest_man = (TextView) v.findViewById(R.id.tv_guest_man);
		tv_guest_old = (TextView) v.findViewById(R.id.tv_guest_old);
		tv_guest_scattered = (TextView) v.findViewById(R.id.tv_guest_scattered);
		tv_guest_woman = (TextView) v.findViewById(R.id.tv_guest_woman);
		ll_appointment = (LinearLayout) v.findViewById(R.id.ll_appointment);
		tv_appointment = (TextView) v.findViewById(R.id.tv_appointment);
		tv_appointment_d = (TextView) v.findViewById(R.id.tv_appointment_d);
		tv_appointment_yd = (TextView) v.findViewById(R.id.tv_appointment_yd);
		tv_appointment_ykd = (TextView) v.findViewById(R.id.tv_appointment_ykd);
		tv_appointment_ywc = (TextView) v.findViewById(R.id.tv_appointment_ywc);
		tv_appointment_yqx = (TextView) v.findViewById(R.id.tv_appointment_yqx);
		start_time_text_view = (TextView) v
				.findViewById(R.id.start_time_text_view);
		end_time_text_view = (TextView) v.findViewById(R.id.end_time_text_view);
		refresh_view = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		initView();
		return v;
	}

	private void initView() {
		// Loads the avatar through AQuery with memory caching off and file caching on, falling
		// back to img_user_avatar when no image loads.
		aq.id(civ_avatar).image(
				Local.getUser().getAvatar(), false, true, aq.getView()
						.getWidth(), R.drawable.img_user_avatar);
		tv_name.setText(Local.getUser().getName());
		// Type 4 has three special account types (5, 6, 7) that lose the top tile row; any other
		// account type keeps the full layout as super administrator. A user type other than 4 or 1
		// leaves the layout and tv_type unchanged.
		if (Local.getUser().getUserType() == 4) {// 超级管理员
			if (Local.getUser().getAccountsType() == 5) {// 总部财务
				tv_type.setText("总部财务");
				ll_top.setVisibility(View.GONE);
			} else if (Local.getUser().getAccountsType() == 6) {// 总部运营
				tv_type.setText("总部运营");
				ll_top.setVisibility(View.GONE);
			} else if (Local.getUser().getAccountsType() == 7) {// 投资人
				tv_type.setText("投资人");
				ll_top.setVisibility(View.GONE);
			} else {
				tv_type.setText("超级管理员");
			}
		} else if (Local.getUser().getUserType() == 1) {
			// Role 1 keeps the statistics but loses the first row and the join tile, and gains the
			// shop approval tile. Roles 2 and 3 below get the same reduced layout: no top row,
			// income, cost or order sections, but the staff section is shown.
			if (Local.getChageRole() == 1) {// 店长
				tv_type.setText("店长");
				ll_one.setVisibility(View.GONE);
				line_one.setVisibility(View.GONE);
				ll_join.setVisibility(View.GONE);
				ll_shop_approval.setVisibility(View.VISIBLE);
			} else if (Local.getChageRole() == 3) {// 技师
				tv_type.setText("技师");
				ll_top.setVisibility(View.GONE);
				ll_income.setVisibility(View.GONE);
				ll_cost.setVisibility(View.GONE);
				ll_order.setVisibility(View.GONE);
				ll_staff.setVisibility(View.VISIBLE);
			} else if (Local.getChageRole() == 2) {// 接待
				tv_type.setText("接待");
				ll_top.setVisibility(View.GONE);
				ll_income.setVisibility(View.GONE);
				ll_cost.setVisibility(View.GONE);
				ll_order.setVisibility(View.GONE);
				ll_staff.setVisibility(View.VISIBLE);
			}
		}
		// The tab texts double as keys in onTabSelected, which compares against these exact
		// strings, so renaming a tab means changing both places.
		tl_tab.addTab(tl_tab.newTab().setText("昨日"));
		tl_tab.addTab(tl_tab.newTab().setText("今日"));
		tl_tab.addTab(tl_tab.newTab().setText("上月"));
		tl_tab.addTab(tl_tab.newTab().setText("本月"));
		tl_tab.addTab(tl_tab.newTab().setText("其他"));
		tl_tab.setTabGravity(TabLayout.GRAVITY_FILL);
		tl_tab.setTabMode(TabLayout.MODE_FIXED);
		// Only pull-down refresh is used, so onLoadMore is left empty.
		refresh_view.setPullUpEnable(false);
		refresh_view.setOnPullListener(this);
		// Matches the first tab, which becomes selected when it is added. The listener is attached
		// only after all tabs exist, so no tab callback fires for that first selection.
		typeTime = "yesteday";
		ll_cargo.setOnClickListener(this);
		ll_approval.setOnClickListener(this);
		ll_logistics.setOnClickListener(this);
		ll_stock.setOnClickListener(this);
		ll_aftermarket.setOnClickListener(this);

		ll_join.setOnClickListener(this);
		ll_shop_approval.setOnClickListener(this);

		ll_staff_yj.setOnClickListener(this);
		ll_staff_tc.setOnClickListener(this);
		ll_income.setOnClickListener(this);
		ll_cost.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_guest.setOnClickListener(this);
		ll_appointment.setOnClickListener(this);
		start_time_text_view.setOnClickListener(this);
		end_time_text_view.setOnClickListener(this);
		// Preset tabs hide the date row, clear both dates so the server computes the range from
		// typeTime, and reload at once. The custom tab shows the date row, prefilled with the last
		// server range, and sets typeTime to null without reloading; a reload only happens after a
		// date is picked.
		tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getText().equals("昨日")) {
					stock_choose_time_lin.setVisibility(View.GONE);
					typeTime = "yesteday";
					startDate = null;
					endDate = null;
					doAction();
				} else if (tab.getText().equals("今日")) {
					stock_choose_time_lin.setVisibility(View.GONE);
					typeTime = "today";
					startDate = null;
					endDate = null;
					doAction();
				} else if (tab.getText().equals("上月")) {
					stock_choose_time_lin.setVisibility(View.GONE);
					typeTime = "lastMonth";
					startDate = null;
					endDate = null;
					doAction();
				} else if (tab.getText().equals("本月")) {
					stock_choose_time_lin.setVisibility(View.GONE);
					typeTime = "thisMonth";
					startDate = null;
					endDate = null;
					doAction();
				} else if (tab.getText().equals("其他")) {
					stock_choose_time_lin.setVisibility(View.VISIBLE);
					// The dates may still be null if no guest response has arrived yet, in which
					// case the fields show empty.
					start_time_text_view.setText(startDate);
					end_time_text_view.setText(endDate);
					typeTime = null;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// Initial load: the tab listener was added after the first tab was selected, so nothing
		// else triggers it.
		doAction();
	}

	/**
	 * The seven requests run independently and their callbacks can arrive in any order. Every
	 * callback calls refreshFinish(0), so the pull spinner stops as soon as the first one returns,
	 * whatever its result. Each request reads typeTime, startDate and endDate when its action
	 * runs.
	 */
	private void doAction() {
		totalRevenue();
		getTotalCost();
		singleNumber();
		guestNumber();
		totalBooking();
		totalPerformance();
		findAnalyzeClerk();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		doAction();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	/**
	 * 总收入
	 */
	private void totalRevenue() {
		// Category 0. A callback with a non-zero code or a null object leaves the previous figures
		// on screen; the same holds for every statistic below.
		aq.action(new Action<AnalyzeInAndOut>() {
			@Override
			public AnalyzeInAndOut action() {
				return AnalyzeService.getInstance().totalHome(typeTime,
						startDate, endDate, 0);
			}
			@Override
			public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
				refresh_view.refreshFinish(0);
				if (code == 0 && object != null) {
					// Each income value is wrapped in a new BigDecimal before being formatted as
					// an amount in yuan; the cost getters below are passed to the formatter
					// directly.
					tv_income.setText(Strings.textMoneyByYuan(new BigDecimal(object.getTotal())));
					tv_income_service.setText(Strings.textMoneyByYuan(new BigDecimal(object
							.getNoProduct())));
					tv_income_product.setText(Strings.textMoneyByYuan(new BigDecimal(object
							.getProduct())));
					tv_income_member.setText(Strings.textMoneyByYuan(new BigDecimal(object
							.getHuiMember())));
				}
			}
		});
	}

	/**
	 * 总支出
	 */
	private void getTotalCost() {
		// Category 1: the total cost plus four cost kinds.
		aq.action(new Action<AnalyzeInAndOut>() {
			@Override
			public AnalyzeInAndOut action() {
				return AnalyzeService.getInstance().totalHome(typeTime,
						startDate, endDate, 1);
			}
			@Override
			public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
				refresh_view.refreshFinish(0);
				if (code == 0 && object != null) {
					tv_cost.setText(Strings.textMoneyByYuan(object.getTotalCost()));
					tv_cost_product.setText(Strings.textMoneyByYuan(object.getYzCost()));
					tv_cost_material.setText(Strings.textMoneyByYuan(object.getYhpCost()));
					tv_cost_daily.setText(Strings.textMoneyByYuan(object.getRcCost()));
					tv_cost_protis.setText(Strings.textMoneyByYuan(object.getRgCost()));
				}
			}
		});
	}

	/**
	 * 单数
	 */
	private void singleNumber() {
		// Category 2 reuses the same getters as income (total, no-product, product, member) but
		// shows them as plain counts through Strings.text.
		aq.action(new Action<AnalyzeInAndOut>() {
			@Override
			public AnalyzeInAndOut action() {
				return AnalyzeService.getInstance().totalHome(typeTime,
						startDate, endDate, 2);
			}
			@Override
			public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
				refresh_view.refreshFinish(0);
				if (code == 0 && object != null) {
					tv_order.setText(Strings.text(object.getTotal()));
					tv_order_service.setText(Strings.text(object
							.getNoProduct()));
					tv_order_product.setText(Strings.text(object
							.getProduct()));
					tv_order_member.setText(Strings.text(object
							.getHuiMember()));
				}
			}
		});
	}

	/**
	 * 客人
	 */
	private void guestNumber() {
		// Category 3: guest counts, split by new or returning customer, member or walk-in, and man
		// or woman.
		aq.action(new Action<AnalyzeInAndOut>() {
			@Override
			public AnalyzeInAndOut action() {
				return AnalyzeService.getInstance().totalHome(typeTime,
						startDate, endDate, 3);
			}
			@Override
			public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
				refresh_view.refreshFinish(0);
				if (code == 0 && object != null) {
					tv_guest.setText(Strings.text(object.getTotal()));
					tv_guest_new.setText(Strings.text(object.getNewCustomer()));
					tv_guest_member.setText(Strings.text(object.getMember()));
					tv_guest_man.setText(Strings.text(object.getMan()));
					tv_guest_old.setText(Strings.text(object.getOldCustomer()));
					tv_guest_scattered.setText(Strings.text(object.getSanke()));
					tv_guest_woman.setText(Strings.text(object.getGirl()));
					// This callback alone copies the server's resolved range into startDate and
					// endDate. For example, after the "today" tab loads, both fields hold the
					// dates the server sent back. That range then prefills the custom tab, seeds
					// the pickers, feeds the end-date check and is passed on by goPage.
					startDate = Strings.textDate(object.getStartDate());
					endDate = Strings.textDate(object.getEndDate());
				}
			}
		});
	}

	/**
	 * 预约
	 */
	private void totalBooking() {
		// Category 4: the appointment total plus one count per booking status.
		aq.action(new Action<AnalyzeInAndOut>() {
			@Override
			public AnalyzeInAndOut action() {
				return AnalyzeService.getInstance().totalHome(typeTime,
						startDate, endDate, 4);
			}
			@Override
			public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
				refresh_view.refreshFinish(0);
				if (code == 0 && object != null) {
					tv_appointment.setText(Strings.text(object.getTotal()));
					tv_appointment_d.setText(Strings.text(object.getConfirmed()));
					tv_appointment_yd.setText(Strings.text(object
							.getS_IN_SERVICE()));
					tv_appointment_ykd.setText(Strings.text(object
							.getS_YIKAIDAN()));
					tv_appointment_ywc.setText(Strings.text(object
							.getS_END_SERVICE()));
					tv_appointment_yqx.setText(Strings.text(object
							.getS_CANCELED()));
				}
			}
		});
	}

	/**
	 * 员工业绩---总业绩
	 */
	private void totalPerformance() {
		// Category 5: only the total is shown, as an amount in yuan.
		aq.action(new Action<AnalyzeInAndOut>() {
			@Override
			public AnalyzeInAndOut action() {
				return AnalyzeService.getInstance().totalHome(typeTime,
						startDate, endDate, 5);
			}
			@Override
			public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
				refresh_view.refreshFinish(0);
				if (code == 0 && object != null) {
					tv_staff_yj.setText(Strings.textMoneyByYuan(new BigDecimal(object
							.getTotal())));
				}
			}
		});

	}

	/**
	 * 人员提成总额
	 */
	public void findAnalyzeClerk() {
		// Category 6: the commission total, formatted like category 5.
		aq.action(new Action<AnalyzeInAndOut>() {
			@Override
			public AnalyzeInAndOut action() {
				return AnalyzeService.getInstance().totalHome(typeTime,
						startDate, endDate, 6);
			}
			@Override
			public void callback(int code, String url, AnalyzeInAndOut object, AjaxStatus status) {
				refresh_view.refreshFinish(0);
				if (code == 0 && object != null) {
					tv_staff_tc.setText(Strings.textMoneyByYuan(new BigDecimal(object
							.getTotal())));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Created up front for every click, though only some branches fill it and pass it on.
		Bundle bundle = new Bundle();
		super.onClick(v);
		switch (v.getId()) {
			// Both approval tiles open the same list with type 1.
			case R.id.ll_shop_approval:
			case R.id.ll_approval:
				// 审批
				bundle.putInt("type", 1);
				GoPageUtil.goPage(getActivity(), LeaveListActivity.class, bundle);
				break;
			case R.id.ll_join:
				// 入职
				UIUtils.showToast(getActivity(), "敬请期待");
				break;
			case R.id.ll_logistics:
				// 物流
				bundle.putBoolean("isLogistics", true);
				GoPageUtil.goPage(getActivity(), AftermarketActivity.class, bundle);
				UIUtils.anim2Left(getActivity());
				break;
			case R.id.ll_aftermarket:
				// 售后
				GoPageUtil.goPage(getActivity(), AftermarketActivity.class);
				UIUtils.anim2Left(getActivity());
				break;
			case R.id.ll_stock:
				// 消息
				bundle.putInt("flag", 4);
				GoPageUtil.goPage(getActivity(), MessageListActivity.class, bundle);
				UIUtils.anim2Left(getActivity());
				break;
			case R.id.ll_cargo:
				// 库存
				initStockInfo();
				break;
			case R.id.ll_income:
				// 总收入
				goPage(0);
				break;
			case R.id.ll_cost:
				// 总支出
				goPage(1);
				break;
			case R.id.ll_order:
				// 单数
				goPage(2);
				break;
			case R.id.ll_guest:
				// 客人
				goPage(3);
				break;
			case R.id.ll_appointment:
				// 预约
				goPage(4);
				break;
			case R.id.ll_staff_yj:
				// 员工业绩
				goPage(5);
				break;
			case R.id.ll_staff_tc:
				// 人员提成
				goPage(6);
				break;
			case R.id.start_time_text_view:
				//开始时间
				final PWSelDate pw = new PWSelDate(getActivity(),
						TextUtils.isEmpty(startDate) ? new Date() : Strings.parseDate(startDate),
						"选择开始时间", 0);
				pw.setOnEventListener(new OnEventListener<Object>() {
					@Override
					public void onEvent(View v, EventAction<Object> action) {
						startDate = Strings.formatDate(pw.getDate());
						start_time_text_view.setText(startDate);
						// typeTime is null while the custom tab is active, so this reload is
						// driven by the picked dates alone.
						doAction();
					}
				}).show(tl_tab);
				break;
			case R.id.end_time_text_view:
				//结束时间
				final PWSelDate endpw = new PWSelDate(getActivity(),
						TextUtils.isEmpty(endDate) ? new Date() : Strings.parseDate(endDate),
						"选择结束时间", 0);
				endpw.setOnEventListener(new OnEventListener<Object>() {
					@Override
					public void onEvent(View v, EventAction<Object> action) {
						// The picked date is formatted first so that both sides go through the
						// same date string before being converted to longs. An end date earlier
						// than the start date is rejected with a toast and endDate stays
						// unchanged; the same day passes because the test is strictly less-than.
						if(Strings.dateToLong(Strings.formatDate(endpw.getDate())) < Strings.dateToLong(startDate)){
							UIUtils.showToast(getActivity(),"请选择正确的时间");
							return;
						}
						endDate = Strings.formatDate(endpw.getDate());
						end_time_text_view.setText(endDate);
						doAction();
					}
				}).show(tl_tab);
				break;
		}
	}

	/**
	 * 跳转界面
	 */
	public void goPage(int type) {
		// Only the dates and the index are passed on, not typeTime, so the next screen gets the
		// range the server last reported or the range picked here. If no guest response has
		// arrived yet, the dates may be null.
		Bundle bundle = new Bundle();
		bundle.putString("startDate", startDate);
		bundle.putString("endDate", endDate);
		bundle.putInt("type", type);
		// Indexes 5 and 6 (performance and commission) open the detail screen; indexes 0 to 4 open
		// the income screen.
		if (type == 5 || type == 6) {
			GoPageUtil.goPage(getActivity(), IncomeDetailActivity.class, bundle);
		} else {
			GoPageUtil.goPage(getActivity(), IncomeActivity.class, bundle);
		}
		UIUtils.anim2Left(getActivity());
	}
	//获取库存信息
	private void initStockInfo() {
		// A zero code means success. The inventory is serialized to a JSON string for the bundle,
		// along with the multiple-shop flag. Any other code shows an error toast and stays on this
		// screen.
		aq.action(new Action<StockDetail>() {
			@Override
			public StockDetail action() {
				return StockService.getInstance().getStockInfo();
			}
			@Override
			public void callback(int code, String url, StockDetail object, AjaxStatus status) {
				if(code == 0){
					Bundle bundle = new Bundle();
					bundle.putString("StockInfo",JsonUtil.toJson(object.getInventory()));
					bundle.putBoolean("isMultipleShop",object.isMultipleShop());
					GoPageUtil.goPage(getActivity(), StockManageActivity.class, bundle);
					UIUtils.anim2Left(getActivity());
				}else{
					UIUtils.showToast(getActivity(), "初始化库存信息错误，稍后重试！");
				}
			}
		});
	}


	@Override
	public int initInflateView() {
		return R.layout.fragment_home;
	}
}
