package com.ralbevex.cynevio.ui.view.wheel.adapter;

import android.content.Context;

/**
 * A wheel of the whole numbers from minValue to maxValue, each followed by a label (2024年, 3月);
 * item index is value - minValue.
 */
public class NumLabelWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private String label = "";

    public NumLabelWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        notifyDataChangedEvent();
    }

    public String getLabel() {
        return label;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return (minValue + index) + label;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
