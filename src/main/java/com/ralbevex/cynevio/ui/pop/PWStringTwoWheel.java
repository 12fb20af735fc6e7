/*
 * Shows two side-by-side wheels filled from two ItemModel lists and reports both selected rows
 * together. The four-argument constructor binds the wheels and the OK button, then calls doAction.
 * doAction stores the lists, turns each into name rows with optional header and footer rows, and
 * installs them through setData, which resets both wheels to row 0. The stored lists are static,
 * so every instance reads and overwrites the same pair.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.view.View;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.WheelView;
import com.ralbevex.cynevio.entity.CustomerObject;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class PWStringTwoWheel extends BaseBottomTitleAD {

    /**
     * Static and shared by all instances; holds the most recent data1 passed to doAction.
     */
    private static List<ItemModel> shops1;
    private static List<ItemModel> shops2 = new ArrayList<ItemModel>();
	public List<ItemModel> getShops1() {
		return shops1;
	}
	
	public List<ItemModel> getShops2() {
		return shops2;
	}

	protected OnEventListener<Integer> okListener;
	protected WheelView wheelView1;
	protected WheelView wheelView2;
	
	/**
	 * Last row read or set on the first wheel; updated by setCurrentItem1 and by the OK button.
	 */
	protected int position1;
	
	public int getPosition1() {
		return position1;
	}
	public void setPosition1(int position1) {
		this.position1 = position1;
	}
	public int getPosition2() {
		return position2;
	}
	public void setPosition2(int position2) {
		this.position2 = position2;
	}
	protected int position2;	
	private String header;
	private String footer;
	protected boolean initLoad;
	/**
	 * Does not look up the wheel views, so wheelView1 and wheelView2 stay null with this
	 * constructor.
	 */
	public PWStringTwoWheel(Context context,String title) {
		super(context, R.layout.n_unit_two_wheel_sel);
		setTitle(title);
	}

	public PWStringTwoWheel (Context context, String title, List<ItemModel> data1, List<ItemModel> data2) {
		super(context, R.layout.n_unit_two_wheel_sel);
		wheelView1 = (WheelView) aq.id(R.id.wheel1).getView();
		wheelView2 = (WheelView) aq.id(R.id.wheel2).getView();
		setTitle(title);
		wheelView1.setVisibleItems(7);
		wheelView2.setVisibleItems(7);
		aq.id(R.id.btn_ok).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Reads both wheels at confirmation, so the rows the user scrolled to are reported
				// rather than the stored values.
				position1 = wheelView1.getCurrentItem();
				position2 = wheelView2.getCurrentItem();
				if (okListener!=null){
					final EventAction<Integer> action = new EventAction<Integer>();
					// The first wheel's row travels in type and the second wheel's row in obj.
					action.type = position1;
					action.obj = position2;
					okListener.onEvent(v, action);
				}
				dismiss();
			}});
		
		doAction(data1, data2);
	}
	
	/**
	 * Positions at or past the adapter's item count are ignored; example: with 5 rows, 5 is
	 * skipped and 4 is applied.
	 */
	public void setCurrentItem1(int position1){
		if (position1 < wheelView1.getViewAdapter().getItemsCount()) {
			this.position1 = position1;
			wheelView1.setCurrentItem(position1);
		}
	}
	
	public void setCurrentItem2(int position2){
		if (position2 < wheelView2.getViewAdapter().getItemsCount()) {
			this.position2 = position2;
			wheelView2.setCurrentItem(position2);
		}
	}
	private CustomerObject addHeader(){
		if (!Strings.isNull(header)){
			CustomerObject co = new CustomerObject();
			co.setData(header);
			return co;
		}
		return null;
	}
	private CustomerObject addFooter(){
		if (!Strings.isNull(footer)){
			CustomerObject co = new CustomerObject();
			co.setData(footer);
			return co;
		}
		return null;
	}
	public void doAction(final List<ItemModel> data1, final List<ItemModel> data2){
		shops1 = data1;
		shops2 = data2;
		// Only the size of the first list is checked; a non-empty data1 with an empty data2 still
		// builds and installs both wheels.
		if (shops1.size()>0){
			List<CustomerObject> cos1 = new ArrayList<CustomerObject>();
			List<CustomerObject> cos2 = new ArrayList<CustomerObject>();
			if (addHeader()!=null){
				cos1.add(addHeader());
				cos2.add(addHeader());
			}
			for (ItemModel shop : shops1) {
				CustomerObject co = new CustomerObject();
				co.setData(shop.getName());
				cos1.add(co);
			}
			for(ItemModel shop : shops2){
				CustomerObject co = new CustomerObject();
				co.setData(shop.getName());
				cos2.add(co);
			}
			if (addFooter()!=null){
				cos1.add(addFooter());
				cos2.add(addFooter());
			}
			setData(cos1,cos2);
			
			// While the constructor runs, okListener is still null because only setOnOKListener
			// assigns it, so this notification reaches a listener only on later doAction calls.
			if (okListener !=null){
				final EventAction<Integer> action = new EventAction<Integer>();
				action.type = 0;
				action.obj = 0;
				okListener.onEvent(null, action);
			}
		}
	}
	public PWStringTwoWheel setData(List<CustomerObject> data1, List<CustomerObject> data2) {
		ArrayWheelAdapter<CustomerObject> adapter1 = new ArrayWheelAdapter<CustomerObject>(this.context, data1.toArray(new CustomerObject[0]));
		adapter1.setTextSize(18);
		ArrayWheelAdapter<CustomerObject> adapter2 = new ArrayWheelAdapter<CustomerObject>(this.context, data2.toArray(new CustomerObject[0]));
		adapter2.setTextSize(18);
		wheelView1.setViewAdapter(adapter1);
		wheelView2.setViewAdapter(adapter2);
		setCurrentItem1(0); // default
		setCurrentItem2(0); // default
		return this;
	}
	public PWStringTwoWheel setOnOKListener(OnEventListener<Integer> okListener) {
		this.okListener = okListener;
		return this;
	}
}
