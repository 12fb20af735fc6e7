/*
 * Builds a settings menu as a grouped list and opens the matching editing screen when an entry is
 * tapped. The adapter decides the groups and rows from the level returned by Local.getKeySLevel():
 * level "P1" shows six groups, adding product brand and marketing groups, while any other level
 * shows four. Each row view is tagged with one of the TYPE_ constants plus this activity as its
 * listener. onClick reads that tag back and turns it into a page jump with a Bundle of extras. The
 * row layout, its type code and its click handling therefore all depend on the same group and
 * child positions.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.arrangework.DutySettingActivity;
import com.ralbevex.cynevio.activity.company.CompanySettingActivity;
import com.ralbevex.cynevio.activity.coupontype.CouponTypeListActivity;
import com.ralbevex.cynevio.activity.deal.DealListActivity;
import com.ralbevex.cynevio.activity.product.ProductFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectEditActivity;
import com.ralbevex.cynevio.activity.product.ProjectListActivity;
import com.ralbevex.cynevio.activity.product.ServiceCardFormActivity;
import com.ralbevex.cynevio.activity.shop.ShopListActivity;
import com.ralbevex.cynevio.activity.stock.StockProductActivity;
import com.ralbevex.cynevio.activity.usercenter.WeChatProgramActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.UmengUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * The TYPE_ constants link a list row to its click handler, so each must stay unique and must
 * match a case in onClick.
 */
public class DataSettingSActivity extends BaseAc implements OnClickListener {

