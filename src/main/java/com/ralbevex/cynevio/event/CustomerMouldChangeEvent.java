/*
 * Event object holding one flag, set by the constructor and readable through either the public
 * field or isRefresh().
 */
package com.ralbevex.cynevio.event;

/**
 * 顾客关系模板变更事件；isRefresh 为 true 时订阅者重新加载顾客分类。
 */
public class CustomerMouldChangeEvent {
    public boolean isRefresh;

    public CustomerMouldChangeEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
