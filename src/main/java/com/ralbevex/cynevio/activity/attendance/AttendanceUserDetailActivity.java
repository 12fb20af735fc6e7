/*
 * Shows the attendance explanation screen with its own layout and title; it loads no data and sets
 * no listeners.
 */
package com.ralbevex.cynevio.activity.attendance;

import android.os.Bundle;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;

/**
 * 考勤说明
 * 
 */
public class AttendanceUserDetailActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
         this.setContentView(R.layout.activity_attendance_detail);
         this.setTitle("考勤说明");

	}
}