	private static final int TYPE_SHOP_INFO = 101;// 美容院设置
	private static final int TYPE_SHOP_EDIT = 103;// 编辑分店
	private static final int TYPE_PROJECT_SETTING = 104;// 项目大类设置
	private static final int TYPE_PROJECT_ADD = 105;// 添加项目
	private static final int TYPE_PROJECT_EDIT = 106;// 修改/删除项目
	private static final int TYPE_PRODUCT_BRAND_SETTING = 107;// 产品品牌设置
	private static final int TYPE_PRODUCT_ADD = 108;// 添加产品
	private static final int TYPE_PRODUCT_EDIT = 109;// 修改产品
	private static final int TYPE_ATTENTION_SETTING = 123;// 提醒设置
	private static final int TYPE_ARRANGE_SETTING = 129;// 排班设置
	private static final int TYPE_MEIYANGYANG = 136;// 小程序设置
	private static final int TYPE_REDBAG_LIST = 118;// 红包列表
	private static final int TYPE_DEAL_LIST = 119;// 限时优惠
	/**
	 * Created in initViews and kept so the activity can register itself as the click target for
	 * every row the adapter builds.
	 */
	private InitDetailAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		adapter = new InitDetailAdapter(this);
		setTitle("基础资料设置");
		aq.id(R.id.group_list).adapter(adapter);
		adapter.notifyDataSetChanged();
		// Rows are tagged with the listener when their views are built, so this must run before
		// the list first lays out its children; rows built earlier would carry a null listener.
		adapter.setOnClickListener(this);
	}

	/**
	 * Built on BaseGroupListAdapter<String>, but its counts and rows come from fixed position
	 * checks rather than from stored data.
	 */
	class InitDetailAdapter extends BaseGroupListAdapter<String> {

		private OnClickListener clickListener;

		public InitDetailAdapter(Context ctx) {
			super(ctx);
		}

		public void setOnClickListener(final OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public int getGroupCount() {
			// The level is read again on each call rather than cached, so the group and row counts
			// follow the current value of Local.getKeySLevel().
			if (Local.getKeySLevel().equals("P1")) {
				return 6;
			}
			return 4;
		}

		@Override
		public int getChildrenCount(final int groupPosition) {
			// These counts must agree with the branches in getChildView; for example, a non-P1
			// group 2 reports 2 rows, and getChildView fills them with the reminder and schedule
			// entries.
			if (Local.getKeySLevel().equals("P1")) {
				if (groupPosition == 0) {// 基础设置
					return 2;
				} else if (groupPosition == 1) {// 项目大类
					return 3;
				} else if (groupPosition == 2) {// 产品品牌设置
					return 3;
				} else if (groupPosition == 3) {// 提醒、排班设置
					return 2;
				} else if (groupPosition == 4) {// 营销设置
					return 2;
				} else if (groupPosition == 5) {// 小程序设置
					return 1;
				}
			} else {
				if (groupPosition == 0) {// 基础设置
					return 2;
				} else if (groupPosition == 1) {// 项目大类
					return 3;
				} else if (groupPosition == 2) {// 提醒、排班设置
					return 2;
				} else if (groupPosition == 3) {// 小程序设置
					return 1;
				}
			}
			// Reached for any position outside the layout of the current level, such as group 4
			// when the level is not "P1", so that group shows no rows.
			return 0;
		}

		/**
		 * An icon of 0 skips setting the image and title, but the view is still tagged with the
		 * type and listener.
		 */
		private void setTexts(int icon, String title, View view, int type) {
			if (icon != 0) {

				aq.id(R.id.group_list_item_img).image(icon);
				aq.id(R.id.group_list_item_text).text(title);
			}

			setTypedClicked(view, type, clickListener);
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, final boolean isLastChild,
				final View convertView, final ViewGroup parent) {
			// convertView is ignored, so a new row view is inflated on every call.
			final View view = getView(R.layout.user_center_group_item, null);
			if (groupPosition == 0) {
				if (childPosition == 0) {
					setTexts(R.drawable.icon_shop_info_s, "美容院设置", view,TYPE_SHOP_INFO);
				} else if (childPosition == 1) {
					setTexts(R.drawable.icon_shop_edit_s, "编辑分店", view,
							TYPE_SHOP_EDIT);
				}
			} else if (groupPosition == 1) {
				if (childPosition == 0) {
					setTexts(R.drawable.icon_project_setting_s, "项目大类设置",
							view, TYPE_PROJECT_SETTING);
				} else if (childPosition == 1) {
					setTexts(R.drawable.icon_project_add_s, "添加项目", view,
							TYPE_PROJECT_ADD);
				} else if (childPosition == 2) {
					setTexts(R.drawable.icon_project_edit_s, "修改/删除项目", view,
							TYPE_PROJECT_EDIT);
				}
			} else if (groupPosition == 2) {
				// Group 2 means different things by level: P1 shows the product rows here, while
				// other levels move the reminder and schedule rows up into this slot.
				if (Local.getKeySLevel().equals("P1")) {
					if (childPosition == 0) {
						setTexts(R.drawable.icon_product_brand_setting_s,
								"产品品牌设置", view, TYPE_PRODUCT_BRAND_SETTING);
					} else if (childPosition == 1) {
						setTexts(R.drawable.icon_product_add_s, "添加产品", view,
								TYPE_PRODUCT_ADD);
					} else if (childPosition == 2) {
						setTexts(R.drawable.icon_product_edit_s, "修改/删除产品",
								view, TYPE_PRODUCT_EDIT);
					}
				} else {
					if (childPosition == 0) {
						setTexts(R.drawable.icon_notification_setting_s, "提醒设置",
								view, TYPE_ATTENTION_SETTING);
					} else if (childPosition == 1) {
						setTexts(R.drawable.icon_panban_s, "排班设置", view,
								TYPE_ARRANGE_SETTING);
					}
				}
			} else if (groupPosition == 3) {
				// With level P1, group 3 holds reminder and schedule; other levels show only the
				// mini program row here, as their last group.
				if (Local.getKeySLevel().equals("P1")) {
					if (childPosition == 0) {
						setTexts(R.drawable.icon_notification_setting_s, "提醒设置",
								view, TYPE_ATTENTION_SETTING);
					} else if (childPosition == 1) {
						setTexts(R.drawable.icon_panban_s, "排班设置", view,
								TYPE_ARRANGE_SETTING);
					}
				} else {
					if (childPosition == 0) {
						setTexts(R.drawable.icon_meiyangyang_s, "小程序设置", view,
								TYPE_MEIYANGYANG);
					}
				}
			} else if (groupPosition == 4) {
				// Groups 4 and 5 only exist when getGroupCount returns 6, that is, at level P1.
				if (childPosition == 0) {
					setTexts(R.drawable.icon_redbag_setting_s, "红包设置", view,
							TYPE_REDBAG_LIST);
				} else if (childPosition == 1) {
					setTexts(R.drawable.icon_deal_list_s, "限时优惠", view,
							TYPE_DEAL_LIST);
				}
			} else if (groupPosition == 5) {
				if (childPosition == 0) {
					setTexts(R.drawable.icon_meiyangyang_s, "小程序设置", view,
							TYPE_MEIYANGYANG);
				}
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// The type is the code stored on the row by setTypedClicked; for example, P1 group 2 child
		// 1 carries 108, which reaches the TYPE_PRODUCT_ADD case below and opens
		// ProductFormActivity with productType 1.
		int type = InitDetailAdapter.getType(v);
		Bundle b = new Bundle();
		// A type that matches no case does nothing, and the Bundle is then discarded.
		switch (type) {
		case TYPE_SHOP_INFO:
			b.putBoolean("isUpdate", true);
			GoPageUtil.goPage(DataSettingSActivity.this,
					CompanySettingActivity.class,b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_SHOP_EDIT:
			GoPageUtil.goPage(DataSettingSActivity.this,
					ShopListActivity.class);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_PROJECT_SETTING:
			// ProjectListActivity opens with typeSetting 0 for project categories and with
			// typeSetting 1 for product brands, as in TYPE_PRODUCT_BRAND_SETTING.
			b.putInt("typeSetting", 0);
			GoPageUtil.goPage(DataSettingSActivity.this,
					ProjectListActivity.class, b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_PROJECT_ADD:
			b.putInt("productType", 0);
			GoPageUtil.goPage(DataSettingSActivity.this,
					ServiceCardFormActivity.class, b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_PROJECT_EDIT:
			b.putInt("productType", 0);
			GoPageUtil.goPage(DataSettingSActivity.this,
					ProjectEditActivity.class, b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_PRODUCT_BRAND_SETTING:
			b.putInt("typeSetting", 1);
			GoPageUtil.goPage(DataSettingSActivity.this,
					ProjectListActivity.class, b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_PRODUCT_ADD:
			b.putInt("productType", 1);
			GoPageUtil.goPage(DataSettingSActivity.this,
					ProductFormActivity.class, b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_PRODUCT_EDIT:
			// Product editing opens the stock product screen with extra flags, instead of a form
			// screen like the project edit case.
			b.putBoolean("isProductType", true);
			b.putInt("productType", 1);
			b.putBoolean("isLocked", true);
			GoPageUtil.goPage(DataSettingSActivity.this,
					StockProductActivity.class, b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_ATTENTION_SETTING:
			GoPageUtil.goPage(DataSettingSActivity.this,
					ReminderSettingSActivity.class);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		// This case opens DutySettingActivity without calling UIUtils.anim2Left, unlike the other
		// cases.
		case TYPE_ARRANGE_SETTING:
			GoPageUtil.goPage(DataSettingSActivity.this,
					DutySettingActivity.class);
			break;
		case TYPE_MEIYANGYANG:
			// Records an analytics event through MobclickAgent before the mini program settings
			// screen opens.
			MobclickAgent.onEvent(DataSettingSActivity.this, UmengUtil
                    .getUmengUtilInstacnce().Wo_ZhangHuAnQuan);
			GoPageUtil.goPage(DataSettingSActivity.this,
					WeChatProgramActivity.class);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_REDBAG_LIST:
			b.putBoolean("isUpdate", true);
			GoPageUtil.goPage(DataSettingSActivity.this,
					CouponTypeListActivity.class,b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		case TYPE_DEAL_LIST:
			b.putBoolean("isUpdate", true);
			GoPageUtil.goPage(DataSettingSActivity.this, DealListActivity.class,b);
			UIUtils.anim2Left(DataSettingSActivity.this);
			break;
		}
	}

}
