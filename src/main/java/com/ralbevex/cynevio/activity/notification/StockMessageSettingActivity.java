/*
 * Stock message settings page with three rows: stock, expiry and transfer. Each row shows the
 * current reminder label of its KUCUN, YOUXIAOQI or DIAOKU rule. The shop is the user's own or,
 * for user type 4, the one picked in a PWShopWheel, and doLoadAction fetches that shop's settings
 * to fill the rows. Tapping a row opens NotificationSettingAvtivity in stock mode with the shop
 * and rule code. onActivityResult then writes the returned label into the row that matches the
 * request code.
 */
package com.ralbevex.cynevio.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Setting;
import com.ralbevex.cynevio.model.SettingRules;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class StockMessageSettingActivity extends BaseAc implements
		OnEventListener<Integer>, OnClickListener {
	/**
	 * Request codes that tie each returned result back to its row.
	 */
	private static final int TYPE_ORDER = 101;
	private static final int TYPE_VISIT = 102;
	private static final int TYPE_ALIENATE = 103;
	private String orderTypeId;
	private String visitTypeId;
	private String alienateTypeId;
	private String shopCode;
	private String menstruationId;
	private List<SettingRules> remindTypes = new ArrayList<SettingRules>();
	private PWShopWheel shopSpinner;
	private TextView tv_stock_warning;
	private TextView tv_term_warning;
	private TextView tv_diao_warning;
	/**
	 * Label last returned by NotificationSettingAvtivity.
	 */
	private String type;
	private int requestType;
	private String types;
	private String stockTypeId;
	private String birthdayTypeId;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_stock_setting);
		setTitle("仓库消息");
		types = getIntent().getStringExtra("type");
		setListener();
		checkIsBoss();
	}

	/**
	 * @Description: 设置监听
	 */
	private void setListener() {
		tv_stock_warning = aq.id(R.id.tv_stock_warning).getTextView();
		tv_term_warning = aq.id(R.id.tv_term_warning).getTextView();
		tv_diao_warning = aq.id(R.id.tv_diao_warning).getTextView();
		aq.id(R.id.ll_stock_warning).clicked(this);
		aq.id(R.id.ll_term_warning).clicked(this);
		aq.id(R.id.ll_diao_warning).clicked(this);
	}

	@Override
	public void onClick(View v) {
		Bundle bu = new Bundle();
		switch (v.getId()) {
		case R.id.ll_stock_warning:
									// isStock makes the settings page use shopCode from this
									// bundle instead of showing a shop picker. For user type 4,
									// shopCode is still null until a shop has been chosen.
									bu.putBoolean("isStock", true);
									bu.putString("shopCode", shopCode);
									bu.putString("type", "KUCUN");
									GoPageUtil.goPage(StockMessageSettingActivity.this,NotificationSettingAvtivity.class,bu,TYPE_ORDER);
									UIUtils.anim2Left(StockMessageSettingActivity.this);
									break;
		case R.id.ll_term_warning:
									bu.putBoolean("isStock", true);
									bu.putString("shopCode", shopCode);
									bu.putString("type", "YOUXIAOQI");
									GoPageUtil.goPage(StockMessageSettingActivity.this,NotificationSettingAvtivity.class,bu,TYPE_VISIT);
									UIUtils.anim2Left(StockMessageSettingActivity.this);
									break;
		case R.id.ll_diao_warning:
									bu.putBoolean("isStock", true);
									bu.putString("shopCode", shopCode);
									bu.putString("type", "DIAOKU");
									GoPageUtil.goPage(StockMessageSettingActivity.this,NotificationSettingAvtivity.class,bu,TYPE_ALIENATE);
									UIUtils.anim2Left(StockMessageSettingActivity.this);
									break;
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		doSaveUpdate();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// type is read whenever data is present, but rows change only on RESULT_OK. For example,
		// requestCode 102 with RESULT_OK writes the label into the expiry row.
		if (data != null) {
			type = data.getStringExtra("type");
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TYPE_ORDER:
							aq.id(R.id.tv_stock_warning).text(type);
							break;
			case TYPE_VISIT:
							aq.id(R.id.tv_term_warning).text(type);
							break;
			case TYPE_ALIENATE:
							aq.id(R.id.tv_diao_warning).text(type);
							break;
			}
		}
	}

	private void doSaveUpdate() {
		
	}

	private void checkIsBoss() {
		// User type 4 must choose a shop first; all other users load their own shop immediately.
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

	private void setOnClicked() {
		aq.id(R.id.common_ib_shop_click).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Strings.isNull(shopCode)) {
					UIUtils.showToast(StockMessageSettingActivity.this,
							"店面没有找到~");
				} else {
					shopSpinner.show(v);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj indexes the wheel's shop list.
		Shop shop = shopSpinner.getShops().get(action.obj);
		shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		doLoadAction(shop.getCode());
	}

	/**
	 * @Description: 显示是否提醒
	 */
	private void doLoadAction(final String shopCode) {
		aq.action(new Action<BaseListModel<Setting>>() {

			@Override
			public BaseListModel<Setting> action() {
				return SettingService.getInstance()
						.getSetting(shopCode, types);
			}

			@Override
			public void callback(int what, String url,
					BaseListModel<Setting> object, AjaxStatus estatus) {
				// Each setting is matched to a row by its remindType. A setting with none of the
				// three codes changes nothing, and when several share a code the last one's name
				// stays shown.
				if (what == 0) {
					List<Setting> settings = object.getLists();
					if (settings.size() > 0) {
						for (int i = 0; i < settings.size(); i++) {
							if (settings.get(i).getRemindType().equals("YOUXIAOQI")) {
								aq.id(R.id.tv_term_warning).text(Strings.text(settings.get(i).getRuleNameR()));
							}
							if (settings.get(i).getRemindType().equals("DIAOKU")) {
								aq.id(R.id.tv_diao_warning).text(Strings.text(settings.get(i).getRuleNameR()));
							}
							if (settings.get(i).getRemindType().equals("KUCUN")) {
								aq.id(R.id.tv_stock_warning).text(Strings.text(settings.get(i).getRuleNameR()));
							}
						}
					}
				}
			}

		});
	}
}
