/*
 * Shows a monthly shop analysis as an expandable list of eight fixed sections, computed from one
 * Statistic plus the selected Shop. A user of type 4 picks the shop from a PWShopWheel popup, and
 * onEvent hands the chosen shop to doAction(Shop). Any other user is bound to their own shop code,
 * and that Shop record is fetched in the background before the first load. getData requests the
 * statistic for the chosen month and shopCode. actionCallback passes the result to
 * ShopAnalyzeGroupAdapter, whose getChildView derives the ratios, per-clerk figures and per-bed or
 * per-area output shown in each row.
 */
package com.ralbevex.cynevio.activity.analyze;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.base.BaseAcSelDate;
import com.ralbevex.cynevio.activity.statistic.UsedAndPresentListActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.Statistic;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.service.StatisticService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWShopWheel;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class AcShopAnalyze extends BaseAcSelDate<Statistic> implements
		OnEventListener<Integer> {

	/**
	 * Passed as type, with the shop code, when the debt cell opens OweMoneyListActivity; the
	 * arrears cell opens the same page without it.
	 */
	public static final int MONEY_TYPE = 110;
	private String shopCode;
	private PWShopWheel shopSpinner;
	private ShopAnalyzeGroupAdapter adapter;
	/**
	 * Supplies bed count and area for sections 6 and 7; users who are not type 4 start with an
	 * empty Shop until the background fetch replaces it.
	 */
	private Shop shop;
	private Statistic statistic;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_shop_analyze);
		setTitle("综合分析");
		setSelType(1);
		adapter = new ShopAnalyzeGroupAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		UserDetail user = Local.getUser();
		// Only user type 4 gets the shop selector; everyone else is fixed to the shop on their
		// profile and the selector row is hidden.
		if (user.getUserType() == 4) {
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shopSpinner.show(v);
				}
			});
		} else {
			aq.id(R.id.common_shop).gone();
			shopCode = user.getShopCode();
			shop = new Shop();
			aq.action(new Action<Shop>() {
				@Override
				public Shop action() {
					return ShopService.getInstance().get(shopCode);
				}

				@Override
				public void callback(int method, String url, Shop object,
						AjaxStatus status) {
					// Only a callback with method 0 stores the fetched shop and starts the first
					// data load.
					if (method == 0) {
						shop = object;
						doAction();
					}
				}
			});
		}
	}

	@Override
	protected Statistic getData(Date date) {
		return StatisticService.getInstance().findShopAnalyzeByMonth(date,
				shopCode);
	}

	protected class ShopAnalyzeGroupAdapter extends
			BaseGroupListAdapter<Statistic> {

		public ShopAnalyzeGroupAdapter(Context context) {
			super(context);
		}

		/**
		 * Null or exactly -1 shows as a dash; compareTo is used so that -1 at any scale, such as
		 * -1.00, also matches.
		 */
		private String setDefaultMoney(BigDecimal object) {
			return object == null
					|| object.compareTo(new BigDecimal(-1)) == 0 ? "--"
					: Strings.textMoneyByYuan(object);
		}

		/**
		 * Same placeholder rule as setDefaultMoney, applied to counts.
		 */
		private String setDefaultNum(Integer object) {
			return object == null || object == -1 ? "--" : object.toString();
		}

		@Override
		public int getGroupCount() {
			// Zero groups until actionCallback supplies a Statistic, so nothing is drawn before
			// the first load; after that there are always eight.
			return data == null ? 0 : 8;
		}

		private void setChildTexts(String left, String right) {
			aq.id(R.id.left_shop_analyze_text).text(left);
			aq.id(R.id.right_shop_analyze_text).text(right);
		}

		@Override
		public View initGroupView(int groupPosition, boolean isExpanded,
				View cell, ViewGroup parent) {
			switch (groupPosition) {
			case 0:
				setGroupTexts("业绩");
				break;
			case 1:
				setGroupTexts("");
				break;
			case 2:
				setGroupTexts("欠款");
				break;
			case 3:
				setGroupTexts("员工");
				break;
			case 4:
				setGroupTexts("项目健康");
				break;
			case 5:
				setGroupTexts("赠送优惠券分析");
				break;
			case 6:
				setGroupTexts("床位产值");
				break;
			case 7:
				setGroupTexts("面积产值");
				break;
			}
			return cell;
		}

		@Override
		public View getChildView(int section, int row, boolean last, View cell,
				final ViewGroup parent) {
			TextView tv_left_lic, tv_right_lic_score1, tv_right_lic_score2;

			// The passed cell is replaced on every call; sections 1 and 5 and arrears row 0 use
			// their own layouts with extra text views.
			if (section == 1) {
				cell = getView(R.layout.n_item_customer_cell, null);
			} else if (section == 5) {
				cell = getView(R.layout.analyze_present_cell, null);
			} else if (section == 2 && row == 0) {
				cell = getView(R.layout.n_item_customer_owe_money_cell, null);
			} else {
				cell = getView(R.layout.n_item_shop_analyze_cell, null);
			}
			switch (section) {
			case 0:
				if (row == 0) {
					setChildTexts(
							"业绩",
							setDefaultMoney(data.getAccountMoney()));
				} else if (row == 1) {
					setChildTexts("耗卡",
							setDefaultMoney(data.getMoney()));
				} else if (row == 2) {
					// Rate is money over accountMoney to 4 places, times 100, then 2 places: money
					// 300 and accountMoney 800 give 0.3750, then 37.5000, then 37.50%. Zero
					// accountMoney is checked first because BigDecimal division by zero throws.
					if (data.getAccountMoney().compareTo(BigDecimal.ZERO) == 0)
						setChildTexts("耗卡率", "0.00%");
					else
						setChildTexts(
								"耗卡率",
								Strings.text(data
										.getMoney()
										.divide(data.getAccountMoney(), 4,
												RoundingMode.HALF_UP)
										.multiply(new BigDecimal(100))
										.setScale(2, BigDecimal.ROUND_HALF_UP))
										+ "%");
				} else if (row == 3) {
					if (data.getAccountMoney().compareTo(BigDecimal.ZERO) == 0) {
						setChildTexts("耗卡健康", "无耗卡");
					} else {
						// Same ratio as row 2 without the final rounding; only a rate strictly
						// above 50 gives the normal message, so exactly 50.0000 is reported as
						// low.
						if (data.getMoney()
								.divide(data.getAccountMoney(), 4,
										RoundingMode.HALF_UP)
								.multiply(new BigDecimal(100))
								.compareTo(new BigDecimal(50)) == 1)
							setChildTexts("耗卡健康", "本月耗卡率正常");
						else
							setChildTexts("耗卡健康", "本月耗卡率偏低");
					}
				}
				break;
			case 1:

				tv_left_lic = (TextView) cell.findViewById(R.id.left_cell_text);
				if (row == 0) {
					// Only row 0 exists in this section; tapping it opens the arrears list with
					// MONEY_TYPE and the shop code.
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putInt("type", MONEY_TYPE);
							bundle.putString("shopCode", shopCode);
							GoPageUtil.goPage(AcShopAnalyze.this,
									OweMoneyListActivity.class, bundle);
							UIUtils.anim2Left(AcShopAnalyze.this);
						}

					});
					aq.id(R.id.end_cell_text).getTextView()
							.setVisibility(View.VISIBLE);
					aq.id(R.id.end_cell_text)
							.getTextView()
							.setTextColor(
									getResources().getColor(R.color.title_bg));
					aq.id(R.id.end_cell_text)
							.getTextView()
							.setText(
									setDefaultMoney(data.getDebtMoney()));
					tv_left_lic.setText("负债");
				}
				break;
			case 2:
				if (row == 0) {
					setChildTexts(
							"本月欠款",
							setDefaultMoney(data.getOweMoney()));
					tv_left_lic = (TextView) cell
							.findViewById(R.id.left_cell_text);
					TextView end_cell_text = (TextView) cell
							.findViewById(R.id.end_cell_text);
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("shopCode", shopCode);
							GoPageUtil.goPage(AcShopAnalyze.this,
									OweMoneyListActivity.class, bundle);
							UIUtils.anim2Left(AcShopAnalyze.this);
						}

					});
					end_cell_text
							.setText(setDefaultMoney(data
									.getOweMoney()));
					tv_left_lic.setText("本月欠款");
				} else if (row == 1) {
					setChildTexts("本月还欠款", setDefaultMoney(data
							.getRepayMoney()));
				} else if (row == 2) {

					if (data.getAccountMoney().compareTo(BigDecimal.ZERO) == 0) {
						setChildTexts("本月欠款率", "0%");
					} else
						setChildTexts("本月欠款率", String.format("%.2f",
								data.getOweMoney()
										.divide(data.getAccountMoney(), 4,
												RoundingMode.HALF_UP)
										.multiply(new BigDecimal(100)))
								+ "%");
				} else if (row == 3) {
					setChildTexts("累计欠款",
							setDefaultMoney(data.getTotalOweMoney()));
				}
				break;
			case 3:
				if (row == 0) {
					int serviceCount = data.getServiceCount();
					// A clerk count of 0 is treated as 1 so the raw total is shown: 45 services
					// over 6 clerks gives 7.5, shown as 7.50.
					double unitUseCount = 1.0 * serviceCount
							/ (data.getClerkNum() == 0 ? 1 : data.getClerkNum());
					setChildTexts("人均服务次数", String.format("%.2f",
							unitUseCount));
				} else if (row == 1) {
					int visitCount = data.getCount();
					double unitCustomerCount = 1.0 * visitCount
							/ (data.getClerkNum() == 0 ? 1 : data.getClerkNum());
					setChildTexts("人均客数", String.format("%.2f",
							unitCustomerCount));
				} else if (row == 2) {
					// Per-clerk amounts round half-up to 2 places; with no clerks the undivided
					// total is shown.
					if (data.getClerkNum() != 0)
						setChildTexts("人均业绩", setDefaultMoney(data
								.getAccountMoney().divide(
										new BigDecimal(data.getClerkNum()), 2,
										RoundingMode.HALF_UP)));
					else
						setChildTexts("人均业绩", setDefaultMoney(data
								.getAccountMoney()));
				} else if (row == 3) {
					if (data.getClerkNum() != 0)
						setChildTexts("人均耗卡", setDefaultMoney(data
								.getMoney().divide(
										new BigDecimal(data.getClerkNum()), 2,
										RoundingMode.HALF_UP)));
					else
						setChildTexts("人均耗卡",
								setDefaultMoney(data.getMoney()));
				}
				break;
			case 4:
				if (row == 0) {
					setChildTexts("大项目耗卡",
							setDefaultMoney(data.getHighLevelProject()));
				} else if (row == 1) {
					// Share of high-level project consumption in all card consumption: 250 over
					// 1000 gives 0.2500, shown as 25.00%. Zero consumption skips the division.
					if (data.getMoney().compareTo(BigDecimal.ZERO) == 0) {
						setChildTexts("项目健康值", "0.00%");
					} else
						setChildTexts("项目健康值", String.format("%.2f",
								data.getHighLevelProject()
										.divide(data.getMoney(), 4,
												RoundingMode.HALF_UP)
										.multiply(new BigDecimal(100)))
								+ "%");
				} else if (row == 2) {
					// Above 20 percent is flagged high, 20 or below normal; 250 over 1000 gives
					// 25.0000, which is high.
					if (data.getMoney().compareTo(BigDecimal.ZERO) == 0) {
						setChildTexts("本月项目健康", "本月无划卡");
					} else if (data
							.getHighLevelProject()
							.divide(data.getMoney(), 4, RoundingMode.HALF_UP)
							.multiply(new BigDecimal(100))
							.compareTo(new BigDecimal(20)) == 1) {
						setChildTexts("本月项目健康", "偏高");
					} else {
						setChildTexts("本月项目健康", "正常");
					}
				}
				break;
			case 5:

				tv_left_lic = (TextView) cell.findViewById(R.id.left_cell_text);
				tv_right_lic_score1 = (TextView) cell
						.findViewById(R.id.right_cell_text1);
				tv_right_lic_score2 = (TextView) cell
						.findViewById(R.id.right_cell_text2);
				// A new Bundle for each bound cell; the click listener captures it and adds the
				// shop code only when the cell is tapped.
				Bundle bundle = new Bundle();
				if (row == 0) {
					tv_left_lic.setText("月使用/月赠送");

					tv_right_lic_score1.setText(Strings
							.textMoneyByYuan(data.getCardUsed()));
					tv_right_lic_score2.setText(Strings
							.textMoneyByYuan(data.getCardSended()));
					bundle.putInt("", 1);
				}
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bundle.putString("shopCode", shopCode);
						GoPageUtil.goPage(AcShopAnalyze.this,
								UsedAndPresentListActivity.class, bundle);
						UIUtils.anim2Left(AcShopAnalyze.this);
					}
				});
				break;
			case 6:
				if (row == 0) {
					setChildTexts("床位数", setDefaultNum(shop.getBedCount()));
				} else if (row == 1) {
					// Bed output divides accountMoney by the bed count as converted through
					// Strings.parseMoney, rounded half-up to 2 places; zero beds shows 0.00.
					if (shop.getBedCount() == 0)
						setChildTexts("单位床位产值", "0.00");
					else
						setChildTexts("单位床位产值", setDefaultMoney(data
								.getAccountMoney().divide(
										Strings.parseMoney(shop.getBedCount()
												.toString()), 2,
										RoundingMode.HALF_UP)));
				}
				break;
			case 7:
				if (row == 0) {
					setChildTexts("面积", Strings.textMoney(shop.getArea()));
				} else if (row == 1) {
					// compareTo treats 0 and 0.00 alike; accountMoney 12000 over an area of 80
					// gives 150.00 before formatting.
					if (shop.getArea().compareTo(BigDecimal.ZERO) == 0) {
						setChildTexts("每平米产值", "0.00");
					} else {
						setChildTexts("每平米产值", setDefaultMoney(data
								.getAccountMoney().divide(shop.getArea(), 2,
										RoundingMode.HALF_UP)));
					}
				}
				break;
			}
			return cell;
		}

		@Override
		public int getChildrenCount(int section) {
			// Must match the rows each section handles in getChildView: 4, 1, 4, 4, 3, 1, 2 and 2.
			if (section == 0) {
				return 4;
			} else if (section == 1) {
				return 1;
			} else if (section == 2)
				return 4;
			else if (section == 3)
				return 4;
			else if (section == 4)
				return 3;
			else if (section == 5) {
				return 1;
			} else if (section == 6) {
				return 2;
			} else if (section == 7) {
				return 2;
			}
			return 0;
		}

	}

	@Override
	public void onEvent(View view, EventAction<Integer> action) {
		// With no shops loaded there is nothing to select; otherwise action.obj is the index of
		// the picked shop.
		if (shopSpinner.getShops().size() == 0)
			return;
		doAction(shopSpinner.getShops().get(action.obj));
	}

	private void doAction(Shop shop) {
		// Both fields are set before the reload because getData reads shopCode and sections 6 and
		// 7 read shop.
		this.shopCode = shop.getCode();
		this.shop = shop;
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		selDateView.init();
		doAction();
	}

	@Override
	protected void actionCallback(Statistic object) {
		// The adapter keeps the statistic for getChildView; once it is non-null, notifying makes
		// the eight groups appear.
		statistic = object;
		adapter.setData(object);
		adapter.notifyDataSetChanged();
	}
}
