/*
 * Edits the list of series of one project or product category and saves it through
 * ProjectCategoryService. init reads the category, its maximum series count and any existing
 * series from the intent extras, then binds them to an editable list with an add footer. Each
 * row's text field writes straight into its CategoryProperty, so properties holds the entered
 * names when the save button runs saveData. typeSetting picks between the project calls and the
 * goods calls for both saving and deleting.
 */
package com.ralbevex.cynevio.activity.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Category;
import com.ralbevex.cynevio.model.CategoryProperty;
import com.ralbevex.cynevio.service.ProjectCategoryService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;

import java.util.ArrayList;

public class AddCategoryPropertyActivity extends BaseAc implements OnClickListener {

	/**
	 * Upper bound on series, taken from the category; the footer refuses to add once properties
	 * reaches exactly this size.
	 */
	private int maxPropertyNum;
	/**
	 * Series shown in the list; rows added here have a null code until saved.
	 */
	private ArrayList<CategoryProperty> properties;
	private MyAdapter myAdapter;
	// 项目或产品类别数据
	private Category category;

	private int typeSetting;//0代表项目设置，1代表产品设置

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_category_property);

		Bundle typebundle = getIntent().getExtras();
		typeSetting = typebundle.getInt("typeSetting");

		setTitle("系列");
		setRightText("保存");
		findViews();
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		category = (Category) bundle.getSerializable("category");
		maxPropertyNum = category.getMaxPropertyNum();
		// Falls back to an empty list when no properties extra was passed, so the adapter can
		// always count it.
		properties = bundle.getParcelableArrayList("properties");
		if (properties == null) {
			properties = new ArrayList<>();
		}

		ListView listView = (ListView) aq.id(R.id.add_category_property_listView).getView();
		View footerView = LayoutInflater.from(this).inflate(R.layout.add_property_list_footer, listView, false);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a limit of 5 and 5 rows, adding is refused with a toast.
				if (maxPropertyNum == properties.size()) {
					UIUtils.showToast(AddCategoryPropertyActivity.this, "系列最多只能添加" + maxPropertyNum + "个");
					return;
				}

				int count = myAdapter.getCount();
				if (count == 0) {
					CategoryProperty categoryProperty = new CategoryProperty(null, "", "NORMAL", "NORMAL");
					properties.add(categoryProperty);
					myAdapter.notifyDataSetChanged();
				} else if (count >= 1) {
					// A new row is added only when every existing row has a non-blank name; i runs
					// from 1 to the count and reads item i-1, so every row is checked.
					for (int i = 1; i < myAdapter.getCount() + 1; i++) {
						CategoryProperty categoryProperty = (CategoryProperty) myAdapter.getItem(i - 1);
						String name = categoryProperty.getObjName();
						if ("".equals(name.trim())) {
							UIUtils.showToast(AddCategoryPropertyActivity.this, "已添加系列还有未输入系列名称项，请输入系列名称");
							return;
						}
					}
					CategoryProperty categoryProperty = new CategoryProperty(null, "", "NORMAL", "NORMAL");
					properties.add(categoryProperty);
					myAdapter.notifyDataSetChanged();
				}
			}
		});
		// The footer is not selectable and is added before setAdapter, which older platform
		// versions require.
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(myAdapter = new MyAdapter());
	}

	private void findViews() {
		aq.id(R.id.add_category_property_item_tv).clicked(this);
	}

	@Override
	public void onRightClick() {
		saveData();
	}

	/**
	 * Refuses to save while any row's trimmed name is empty, then sends the whole list with the
	 * category code; on code 0 the screen closes and a toast confirms.
	 */
	private void saveData() {
		for (int i = 0; i < properties.size(); i++) {
			CategoryProperty categoryProperty = properties.get(i);
			String name = categoryProperty.getObjName();
			if ("".equals(name.trim())) {
				UIUtils.showToast(AddCategoryPropertyActivity.this, "已添加系列还有未输入系列名称项，请输入系列名称");
				return;
			}
		}
		if (typeSetting == 0) {
			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					return ProjectCategoryService.getInstance().addCategoryProperty(category.getCode(), properties);
				}
				@Override
				public void callback(int code, String url, BaseModel obj, AjaxStatus status) {
					if (code == 0) {
						finish();
						UIUtils.showToast(AddCategoryPropertyActivity.this, "保存成功");
					}
				}
			});
		}else if(typeSetting == 1){
			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					return ProjectCategoryService.getInstance().addGoodsProperty(category.getCode(), properties);
				}
				@Override
				public void callback(int code, String url, BaseModel obj, AjaxStatus status) {
					if (code == 0) {
						finish();
						UIUtils.showToast(AddCategoryPropertyActivity.this, "保存成功");
					}
				}
			});

		}
	}

	@Override
	public void onClick(View v) {

	}

	public class ViewHolder {
		EditText propertyName;
		ImageView deleteIcon;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return properties.size();
		}

		@Override
		public Object getItem(int position) {
			return properties.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = LayoutInflater.from(AddCategoryPropertyActivity.this).inflate(R.layout.item_add_category_property, parent, false);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Views are looked up on every bind, so the holder is refreshed each time.
			viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.image_delete_property_icon);
			viewHolder.propertyName = (EditText) convertView.findViewById(R.id.property_name_et);

			viewHolder.deleteIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PWPrompt pwPrompt = new PWPrompt(AddCategoryPropertyActivity.this, "", "确定删除该系列吗？");
					pwPrompt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteAction(position);
						}
					}).show();
				}
			});

			final CategoryProperty categoryProperty = properties.get(position);
			viewHolder.propertyName.clearFocus();
			// The tag is set to this row's property, and the watcher reads the tag at each change,
			// so a recycled row writes into whichever property it currently shows.
			viewHolder.propertyName.setTag(categoryProperty);
			viewHolder.propertyName.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					CategoryProperty mCategoryProperty = (CategoryProperty) viewHolder.propertyName.getTag();
					mCategoryProperty.setObjName(s + "");
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Setting the text after the tag fires the watcher, which writes the same name back
			// into this property.
			viewHolder.propertyName.setText(categoryProperty.getObjName());
			return convertView;
		}

		/**
		 * Series without a code exist only locally and are removed at once by position. Saved ones
		 * are sent to the update call with their current name and, on code 0, removed by object,
		 * since the position may no longer match by the time the callback runs.
		 */
		private void deleteAction(final int position) {

			final CategoryProperty target = properties.get(position);
			if (target.getCode() == null) {
				properties.remove(position);
				myAdapter.notifyDataSetChanged();
			} else {
				if (typeSetting == 0) {
					aq.action(new Action<BaseModel>() {
						@Override
						public BaseModel action() {
							return ProjectCategoryService.getInstance().updateCategoryProperty(target.getCode(), category.getCode(), target.getObjName(), target.getType());
						}

						@Override
						public void callback(int code, String url, BaseModel obj, AjaxStatus status) {
							if (code == 0) {
								properties.remove(target);
								myAdapter.notifyDataSetChanged();
								UIUtils.showToast(AddCategoryPropertyActivity.this, "删除系列成功");
							}
						}
					});
				}else if(typeSetting == 1){
					aq.action(new Action<BaseModel>() {
						@Override
						public BaseModel action() {
							return ProjectCategoryService.getInstance().updateGoodsProperty(target.getCode(), category.getCode(),target.getObjName());
						}
						@Override
						public void callback(int code, String url, BaseModel obj, AjaxStatus status) {
							if (code == 0) {
								properties.remove(target);
								myAdapter.notifyDataSetChanged();
								UIUtils.showToast(AddCategoryPropertyActivity.this, "删除系列成功");
							}
						}
					});
				}
			}
		}
	}
}
