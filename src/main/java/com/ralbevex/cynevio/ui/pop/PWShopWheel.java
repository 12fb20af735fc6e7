/*
 * Shows a bottom wheel of shop names fetched from ShopService, with an optional header row above
 * the shops and an optional footer row below them. Each public constructor sets the title, shows
 * loading and calls doAction. The doAction callback builds the rows, passes them to setData, picks
 * the starting row, notifies any listener and shows the window. When a header exists it occupies
 * row 0, so a wheel row is the shop index plus one, and setCurrent(String) and shopCodeToIndex
 * apply that shift.
 */
package com.ralbevex.cynevio.ui.pop;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.entity.CustomerObject;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class PWShopWheel extends PWWheelList{
	
	/**
	 * Replaced by the list returned from the service in each successful callback.
	 */
	private List<Shop> shops = new ArrayList<Shop>();
	/**
	 * When true, the callback inserts a company-wide entry at index 0 of shops, named after the
	 * user's company and with an empty code.
	 */
	private boolean isInstrument = false;

	private String header;
	private String footer;
	/**
	 * @return the shops
	 */
	public List<Shop> getShops() {
		return shops;
	}
	
	/**
	 * Finds the first shop whose id equals the given id and passes its list index to
	 * setCurrentItem; when nothing matches, the selection stays unchanged.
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
			setCurrentItem(idx);
	}    
	 
	public void setCurrent(String code){
		int idx = -1;
		for (int i = 0; i < shops.size(); i++) {
			if (shops.get(i).getCode().equals(code)){
				idx = i;
				break;
			}
		}
		
		// Example: with a header set and the code found at index 2, wheel row 3 is selected.
		if (idx>=0)
			setCurrentItem(addHeader()!=null ? idx+1 : idx);
	}

	public PWShopWheel(Context context,String header,String footer) {
		this(context);
		this.header = header;
		this.footer = footer;
	}

	public PWShopWheel(Context context) {
		super(context);
		initLoad = true;
		setTitle("选择门店");
		showLoading();
		doAction("",false);
	}

	public PWShopWheel(Context context,boolean isInstruments) {
		super(context);
		initLoad = true;
		this.isInstrument = isInstruments;
		setTitle("选择门店");
		showLoading();
		doAction("",false);
	}

	public PWShopWheel(Context context,final String shopCode) {
		super(context);
		initLoad = true;
		setTitle("选择门店");
		showLoading();
		// An empty code takes the path without a lookup, so the starting row is 0.
		if (TextUtils.isEmpty(shopCode)){
			doAction(shopCode,false);
		}else{
			doAction(shopCode,true);			
		}
	}

	public PWShopWheel(Context context,final String shopCode,String header,int type) {
		super(context);
		initLoad = true;
		this.header = header;
		setTitle("选择门店");
		showLoading();
		if(TextUtils.isEmpty(shopCode)){
			doAction(shopCode,false);
		}else{
			doAction(shopCode,true);
		}
	}
	/**
	 * Returns the wheel row of the first shop with this code, or 0 when nothing matches, which is
	 * the header row if one exists. Example: with a header set and shops A, B, C, the code of B
	 * returns 2.
	 */
	private Integer shopCodeToIndex(String shopCode){
		for (int i = 0; i < shops.size(); i++) {
			if (shops.get(i).getCode().equals(shopCode)){
				if(addHeader()!=null){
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
	
	public void doAction(final String shopCode,final boolean type){		
		aq.action(new Action<BaseListModel<Shop>>(){

			@Override
			public BaseListModel<Shop> action() {
				return ShopService.getInstance().findAllList();
			}

			@Override
			public void callback(int url, String object, BaseListModel<Shop> lstShop,
					AjaxStatus status) {
				// Only url 0 with a non-null list is handled; any other result builds and shows
				// nothing.
				if (url==0 && lstShop !=null){
					if (isInstrument) {
						shops = lstShop.getLists();
						final Shop initShop = new Shop();
						initShop.setName(Local.getUser().getCompanyName());
						initShop.setCode("");
						shops.add(0, initShop);
					}else{
						shops = lstShop.getLists();
					}
					
					if (shops.size()>0){
						List<CustomerObject> cos = new ArrayList<CustomerObject>();
						if (addHeader()!=null){
							cos.add(addHeader());
						}
						for (Shop shop : shops) {
							CustomerObject co = new CustomerObject();
							co.setData(shop.getName());
							cos.add(co);
						}
						if (addFooter()!=null){
							cos.add(addFooter());
						}
						setData(cos);
						// The load-time notification uses type 1, while the OK button in
						// PWWheelList reports type 0, so a listener can tell a starting selection
						// from a confirmed one.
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
			
		});
	}
}
