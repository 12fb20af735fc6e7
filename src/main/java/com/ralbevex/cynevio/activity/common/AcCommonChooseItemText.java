/*
 * Lists the ItemModel entries passed in the "data" extra under one group and returns the tapped
 * entry to the caller. Each row shows the entry's name. A tap puts that entry under "data", sets
 * RESULT_OK and closes the screen.
 */
package com.ralbevex.cynevio.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.ItemModel;

import java.io.Serializable;
import java.util.List;

/**
 *
 * @ClassName: AcCommonChooseItemText
 * @Description:  单项选择器,传入
 *                参数:
 *                Bundle bundle = new Bundle();
 *                bundle.putString("title", title);  标题
 *                bundle.putSerializable("data", (Serializable) list);  数据
 *                结果:
 *                data对象
 */
public class AcCommonChooseItemText extends BaseAc {

	private List<ItemModel> list;
	

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
	    String title =  getIntent().getStringExtra("title");
	    // Read once; the row count and every click listener index into this same list.
	    list = (List<ItemModel>) getIntent().getSerializableExtra("data");
		setTitle(title);
		
		MyAdapter adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
	}

	protected class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// There is one group holding every entry, so the row count is the list size, and an
			// empty list shows no rows.
			return list.size();
		}

		@Override
		public View getChildView(int group, final int position, boolean isLastChild,
				View convertView, ViewGroup parent) {

			View v = this.getView(R.layout.item_common_single_sel, convertView);// 得到布局

				aq.id(R.id.item_name).text(list.get(position).name);
				aq.id(v).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						Bundle bundle = new Bundle();
						// position is final, so each listener returns the entry for the row it was
						// bound to, even after its view is reused.
						bundle.putSerializable("data", (Serializable) list.get(position));
						data.putExtras(bundle);
						AcCommonChooseItemText.this.setResult(RESULT_OK, data);
						AcCommonChooseItemText.this.onBackPressed();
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
