/*
 * Shows one customer's details in a two-group list. Group 0 has five rows (mobile, phone,
 * birthday, constellation, blood type) and group 1 has a single read-only remark. initViews takes
 * the customer from the arguments, and customerGetAction then refetches it by code through
 * aq.action. Only a successful fetch builds the adapter and attaches it to the list. Rows are
 * tagged with the type constants below, and onClick reads the tag back to dial the mobile number.
 */
package com.ralbevex.cynevio.fragment.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.service.CustomerService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.MyCalendar;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.Calendar;

public class FrCustomerInformation extends BaseFragment {
	/**
	 * Row type tags: setChildTexts picks a row's icons from them, and onClick reads them back from
	 * the tapped view.
	 */
	public static final int NO_CLICK = 0;

	public static final int CUSTOMER_MONEY = 1;

	public static final int CUSTOMER_CARD = 2;

	public static final int CUSTOMER_COUPON = 3;

	public static final int CUSTOMER_ORDER = 4;

	public static final int CUSTOMER_VISIT = 5;

	public static final int CUSTOMER_RECORD = 7;

	public static final int CUSTOMER_MOBILE = 8;
	
	public static final int CUSTOMER_HEAD = 9;

	public static final int CUSTOMER_PHONE = 10;
	
	public static final int CUSTOMER_IMG = 11;

	/**
	 * Starts as the argument copy and is replaced by the fetched record.
	 */
	private Customer customer;
	private String code;
	private FrCustomerInformationAdapter adapter;

	@Override
	protected View initViews(View view, Bundle savedInstanceState) {
		aq.id(R.id.n_unit_common_title).gone();

		Bundle bundle = getArguments();
		if (bundle != null) {
			customer = (Customer) bundle.getSerializable("customer");
		}
		// Without a customer no fetch runs and only a toast is shown.
		if (customer != null) {
			code = customer.getCode();
			customerGetAction();
		} else {
			UIUtils.showToast(getActivity(), "数据异常");
		}

		return view;
	}

	private void customerGetAction() {

		// action() performs the lookup by code. callback treats rc 0 with a non-null result as
		// success; on any other outcome no adapter is set, so the list stays empty.
		aq.action(new Action<Customer>() {

			@Override
			public Customer action() {
				return CustomerService.getInstance().get(code);
			}

			@Override
			public void callback(int rc, String url, Customer result,
					AjaxStatus ajaxstatus) {

				if (rc == 0 && result != null) {
					// Keeping the fetched record means onClick dials the fresh mobile number, not
					// the argument's.
					customer = result;
					adapter = new FrCustomerInformationAdapter(getActivity());
					adapter.setData(customer);
					aq.id(R.id.group_list).adapter(adapter)
							.getView();
				}
			}

		});
	}

	@Override
	public int initInflateView() {
		return R.layout.ac_group_list;

	}

