/*
 * Background work AQ.action runs, then reports through callback with flag l.
 */
package com.ralbevex.cynevio.base;

import com.androidquery.callback.AjaxStatus;

public abstract class Action<T> {
	public abstract T action();
	public abstract void  callback(int l, String url, T t, AjaxStatus status);
	public int getSilentType(){ return 0;}
}
