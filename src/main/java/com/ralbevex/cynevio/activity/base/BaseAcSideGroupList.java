/*
 * Base for a grouped list with a side index, using the SideGroupListView at R.id.side_group_list.
 * doSomething attaches the subclass's adapter and maps item clicks to the entity held by the
 * adapter item at that position. It installs a filter listener that asks the subclass for names
 * and matches, then calls super. setData hands a list to the view's initData, so it needs
 * doSomething to have run.
 */
package com.ralbevex.cynevio.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseSideGroupAdapter;
import com.ralbevex.cynevio.component.sidegroup.SideGroupListView;
import com.ralbevex.cynevio.entity.SortGroupEntity;

import java.util.List;

public abstract class BaseAcSideGroupList<T> extends BaseAc {

    protected SideGroupListView groupListView;

    /**
     * Must be assigned by the subclass before doSomething, which attaches it to the view.
     */
    protected BaseSideGroupAdapter<T, ?> adapter;

    @Override
    protected void doSomething(Bundle savedInstanceState) {
        groupListView = (SideGroupListView) findViewById(R.id.side_group_list);
        groupListView.setAdapter(adapter);
        groupListView.getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The entity is read straight from the adapter at position, which assumes
                        // list positions equal adapter positions.
                        itemClicked(parent, view, position,
                                adapter.getItem(position)
                                        .getEntity(), id);
                    }
                });
        groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<T>() {

            @Override
            public String getEntityName(T object) {
                return BaseAcSideGroupList.this.getEntityName(object);
            }

            @Override
            public boolean filterStr(String chars, T object) {
                return BaseAcSideGroupList.this.filterStr(chars, object);
            }
        });
        // super runs after the list and its listeners are in place.
        super.doSomething(savedInstanceState);
    }

    protected abstract void itemClicked(AdapterView<?> parent, View view,
                                        int position, T entity, long id);

    protected boolean filterStr(String chars, T object) {
        // Default match is a case-sensitive substring test. For example, the name "Apple" matches
        // "pp" but not "ap", and an empty filter matches every entity.
        return getEntityName(object).indexOf(chars) >= 0;
    }

    protected abstract String getEntityName(T object);

    protected void setData(List<T> data) {
        // groupListView is bound in doSomething, so this must not be called earlier.
        groupListView.initData(data);
    }

}
