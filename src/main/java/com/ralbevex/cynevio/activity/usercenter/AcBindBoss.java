/*
 * Shows either a shop search form or the current shop details, depending on whether the stored
 * user has a company id. Unbinding asks for confirmation, calls UserService.unbindSelf, and on
 * success resets the role and calls reloginPay; demo accounts only get a toast. A phone search
 * lists shops from FindBossService in AcCommonSingleSel. onActivityResult then confirms the chosen
 * shop, sends the bind request, saves the pending shop on the local user and opens
 * ApplyBindShopActivity.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.common.AcCommonSingleSel;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.FindBossService;
import com.ralbevex.cynevio.service.UserService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class AcBindBoss extends BaseAc {
	/**
	 * Passed to AcCommonSingleSel.open; onActivityResult checks only resultCode, not this value.
	 */
	private static final int REQUEST_CODE = 0;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.bind_boss);

		// Read once here and captured by the unbind listener, which uses this object's company
		// name and id when clicked.
		final UserDetail user = Local.getUser();
		// A null company id means no binding: the shop panel is hidden and the search panel stays.
		// Otherwise the search panel is hidden and the shop and company names are filled in.
		if (user.getCompanyId() == null) {
			setTitle("绑定美容院");
			aq.id(R.id.bindboss_lin_shop).gone();
		} else {
			setTitle("我的美容院");
			aq.id(R.id.bindboss_lin_boss).gone();
			aq.id(R.id.bindboss_lin_shop_name).text(user.getShopName());
			aq.id(R.id.bindboss_lin_company_name).text(user.getCompanyName());

		}

		if (Local.getUser().isExperience())// 如果是演示账号
		{
			aq.id(R.id.unbind_boss_text_view).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIUtils.showToast(AcBindBoss.this, "您当前为演示账号，不能解绑！");
				}
			});

		} else {
			aq.id(R.id.unbind_boss_text_view).clicked(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PWPrompt pw = new PWPrompt(AcBindBoss.this, "解绑", "确认与"
							+ user.getCompanyName() + "解绑?", "否", "是");
					pw.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							aq.action(new Action() {

								@Override
								public String action() {
									// The result of unbindSelf is dropped and null returned; the
									// callback judges success only from what.
									UserService.getInstance().unbindSelf(user.getId());
									return null;
								}

								@Override
								public void callback(int what, String url,
										Object object, AjaxStatus status) {

									if (what == 0) {
										UIUtils.showToast(AcBindBoss.this, "解绑成功!");
										// The role is reset to 0 before UIUtils.reloginPay is
										// called.
										Local.setChageRole(0);
										UIUtils.reloginPay(AcBindBoss.this);
									}

								}
							});

						}
					}).show();
				}
			});

		}

		aq.id(R.id.bindboss_tv_find).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed before the check, so leading or trailing spaces never reach
				// FindBossMobile.
				final String phone = aq.id(R.id.bindboss_edt_phone).getText()
						.toString().trim();
				if (Strings.isNull(phone)) {
					UIUtils.showToast(AcBindBoss.this, "请输入手机号");
					return;
				}

				aq.action(new Action<BaseListModel<Shop>>() {
					public BaseListModel<Shop> action() {
						return FindBossService.getInstance()
								.FindBossMobile(phone);
					}

					public void callback(int what, String url,
							BaseListModel<Shop> object, AjaxStatus status) {
						if (what == 0) {
							List<Shop> lists = object.getLists();
							// A successful search with a null or empty shop list ends with a
							// not-found toast instead of opening an empty picker.
							if (lists == null || lists.size() == 0) {
								UIUtils.showToast(AcBindBoss.this, "未找到门店");
								return;
							}

							AcCommonSingleSel.open(AcBindBoss.this, "选择门店",
									lists, -1, REQUEST_CODE);
							UIUtils.anim2Left(AcBindBoss.this);
						} else {
							UIUtils.showToast(AcBindBoss.this, "未找到相应的门店");
						}
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK result is read as the Shop chosen in AcCommonSingleSel; a cancelled picker
		// leaves nothing to do.
		if (resultCode == RESULT_OK) {
			final Shop shop = (Shop) AcCommonSingleSel.getData(data);

			PWPrompt pw = new PWPrompt(AcBindBoss.this, "确认绑定", "绑定门店："
					+ shop.getName() + "?");
			pw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aq.action(new Action<BaseModel>() {

						@Override
						public BaseModel action() {
							return FindBossService.getInstance().BindBossShop(
									Local.getUid(), shop.getCompanyCode(),
									shop.getCode(),
									FindBossService.UPDATE_OPERTYPE_YUANGONG_SHENQING);
						}

						@Override
						public void callback(int what, String url,
								BaseModel object, AjaxStatus status) {
							// The local user is updated only on success: company code, shop code,
							// shop name and clerk status INIT are saved with Local.setUser.
							// Company id is left untouched, so this step does not change the
							// branch taken in initViews.
							if (what == 0) {
								UserDetail user = Local.getUser();
								user.setCompanyCode(shop.getCompanyCode());
								user.setShopCode(shop.getCode());
								user.setShopName(shop.getName());
								user.setClerkStatus("INIT");
								Local.setUser(user);
								UIUtils.showToast(AcBindBoss.this,
										"申请成功，请等待老板确认！");
								// The chosen shop is handed to ApplyBindShopActivity under the key
								// "shop".
								Bundle bundle = new Bundle();
								bundle.putSerializable("shop", shop);
								GoPageUtil.goPage(AcBindBoss.this,
										ApplyBindShopActivity.class, bundle);

							}
						}
					});
				}
			}).show();

		}
	}

}
