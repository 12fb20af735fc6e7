/*
 * Builds the menu screen of the price list settings. A grouped list adapter creates rows with an
 * icon and a label and tags each row with a type constant through setTypedClicked. A tap returns
 * to the activity's onClick, which reads the tag with MyAdapter.getType and opens the matching
 * screen with bundle flags. Users at level "P0" or "PF" see only the project group.
 */
package com.ralbevex.cynevio.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.ProductFormActivity;
import com.ralbevex.cynevio.activity.product.ProjectEditActivity;
import com.ralbevex.cynevio.activity.product.ProjectListActivity;
import com.ralbevex.cynevio.activity.product.ServiceCardFormActivity;
import com.ralbevex.cynevio.activity.stock.StockProductActivity;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

/**
 * 项目大类首页<br/>
 * 第一组：（项目设置）<br/>
 * 项目大类设置<br/>
 * 添加项目<br/>
 * 修改/删除项目<br/>
 * 第二组：（产品设置）<br/>
 * 产品品牌设置<br/>
 * 添加产品<br/>
 * 修改/删除产品
*
 */
public class ProjectProductSettingActivity extends BaseAc implements View.OnClickListener {

	private MyAdapter adapter;
	
	/**
	 * Each constant tags one row; the values are distinct so the onClick switch can map a tapped
	 * row back to its action, and an unknown type falls to default and does nothing.
	 */
	private static final int TYPE_PROJECT_SETTING = 104;
	private static final int TYPE_PROJECT_ADD = 105;
	private static final int TYPE_PROJECT_EDIT = 106;
	private static final int TYPE_PRODUCT_BRAND_SETTING = 107;
	private static final int TYPE_PRODUCT_ADD = 108;
	private static final int TYPE_PRODUCT_EDIT = 109;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("价目表");
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
		// getChildView attaches clickListener to each row when the row is built, so the listener
		// must be set before the list renders its rows.
		adapter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int type = MyAdapter.getType(v);
		Bundle bundle = new Bundle();
		switch (type) {
		case TYPE_PROJECT_SETTING://项目大类设置
			// The project and product branches open the same list and form screens, told apart by
			// the typeSetting or productType value in the bundle.
			bundle.putInt("typeSetting", 0);
			GoPageUtil.goPage(this, ProjectListActivity.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_PROJECT_ADD://添加项目
			bundle.putInt("productType", 0);
			GoPageUtil.goPage(this, ServiceCardFormActivity.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_PROJECT_EDIT://修改/删除项目
			bundle.putInt("productType", 0);
			GoPageUtil.goPage(this, ProjectEditActivity.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_PRODUCT_BRAND_SETTING://产品品牌设置
			bundle.putInt("typeSetting", 1);//0代表项目大类 1代表产品品牌
			GoPageUtil.goPage(this, ProjectListActivity.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_PRODUCT_ADD://添加产品
			bundle.putInt("productType", 1);
			GoPageUtil.goPage(this, ProductFormActivity.class, bundle);
			UIUtils.anim2Left(this);
			break;
		case TYPE_PRODUCT_EDIT://修改/删除产品
			// Product editing reuses the stock product screen, with isProductType and isLocked set
			// to true.
			bundle.putBoolean("isProductType", true);
			bundle.putInt("productType", 1);
			bundle.putBoolean("isLocked", true);
			GoPageUtil.goPage(this, StockProductActivity.class, bundle);
			UIUtils.anim2Left(this);
			break;
		default:
			break;
		}
	}
	
	
	private class MyAdapter extends BaseGroupListAdapter {
		private View.OnClickListener clickListener;
		
		public MyAdapter(Context activity) {
			super(activity);
		}

		public void setOnClickListener(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public int getGroupCount() {
			// Levels "P0" and "PF" get one group, which holds only the project rows; every other
			// level gets both groups.
			return (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("PF")) ? 1 : 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has exactly three rows, matching the three cases in getChildView.
			return 3;
		}
		
		/**
		 * The image and label are set only when headImg is nonzero, while the type tag and the
		 * listener are attached to the view in every case.
		 */
		private void setTexts(int headImg, String content, View view, int methodType) {
			if (headImg != 0) {
				aq.id(R.id.group_list_item_img).image(headImg);
				aq.id(R.id.group_list_item_text).text(content);
			}
			setTypedClicked(view, methodType, clickListener);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View view = getView(R.layout.group_list_item, null);
			switch (groupPosition) {
			case 0:
				switch (childPosition) {
					case 0:
						setTexts(R.drawable.icon_project_setting_s, "项目大类设置", view, TYPE_PROJECT_SETTING);
						break;
					case 1:
						setTexts(R.drawable.icon_project_add_s, "添加项目", view, TYPE_PROJECT_ADD);
						break;
					case 2:
						setTexts(R.drawable.icon_project_edit_s, "修改/删除项目", view, TYPE_PROJECT_EDIT);
						break;
				}
				break;
			case 1://产品设置
				switch (childPosition) {
				case 0:
					setTexts(R.drawable.icon_product_brand_setting_s, "产品品牌设置", view, TYPE_PRODUCT_BRAND_SETTING);
					break;
				case 1:
					setTexts(R.drawable.icon_product_add_s, "添加产品", view, TYPE_PRODUCT_ADD);
					break;
				case 2:
					setTexts(R.drawable.icon_product_edit_s, "修改/删除产品", view, TYPE_PRODUCT_EDIT);
					break;
				}
				break;
			}
			return view;
		}
	}

}
