/*
 * Carries either a refresh flag or an arbitrary payload object. Each constructor sets only one, so
 * the other keeps its default of false or null.
 */
package com.ralbevex.cynevio.event;

public class CommonEvent {
    public boolean isRefresh;
    public Object obj;

    public CommonEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public CommonEvent(Object obj) {
        this.obj = obj;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
