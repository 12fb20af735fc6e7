/*
 * Base for pages that show one result for the date chosen in the SelDateView at R.id.sel_date.
 * doSomething binds that view and makes each of its events reload through doAction. On a fresh
 * start it applies the type and date preset by setSelType/setDate; on recreation it reads them
 * back from the view. doAction asks getData for the view's current date, and a result with rc 0
 * that is not null goes to actionCallback.
 */
package com.ralbevex.cynevio.activity.base;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.SelDateView;

import java.util.Date;

/**
 * 后台存在按日统计的页面的基类，时间日期获取全部接口
 *
 */
public abstract class BaseAcSelDate<T> extends BaseAc {

    /**
     * 时间选择控件
     */
    protected SelDateView selDateView;

    /**
     * 设置GetDateActivity时预存的时间
     */
    private int selType;
    /**
     * Stays null until setDate is called, and null makes the view use init() with no argument.
     */
    private Date date;

    /**
     * Action
     */
    protected void doAction() {
        aq.action(new Action<T>() {

            @Override
            public void callback(int rc, String url, T object,
                                 AjaxStatus status) {
                // Failed or empty results are dropped, and the previous output stays shown.
                if (rc == 0 && object != null) {
                    actionCallback(object);
                }
            }

            @Override
            public T action() {

                return getDateData();
            }
        });
    }

    /**
     * 获取请求数据
     *
     * @return
     */
    protected T getDateData() {
        // Reads the date from selDateView, so this works only after doSomething has bound the
        // view.
        return getData(selDateView.getDate());
    }

    /**
     * Action的支持方法，填写如何展示输出
     */
    protected abstract void actionCallback(T data);

    @Override
    protected void doSomething(Bundle savedInstanceState) {
        selDateView = (SelDateView) aq.id(R.id.sel_date).getView();
        selDateView.setOnEventListener(new OnEventListener<Date>() {

            @Override
            public void onEvent(View v, EventAction<Date> action) {
                doAction();
            }
        });
        // A fresh start pushes the stored values into the view. On recreation the values are taken
        // from the view instead, so later calls to setSelType use what the view shows.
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
        // super runs only after selDateView is bound and initialised.
        super.doSomething(savedInstanceState);
    }

    /**
     * BaseAcSelDate的支持方法，通过requestTime填写不同的获取数据方法
     *
     * @param requestTime
     * @return
     */
    protected abstract T getData(Date requestTime);

    /**
     * 在Activity之间传递所需类型
     *
     * @param value
     */
    protected void setSelType(int value) {
        // Before doSomething the value is only stored for later. Afterwards the view is
        // re-initialised with the stored date, or its default, and the data reloads.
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
        // Does not reload, and the date takes effect at the next init in doSomething or
        // setSelType.
        this.date = date;
    }

}
