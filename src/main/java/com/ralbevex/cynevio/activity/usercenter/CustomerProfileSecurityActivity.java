/*
 * Loads which roles may see customer contact details, shows each role as a toggle, and saves the
 * three flags through CompanyService. The flags isManager, isCashier and isBeautician start true,
 * are overwritten by the loaded options, and flip on each tap. They are sent back when the right
 * button is pressed. Saving is ignored until a load has succeeded.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.CustomerRole;
import com.ralbevex.cynevio.service.CompanyService;
import com.ralbevex.cynevio.ui.UIUtils;

public class CustomerProfileSecurityActivity extends BaseAc {

	/**
	 * These defaults apply until the load returns; each flag is also the state that a tap flips.
	 */
	private boolean isBeautician = true;
	private boolean isCashier = true;
	private boolean isManager = true;
	/**
	 * Set only after a successful load. It gates onRightClick, so a failed load cannot save the
	 * defaults.
	 */
	private boolean isLoaded = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_set_employee_role);
		setTitle("档案安全");
		aq.id(R.id.group_title).getTextView().setHint("顾客联系方式");
		aq.id(R.id.LinearLayout01).gone();
		aq.id(R.id.LinearLayout02).gone();
		aq.id(R.id.btn_action).gone();
		aq.id(R.id.line2).gone();
		aq.id(R.id.manager).text("店长可见");
		aq.id(R.id.cashier).text("接待可见");
		aq.id(R.id.beautician).text("技师可见");
		setRightText("完成");
		doLoadAction();
		setListener();

	}

	/**
	 * Only marks flags that are true; a false flag keeps whatever background the layout already
	 * gives that view.
	 */
	private void initDate() {
		if (isBeautician) {
			aq.id(R.id.role_img_beautician)
					.background(R.drawable.btn_handle_true);
		}
		if (isCashier) {
			aq.id(R.id.role_img_cashier)
					.background(R.drawable.btn_handle_true);
		}
		if (isManager) {
			aq.id(R.id.role_img_manager)
					.background(R.drawable.btn_handle_true);
		}

	}

	private void setListener() {

		aq.id(R.id.role_img_beautician)
				.clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each toggle updates its background and its flag together, so the view
						// and the value sent on save agree.
						if (isBeautician == true) {
							setBackground(aq
									.id(R.id.role_img_beautician).getView(),
									false);
							isBeautician = false;
						} else {
							setBackground(aq
									.id(R.id.role_img_beautician).getView(),
									true);
							isBeautician = true;
						}

					}
				});
		aq.id(R.id.role_img_cashier).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCashier == true) {
					setBackground(aq.id(R.id.role_img_cashier)
							.getView(), false);
					isCashier = false;
				} else {
					setBackground(aq.id(R.id.role_img_cashier)
							.getView(), true);
					isCashier = true;
				}

			}
		});
		aq.id(R.id.role_img_manager).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isManager == true) {
					setBackground(aq.id(R.id.role_img_manager)
							.getView(), false);
					isManager = false;
				} else {
					setBackground(aq.id(R.id.role_img_manager)
							.getView(), true);
					isManager = true;
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		// Ignores the press until the current settings have loaded.
		if (!isLoaded) {
			return;
		}
		doUpdateAction();
	}

	private void doUpdateAction() {
		aq.action(new Action() {

			@Override
			public Object action() {
				// The argument order is beautician, manager, cashier.
				return CompanyService.getInstance().setCustomerRole(
						isBeautician, isManager, isCashier);
			}

			@Override
			public void callback(int code, String url, Object object,
					AjaxStatus status) {
				// On code 0 the screen closes; otherwise it stays open with the toggles as they
				// are.
				if (code == 0) {
					UIUtils.showToast(CustomerProfileSecurityActivity.this,
							"修改权限成功");
					CustomerProfileSecurityActivity.this.onBackPressed();
				}

			}
		});
	}

	private void doLoadAction() {
		aq.action(new Action<BaseListModel<CustomerRole>>() {

			@Override
			public BaseListModel<CustomerRole> action() {
				return CompanyService.getInstance().loadCustomerRole();
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<CustomerRole> object, AjaxStatus status) {
				// Options of any other type are ignored, and a type missing from the list leaves
				// its flag at its prior value.
				if (code == 0 && object.getLists() != null) {

					for (int i = 0; i < object.getLists().size(); i++) {
						if (object.getLists().get(i).getOptionType()
								.equals("PROFILE_IS_PUBLIC_DIANZHANG")) {
							isManager = object.getLists().get(i).isValue();
						} else if (object.getLists().get(i).getOptionType()
								.equals("PROFILE_IS_PUBLIC_MEIRONGSHI")) {
							isBeautician = object.getLists().get(i).isValue();
						} else if (object.getLists().get(i).getOptionType()
								.equals("PROFILE_IS_PUBLIC_QIANTAI")) {
							isCashier = object.getLists().get(i).isValue();
						}
					}

					// Backgrounds are drawn only after every option is read, and isLoaded is set
					// last, which enables saving.
					initDate();
					isLoaded = true;

				}

			}
		});
	}

	private void setBackground(View v, boolean t) {
		if (t) {
			v.setBackgroundResource(R.drawable.btn_handle_true);
		} else {
			v.setBackgroundResource(R.drawable.btn_handle_false);
		}
	}

}
