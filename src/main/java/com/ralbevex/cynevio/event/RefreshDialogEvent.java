/*
 * Carries either a refresh flag or a payload object, both public. Each constructor sets only one,
 * leaving the other false or null.
 */
package com.ralbevex.cynevio.event;

public class RefreshDialogEvent {
    public boolean isRefresh;
    public Object obj;

    public RefreshDialogEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public RefreshDialogEvent(Object obj) {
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