	@Override
	public void onClick(View v) {
		int type = FrCustomerInformationAdapter.getType(v);
		// Only the mobile row carries CUSTOMER_HEAD; it is applied after setChildTexts has tagged
		// that row CUSTOMER_MOBILE.
		if (type == CUSTOMER_HEAD) {
			try {
				String mobile = customer.getMobile();
				// A null or empty mobile does nothing.
				if (!TextUtils.isEmpty(mobile)) {
					Uri uri = Uri.parse("tel:" + mobile);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			} catch (Exception e) {
				UIUtils.alert(getActivity(), "此设备不支持电话功能");
			}
		}
	}

	public class FrCustomerInformationAdapter extends
			BaseGroupListAdapter<Customer> {

		/**
		 * The enclosing fragment serves as the click listener, so taps reach its onClick.
		 */
		private android.view.View.OnClickListener clickListener;

		public FrCustomerInformationAdapter(Context context) {
			super(context);
			this.clickListener = FrCustomerInformation.this;
		}

		/**
		 * NO_CLICK hides both images, mobile and phone show a round icon, and any other type shows
		 * only the right arrow. The view is then tagged with typeId and given the left label.
		 */
		private void setChildTexts(String left, View v, int typeId) {
			if (typeId == NO_CLICK) {
				aq.id(R.id.middle_cell_img).gone();
				aq.id(R.id.right_cell_img).gone();
			} else if (typeId == CUSTOMER_MOBILE) {
				aq.id(R.id.middle_cell_img).image(
						R.drawable.icon_round_mobile).visible();
				aq.id(R.id.right_cell_img).gone();
			}else if (typeId == CUSTOMER_PHONE) {
				aq.id(R.id.middle_cell_img).image(
						R.drawable.icon_round_phone).visible();
				aq.id(R.id.right_cell_img).gone();
			}  else {
				aq.id(R.id.middle_cell_img).gone();
				aq.id(R.id.right_cell_img).visible();
			}
			setTypedClicked(v, typeId, clickListener);
			aq.id(R.id.left_cell_text).text(left);
		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Both group headers get empty titles.
			switch (groupPosition) {
			case 0:
				setGroupTexts("");
				break;
			case 1:
				setGroupTexts("");
				break;
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view;
			// The remark group uses the note layout and the other group uses the customer cell. A
			// new view is inflated on every call; convertView is not reused.
			if (groupPosition == 1) {
				view = getView(R.layout.n_item_note_cell, null);
			} else {
				view = getView(R.layout.n_item_customer_cell, null);
			}
			switch (groupPosition) {
			case 0:
				if (childPosition == 0) {
					setChildTexts("手机", view, CUSTOMER_MOBILE);
					if (data != null) {
						aq.id(R.id.middle_cell_text)
								.text(Strings.text(data
										.getMobile()));
					}
					setTypedClicked(view, CUSTOMER_HEAD, clickListener);
				} else if (childPosition == 1) {
					setChildTexts("电话", view, CUSTOMER_PHONE);
					if (data != null) {
						aq.id(R.id.middle_cell_text)
								.text(Strings.text(data
										.getPhone()));
					}
				} else if (childPosition == 2) {
					setChildTexts("生日", view, NO_CLICK);
					if (data != null) {
						if (data.getBirthday() != null) {
							MyCalendar myCalendar = new MyCalendar(
									data.getBirthday());
							// A birthday type of 2 shows the lunar date string; any other value
							// shows the solar date.
							if (data.getBirthdayType() == 2) {

								aq.id(R.id.middle_cell_text)
										.text("农历 "
												+ myCalendar
														.getChineseDateString());
							} else {
								aq.id(R.id.middle_cell_text)
										.text("阳历 "
												+ Strings
														.textDate(myCalendar
																.getTime()));
							}
						} else {
							aq.id(R.id.middle_cell_text).text("");
						}

					}
				} else if (childPosition == 3) {
					setChildTexts("星座", view, NO_CLICK);
					if (data != null) {
						if (data.getBirthday() != null) {
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(data.getBirthday());
							// Calendar.MONTH is zero-based, so a birthday on March 21 passes month
							// 2 and day 21 to date2Constellation.
							int month = calendar.get(Calendar.MONTH);
							int day = calendar.get(Calendar.DAY_OF_MONTH);
							String constellationString = MyCalendar
									.date2Constellation(month, day);
							aq.id(R.id.middle_cell_text)
									.text(Strings.text(constellationString));
						}
					}
				} else if (childPosition == 4) {
					setChildTexts("血型", view, NO_CLICK);
					if (data != null) {
						if (data.getBloodType() != null) {
							// Codes 0 to 4 map to labels. Any other code leaves the middle text
							// unset.
							switch (data.getBloodType()) {
							case 0:
								aq.id(R.id.middle_cell_text)
										.text(Strings.text("未知"));
								break;
							case 1:
								aq.id(R.id.middle_cell_text)
										.text(Strings.text("A型"));
								break;
							case 2:
								aq.id(R.id.middle_cell_text)
										.text(Strings.text("B型"));
								break;
							case 3:
								aq.id(R.id.middle_cell_text)
										.text(Strings.text("O型"));
								break;
							case 4:
								aq.id(R.id.middle_cell_text)
										.text(Strings.text("AB型"));
								break;
							}
						}
					}
				}
				break;
			case 1:

				if (childPosition == 0) {
					aq.id(R.id.remark_left_cell_text).text("备注");
					// The remark box is made non-focusable so it only displays the remark.
					aq.id(R.id.remark_cell_text).getEditText()
							.setFocusable(false);
					Tools.setEditTextFocus(aq
							.id(R.id.remark_cell_text).getEditText());
					if (data != null) {
						aq.id(R.id.remark_cell_text).text(Strings
								.text(data.getRemark()));
					}

				}
				break;
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// These counts must match the child positions handled in getChildView: 0 to 4 in group
			// 0 and 0 in group 1.
			switch (groupPosition) {
			case 0:
				return 5;
			case 1:
				return 1;
			default:
				return 0;

			}
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

	}

}
