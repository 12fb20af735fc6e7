package com.ralbevex.cynevio.activity.base;

import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseFragment;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.component.SelDateView;

import java.util.Date;

/**
 * 前台统计汇总页面的基类
 *
 */
public abstract class BaseFrStatisticSelDate<T> extends BaseFragment {

    /**
     * 时间选择控件
     */
    protected SelDateView selDateView;

    /**
     * 设置GetDateActivity时预存的时间
     */
    private int selType;
    private Date date;

    /**
     * Action
     */
    protected void doAction() {
        aq.action(new Action<T>() {

            @Override
            public void callback(int rc, String url, T object,
                                 AjaxStatus status) {
                // A nonzero rc or a null result skips actionCallback.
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
        return getData(selDateView.getDate());
    }

    /**
     * Action的支持方法，填写如何展示输出
     */
    protected abstract void actionCallback(T data);

    @Override
    protected void doSomething() {
        selDateView = (SelDateView) aq.id(R.id.sel_date).getView();
        selDateView.setOnEventListener(new OnEventListener<Date>() {

            @Override
            public void onEvent(View v, EventAction<Date> action) {
                doAction();
            }
        });
        // Apply the type and date stored by setSelType/setDate before the view existed. Without a
        // date, init picks the current time.
        selDateView.setSelType(selType);
        selDateView.init(date);
        super.doSomething();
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
        // Before doSomething this only stores the value. Afterwards it re-initialises the view and
        // reloads.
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
        // Does not reload. The date is used at the next init, in doSomething or setSelType.
        this.date = date;
    }

}
