/*
 * Supplies the list-adapter plumbing, so a subclass only builds a holder and binds a row. Each
 * mutator changes the data list and then refreshes the view.
 */
package com.ralbevex.cynevio.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类（ViewHolder 模式）：数据是一个 List（setData 直接使用传入的列表，getData 返回它）；
 * 每行由 createView 取得视图（默认复用 convertView，否则按 layoutId 新建），新视图由 initViewHolder 建 holder
 * 存在视图的 tag 上，之后复用视图时取回 holder，
 * 交给 initView 绑定该行数据。aq 指向正在建立或绑定的那一行。
 *
 * @param <T> 行数据
 * @param <H> ViewHolder
 */
public abstract class BaseArrayAdapter<T, H> extends BaseAdapter {
    protected Context context;
    protected int layoutId;
    protected LayoutInflater inflater;
    /**
     * May be the very list the caller passed, so outside changes to it show after the next
     * refresh.
     */
    protected List<T> data = new ArrayList<>();
    /** 指向正在建立或绑定的那一行 */
    protected AQ aq;

    public BaseArrayAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    /** 以 data 为初始数据（直接使用该列表） */
    public BaseArrayAdapter(Context context, int layoutId, List<T> data) {
        this(context, layoutId);
        if (data != null) {
            this.data = data;
        }
    }

    public Context getContext() {
        return context;
    }

    /** 换成新的数据（直接使用传入的列表，null 为空列表）并刷新 */
    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** data，子类存入的 null 当作空列表 */
    private List<T> list() {
        // data is protected, so a subclass may have set it to null; it is replaced here instead of
        // failing.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void add(T item) {
        list().add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            list().addAll(items);
        }
        notifyDataSetChanged();
    }

    public void insert(T item, int index) {
        // index must lie between 0 and the current size, as List.add requires.
        list().add(index, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        list().remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        list().clear();
        notifyDataSetChanged();
    }

    public int getPosition(T item) {
        // Returns -1 when the item is absent; items are matched with equals.
        return list().indexOf(item);
    }

    @Override
    public int getCount() {
        return list().size();
    }

    @Override
    public T getItem(int position) {
        return list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = createView(inflater, position, convertView, parent);
        aq = new AQ(view);
        H holder;
        // A holder is built when the view is new or carries no tag yet. With the default
        // initViewHolder the holder is null, so the tag stays null and initViewHolder runs again
        // on every bind.
        if (view != convertView || view.getTag() == null) {
            holder = initViewHolder(view, null);
            view.setTag(holder);
        } else {
            holder = (H) view.getTag();
        }
        aq = new AQ(view);
        View ret = initView(position, holder, getItem(position), view, parent);
        // A subclass may return null to keep the row view.
        return ret != null ? ret : view;
    }

    /**
     * 一行的视图：默认复用 convertView，没有时按 layoutId 新建。
     */
    protected View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        // When an override returns a view other than convertView, getView treats it as new and
        // builds a fresh holder for it.
        return convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
    }

    /**
     * 绑定一行。
     */
    protected abstract View initView(int position, H holder, T item, View convertView, ViewGroup parent);

    /**
     * 为新建的一行视图建 holder，默认就用传入的 holder（新建时为 null）。
     */
    protected H initViewHolder(View convertView, H holder) {
        return holder;
    }
}
