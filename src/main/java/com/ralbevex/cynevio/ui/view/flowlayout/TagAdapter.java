package com.ralbevex.cynevio.ui.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Feeds a TagFlowLayout: the items and a view for each. notifyDataChanged rebuilds the tags from
 * the items (the list given is kept, not copied, so changes to it show after the call).
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /** Replaces the items; call notifyDataChanged to show them. */
    public void setData(List<T> datas) {
        mTagDatas = datas;
    }

    public List<T> getData() {
        return mTagDatas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** Rebuilds the layout's tags from the items. */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /** The view of the tag at position. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
