package com.ralbevex.cynevio.activity.base;

import com.ralbevex.cynevio.model.BaseListModel;

/**
 * Android-List
 * 
 * 按日期选择的列表，数据类型直接为BaseListModel<T>
 */

public abstract class BaseAcSelDateCmnList<T> extends
		BaseAcSelDateList<T, BaseListModel<T>> {

}
