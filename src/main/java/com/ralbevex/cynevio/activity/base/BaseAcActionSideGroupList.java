/*
 * Extends the side-group list so that, once the parent has wired the list, it passes aq an Action
 * whose action() returns the subclass's getData() and whose callback hands a non-null result to
 * setData.
 */
package com.ralbevex.cynevio.activity.base;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.base.Action;

import java.util.List;

public abstract class BaseAcActionSideGroupList<T> extends
        BaseAcSideGroupList<T> {

    @Override
    protected void doSomething(Bundle savedInstanceState) {
        // The parent call comes first because setData fills groupListView, which the parent's
        // doSomething binds.
        super.doSomething(savedInstanceState);
        aq.action(new Action<List<T>>() {

            @Override
            public void callback(int rc, String url, List<T> object,
                                 AjaxStatus status) {
                // A null list leaves the shown groups as they are, and rc is not checked here.
                if (object != null) {
                    setData(object);
                }
            }

            @Override
            public List<T> action() {
                return getData();
            }
        });
    }

    protected abstract List<T> getData();

}
