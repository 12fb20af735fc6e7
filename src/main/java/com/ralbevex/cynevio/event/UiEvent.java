/*
 * Carries either a refresh flag or an arbitrary payload. Each constructor fills one public field
 * and leaves the other false or null.
 */
package com.ralbevex.cynevio.event;

public class UiEvent {
    public boolean isRefresh;
    public Object obj;

    public UiEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public UiEvent(Object obj) {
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
