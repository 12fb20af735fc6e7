/*
 * Menu of reminder categories. It shows whether the system currently allows notifications for the
 * app, and sends each row to a settings page with its category code in the "type" extra. The
 * worker row opens NotificationActivity, the stock row opens StockMessageSettingActivity, and
 * every other row opens NotificationSettingAvtivity.
 */
package com.ralbevex.cynevio.activity.notification;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.NotificationsUtils;

public class ReminderSettingActivity extends BaseAc implements OnClickListener {
	/**
	 * Category codes, passed as the "type" extra and used by the settings pages as their query
	 * key.
	 */
	public static final String REMIND_TYPE_GZXX = "GZXX";// 工作信息
	public static final String REMIND_TYPE_DONGTAI = "DONGTAI";// 动态
	public static final String REMIND_TYPE_KUCUN = "KUCUN";// 库存
	public static final String REMIND_TYPE_HUODONG = "HUODONG";// 活动
	public static final String REMIND_TYPE_GONGGAO = "GONGGAO";// 公告
	public static final String REMIND_TYPE_DIANWU = "DIANWU";// 店务
	public static final String REMIND_TYPE_XITONG = "XITONG";
	private boolean open;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reminder_setting);
		setTitle("提醒设置");
		// The status label is set from this value in initView, which runs only from initViews.
		open = NotificationsUtils.isNotificationEnabled(this);
		initView();
	}

	private void initView() {
		if (open) {
			aq.id(R.id.tv_is_open).text("已开启");
		} else {
			aq.id(R.id.tv_is_open).text("已关闭");
		}
		aq.id(R.id.ll_worker_message).clicked(this);
		aq.id(R.id.ll_shop_message).clicked(this);
		aq.id(R.id.ll_dynamic_message).clicked(this);
		aq.id(R.id.ll_stock_message).clicked(this);
		aq.id(R.id.ll_exercise_message).clicked(this);
		aq.id(R.id.ll_notice_message).clicked(this);
		aq.id(R.id.ll_huiduomei_message).clicked(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch fills the same one-key bundle; only the category code and the target page
		// differ. anim2Left follows each page start.
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.ll_worker_message:
			b.putString("type", REMIND_TYPE_GZXX);
			GoPageUtil.goPage(ReminderSettingActivity.this,
					NotificationActivity.class, b);
			UIUtils.anim2Left(ReminderSettingActivity.this);
			break;
		case R.id.ll_shop_message:
			b.putString("type", REMIND_TYPE_DIANWU);
			GoPageUtil.goPage(ReminderSettingActivity.this,
					NotificationSettingAvtivity.class, b);
			UIUtils.anim2Left(ReminderSettingActivity.this);
			break;
		case R.id.ll_dynamic_message:
			b.putString("type", REMIND_TYPE_DONGTAI);
			GoPageUtil.goPage(ReminderSettingActivity.this,
					NotificationSettingAvtivity.class, b);
			UIUtils.anim2Left(ReminderSettingActivity.this);
			break;
		case R.id.ll_stock_message:
			b.putString("type", REMIND_TYPE_KUCUN);
			GoPageUtil.goPage(ReminderSettingActivity.this,
					StockMessageSettingActivity.class, b);
			UIUtils.anim2Left(ReminderSettingActivity.this);
			break;
		case R.id.ll_exercise_message:
			b.putString("type", REMIND_TYPE_HUODONG);
			GoPageUtil.goPage(ReminderSettingActivity.this,
					NotificationSettingAvtivity.class, b);
			UIUtils.anim2Left(ReminderSettingActivity.this);
			break;
		case R.id.ll_notice_message:
			b.putString("type", REMIND_TYPE_GONGGAO);
			GoPageUtil.goPage(ReminderSettingActivity.this,
					NotificationSettingAvtivity.class, b);
			UIUtils.anim2Left(ReminderSettingActivity.this);
			break;
		case R.id.ll_huiduomei_message:
			b.putString("type", REMIND_TYPE_XITONG);
			GoPageUtil.goPage(ReminderSettingActivity.this,
					NotificationSettingAvtivity.class, b);
			UIUtils.anim2Left(ReminderSettingActivity.this);
			break;
		default:
			break;
		}
	}

}
