/*
 * Lets a user view and change a shop's attendance start and end times, keeping them in the shared
 * attendance field. For user type 4 the shop comes from a wheel popup, and nothing loads until a
 * shop is picked. For any other user, the user's own shop code is used and loading starts at once.
 * Both time pickers check their choice against the other time in that field before writing it. The
 * right-hand title button sends both times to AttendanceService.
 */
package com.ralbevex.cynevio.activity.attendance;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.Attendance;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.AttendanceService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelHalfDateTime;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

/**
 * 营业时间设置
 * 
 */
public class AttendanceSettingActivity extends BaseAc implements OnEventListener<Integer>{
	/**
	 * Stays null for user type 4 until a shop is picked from the wheel. Until then, the shop
	 * button only shows a toast.
	 */
	private String shopCode;
	private Attendance attendance;
	private PWShopWheel shopSpinner;
	@Override
	protected void initViews(Bundle savedInstanceState) {
         this.setContentView(R.layout.activity_attendance_setting);
         this.setTitle("考勤设置");
         this.setRightText("保存");
         checkIsBoss();
		this.setListener();
		// Gives the pickers an object to read at once. A successful load callback later replaces
		// it with the fetched one.
		attendance = new Attendance();
	}

	private void setListener() {
		this.aq.id(R.id.ll_begin_time_attendance_activity).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at the current start time.
				PWSelHalfDateTime pw = new PWSelHalfDateTime(AttendanceSettingActivity.this,attendance.getOpeningTime());
				pw.setOnEventListener(new OnEventListener<Object>() {

					@Override
					public void onEvent(View v, EventAction<Object> action) {
						// Both times go through HH:mm text before parsing, so only hour and minute
						// are compared. For example, 09:00 against 18:00 is accepted.
						long open = Strings.parseDate(Strings.textTime(pw.getDate()),"HH:mm").getTime();
						long close = Strings.parseDate(Strings.textTime(attendance.getClosingTime()),"HH:mm").getTime();
						// The test is strict, so an equal start time is rejected: 18:00 against
						// 18:00 shows the toast and keeps the old value.
						if(open < close){
							attendance.setOpeningTime(pw.getDate());
							AttendanceSettingActivity.this.aq.id(R.id.tv_begin_time_attendance_activity).text(Strings.textTime(attendance.getOpeningTime()));
						}else{
							UIUtils.showToast(AttendanceSettingActivity.this, "上班时间不能晚于下班时间");
						}
					}
				}).show(v);
			}
		});
		this.aq.id(R.id.ll_end_time_attendance_activity).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PWSelHalfDateTime pw = new PWSelHalfDateTime(AttendanceSettingActivity.this,attendance.getClosingTime());
				pw.setOnEventListener(new OnEventListener<Object>() {

					@Override
					public void onEvent(View v1, EventAction<Object> action) {
						// The same HH:mm reduction is used as for the start picker, so the date
						// part of either value plays no part.
						long close = Strings.parseDate(Strings.textTime(pw.getDate()),"HH:mm").getTime();
						long open = Strings.parseDate(Strings.textTime(attendance.getOpeningTime()),"HH:mm").getTime();
						// An end time equal to the start is rejected, matching the start picker's
						// strict rule.
						if(close > open){
							attendance.setClosingTime(pw.getDate());
							AttendanceSettingActivity.this.aq.id(R.id.tv_end_time_attendance_activity).text(Strings.textTime(attendance.getClosingTime()));
						}else{
							UIUtils.showToast(AttendanceSettingActivity.this, "上班时间不能晚于下班时间");
						}
					}
				}).show(v);
			}
		});
	}
	/**
	 * 判断是否是老板网点切换
	 */
	private void checkIsBoss() {
		// User type 4 gets the shop switcher instead of the fixed shop code.
		if (Local.getUser().getUserType() == 4) {
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			setOnClicked();
		} else {
			shopCode = Local.getUser().getShopCode();
			// Hides the shop selector row because this user has only one shop.
			this.aq.id(R.id.common_shop).gone();
			doLoadData();
		}
	}
	private void setOnClicked() {
		this.aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The wheel opens only when Strings.isNull does not flag shopCode. Otherwise the
				// user sees a toast.
				if(Strings.isNull(shopCode)){
					UIUtils.showToast(AttendanceSettingActivity.this, "店面没有找到~");
				}else{
					shopSpinner.show(v);
				}
			}
		});
	}
	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is the index of the chosen entry in the wheel's shop list.
		this.doAction(shopSpinner.getShops().get(action.obj));
	}
	private void doAction(Shop shop) {
		// The new code is stored before doLoadData runs, so the fetch targets the chosen shop.
		shopCode = shop.getCode();
		this.aq.id(R.id.common_tv_shop_name).text(shop.getName());
		doLoadData();
	}
	private void doLoadData() {
		this.aq.action(new Action<Attendance>() {

			@Override
			public Attendance action() {
				// The action result goes to callback. Only taskCode 0 replaces the attendance
				// field and both labels, so a failed load keeps the previous values.
				return AttendanceService.getInstance().getBusinessTime(shopCode);
			}

			@Override
			public void callback(int taskCode, String url, Attendance object, AjaxStatus status) {
				if (taskCode == 0) {
					attendance = object;
					AttendanceSettingActivity.this.aq.id(R.id.tv_begin_time_attendance_activity).text(Strings.textTime(object.getOpeningTime()));
					AttendanceSettingActivity.this.aq.id(R.id.tv_end_time_attendance_activity).text(Strings.textTime(object.getClosingTime()));
				}
			}
		});
	}
	@Override
	public void onRightClick() {
		this.updateTime();
	}
	private void updateTime() {
		this.aq.action(new Action() {

			@Override
			public Object action() {
				// Sends shopCode and both times as text, converted the same way the labels show
				// them. A success toast appears only on taskCode 0.
				return AttendanceService.getInstance().settingAttendanceTime(shopCode, Strings.textTime(attendance.getOpeningTime()),Strings.textTime(attendance.getClosingTime()));
			}

			@Override
			public void callback(int taskCode, String url, Object object, AjaxStatus status) {
				if(taskCode == 0){
					UIUtils.showToast(AttendanceSettingActivity.this, "设置完成");
				}
			}
		});
	}
	
}
