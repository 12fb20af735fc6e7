/*
 * Shows and edits the reminder mode for one shop and one message category: it loads the current
 * rules from SettingService and saves the chosen ones back. The shop comes from the intent in
 * stock mode (isStock true), from the logged-in user, or, for user type 4, from a PWShopWheel
 * whose choice arrives through onEvent. doLoadAction fills settings and seeds remindTypes from the
 * default rules. Clicks on the two rows rebuild remindTypes from settings, the switch toggles
 * isOpened, and the right-hand button sends remindTypes through doSaveUpdate. In stock mode the
 * chosen label is handed back to the caller as a result extra.
 */
package com.ralbevex.cynevio.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Setting;
import com.ralbevex.cynevio.model.SettingRules;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingAvtivity extends BaseAc implements
		OnEventListener<Integer>, OnClickListener {
	private PWShopWheel shopSpinner;
	private List<Setting> settings;
	/**
	 * Rules sent on save. Load and each row click rebuild it, so it holds only the rules for the
	 * current choice.
	 */
	private List<SettingRules> remindTypes = new ArrayList<SettingRules>();
	private String remindType;
	/**
	 * Mirrors the do-not-disturb switch and is copied into rules as "1" (on) or "0" (off).
	 */
	private boolean isOpened;
	private String shopCode;
	private boolean isStock;
	/**
	 * Label of the current choice, "提醒" or "不提醒", returned to the caller in stock mode.
	 */
	private String type;
	/**
	 * Category code from the intent, used as the query key on load and on save.
	 */
	private String types;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notification_setting);

		shopCode = getIntent().getStringExtra("shopCode");
		isStock = getIntent().getBooleanExtra("isStock", false);
		types = getIntent().getStringExtra("type");
		setTitle("设置提醒时段");
		setRightText("保存");

		// In stock mode the caller supplies shopCode, so the shop picker is hidden and loading
		// starts at once.
		if (isStock) {
			aq.id(R.id.common_shop).gone();
			doLoadAction(shopCode);
		} else {
			checkIsBoss();
		}

		aq.id(R.id.rl_warning).clicked(this);
		aq.id(R.id.rl_warning1).clicked(this);
		aq.id(R.id.enable).clicked(this);
	}

	/**
	 * User type 4 picks a shop from the wheel, and nothing loads until a shop is chosen. Every
	 * other user is bound to their own shop, which loads immediately.
	 */
	private void checkIsBoss() {
		if (Local.getUser().getUserType() == 4) {
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			setOnClicked();
		} else {
			shopCode = Local.getUser().getShopCode();
			aq.id(R.id.common_shop).gone();
			doLoadAction(shopCode);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is the index of the chosen shop in the wheel's list.
		Shop shop = shopSpinner.getShops().get(action.obj);
		shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		doLoadAction(shop.getCode());
	}

	private void setOnClicked() {
		aq.id(R.id.common_ib_shop_click).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For user type 4, shopCode starts as the intent's shopCode extra. The wheel
				// therefore opens only if the caller passed one or a shop was already chosen.
				if (Strings.isNull(shopCode)) {
					UIUtils.showToast(NotificationSettingAvtivity.this,
							"店面没有找到~");
				} else {
					shopSpinner.show(v);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_warning:
			// Each row replaces remindTypes with the settings whose rule name matches it, stamped
			// with the current switch state. For example, two settings named "提醒" and one named
			// "不提醒" give two rules here.
			if (remindTypes.size() > 0) {
				remindTypes.clear();
			}
			for (int i = 0; settings != null && i < settings.size(); i++) {
				SettingRules rules = new SettingRules();
				if (settings.get(i).getRuleName().equals("提醒")) {
					rules.setRuleCodes(settings.get(i).getCode());
					rules.setIsCustom("0");
					if (isOpened) {
						rules.setIsNodisturb("1");
					} else {
						rules.setIsNodisturb("0");
					}
					remindTypes.add(rules);
				}
			}
			aq.id(R.id.ll_warining).visible();
			aq.id(R.id.ll_warining1).gone();
			type = "提醒";
			break;
		case R.id.rl_warning1:
			if (remindTypes.size() > 0) {
				remindTypes.clear();
			}
			for (int i = 0; settings != null && i < settings.size(); i++) {
				SettingRules rules = new SettingRules();
				if (settings.get(i).getRuleName().equals("不提醒")) {
					rules.setRuleCodes(settings.get(i).getCode());
					rules.setIsCustom("0");
					if (isOpened) {
						rules.setIsNodisturb("1");
					} else {
						rules.setIsNodisturb("0");
					}
					remindTypes.add(rules);
				}
			}
			aq.id(R.id.ll_warining).gone();
			aq.id(R.id.ll_warining1).visible();
			type = "不提醒";
			break;
		// Toggling rewrites only the first rule in remindTypes; any others keep their earlier
		// do-not-disturb value.
		case R.id.enable:
			if (isOpened) {
				isOpened = false;
				aq.id(R.id.enable).background(R.drawable.btn_handle_false);
			} else {
				isOpened = true;
				aq.id(R.id.enable).background(R.drawable.btn_handle_true);
			}
			if (remindTypes.size() > 0) {
				if (isOpened) {
					remindTypes.get(0).setIsNodisturb("1");
				} else {
					remindTypes.get(0).setIsNodisturb("0");
				}
			}
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		doSaveUpdate();
	}

	/**
	 * 保存修改的提醒设置
	 */
	private void doSaveUpdate() {
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				BaseModel md = null;
				// If the list is empty there is nothing to send, so md stays null and no request
				// is made.
				if (remindTypes.size() != 0) {
					if (isStock) {
						md = SettingService.getInstance().saveOrUpdate(
								shopCode, remindTypes, types, "KUCUN");
					} else {
						md = SettingService.getInstance().saveOrUpdate(
								shopCode, remindTypes, types, types);
					}
				} else {
					UIUtils.showToast(NotificationSettingAvtivity.this,
							"您还没有修改设置！");
				}
				return md;
			}

			@Override
			public void callback(int what, String url, BaseModel object,
					AjaxStatus estatus) {
				// what == 0 is treated as success here, as in the load callback.
				if (what == 0) {
					UIUtils.showToast(NotificationSettingAvtivity.this, "设置成功");
					// In stock mode the chosen label is returned so StockMessageSettingActivity
					// can show it in the row that opened this page.
					if (isStock) {
						Intent i = new Intent();
						Bundle bu = new Bundle();
						bu.putString("type", type);
						i.putExtras(bu);
						setResult(RESULT_OK, i);
						onBackPressed();
					} else {
						setResult(RESULT_OK);
						onBackPressed();
					}
				}
			}

		});
	}

	/**
	 * 加载当前提醒信息的action
	 */
	private void doLoadAction(final String shopCode) {
		aq.action(new Action<BaseListModel<Setting>>() {

			@Override
			public BaseListModel<Setting> action() {
				return SettingService.getInstance()
						.getListRemind(shopCode, types);
			}

			@Override
			public void callback(int what, String url,
					BaseListModel<Setting> object, AjaxStatus estatus) {
				if (what == 0) {
					settings = object.getLists();
					// Clearing first keeps rules from a previously loaded shop out of the next
					// save.
					remindTypes.clear();
					if (settings.size() > 0) {
						for (int i = 0; i < settings.size(); i++) {
							// The isDefault flag of the "提醒" rule decides which of the two
							// sections is shown.
							if(settings.get(i).getRuleName().equals("提醒")){
								if(settings.get(i).isDefault()){
									aq.id(R.id.ll_warining).visible();
									aq.id(R.id.ll_warining1).gone();
									type = "提醒";
								}else{
									aq.id(R.id.ll_warining).gone();
									aq.id(R.id.ll_warining1).visible();
									type = "不提醒";
								}
							}
							// Each default rule becomes a SettingRules with its values, code and
							// display name. The switch and isOpened follow every such rule in
							// turn, so the last default rule decides the final switch state.
							if (settings.get(i).isDefault()) {
								SettingRules rules = new SettingRules();
								rules.setValue2((long) settings.get(i).getValue2());
								rules.setValue1((long) settings.get(i).getValue1());
								rules.setRuleCodes(settings.get(i).getCode());
								rules.setCustomRuleName(settings.get(i)
										.getRuleNameR());
								rules.setIsCustom("0");
								if (settings.get(i).isNodisturb()) {
									rules.setIsNodisturb("1");
									isOpened = true;
									aq.id(R.id.enable).background(
											R.drawable.btn_handle_true);
								} else {
									rules.setIsNodisturb("0");
									isOpened = false;
									aq.id(R.id.enable).background(
											R.drawable.btn_handle_false);
								}
								remindTypes.add(rules);
							}
						}
					}
				}
			}

		});
	}
}
