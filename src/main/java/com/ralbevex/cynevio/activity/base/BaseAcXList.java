/*
 * Base for paged lists on an XListView. doSomething first calls super, then uses the view at
 * R.id.list unless a subclass set xlistView, and forwards item clicks as T. It builds a
 * PagedListListener around aq, the view and the adapter, whose doLoad asks the subclass's
 * getData(offset, limit) for each page. It finally gives the adapter the current data and calls
 * onLoadMore to load the first page.
 */
package com.ralbevex.cynevio.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseArrayAdapter;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;

import java.util.List;

/**
 * 分页加载列表（XListView）页面的基类
 */
public abstract class BaseAcXList<T> extends BaseAc {

    protected XListView xlistView;

    protected PagedListListener<T> pagedListListener;

    /**
     * Handed to the adapter in doSomething, so a subclass can fill it first.
     */
    protected List<T> data;

    protected BaseArrayAdapter<T, ?> adapter;

    @Override
    protected void doSomething(Bundle savedInstanceState) {
        super.doSomething(savedInstanceState);
        if (xlistView == null) {
            xlistView = (XListView) aq.id(R.id.list).getView();
        }
        xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                T entity = (T) parent.getItemAtPosition(position);
                itemClicked(parent, view, position, entity, id);
            }

        });
        // Built after xlistView is set, and the adapter must already be assigned by the subclass.
        pagedListListener = new PagedListListener<T>(aq, xlistView, adapter) {

            @Override
            protected BaseListModel<T> doLoad(int offset, int limit) {
                return getData(offset, limit);
            }
        };
        adapter.setData(data);
        // The first page comes through the same load-more path as later pages.
        pagedListListener.onLoadMore();
    }

    protected abstract void itemClicked(AdapterView<?> parent, View view,
                                        int position, T entity, long id);

    protected abstract BaseListModel<T> getData(int offset, int limit);

}
