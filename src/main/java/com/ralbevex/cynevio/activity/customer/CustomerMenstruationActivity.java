/*
 * Lets the user edit a Menstruation record passed in under the "menstruation" extra, then hands it
 * back as the activity result. initViews reads that record, or makes a new one if it is absent. An
 * expandable-list adapter shows three picker rows and one comment field, and all of them read from
 * and write to that one shared record. onClick uses the type flag stored on each tapped row to
 * open a picker popup; the popup's listener writes the chosen value into the record and refreshes
 * the adapter. onRightClick puts the record into an intent under the same key and returns
 * RESULT_OK.
 */
package com.ralbevex.cynevio.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.Menstruation;
import com.ralbevex.cynevio.ui.pop.BaseBottomPopupWindow;
import com.ralbevex.cynevio.ui.pop.HeightSelectDialog;
import com.ralbevex.cynevio.ui.pop.PWSelDate;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.Tools;

import java.util.ArrayList;

/**
 * 经期状况
 *
 */
public class CustomerMenstruationActivity extends BaseAc implements
		View.OnClickListener {
	/**
	 * Row type flags: setTypedClicked attaches them to row views and onClick reads them back
	 * through MyAdapter.getType, so each must stay distinct.
	 */
	private static final int MENSES_LAST_TIME = 101;
	private static final int MENSES_TIMES = 102;
	private static final int MENSES_TIME_LONG = 103;
	
	private MyAdapter adapter;
	/**
	 * Initialised here so the record is non-null even when the intent carries no extras; the
	 * adapter and every picker listener share this one instance.
	 */
	private Menstruation menstruation = new Menstruation();
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("经期状况");
		setRightText("保存");
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// A bundle without this key gives null, in which case an empty Menstruation is used.
			menstruation = (Menstruation) bundle.getSerializable("menstruation");
			if (menstruation == null) {
				menstruation = new Menstruation();
			}
		}


		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
	}
	
	@Override
	public void onRightClick() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Uses the same key that initViews reads, so callers read the result the same way they
		// passed the input.
		bundle.putSerializable("menstruation", menstruation);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		// setResult runs before the screen is closed so the result reaches the caller.
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int methodId = MyAdapter.getType(v);
		// Picker bounds: the cycle list runs from 15 to 60 (46 entries), and the duration list
		// from 0 to 15 (16 entries).
		final Integer MAX_TIMES = 60;
		final Integer MAX_DAY = 15;
		
		switch (methodId) {
		case MENSES_TIMES:
			final HeightSelectDialog times = new HeightSelectDialog(
					CustomerMenstruationActivity.this, 
					setArrayList(MAX_DAY, MAX_TIMES));
			times.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
				
				@Override
				public void onSelected() {
					// Runs only when a value is chosen; it copies the dialog's height field into
					// period and redraws the rows.
					menstruation.setPeriod(times.height);
					adapter.notifyDataSetChanged();
				}
			});
			times.showAtBottom(v);
			times.getContentView().setFocusable(true);
			break;
		case MENSES_TIME_LONG:
			final HeightSelectDialog mensesLong = new HeightSelectDialog(
					CustomerMenstruationActivity.this,
					setArrayList(0, MAX_DAY));
			mensesLong.setDataSelectListener(new BaseBottomPopupWindow.DataSelectListener() {
				
				@Override
				public void onSelected() {
					menstruation.setStayDays(mensesLong.height);
					adapter.notifyDataSetChanged();
				}
			});
			mensesLong.showAtBottom(v);
			mensesLong.getContentView().setFocusable(true);
			break;
		case MENSES_LAST_TIME:
			final PWSelDate pwSelDate = new PWSelDate(this, null, 0);
			pwSelDate.setOnEventListener(new OnEventListener<Object>() {
				@Override
				public void onEvent(View v, EventAction<Object> action) {
					// The date is copied into lastTime only when the popup fires its event, so
					// dismissing it leaves the record unchanged.
					menstruation.setLastTime(pwSelDate.getDate());
					adapter.notifyDataSetChanged();
				}
			}).show(v);
			break;
		}
	}

	/**
	 * 创建从minDay到maxDay（含）的数字字符串列表
	 */
	private ArrayList<String> setArrayList(Integer minDay, Integer maxDay){
		// Bounds are inclusive: (0, 15) gives "0" through "15", which is 16 strings; if minDay is
		// greater than maxDay the list is empty.
		ArrayList<String> dayList = new ArrayList<String>(); 
		for(int i = minDay; i <= maxDay; i++){
			dayList.add(""+i);
		}
		return dayList;
	}
	
	
	/**
	 * Group 0 holds the three picker rows and group 1 holds a single comment row; any other group
	 * has no children.
	 */
	private class MyAdapter extends BaseGroupListAdapter<String> {
		private View.OnClickListener clickListener;
		public MyAdapter(Context context) {
			super(context);
			clickListener = CustomerMenstruationActivity.this;
		}

		private void setChildTexts(String childTitle, View v, int typeFlag) {
			setTypedClicked(v, typeFlag, clickListener);
			aq.id(R.id.item_name).text(childTitle);
			aq.id(R.id.item_action).visible();
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (groupPosition == 0) {
				return 3;
			} else if (groupPosition == 1) {
				return 1;
			}
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View v, ViewGroup parent) {
			// Each call inflates a fresh layout and ignores the passed view, so every TextWatcher
			// added below belongs to a new EditText only.
			if (groupPosition == 0) {// 选择
				v = getView(R.layout.item_common_sel, null);
			} else {// 输入
				v = getView(R.layout.n_item_edit_note_cell, null);
			}
			if (groupPosition != 0) {
				if (groupPosition == 1) {// 备注
					aq.id(R.id.edit_remark_left_cell_text).text("备注");
					Tools.setEditTextFocus(aq.id(R.id.edit_remark_cell_text).getEditText());
					
					if(menstruation != null){
						// The text is filled in before the watcher is attached, so loading the
						// stored comment does not trigger a write back through setComments.
						aq.id(R.id.edit_remark_cell_text).text(Strings.text(menstruation.getComments()));
					}
					
					aq.id(R.id.edit_remark_cell_text).getEditText()
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							if(s != null){
								// The record is updated on every keystroke, so saving needs no
								// separate read of the field.
								menstruation.setComments(s.toString());
							}
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				}
				return v;
			} else {// groupPosition==0
				if (childPosition == 0) {
					setChildTexts("上次月经时间", v, MENSES_LAST_TIME);
					if(menstruation != null){
						aq.id(R.id.item_content).text(Strings.textDate(menstruation.getLastTime()));
					}
				} else if (childPosition == 1) {
					setChildTexts("周期", v, MENSES_TIMES);
					if(menstruation != null){
						aq.id(R.id.item_content).text(Strings.text(menstruation.getPeriod()));
					}
				} else if (childPosition == 2) {
					if(menstruation != null){
						aq.id(R.id.item_content).text(Strings.text(menstruation.getStayDays()));
					}
					setChildTexts("经期长度", v, MENSES_TIME_LONG);
				}
				return v;
			}
		}

	}
}
