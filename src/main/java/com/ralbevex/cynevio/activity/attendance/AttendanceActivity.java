/*
 * Shows one clerk's attendance record for a chosen day and lets the user sign in, sign out or
 * re-sign by scanning a QR code. initViews reads the clerk, date and view flag from the intent
 * extras, falling back to the logged-in user. It then draws the date header and loads the day's
 * record through AttendanceService inside aq.action. Each callback stores the record in the
 * attendance field and redraws the panels through checkType and checkCard. Sign buttons open
 * QrActivity with a request code, and onActivityResult hands the scanned text to setAttendance,
 * which posts the sign and redraws from the returned record.
 */
package com.ralbevex.cynevio.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.leave.LeaveDetailActivity;
import com.ralbevex.cynevio.activity.todo.ManagerTodoListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.qrview.QrActivity;
import com.ralbevex.cynevio.model.Attendance;
import com.ralbevex.cynevio.model.ShopTodo;
import com.ralbevex.cynevio.service.AttendanceService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends BaseAc implements View.OnClickListener {
	/**
	 * Request code for an ordinary sign. setAttendance passes false as the re-sign flag only when
	 * the request code equals this value.
	 */
	private static final int CHECK_CARD = 1001;
	/**
	 * Request code for replacing today's record. Any request code other than CHECK_CARD makes the
	 * sign call pass true.
	 */
	private static final int UPDATE_CHECK_CARD = 1002;
	/**
	 * Day being shown. It comes from the extras; setDateView sets it to the current time when it
	 * is still null, so later loads and comparisons get a non-null date.
	 */
	private Date mDate;
	/**
	 * Last record returned by the server. It stays null until a load or sign callback succeeds,
	 * which is why onClick checks it before reading statuses.
	 */
	private Attendance attendance;
	/**
	 * Defaults to false when the extra is absent. When true it enables the shop warning strip, the
	 * statistics icon, the re-sign buttons and the sign button.
	 */
	private boolean isShowInfo;
	private String clerkCode;
	private String clerkName;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attendance);
		initBundle();
		if (isShowInfo) {
			setTitle("考勤");
		} else {
			setTitle("考勤详情");
		}
		initSetListener();
		setDateView();
		checkWarring();
		doAction();
	}

	/**
	 * A missing or empty clerkCode means the page shows the logged-in user, so both code and name
	 * are taken from Local together.
	 */
	private void initBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			clerkCode = bundle.getString("clerkCode");
			clerkName = bundle.getString("clerkName");
			isShowInfo = bundle.getBoolean("isShowInfo", false);
			mDate = (Date) bundle.getSerializable("date");
		}
		if (Strings.isNull(clerkCode)) {
			clerkCode = Local.getUid();
			clerkName = Local.getUser().getName();
		}
	}

	/**
	 * Only role 1 in the editable view sees the shop warning strip; getShopStat fills its three
	 * counters asynchronously.
	 */
	private void checkWarring() {
		if (Local.getChageRole() == 1 && isShowInfo) {
			aq.id(R.id.ll_attendance_warring).visible();
			getShopStat();
		}
		// The statistics icon on the right shows in the editable view for every user type except 4;
		// the 统计 word beside it only for roles 1 and 3, the roles onRightClick opens statistics for.
		if (Local.getUser().getUserType() != 4 && isShowInfo) {
			if (Local.getChageRole() == 1 || Local.getChageRole() == 3) {
				setRightText("统计");
			}
			aq.id(R.id.tv_righticon).getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_attendance_statics_red, 0, 0, 0);
			UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce);
		}
	}

	/**
	 * Writes the sign times and shop names into both the normal row and the late or early row of
	 * each half. The status switches below then decide which of the two rows is visible.
	 */
	private void checkType() {
		aq.id(R.id.tv_up_check_date_attendance_activity).text(Strings.textTime(attendance.getEnterSign()) + " 签到");
		aq.id(R.id.tv_late_date_attendance_activity).text(Strings.textTime(attendance.getEnterSign()) + " 签到");
		aq.id(R.id.tv_early_check_time_attendance_activity).text(Strings.textTime(attendance.getQuitSign()) + " 签退");
		aq.id(R.id.tv_down_check_time_attendance_activity).text(Strings.textTime(attendance.getQuitSign()) + " 签退");
		aq.id(R.id.tv_up_check_loction_attendance_activity).text(Strings.text(attendance.getPrevSignShopName()));
		aq.id(R.id.tv_late_location_attendance_activity).text(Strings.text(attendance.getPrevSignShopName()));
		aq.id(R.id.tv_early_location_attendance_activity).text(Strings.text(attendance.getLattSignShopName()));
		aq.id(R.id.tv_down_check_location_attendance_activity).text(Strings.text(attendance.getLattSignShopName()));
		// 显示重签
		if (isShowInfo && Strings.formatDateStart(new Date()).getTime() == Strings.formatDateStart(mDate).getTime()
				&& (attendance.getQuitStatus().equals("NORMAL") || attendance.getQuitStatus().equals("EARLY_LEFT"))) {
			aq.id(R.id.tv_down_check_update_attendance_activity).visible();
			aq.id(R.id.tv_early_uodate_attendance_activity).visible();
			aq.id(R.id.tv_late_update_attendance_activity).gone();
			aq.id(R.id.tv_up_check_update_attendance_activity).gone();
		} else if (isShowInfo && Strings.formatDateStart(new Date()).getTime() == Strings.formatDateStart(mDate).getTime()
				&& (attendance.getEnterStatus().equals("NORMAL") || attendance.getEnterStatus().equals("BE_LATE"))) {
			aq.id(R.id.tv_down_check_update_attendance_activity).gone();
			aq.id(R.id.tv_early_uodate_attendance_activity).gone();
			aq.id(R.id.tv_late_update_attendance_activity).visible();
			aq.id(R.id.tv_up_check_update_attendance_activity).visible();
		} else {
			aq.id(R.id.tv_down_check_update_attendance_activity).gone();
			aq.id(R.id.tv_early_uodate_attendance_activity).gone();
			aq.id(R.id.tv_late_update_attendance_activity).gone();
			aq.id(R.id.tv_up_check_update_attendance_activity).gone();
		}
		// 上班考勤状态
		if (attendance.getEnterStatus().equals("NORMAL")) {
			aq.id(R.id.ll_up_check_date_attendance_activity).visible();
			aq.id(R.id.iv_up_check_date_attendance_activity).visible();
			aq.id(R.id.iv_late_time_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.ll_late_time_attendance_activity).invisible();
			aq.id(R.id.tv_up_time_content_attendance_activity).invisible();
			aq.id(R.id.iv_up_time_attendance_activity).image(R.drawable.icon_check_time);
		} else if (attendance.getEnterStatus().equals("VACANT")) {
			aq.id(R.id.ll_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_late_time_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.ll_late_time_attendance_activity).invisible();
			aq.id(R.id.tv_up_time_content_attendance_activity).visible();
			aq.id(R.id.iv_up_time_attendance_activity).image(R.drawable.icon_red_dismiss);
		} else if (attendance.getEnterStatus().equals("BE_LATE")) {
			aq.id(R.id.ll_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_late_time_attendance_activity).image(R.drawable.icon_stock_progress_suc);
			aq.id(R.id.ll_late_time_attendance_activity).visible();
			aq.id(R.id.tv_up_time_content_attendance_activity).invisible();
			aq.id(R.id.iv_up_time_attendance_activity).image(R.drawable.icon_check_time);
		} else {
			aq.id(R.id.ll_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_late_time_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.ll_late_time_attendance_activity).invisible();
			aq.id(R.id.tv_up_time_content_attendance_activity).invisible();
			aq.id(R.id.iv_up_time_attendance_activity).image(R.drawable.icon_check_time);
		}
		// 下班签退状态
		if (attendance.getQuitStatus().equals("NORMAL")) {
			aq.id(R.id.iv_down_check_date_attendance_activity).visible();
			aq.id(R.id.ll_down_check_date_attendance_activity).visible();
			aq.id(R.id.ll_early_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_early_check_date_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.iv_down_time_attendance_activity).image(R.drawable.icon_check_time);
			aq.id(R.id.iv_down_time_content_attendance_activity).invisible();
		} else if (attendance.getQuitStatus().equals("VACANT")) {
			aq.id(R.id.iv_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_early_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_early_check_date_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.iv_down_time_attendance_activity).image(R.drawable.icon_red_dismiss);
			aq.id(R.id.iv_down_time_content_attendance_activity).visible();
		} else if (attendance.getQuitStatus().equals("EARLY_LEFT")) {
			aq.id(R.id.iv_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_early_check_date_attendance_activity).visible();
			aq.id(R.id.iv_early_check_date_attendance_activity).image(R.drawable.icon_stock_progress_suc);
			aq.id(R.id.iv_down_time_attendance_activity).image(R.drawable.icon_check_time);
			aq.id(R.id.iv_down_time_content_attendance_activity).invisible();
		} else {
			aq.id(R.id.iv_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_early_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_early_check_date_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.iv_down_time_attendance_activity).image(R.drawable.icon_check_time);
			aq.id(R.id.iv_down_time_content_attendance_activity).invisible();
		}
	}

	/**
	 * The leave button is shown whenever the record carries at least one absence entry.
	 */
	private void checkCard() {
		if (attendance.getAbsenceInfoList() == null || attendance.getAbsenceInfoList().size() == 0) {
			aq.id(R.id.tv_leave_attendance_activity).gone();
		} else {
			aq.id(R.id.tv_leave_attendance_activity).visible();
		}
		// 设置工作时长
		if (attendance.getWorkLasting() == null || attendance.getWorkLasting() == 0) {
			aq.id(R.id.tv_times_hour_activity).text("--小时");
			aq.id(R.id.tv_times_minute_activity).text("--分钟");
		} else {
			aq.id(R.id.tv_times_hour_activity).text(Strings.text(attendance.getWorkLasting() / 60) + "小时");
			aq.id(R.id.tv_times_minute_activity).text(Strings.text(attendance.getWorkLasting() % 60) + "分钟");
		}

		// The sign button replaces the duration panel only when the record is for today, the view
		// is editable and no sign-out status exists yet. In every other case the duration is shown
		// instead.
		if (Strings.formatDateStart((new Date())).getTime() == Strings.formatDateStart(mDate).getTime()
				&& attendance.getQuitStatus().equals("") && isShowInfo) {
			aq.id(R.id.tv_check_attendance_activity).visible();
			aq.id(R.id.tv_content_activity).visible();
			aq.id(R.id.tv_times_content_activity).gone();
			aq.id(R.id.ll_times_activity_attendance).gone();
		} else {
			aq.id(R.id.tv_check_attendance_activity).gone();
			aq.id(R.id.tv_content_activity).gone();
			aq.id(R.id.tv_times_content_activity).visible();
			aq.id(R.id.ll_times_activity_attendance).visible();
		}
	}

	/**
	 * Loads the record for clerkCode and mDate. A nonzero what or a null result returns early,
	 * leaving the previous record and views untouched.
	 */
	private void doAction() {
		aq.action(new Action<Attendance>() {
			@Override
			public Attendance action() {
				return AttendanceService.getInstance().getSingAttendance(clerkCode, mDate);
			}

			@Override
			public void callback(int what, String url, Attendance object, AjaxStatus status) {
				if (what != 0 || object == null) {
					return;
				}
				attendance = object;
				// A QUANXIU condition shows the rest panel and the sign button without checking
				// the date or isShowInfo. Any other condition shows the work panel, fills the
				// scheduled times and then lets checkType and checkCard decide the buttons.
				if (!Strings.isNull(object.getCondition()) && object.getCondition().equals("QUANXIU")) {
					aq.id(R.id.ll_rest).visible();
					aq.id(R.id.ll_work).gone();
					aq.id(R.id.tv_check_attendance_activity).visible();
					aq.id(R.id.tv_content_activity).visible();
					if (attendance.getAbsenceInfoList() == null || attendance.getAbsenceInfoList().size() == 0) {
						aq.id(R.id.tv_leave_attendance_activity).gone();
					} else {
						aq.id(R.id.tv_leave_attendance_activity).visible();
					}
				} else {
					aq.id(R.id.ll_rest).gone();
					aq.id(R.id.ll_work).visible();
					aq.id(R.id.tv_check_attendance_activity).gone();
					aq.id(R.id.tv_content_activity).gone();
					aq.id(R.id.tv_up_time_attendance_activity).text(Strings.textTime(object.getOpeningTime()));
					aq.id(R.id.tv_down_time_attendance_activity).text(Strings.textTime(object.getClosingTime()));
					checkType();
					checkCard();
				}
			}
		});
	}

	/**
	 * Formats mDate as yyyy-MM-dd followed by a weekday label. Calendar.DAY_OF_WEEK runs from 1
	 * for Sunday to 7 for Saturday, so a value of 1 gives 周日.
	 */
	protected void setDateView() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		if (mDate == null) {
			mDate = new Date();
		}
		String date = simpleDateFormat.format(mDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mDate);
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		String week = null;
		switch (i) {
			case 1:
				week = "周日";
				break;
			case 2:
				week = "周一";
				break;
			case 3:
				week = "周二";
				break;
			case 4:
				week = "周三";
				break;
			case 5:
				week = "周四";
				break;
			case 6:
				week = "周五";
				break;
			case 7:
				week = "周六";
				break;
		}

		aq.id(R.id.tv_date_attendance_activity).text(date + " " + week);
	}

	/**
	 * Every clickable view routes to the single onClick below, which branches on the view id.
	 */
	private void initSetListener() {
		aq.id(R.id.tv_check_attendance_activity).clicked(this);
		aq.id(R.id.tv_leave_attendance_activity).clicked(this);
		aq.id(R.id.tv_up_check_update_attendance_activity).clicked(this);
		aq.id(R.id.tv_late_update_attendance_activity).clicked(this);
		aq.id(R.id.tv_early_uodate_attendance_activity).clicked(this);
		aq.id(R.id.tv_down_check_update_attendance_activity).clicked(this);
		aq.id(R.id.tv_date_attendance_activity).clicked(this);
		aq.id(R.id.ll_attendance_warring).clicked(this);
		aq.id(R.id.tv_title).clicked(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.ll_attendance_warring:
				bundle.putString("name", Local.getUser().getShopName());
				bundle.putString("shopCode", Local.getUser().getShopCode());
				bundle.putString("name", "今日考勤");
				bundle.putInt("flag", 105);
				bundle.putSerializable("date", mDate);
				GoPageUtil.goPage(this, ManagerTodoListActivity.class, bundle);
				break;
			// With no record loaded, the scanner opens directly. With a record, the early-leave
			// prompt is shown first only when a sign-in exists, the sign-out is still empty and
			// the closing time has not passed. The record must also have no absence and a
			// non-VACANT sign-in. Example: enter NORMAL, quit "", before closing and no absence
			// leads to doCheckCard; every other combination goes straight to the scanner.
			case R.id.tv_check_attendance_activity:
				if (attendance == null) {
					goToAttendance(CHECK_CARD);
				} else {
					if (attendance.getEnterStatus() != null && attendance.getQuitStatus() != null && attendance.getClosingTime() != null
							&& !attendance.getEnterStatus().equals("") && attendance.getQuitStatus().equals("")
							&& System.currentTimeMillis() < attendance.getClosingTime().getTime()) {
						if (attendance.getAbsenceInfo().size() > 0) {
							goToAttendance(CHECK_CARD);
						} else if (attendance.getEnterStatus().equals("VACANT")) {
							goToAttendance(CHECK_CARD);
						} else {
							doCheckCard();
						}
					} else {
						goToAttendance(CHECK_CARD);
					}
				}
				break;
			// The leave detail page is opened with shouldLoad set and, when the record has a list,
			// the code of its first absence entry.
			case R.id.tv_leave_attendance_activity:
				bundle.putBoolean("shouldLoad", true);
				if (attendance != null && attendance.getAbsenceInfoList() != null) {
					bundle.putString("restCode", attendance.getAbsenceInfoList().get(0).getCode());
				}
				GoPageUtil.goPage(this, LeaveDetailActivity.class, bundle);
				break;
			case R.id.tv_date_attendance_activity:
				showSelectDate(aq.id(R.id.tv_date_attendance_activity).getView());
				break;
			case R.id.tv_up_check_update_attendance_activity:
				updateCheckCard();
				break;
			case R.id.tv_title:
				GoPageUtil.goPage(this, AttendanceUserDetailActivity.class);
				break;
			// All four re-sign buttons share the same confirmation and request code; the server
			// call does not say which half is being replaced.
			case R.id.tv_late_update_attendance_activity:
				updateCheckCard();
				break;
			case R.id.tv_early_uodate_attendance_activity:
				updateCheckCard();
				break;
			case R.id.tv_down_check_update_attendance_activity:
				updateCheckCard();
				break;
		}
	}

	/**
	 * Asks the user to confirm an early sign-out, then opens the scanner with CHECK_CARD.
	 */
	private void doCheckCard() {
		PWPrompt pwpt = new PWPrompt(this, "打卡", "确定早退吗？");
		pwpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToAttendance(CHECK_CARD);
			}
		}).show();
	}

	/**
	 * Warns that re-signing replaces the record, then opens the scanner with UPDATE_CHECK_CARD so
	 * the sign call passes true.
	 */
	private void updateCheckCard() {
		PWPrompt pwpt = new PWPrompt(this, "重签", "重签会替换此条记录，是否继续？");
		pwpt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToAttendance(UPDATE_CHECK_CARD);
			}
		}).show();
	}

	@Override
	public void onRightClick() {
		if (Local.getChageRole() == 1) {
			GoPageUtil.goPage(this, AttendanceStaticsActivity.class);
		}
		if (Local.getChageRole() == 3) {
			Bundle bundle = new Bundle();
			bundle.putString("clerkCode", clerkCode);
			bundle.putString("clerkName", clerkName);
			bundle.putSerializable("date", mDate);
			GoPageUtil.goPage(this, AttendanceClerkStaticsActivity.class, bundle);
		}
		UIUtils.anim2Left(this);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		String ret = "";
		if (data != null) {
			ret = data.getExtras().getString("result");
		}
		if (resultCode == RESULT_OK) {
			setAttendance(ret, requestCode);
		}
	}

	/**
	 * An empty scan result shows a toast asking for the right QR code and makes no network call.
	 */
	private void setAttendance(final String result, final int requestCode) {
		if (Strings.isNull(result)) {
			UIUtils.showToast(this, "请确认扫描惠多的二维码");
		} else {
			aq.action(new Action<Attendance>() {
				@Override
				public Attendance action() {
					// The QR text is parsed as JSON for companyCode, shopCode and date, and the
					// date is re-sent as text. A JSON error returns null, which the callback
					// ignores silently.
					try {
						JSONObject jsonObject = new JSONObject(result);
						String companyCode = Strings.getString(jsonObject, "companyCode");
						String shopCode = Strings.getString(jsonObject, "shopCode");
						Date date = Strings.getDateTime(jsonObject, "date");
						return AttendanceService.getInstance().sign(Strings.textDateTimeSecond(date), requestCode != CHECK_CARD, shopCode, companyCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void callback(int what, String url, Attendance object, AjaxStatus status) {
					if (object == null) {
						return;
					}
					// On success it switches to the work panel, stores the returned record and
					// redraws both panels. Otherwise it shows the error message carried in the
					// returned object.
					if (what == 0) {
						aq.id(R.id.ll_rest).gone();
						aq.id(R.id.ll_work).visible();
						UIUtils.showToast(AttendanceActivity.this, "打卡成功");
						aq.id(R.id.tv_up_time_attendance_activity).text(Strings.textTime(object.getOpeningTime()));
						aq.id(R.id.tv_down_time_attendance_activity).text(Strings.textTime(object.getClosingTime()));
						attendance = object;
						checkType();
						checkCard();
					} else {
						UIUtils.showToast(AttendanceActivity.this, object.getErrMsg());
					}
				}
			});
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes Android clear any activities above an existing QrActivity in
	 * the task instead of stacking another copy. The result comes back through onActivityResult
	 * with the given request code.
	 */
	private void goToAttendance(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(AttendanceActivity.this, QrActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Fetches the day's shop counters for the logged-in user's shop, using mDate formatted by
	 * Strings.formatDate.
	 */
	private void getShopStat() {
		aq.action(new Action<ShopTodo>() {

			@Override
			public ShopTodo action() {
				return AttendanceService.getInstance()
						.getShopStat(Local.getUser().getShopCode(), Strings.formatDate(mDate));
			}

			@Override
			public void callback(int what, String url, ShopTodo object, AjaxStatus status) {
				// Any nonzero what leaves the counters as they were.
				if (what != 0) {
					return;
				}
				aq.id(R.id.attends_number).text(Strings.text(object.getOriginalAttends()));
				aq.id(R.id.totle_attends_number).text(Strings.text(object.getAttends()));
				aq.id(R.id.un_attends_number).text(Strings.text(object.getAbnormalAttends()));
			}

		});
	}

	/**
	 * The arrow on the date text points up while the picker is open and back down when it is
	 * dismissed.
	 */
	private void showSelectDate(View view) {
		final PWSelDate pwSelDate = new PWSelDate(this, mDate, 0);
		pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				UIUtils.setRightImg(aq.id(R.id.tv_date_attendance_activity).getTextView(), R.drawable.btn_arraw_down);
			}

		});
		pwSelDate.setOnEventListener(new OnEventListener<Object>() {
			@Override
			public void onEvent(View v, EventAction<Object> action) {
				// Picking a date replaces mDate, redraws the header and reloads the clerk's record
				// for the new day.
				mDate = pwSelDate.getDate();
				setDateView();
				doAction();
			}
		}).show(view);
		UIUtils.setRightImg(aq.id(R.id.tv_date_attendance_activity).getTextView(), R.drawable.btn_arraw_up);
	}

}
