/*
 * Single-wheel picker over ItemModel names, with optional header and footer rows. doAction(List)
 * stores a list and shows it, while doAction(String, boolean) rebuilds the wheel from whatever
 * list is already stored. The list is static, so a constructor that calls doAction(String,
 * boolean) shows the list most recently passed to doAction(List) by any instance, and shows
 * nothing if no such list exists.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.text.TextUtils;

import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.entity.CustomerObject;
import com.ralbevex.cynevio.model.ItemModel;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class PWStringWheel extends PWWheelList{
	
	private static List<ItemModel> shops = new ArrayList<ItemModel>();
	private String header;
	private String footer;
	/**
	 * @return the shops
	 */
	public List<ItemModel> getShops() {
		return shops;
	}

	/**
	 * Maps the first item with this id to its wheel row, adding one when a header row exists; when
	 * nothing matches, the selection stays unchanged.
	 */
	public void setCurrent(Integer id){
		int idx = -1;
		for (int i = 0; i < shops.size(); i++) {
			if (shops.get(i).getId().equals(id)){
				idx = i;
				break;
			}
		}
		
		if (idx>=0)
			setCurrentItem(Strings.isNull(header) ? idx : idx+1);
	}    
	 
	public void setCurrent(String code){
		int idx = -1;
		for (int i = 0; i < shops.size(); i++) {
			if (shops.get(i).getCode().equals(code)){
				idx = i;
				break;
			}
		}
		
		if (idx>=0)
			setCurrentItem(Strings.isNull(header) ? idx : idx+1);
	}

	public PWStringWheel(Context context,String header,String footer) {
		super(context);
		initLoad = true;
		this.header = header;
		this.footer = footer;
		setTitle("");
		showLoading();
		doAction("",false);
	}

	public PWStringWheel(Context context) {
		super(context);
		initLoad = true;
		setTitle("");
		showLoading();
		doAction("",false);
	}

	public PWStringWheel(Context context,List<ItemModel> list) {
		super(context);
		initLoad = true;
		setTitle("");
		showLoading();
		doAction(list);
	}

	public PWStringWheel(Context context,final String shopCode) {
		super(context);
		initLoad = true;
		setTitle("");
		showLoading();
		if (TextUtils.isEmpty(shopCode)){
			doAction(shopCode,false);
		}else{
			doAction(shopCode,true);			
		}
	}

	/**
	 * Only stores the header and shows loading; it loads no rows, so the data must come from a
	 * later doAction call.
	 */
	public PWStringWheel(Context context,final ItemModel shopCode,String header,int type) {
		super(context);
		initLoad = true;
		this.header = header;
		setTitle("");
		showLoading();
	}
	/**
	 * Matches on the item name, not its code, and returns 0 when nothing matches. Example: with a
	 * header set and names X, Y, the name Y returns 2.
	 */
	private Integer shopCodeToIndex(String shopCode){
		for (int i = 0; i < shops.size(); i++) {
			if (shops.get(i).getName().equals(shopCode)){
				if(!Strings.isNull(header)){
					return i+1;
				}else{
					return i;
				}
				
			}
		}
		return 0;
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
	
	/**
	 * An empty list sets and shows nothing; otherwise row 0 is selected and reported to any
	 * listener with type 1 before the window shows.
	 */
	public void doAction(List<ItemModel> datas){
		shops = datas;
		if (shops.size()>0){
			List<CustomerObject> cos = new ArrayList<CustomerObject>();
			if (addHeader()!=null){
				cos.add(addHeader());
			}
			for (ItemModel shop : shops) {
				CustomerObject co = new CustomerObject();
				co.setData(shop.getName());
				cos.add(co);
			}
			if (addFooter()!=null){
				cos.add(addFooter());
			}
			setData(cos);
			position = 0;
			if (okListener !=null){
				final EventAction<Integer> action = new EventAction<Integer>();
				action.type = 1;
				action.obj = position;
				okListener.onEvent(null, action);
			}
			show(null);
		}
	}
	/**
	 * Reuses the stored static list; when type is true, the selected row is the one whose name
	 * equals shopCode.
	 */
	public void doAction(final String shopCode,final boolean type){
		if (shops.size()>0){
			List<CustomerObject> cos = new ArrayList<CustomerObject>();
			if (addHeader()!=null){
				cos.add(addHeader());
			}
			for (ItemModel shop : shops) {
				CustomerObject co = new CustomerObject();
				co.setData(shop.getName());
				cos.add(co);
			}
			if (addFooter()!=null){
				cos.add(addFooter());
			}
			setData(cos);
			position = type ? shopCodeToIndex(shopCode) : 0;
			if (okListener !=null){
				final EventAction<Integer> action = new EventAction<Integer>();
				action.type = 1;
				action.obj = position;
				okListener.onEvent(null, action);
			}
			show(null);
		}
	}
}
