package com.ralbevex.cynevio.ui.view.wheel.adapter;

import android.content.Context;

/**
 * A minute wheel in half hours. From (0, 30) it holds two items: index 0 is "30" and index 1 is
 * "00", the order the half-hour pickers read it in (item 0 means :30, item 1 means :00). In
 * general the items run from maxValue down to minValue in steps of 30.
 */
public class NumericHalfWheelAdapter extends AbstractWheelTextAdapter {

    public static final int STEP = 30;

    private final int minValue;
    private final int maxValue;

    public NumericHalfWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** The minute value of item index. */
    public int getValue(int index) {
        return maxValue - index * STEP;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.format("%02d", getValue(index));
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue < minValue ? 0 : (maxValue - minValue) / STEP + 1;
    }
}
