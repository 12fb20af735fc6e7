/*
 * Shows a one-group list of categories loaded in the background and returns the tapped one to the
 * caller. The "type" extra picks the source: 100 loads brands in NORMAL or LOCKED state, and any
 * other value loads only NORMAL entries for the "code" extra. The right button opens an add
 * screen, and when that screen returns the list is loaded again. Tapping a row puts its Category
 * under "data", sets RESULT_OK and leaves.
 */
package com.ralbevex.cynevio.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.product.AddCategoryPropertyActivity;
import com.ralbevex.cynevio.activity.product.ProjectFormActivity;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperty;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: AcCommonBrandtype
 * @Description:  品牌/系列选择器, type 为 100 时加载品牌列表,
 *                否则按传入的 code 加载系列列表
 *                结果:
 *                data对象
 */
public class AcCommonBrandtype extends BaseAc {
	/**
	 * The type value that selects the brand list, both in doLoadData and in onRightClick.
	 */
	private static final int RESULT_CATEGORY = 100;
	/**
	 * Request code used for both add screens; onActivityResult reloads the list when it comes
	 * back.
	 */
	private int TYPE_ADD = 102;
	private MyAdapter adapter;
	private int id;
	private List<ISelObject> list;
	private String selCode;
	private Integer selId;
	/**
	 * Sent as "typeSetting" to both add screens and never changed here.
	 */
	private int settingType = 1;
	private int type;
	private String code;
	/**
	 * Under this type the right button opens the property add screen for the "brand" extra.
	 */
	private static final int RESULT_PRODUCT_XILIE = 116;
	

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		String title =  getIntent().getStringExtra("title");
		// If "type" is absent it reads as 0, so doLoadData takes the series branch and the right
		// button does nothing.
		type = getIntent().getIntExtra("type", 0);
		if(type == RESULT_CATEGORY){
			setTitle(title);
		}else{
			setTitle(title);
			code = getIntent().getStringExtra("code");
		}
		setRightText("添加");
		// The load starts before the adapter exists; its callback is what binds the adapter to the
		// list view.
		doLoadData();
		adapter = new MyAdapter(this);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		Bundle bundle =new Bundle();
		if (type == RESULT_CATEGORY) {
			bundle.putInt("typeSetting", settingType);
			GoPageUtil.goPage(this, ProjectFormActivity.class, bundle, TYPE_ADD);
		}else if (type == RESULT_PRODUCT_XILIE) {
			// Only this type reads the "brand" extra; its properties travel as a parcelable list
			// next to the whole Category.
			Category category = (Category) getIntent().getExtras().getSerializable("brand");
			ArrayList<CategoryProperty> properties = category.getProperties();
			bundle.putSerializable("category", category);
			bundle.putInt("typeSetting", settingType);
			bundle.putParcelableArrayList("properties", properties);
			GoPageUtil.goPage(this, AddCategoryPropertyActivity.class, bundle, TYPE_ADD);
		}
	}

	/***
	 * 打开界面
	 *
	 * @param list
	 * @param selId
	 * @param type
	 * @param requestCode
	 */
	public static void open(Activity ac, String title, String rightTitle, List<? extends ISelObject> list,
			Integer selId, int type, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("rightTitle", rightTitle);
		bundle.putSerializable("data", (Serializable) list);
		bundle.putInt("type", type);
		if(selId != null){
			bundle.putInt("selId", selId);
		}
		GoPageUtil.goPage(ac, AcCommonBrandtype.class, bundle, requestCode);
	}
	


	public static ISelObject getData(Intent data) {
		if (data != null) {
			return (ISelObject) data.getSerializableExtra("data");
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any result from an add screen, whatever the resultCode, so a cancelled add
		// still refreshes the list.
		if (requestCode == TYPE_ADD) {
			doLoadData();
		}
	}
	
	/**
	 * The rows MyAdapter shows. It starts empty, so the list has no rows until a load succeeds,
	 * and each successful load replaces it whole.
	 */
	private List<Category> products = new ArrayList<Category>();
	private void doLoadData() {
		 if(type == RESULT_CATEGORY){
			 aq.action(new Action<BaseListModel<Category>>() {
					@Override
					public BaseListModel<Category> action() {
								// Brand mode accepts NORMAL and LOCKED entries; series mode below
								// accepts only NORMAL.
								List<String> accepts = new ArrayList<String>();
								accepts.add("NORMAL");
								accepts.add("LOCKED");
							return ProjectCategoryService.getInstance()
									.getBrandList(accepts);
					}
					@Override
					public void callback(int code, String url, BaseListModel<Category> object,
							AjaxStatus status) {
						// Here code is the callback's result code, not the field. Only a zero code
						// with a non-null model replaces the rows; otherwise the previous rows
						// stay.
						if (code == 0 && object != null) {
							products = object.getLists();
							aq.id(R.id.group_list).adapter(adapter);
							adapter.notifyDataSetChanged();
						}

					}
				});
		  
		 }else{
	        aq.action(new Action<BaseListModel<Category>>() {
					@Override
					public BaseListModel<Category> action() {
								List<String> accepts = new ArrayList<String>();
								accepts.add("NORMAL");
							// Inside action() the name code still means the field, the series code
							// read from the intent.
							return ProjectCategoryService.getInstance()
									.getListOfXILIE_Product(accepts,code);
					}
					@Override
					public void callback(int code, String url, BaseListModel<Category> object,
							AjaxStatus status) {
						if (code == 0 && object != null) {
							products = object.getLists();
							aq.id(R.id.group_list).adapter(adapter);
							adapter.notifyDataSetChanged();
						}

					}
				});
	     }
	}
	

	protected class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return products.size();
		}

		@Override
		public View getChildView(int group, int position, boolean isLastChild,
				View convertView, ViewGroup parent) {

			// The group index is ignored because there is one group, so position indexes products
			// directly.
			final Category object = products.get(position);
			View v = this.getView(R.layout.item_common_single_sel, convertView);// 得到布局

				aq.id(R.id.item_name).text(object.getLabel());
				aq.id(v).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped Category goes back under "data", where getData reads it;
						// onBackPressed then closes the screen with RESULT_OK.
						Intent data = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", object);
						data.putExtras(bundle);
						AcCommonBrandtype.this.setResult(RESULT_OK, data);
						AcCommonBrandtype.this.onBackPressed();
					}
				});
			return v;
		}

		@Override
		public int getGroupCount() {
			return 1;
		}

	}

}
