package com.ralbevex.cynevio.base;

/**
 * 控件、弹窗交给 OnEventListener 的事件：type 为事件类型（如滚轮的第一列），obj 为数据（如选中的下标、日期），
 * 监听者把 isCancel 置为 true 可以让发出者取消后续动作（如不关闭弹窗）。
 */
public class EventAction<T> {
    public int type;
    public T obj;
    public boolean isCancel;

    public EventAction() {
    }

    public EventAction(int type, T obj) {
        this.type = type;
        this.obj = obj;
    }
}
