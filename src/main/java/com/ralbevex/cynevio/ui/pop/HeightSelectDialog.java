/*
 * Shows a bottom popup with one wheel of height strings and keeps the chosen value in the public
 * height field. The wheel's change listener parses the entry under the wheel into that field. The
 * OK button notifies the inherited selection listener, if one is set, and then dismisses the
 * popup. Both constructors inflate the same layout, add it to the inherited content container and
 * build the wheel from a string list whose entries must parse as integers.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.AQ;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.ui.view.wheel.OnWheelChangedListener;
import com.ralbevex.cynevio.ui.view.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

public class HeightSelectDialog extends BaseBottomPopupWindow {

	private Context context;
	/**
	 * Selected value, parsed from the list entry at the wheel's current index and returned by
	 * getHeight.
	 */
	public int height;
	private View view;
	private final ArrayList<String> heightStringList;

	public HeightSelectDialog(Context context) {
		super(context);
		this.context = context;
		heightStringList = new ArrayList<String>();
		// The default list runs i from 1 to 99, giving the 99 strings "101" to "199".
		for (int i = 1; i < 100; i++) {
			heightStringList.add((i + 100) + "");
		}
		String[] datas = heightStringList
				.toArray(new String[heightStringList.size()]);
		this.view = setInitContentView(context, R.layout.height_select_dialog);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.content.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		AQ contentAq = new AQ(content);
		contentAq.id(R.id.btn_ok).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataSelectListener != null) {
					dataSelectListener.onSelected();
				}
				HeightSelectDialog.this.dismiss();
			}
		});
		initHeightWheel(datas);
	}

	public HeightSelectDialog(Context context,
			final ArrayList<String> heightList) {
		super(context);
		this.context = context;
		// The caller's list is stored as given, not copied, so later changes to it change what the
		// wheel's positions map to. It must be non-empty, since initHeightWheel parses its first
		// entry.
		heightStringList = heightList;
		String[] datas = heightStringList
				.toArray(new String[heightStringList.size()]);
		this.view = setInitContentView(context, R.layout.height_select_dialog);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.content.addView(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		AQ contentAq = new AQ(content);
		contentAq.id(R.id.btn_ok).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataSelectListener != null) {
					dataSelectListener.onSelected();
				}
				HeightSelectDialog.this.dismiss();
			}
		});
		initHeightWheel(datas);
	}

	private View setInitContentView(Context context, int resourceId) {
		return LayoutInflater.from(context).inflate(resourceId, null);
	}

	@Override
	public int getHeight() {
		return height;
	}

	private void initHeightWheel(final String[] datas) {
		final WheelView height_view = (WheelView) this.view
				.findViewById(R.id.height_wheel);
		height_view.setVisibleItems(6);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, datas);
		adapter.setTextSize(18);
		height_view.setViewAdapter(adapter);
		// Seeds height from the first entry so getHeight has a value before any wheel change is
		// reported.
		height = Integer.parseInt(heightStringList.get(0));
		height_view.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel index points into the same list the adapter was built from, so each
				// position maps directly to its string.
				int sid = height_view.getCurrentItem();
				height = Integer.parseInt(heightStringList.get(sid));
			}
		});
		// Index 50 in the default list is "151" (50 + 1 + 100).
		height_view.setCurrentItem(50);
	}
}
