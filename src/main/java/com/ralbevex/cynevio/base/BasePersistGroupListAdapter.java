/*
 * Caches one view per header and row in a SparseArray keyed by packed group and row. Each view is
 * built through the base adapter only on its first request, and the whole cache is dropped
 * whenever the data set changes.
 */
package com.ralbevex.cynevio.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 保持行视图的分段列表适配器，用于带输入框的表单：每个组头、每行的视图只建一次并保存，滚动时不复用给
 * 别的行，输入框里的内容和监听器因而不会串行。数据变化（notifyDataSetChanged）后重新建视图。
 */
public abstract class BasePersistGroupListAdapter<T> extends BaseGroupListAdapter<T> {
    private final SparseArray<View> views = new SparseArray<>();

    public BasePersistGroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before notifying, so the redraw that follows rebuilds every row
        // from the new data.
        views.clear();
        super.notifyDataSetChanged();
    }

    /** 每行各自成一类，ListView 不会把它们互相复用 */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] gc = getGroupAndChild(position);
        // 组头以行号 0xFFF 记，行以其行号记
        int key = getPackedPosition(gc[0], gc[1] < 0 ? 0xFFF : gc[1]);
        View view = views.get(key);
        if (view == null) {
            // Passing null instead of convertView makes the base adapter build a new view rather
            // than reuse another row's.
            view = super.getView(position, null, parent);
            views.put(key, view);
        } else {
            aq = new AQ(view);
        }
        return view;
    }
}
