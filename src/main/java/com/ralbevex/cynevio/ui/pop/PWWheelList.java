/*
 * Bottom window with one wheel of CustomerObject rows and an OK button that reports the chosen
 * row. setData installs an adapter and selects a row, and setCurrentItem keeps position and the
 * wheel in step. show re-applies position, so a value set before the window opens takes effect.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.entity.CustomerObject;
import com.ralbevex.cynevio.ui.view.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PWWheelList extends BaseBottomTitleAD {

	protected OnEventListener<Integer> okListener;
	protected WheelView wheelView;
	/**
	 * Selected row: set by setCurrentItem, setPosition and the OK button, and re-applied by show.
	 */
	protected int position;
	
	

	@Override
	public void show(View v) {
		// Skipped until an adapter is set, because setCurrentItem reads the adapter's item count.
		if (wheelView !=null && wheelView.getViewAdapter() != null) {
			setCurrentItem(position);			
		}
		super.show(v);
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public PWWheelList(Context context) {
		this(context, R.layout.wheel_window_listview);
		
	}

	public PWWheelList setData(List<CustomerObject> datas) {
		return setData(datas,0);
	}
	
	public PWWheelList setData(String[] datas) {
		List<CustomerObject> l = new ArrayList<CustomerObject>();
		for(int i=0;i<datas.length;i++){
			// Each string becomes a row whose id is its array index as text.
			l.add(new CustomerObject(String.valueOf(i), datas[i]));
		}
		return setData(l);
	}
	public PWWheelList setData(List<CustomerObject> datas, int current) {
		ArrayWheelAdapter<CustomerObject> adapter = new ArrayWheelAdapter<CustomerObject>(this.context, datas.toArray(new CustomerObject[0]));
		adapter.setTextSize(18);
		wheelView.setViewAdapter(adapter);
		setCurrentItem(current); // default
		Loaded();
		return this;
	}
	/**
	 * A position at or beyond the item count leaves both position and the wheel unchanged.
	 */
	public void setCurrentItem(int pos) {
		if (pos < wheelView.getViewAdapter().getItemsCount()) {
			this.position = pos;
			wheelView.setCurrentItem(pos);
		}

	}

	public PWWheelList setOnOKListener(OnEventListener<Integer> l) {
		this.okListener = l;
		return this;
	}

	protected PWWheelList(Context context, int resource) {
		super(context, resource);
		wheelView = (WheelView) aq.id(R.id.wheel).getView();
		wheelView.setVisibleItems(7);

		aq.id(R.id.btn_ok).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				position = wheelView.getCurrentItem();
				if (okListener!=null){
					final EventAction<Integer> action = new EventAction<Integer>();
					// Confirmation uses type 0 and puts the row index in obj, and the window
					// closes whether or not a listener is set.
					action.type = 0;
					action.obj = position;
					okListener.onEvent(v, action);
				}
				dismiss();
			}});
	}

}
