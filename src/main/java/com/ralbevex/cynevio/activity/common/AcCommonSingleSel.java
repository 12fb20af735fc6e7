/*
 * A single-choice list of ISelObject entries that marks the current choice and returns the tapped
 * entry. The open overloads pack the list plus either a preselected id or a code into the intent.
 * initViews decides which of the two marks rows, and the adapter shows item_action on each
 * matching row. A tap puts the entry under "data" with RESULT_OK and closes the screen, and
 * getData reads it back.
 */
package com.ralbevex.cynevio.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.entity.ISelObject;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: AcCommonSingleSel
 * @Description:  单项选择器,传入
 *                参数:
 *                Bundle bundle = new Bundle();
 *                bundle.putString("title", title);  标题
 *                bundle.putSerializable("data", (Serializable) list);  数据
 *                if(selId != null){
 *                  bundle.putInt("selId", selId);                    默认选择的id
 *                }
 *                结果:
 *                data对象
 */
public class AcCommonSingleSel extends BaseAc {

	private List<ISelObject> list;
	private String selCode;
	private Integer selId;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle(getIntent().getStringExtra("title"));
		// A missing list becomes an empty one, so the screen opens with no rows instead of failing
		// in getChildrenCount.
		list = (List<ISelObject>) getIntent().getSerializableExtra("data");
		if(list == null){
			list = new ArrayList<ISelObject>();
		}
		// -1 stands for no id. An id of 0 or more turns on id matching and selCode is then not
		// read, so if both are present the id wins. A negative selId passed to open acts as none,
		// and the code is used instead.
		int selId = getIntent().getIntExtra("selId", -1);
		if(selId >= 0){
			this.selId = selId;
		}else{
			selCode = getIntent().getStringExtra("selCode");
		}
		
		MyAdapter adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
	}

	/***
	 * 打开界面
	 * 
	 * @param list
	 * @param selCode
	 * @param requestCode
	 */
	public static void open(Activity ac,String title, List<? extends ISelObject> list, String selCode,
			int requestCode) {
		// A literal null as the fourth argument fits both this String overload and the Integer
		// one, so it does not compile; pass a typed variable or a cast.
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", (Serializable) list);
		if(selCode != null){
			bundle.putString("selCode", selCode);
		}
		
		GoPageUtil.goPage(ac, AcCommonSingleSel.class, bundle, requestCode);
	}

	public static void open(Activity ac,String title, List<? extends ISelObject> list, Integer selId,
			int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", (Serializable) list);
		if(selId != null){
			bundle.putInt("selId", selId);
		}
		
		GoPageUtil.goPage(ac, AcCommonSingleSel.class, bundle, requestCode);
	}
	/***
	 * 打开界面
	 * 
	 * @param list
	 * @param selId
	 * @param requestCode
	 */
	public static void open(Fragment ac,String title, List<? extends ISelObject> list, Integer selId,
			int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", (Serializable) list);
		if(selId != null){
			bundle.putInt("selId", selId);
		}
		
		GoPageUtil.goPage(ac, AcCommonSingleSel.class, bundle, requestCode);
	}

	public static ISelObject getData(Intent data) {
		if (data != null) {
			return (ISelObject) data.getSerializableExtra("data");
		}
		return null;
	}

	protected class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.size();
		}

		@Override
		public View getChildView(int group, int position, boolean isLastChild,
				View convertView, ViewGroup parent) {

			final ISelObject object = list.get(position);
			View v = this.getView(R.layout.item_common_single_sel, convertView);// 得到布局

				aq.id(R.id.item_name).text(object.getLabel());
				aq.id(R.id.item_action);
				// Code matching wins whenever selCode is set. Otherwise rows are compared by id,
				// and with no selId equals gets null, so no row is marked.
				if(Strings.isNull(selCode)){
					if(object.getId().equals(selId)){
						// Visibility is set on every bind, in both branches, because convertView
						// may be a reused row still showing an earlier mark.
						aq.visible();
					}else{
						aq.gone();
					}
				}else{
					if (object.getCode().equals(selCode)) {
						aq.visible();
					}else{
						aq.gone();
					}
				}
				aq.id(v).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						Bundle bundle = new Bundle();
						// object is final, so each listener returns the entry its row was bound
						// to.
						bundle.putSerializable("data", (Serializable) object);
						data.putExtras(bundle);
						AcCommonSingleSel.this.setResult(RESULT_OK, data);
						AcCommonSingleSel.this.onBackPressed();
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
