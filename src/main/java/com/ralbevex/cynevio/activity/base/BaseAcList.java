/*
 * Base for list screens. doSomething uses the ListView at R.id.list unless a subclass already set
 * listView, and adds an optional header. It then attaches the subclass's adapter and forwards
 * clicks and long clicks with the item cast to T. If isInitAction is true it runs doAction.
 * doAction passes aq an Action that calls getData(), and on rc 0 with a non-null model stores the
 * model's lists in data and pushes them into the adapter.
 */
package com.ralbevex.cynevio.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.model.BaseListModel;

import java.util.List;

/**
 * Android-List
 * <p/>
 * 通过R.id.list 加载，需要提供：
 * <p/>
 * 1.列表数据
 * <p/>
 * 2.对应的adapter
 *
 */

public abstract class BaseAcList<T> extends BaseAc {

    /**
     * 原始数据List
     */
    protected List<T> data;
    /**
     * 适配器
     */
    protected BaseArrayAdapter<T, ?> adapter;
    /**
     * ListView
     */
    protected ListView listView;

    /**
     * 是否doSomething的时候执行doAction，默认true
     */
    protected boolean isInitAction = true;

    /**
     * Action
     */
    protected void doAction() {
        // doAction can be called again to reload, and each successful callback replaces data with
        // the new list.
        aq.action(new Action<BaseListModel<T>>() {

            @Override
            public void callback(int rc, String url, BaseListModel<T> object,
                                 AjaxStatus status) {
                // A non-zero rc or a null model leaves both data and the adapter unchanged.
                if (rc == 0 && object != null) {
                    data = object.getLists();
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public BaseListModel<T> action() {
                return getData();
            }
        });
    }

    @Override
    protected void doSomething(Bundle savedInstanceState) {
        super.doSomething(savedInstanceState);
        // A subclass can set listView first, as BaseAcSelDateList does with R.id.list_by_date, and
        // then this lookup is skipped.
        if (listView == null) {
            listView = aq.id(R.id.list).getListView();
        }
        View headerView = getHeaderView();
        if (headerView != null) {
            // The header is added before setAdapter, which older Android versions require, and
            // false makes it unselectable.
            listView.addHeaderView(headerView, null, false);
        }
        // The subclass must have assigned adapter by now, since doAction's callback calls setData
        // and notifyDataSetChanged on it.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition goes through the list's own adapter, so with a header,
                // position 0 gives the header's null data and the rows are shifted by one.
                T entity = (T) parent.getItemAtPosition(position);
                itemClicked(parent, view, position, entity, id);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                @SuppressWarnings("unchecked")
                T entity = (T) parent.getItemAtPosition(position);
                return itemLongClicked(parent, view, position, entity, id);
            }
        });
        // A subclass sets isInitAction to false before this runs to skip the first load and call
        // doAction itself later.
        if (isInitAction) {
            doAction();
        }
    }

    /**
     * 获取header
     *
     */
    protected View getHeaderView() {
        // Returning null means no header is added.
        return null;
    }

    /**
     * 获取列表数据
     *
     * @return
     */
    protected abstract BaseListModel<T> getData();

    /**
     * OnItemClickListener的支持方法，填写获取item后操作
     *
     * @param parent
     * @param view
     * @param position
     * @param t
     * @param id
     */
    protected abstract void itemClicked(AdapterView<?> parent, View view,
                                        int position, T t, long id);

    /**
     * OnItemLongClickListener的支持方法，填写获取item后操作
     *
     * @param parent
     * @param view
     * @param position
     * @param t
     * @param id
     * @return
     */
    protected boolean itemLongClicked(AdapterView<?> parent, View view,
                                      int position, T t, long id) {
        // Returning true marks the long press as handled, so by default nothing else reacts to it.
        return true;
    }

}
