/*
 * Callback through which a widget or dialog hands its view and an EventAction to its listener.
 */
package com.ralbevex.cynevio.base;

import android.view.View;

/**
 * 控件、弹窗的事件回调。
 */
public interface OnEventListener<T> {
    void onEvent(View v, EventAction<T> action);
}
