package com.ralbevex.cynevio.ui.view.wheel.adapter;

import android.content.Context;

/**
 * A wheel of the given items; each shows as its text (toString for other objects).
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (items != null && index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item == null ? "" : item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The item at index, or null outside the array. */
    public T getItemAt(int index) {
        return items != null && index >= 0 && index < items.length ? items[index] : null;
    }
}
