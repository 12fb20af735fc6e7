/*
 * List screen driven by a date picker. doSomething binds listView to R.id.list_by_date before
 * BaseAcList's doSomething runs, so the parent's adapter, click handlers and first doAction apply
 * to that list. It sets up SelDateView at R.id.sel_date the same way BaseAcSelDate does. doAction
 * fetches a K for the selected date with getData(Date), turns it into a BaseListModel with
 * getData(K), stores its lists and calls notifyDataChange. K lets a subclass fetch a wrapper type.
 */
package com.ralbevex.cynevio.activity.base;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.SelDateView;
import com.ralbevex.cynevio.model.BaseListModel;

import java.util.Date;

/**
 * Android-List
 * 
 * 通过R.id.list_by_date 和 R.id.sel_date 加载，需要提供：
 * 
 * 1.按日期获取的数据
 * 
 * 2.对应的adapter
 */

public abstract class BaseAcSelDateList<T, K> extends BaseAcList<T> {

	/**
	 * 时间选择控件
	 */
	protected SelDateView selDateView;
	/**
	 * Type and date preset by setSelType/setDate before the view exists.
	 */
	private int selType;
	private Date date;

	@Override
	protected BaseListModel<T> getData() {
		// The parent's parameterless getData is bypassed because doAction is overridden, and
		// calling it throws.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void doAction() {
		aq.action(new Action<K>() {

			@Override
			public void callback(int rc, String url, K object,
					AjaxStatus status) {
				if (rc == 0 && object != null) {
					data = getData(object).getLists();
					adapter.setData(data);
					// Subclasses override notifyDataChange to add refresh work after the adapter
					// gets new data.
					notifyDataChange();
				}
			}

			@Override
			public K action() {
				return getDateData();
			}
		});
	}

	/**
	 * 展示数据后，主动刷新页面时填写此方法所需操作
	 */
	protected void notifyDataChange() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取请求数据
	 * 
	 * @return
	 */
	protected K getDateData() {
		return getData(selDateView.getDate());
	}

	/**
	 * doAction中，如果包括分页情况，获取BaseListModel<T>方法
	 * 
	 * @param object
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected BaseListModel<T> getData(K object) {
		// The default is a plain cast, so a subclass whose K is not a BaseListModel must override
		// this or the callback throws ClassCastException.
		return (BaseListModel<T>) object;
	}

	@Override
	protected void doSomething(Bundle savedInstanceState) {
		// Set before the parent call so BaseAcList keeps this list instead of looking up
		// R.id.list.
		listView = aq.id(R.id.list_by_date).getListView();
		selDateView = (SelDateView) aq.id(R.id.sel_date).getView();
		selDateView.setOnEventListener(new OnEventListener<Date>() {

			@Override
			public void onEvent(View v, EventAction<Date> action) {
				doAction();
			}
		});
		// A fresh start applies the preset values, and recreation copies them back from the view.
		if (savedInstanceState == null) {
			selDateView.setSelType(selType);
			if (date != null) {
				selDateView.init(date);
			} else {
				selDateView.init();
			}
		} else {
			selType = selDateView.getSelType();
			date = selDateView.getDate();
		}
		// super runs last because it may call doAction at once, and getDateData needs selDateView
		// already initialised.
		super.doSomething(savedInstanceState);
	}

	/**
	 * BaseAcSelDate的支持方法，通过requestTime填写不同的获取数据方法
	 * 
	 * @param requestTime
	 * @return
	 */
	protected abstract K getData(Date requestTime);

	/**
	 * 在Activity之间传递所需类型
	 * 
	 * @param value
	 */
	protected void setSelType(int value) {
		// Before doSomething this only stores the type. Afterwards it re-initialises the view and
		// reloads the list.
		selType = value;
		if (selDateView != null) {
			selDateView.setSelType(value);
			if (date != null) {
				selDateView.init(date);
			} else {
				selDateView.init();
			}
			doAction();
		}
	}

	/**
	 * 在Activity之间传递所需时间
	 * 
	 * @param date
	 */
	protected void setDate(Date date) {
		// Stores the date only, without a reload.
		this.date = date;
	}

}
